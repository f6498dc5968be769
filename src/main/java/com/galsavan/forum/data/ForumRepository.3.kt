/*
 * Wraps each forum endpoint in a suspend method that turns its arguments into key-value pairs for
 * bodyOf and passes the resulting call to execute. No state is kept beyond the injected api, so
 * calls can come in any order. Paged calls default to page 1 and 20 per page, except userPosts,
 * which has no defaults.
 */
package com.galsavan.forum.data

// Forum calls for user posts, follows, QR login, favourites and notices. Each call
// builds a request body and hands it to the API service through execute.
class ForumRepository(
    private val api: ApiService
) {
    /**
     * takeIf yields null for uid <= 0, so uid 0 or -3 puts null under "uid", while 42 is passed as
     * is.
     */
    suspend fun userPosts(page: Int, perPage: Int, uid: Int): Page<Thread> =
        execute {
            api.userPosts(
                body = bodyOf(
                    "page" to page,
                    "per_page" to perPage,
                    "uid" to uid.takeIf { it > 0 }
                )
            )
        }

    /** 用户关注列表：uid <= 0 时请求体不带 uid。 */
    suspend fun userFollowList(
        type: String,
        page: Int = 1,
        perPage: Int = 20,
        uid: Int = 0
    ): Page<UserBrief> =
        execute {
            api.userFollowList(
                body = bodyOf(
                    "type" to type,
                    "page" to page,
                    "per_page" to perPage,
                    "uid" to uid.takeIf { it > 0 }
                )
            )
        }

    /** 扫码确认登录：step 默认为 "confirm"。 */
    suspend fun qrloginConfirm(key: String, step: String = "confirm"): QrLoginResult =
        execute { api.qrloginConfirm(body = bodyOf("key" to key, "step" to step)) }

    // ---- 5) 退出登录 / 收藏 ----
    suspend fun userLogout(): EmptyData = execute { api.userLogout(body = bodyOf()) }

    suspend fun favoriteList(page: Int = 1, perPage: Int = 20): Page<Thread> =
        execute { api.favoriteList(body = bodyOf("page" to page, "per_page" to perPage)) }

    suspend fun favoriteAdd(tid: Int): EmptyData = execute { api.favoriteAdd(body = bodyOf("tid" to tid)) }

    suspend fun favoriteRemove(tid: Int): EmptyData =
        execute { api.favoriteRemove(body = bodyOf("tid" to tid)) }

    // ---- 6) 通知 ----
    suspend fun noticeList(page: Int = 1, perPage: Int = 20, filter: String = "all"): NoticeListData =
        execute {
            api.noticeList(
                body = bodyOf("page" to page, "per_page" to perPage, "filter" to filter)
            )
        }

    /**
     * The whole ids list goes in as one value under "ids", and an empty list is sent unchanged.
     */
    suspend fun noticeRead(ids: List<Int>): EmptyData =
        execute { api.noticeRead(body = bodyOf("ids" to ids)) }

    /**
     * Reuses the noticeRead endpoint with "all" set to 1 in place of an id list, so both ways of
     * marking notices read go through one server call.
     */
    suspend fun noticeReadAll(): EmptyData = execute { api.noticeRead(body = bodyOf("all" to 1)) }

}
