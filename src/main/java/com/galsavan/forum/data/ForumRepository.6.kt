/*
 * Sends forum requests for account recovery, notifications, feedback, tasks, medals, magic items
 * and MU binding, always through the shared ApiService. Each method builds a body with bodyOf from
 * named fields and runs the matching API call inside execute, which yields the typed result.
 */
package com.galsavan.forum.data

class ForumRepository(private val api: ApiService) {

    /** 忘记密码：重置密码 */
    suspend fun findpwdReset(
        username: String,
        email: String,
        code: String,
        newPassword: String,
    ): FindPwdResult = execute {
        // All four fields are sent as given, with no mapping of empty strings to null.
        api.userFindpwd(
            body = bodyOf(
                "username" to username,
                "email" to email,
                "code" to code,
                "new_password" to newPassword,
            ),
        )
    }

    /** 站内通知列表 */
    suspend fun pushList(): PushListData = execute { api.pushList(body = bodyOf()) }

    /** 标记通知已读（all=true 全部已读；ids=指定几条） */
    suspend fun pushRead(ids: List<Int> = emptyList(), all: Boolean = false): PushReadData = execute {
        // With the defaults, both fields become null; for example, pushRead(all = true) sends
        // "all" as 1 and "ids" as null.
        api.pushRead(
            body = bodyOf(
                "ids" to ids.takeIf { it.isNotEmpty() },
                "all" to (if (all) 1 else null),
            ),
        )
    }

    /** 反馈建议列表 */
    suspend fun feedbackList(limit: Int = 30): FeedbackListData = execute {
        api.feedbackList(body = bodyOf("limit" to limit))
    }

    /** 提交用户反馈/建议；空的可选字段不上传 */
    suspend fun submitFeedback(
        content: String,
        contact: String = "",
        clientVersion: String = "",
        deviceId: String = "",
    ): FeedbackResult = execute {
        // Empty optional strings become null, so submitFeedback("hi") has content as its only
        // non-null field.
        api.feedbackSubmit(
            body = bodyOf(
                "content" to content,
                "contact" to contact.ifEmpty { null },
                "client_version" to clientVersion.ifEmpty { null },
                "device_id" to deviceId.ifEmpty { null },
            ),
        )
    }

    /** 任务列表 */
    suspend fun taskList(): TaskListData = execute { api.taskList(body = bodyOf()) }

    // ===== 勋章 / 道具 / MU 绑定 =====

    suspend fun medalList(): MedalListData = execute { api.medalList(body = bodyOf()) }

    suspend fun magicList(): MagicListData = execute { api.magicList(body = bodyOf()) }

    suspend fun muStatus(): MuStatusData = execute { api.muStatus(body = bodyOf()) }

    /**
     * Server, game id and game password go into the body under their snake_case keys.
     */
    suspend fun muBind(serv: String, gameId: String, gamePwd: String): MuBindResult = execute {
        api.muBind(
            body = bodyOf("serv" to serv, "game_id" to gameId, "game_pwd" to gamePwd),
        )
    }
}
