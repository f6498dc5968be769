package com.galsavan.forum.data

/**
 * The store is handed both to this repository and, by default, to ForumApiFactory.create; callers
 * can pass their own ApiService instead.
 */
class ForumRepository(
    private val store: SessionStore,
    private val api: ApiService = ForumApiFactory.create(store),
) {
    // ============ 好友 ============
    suspend fun friendList() = execute { api.friendList(body = bodyOf()) }
    suspend fun friendRequests() = execute { api.friendRequests(body = bodyOf()) }
    /**
     * All four keys always reach bodyOf, with omitted arguments sent as their defaults, so
     * friendAdd(gid = 2) still sends fuid 0.
     */
    suspend fun friendAdd(fuid: Int = 0, gid: Int = 0, note: String = "", target: String = "") =
        execute { api.friendAdd(body = bodyOf("fuid" to fuid, "gid" to gid, "note" to note, "target" to target)) }
    /**
     * action is forwarded as given; no value is checked here.
     */
    suspend fun friendHandle(fuid: Int, action: String) =
        execute { api.friendHandle(body = bodyOf("fuid" to fuid, "action" to action)) }
    suspend fun friendRemove(fuid: Int) = execute { api.friendRemove(body = bodyOf("fuid" to fuid)) }
    suspend fun friendGroup(fuid: Int, gid: Int) =
        execute { api.friendGroup(body = bodyOf("fuid" to fuid, "gid" to gid)) }


    // ============ 管理员权限 + 手机绑定 + VIP ============
    suspend fun modPermissions(tid: Int) = execute { api.modPermissions(body = bodyOf("tid" to tid)) }
    /**
     * value, fid and reason default to null and are still passed to bodyOf as pairs, so how an
     * unset option appears in the body rests on bodyOf.
     */
    suspend fun modThread(tid: Int, action: String, value: Int? = null, fid: Int? = null, reason: String? = null) =
        execute { api.modThread(body = bodyOf("tid" to tid, "action" to action, "value" to value, "fid" to fid, "reason" to reason)) }
    suspend fun userPhone() = execute { api.userPhone(body = bodyOf()) }
    suspend fun userRebind(sid: String, phone: String, code: String) =
        execute { api.userRebind(body = bodyOf("sid" to sid, "phone" to phone, "code" to code)) }
    suspend fun vipInfo() = execute { api.vipInfo(body = bodyOf()) }
}
