/*
 * Maps each forum action's Kotlin arguments to snake_case form keys, passes the body to the
 * matching ApiService method inside execute, and returns that call's typed data. The repository
 * keeps no state besides the api reference, so its calls need no particular order.
 */
package com.galsavan.forum.data

import java.io.File
import okhttp3.MultipartBody

// Suspending calls that send user, post, thread, device and statistics requests to the API,
// each building its form body and passing it through the shared execute helper.
class ForumRepository(
    private val api: ApiService
) {
    /**
     * The boolean chooses the action text, so userFollow(7, false) sends uid 7 with action
     * "unfollow".
     */
    suspend fun userFollow(uid: Int, follow: Boolean): FollowData =
        execute { api.userFollow(body = bodyOf("uid" to uid, "action" to if (follow) "follow" else "unfollow")) }

    /**
     * Any action string passes through unchecked, and "toggle" is sent when none is given.
     */
    suspend fun postLike(pid: Int, action: String = "toggle"): LikeData =
        execute { api.postLike(body = bodyOf("pid" to pid, "action" to action)) }

    /**
     * Every field defaults to null, so callers pass only what they change; how null entries reach
     * the body rests on bodyOf.
     */
    suspend fun userUpdate(
        gender: Int? = null,
        email: String? = null,
        site: String? = null,
        qq: String? = null,
        signature: String? = null,
        customTitle: String? = null
    ): UserUpdateData =
        execute {
            api.userUpdate(
                body = bodyOf(
                    "gender" to gender,
                    "email" to email,
                    "site" to site,
                    "qq" to qq,
                    "signature" to signature,
                    "custom_title" to customTitle
                )
            )
        }

    suspend fun userPassword(oldPassword: String, newPassword: String): PasswordData =
        execute { api.userPassword(body = bodyOf("old_password" to oldPassword, "new_password" to newPassword)) }

    /**
     * The part is built before execute runs, so an exception from createFilePart is not raised
     * inside the execute wrapper.
     */
    suspend fun uploadAvatar(file: File, name: String, mime: String): AvatarData {
        val part = createFilePart(file, name, mime)
        return execute { api.uploadAvatar(file = part) }
    }

    suspend fun threadCreate(fid: Int, subject: String, message: String, typeId: Int? = null, aids: List<Int> = emptyList()): ThreadCreateData =
        execute { api.threadCreate(body = bodyOf("fid" to fid, "subject" to subject, "message" to message, "typeid" to typeId, "aids" to aids)) }

    suspend fun postReply(tid: Int, message: String, replyPid: Int? = null, aids: List<Int> = emptyList()): PostReplyData =
        execute { api.postReply(body = bodyOf("tid" to tid, "message" to message, "reply_pid" to replyPid, "aids" to aids)) }

    suspend fun deviceBind(pushToken: String, platform: String = "android"): EmptyData =
        execute { api.deviceBind(body = bodyOf("push_token" to pushToken, "platform" to platform)) }

    /**
     * The whole extra map, or null, goes in as a single value under "extra".
     */
    suspend fun statReport(event: String, extra: Map<String, Any?>? = null): EmptyData =
        execute { api.statReport(body = bodyOf("event" to event, "extra" to extra)) }

}
