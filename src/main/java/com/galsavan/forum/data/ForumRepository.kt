/*
 * Exposes forum API calls as suspend functions that run on Dispatchers.IO. Each method builds a
 * map body with bodyOf, calls the matching ApiService endpoint inside execute, and gets back the
 * envelope's payload type T.
 */
package com.galsavan.forum.data

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

class ForumRepository(
    internal val api: ApiService = ApiClient.service,
    internal val tokenManager: TokenManager = TokenManager,
    internal val appConfig: AppConfig = AppConfig
) {
    // Builds a request body, leaving out entries whose value is null
    internal fun bodyOf(vararg pairs: Pair<String, Any?>): Map<String, Any> =
        pairs.mapNotNull { (k, v) -> v?.let { k to it } }.toMap()

    /**
     * The block runs on the IO dispatcher, so callers on the main thread can await it directly.
     */
    private suspend fun <T> execute(block: suspend () -> ApiEnvelope<T>): T = withContext(Dispatchers.IO) { executeBlock(block) }

    /**
     * Unlike execute, this is public and returns an ApiResult<T>, so callers can wrap calls of
     * their own.
     */
    suspend fun <T> safe(block: suspend ForumRepository.() -> T): ApiResult<T> = withContext(Dispatchers.IO) { safeBlock(block) }

    // ===== 基础 =====
    suspend fun configGet(deviceId: String? = null) = execute {
        // A null deviceId is dropped, so the request then goes out with an empty body.
        api.configGet(body = bodyOf("device_id" to deviceId))
    }

    suspend fun versionCheck(versionCode: Int) = execute {
        api.versionCheck(body = bodyOf("version_code" to versionCode))
    }

    // ===== 版块/帖子 =====
    suspend fun forumList() = execute { api.forumList(body = bodyOf()) }

    suspend fun threadList(fid: Int = 0, order: String = "new", filter: String = "all", page: Int = 1, perPage: Int = 20) = execute {
        // Every argument is non-null, so all five keys are always sent; the defaults give fid 0,
        // order "new", filter "all", page 1 and per_page 20.
        api.threadList(body = bodyOf("fid" to fid, "order" to order, "filter" to filter, "page" to page, "per_page" to perPage))
    }

    suspend fun threadDetail(tid: Int, page: Int = 1, perPage: Int = 20, authorId: Int = 0, order: String = "oldest") = execute {
        api.threadDetail(body = bodyOf("tid" to tid, "page" to page, "per_page" to perPage, "authorid" to authorId, "order" to order))
    }

    suspend fun postList(tid: Int, page: Int = 1, perPage: Int = 20, authorId: Int = 0, order: String = "oldest", pid: Int = 0) = execute {
        api.postList(body = bodyOf("tid" to tid, "page" to page, "per_page" to perPage, "authorid" to authorId, "order" to order, "pid" to pid))
    }

    /**
     * Reuses postList with page 1, perPage 1 and the pid filter, so the result has the same type
     * as a postList call.
     */
    suspend fun postByPid(tid: Int, pid: Int) = postList(tid, page = 1, perPage = 1, pid = pid)

    // ===== 搜索 =====
    suspend fun searchThread(keyword: String, fid: Int? = null, page: Int = 1, perPage: Int = 20) = execute {
        // A null fid is left out of the body entirely, while fid 0 would still be sent.
        api.searchThread(body = bodyOf("keyword" to keyword, "fid" to fid, "page" to page, "per_page" to perPage))
    }

    suspend fun searchHot(limit: Int = 10) = execute {
        api.searchHot(body = bodyOf("limit" to limit))
    }

    /*
     * Wraps each ApiService call so that every public method builds its request body with bodyOf, runs
     * the call inside execute, and returns the typed result. Registration has three steps that all use
     * one endpoint: a first request, verification with a code, and a resend. Credit log and web
     * session reuse the userInfo endpoint with flag fields.
     */
    // ---- Auth ----
    suspend fun userLogin(username: String, password: String, deviceId: String, deviceName: String): LoginData =
        execute { api.userLogin(body = bodyOf("username" to username, "password" to password,
            "device_id" to deviceId, "device_name" to deviceName)) }

    /**
     * All three registration methods post to api.userRegister, and the server can tell them apart
     * only by the fields sent: no code, a code, or resend set to 1.
     */
    suspend fun userRegister(username: String, password: String, email: String): RegisterData =
        execute { api.userRegister(body = bodyOf("username" to username, "password" to password, "email" to email)) }

    suspend fun userRegisterVerify(username: String, email: String, code: String, deviceId: String = ""): RegisterData =
        execute { api.userRegister(body = bodyOf("username" to username, "email" to email, "code" to code, "device_id" to deviceId)) }

    suspend fun userRegisterResend(username: String, email: String): RegisterData =
        execute { api.userRegister(body = bodyOf("username" to username, "email" to email, "resend" to 1)) }

    suspend fun userProfile(uid: Int): User =
        execute { api.userProfile(body = bodyOf("uid" to uid)) }

    /** The user card's name for userProfile: the same user.profile call and the same User. */
    suspend fun user(uid: Int): User = userProfile(uid)

    suspend fun userInfo(): User =
        execute { api.userInfo(body = bodyOf()) }

    /** Fetch the current user's credit log (积分记录), paginated. */
    suspend fun creditLog(page: Int = 1): CreditLogData? {
        // The same endpoint as userInfo(); credit_log and page select the log, and only the
        // creditLog part of the response is returned.
        val resp = execute { api.userInfo(body = bodyOf("credit_log" to 1, "page" to page)) }
        return resp.creditLog
    }

    /** Fetch the current user's web session. */
    suspend fun webSession(): WebSessionData? {
        // web_session set to 1 requests the session on the userInfo endpoint, and only the
        // webSession part of the response is returned.
        val resp = execute { api.userInfo(body = bodyOf("web_session" to 1)) }
        return resp.webSession
    }

    // A uid of 0 or less is sent as null, i.e. the current user.
    suspend fun userThreads(page: Int = 1, perPage: Int = 20, uid: Int = 0) =
        execute { api.userThreads(body = bodyOf("page" to page, "per_page" to perPage,
            "uid" to (uid.takeIf { it > 0 }))) }

    /*
     * Wraps each forum endpoint in a suspend method that turns its arguments into key-value pairs for
     * bodyOf and passes the resulting call to execute. No state is kept beyond the injected api, so
     * calls can come in any order. Paged calls default to page 1 and 20 per page.
     */
    // Forum calls for user posts, follows, QR login, favourites and notices. Each call
    // builds a request body and hands it to the API service through execute.
    /**
     * takeIf yields null for uid <= 0, so uid 0 or -3 puts null under "uid", while 42 is passed as
     * is.
     */
    suspend fun userPosts(page: Int, perPage: Int = 20, uid: Int): Page<Thread> =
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

    // ---- 退出登录 / 收藏 ----
    suspend fun userLogout(): EmptyData = execute { api.userLogout(body = bodyOf()) }

    suspend fun favoriteList(page: Int = 1, perPage: Int = 20): Page<Thread> =
        execute { api.favoriteList(body = bodyOf("page" to page, "per_page" to perPage)) }

    suspend fun favoriteAdd(tid: Int): EmptyData = execute { api.favoriteAdd(body = bodyOf("tid" to tid)) }

    suspend fun favoriteRemove(tid: Int): EmptyData =
        execute { api.favoriteRemove(body = bodyOf("tid" to tid)) }

    // ---- 通知 ----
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

    /*
     * Maps each forum action's Kotlin arguments to snake_case form keys, passes the body to the
     * matching ApiService method inside execute, and returns that call's typed data. The repository
     * keeps no state besides the api reference, so its calls need no particular order.
     */
    // Suspending calls that send user, post, thread, device and statistics requests to the API,
    // each building its form body and passing it through the shared execute helper.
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

    /*
     * Builds multipart upload parts from either a File or a content Uri, then sends them through the
     * api service inside execute, alongside vote, private-message and password-recovery requests. For
     * Uri uploads, the display name and size are read from the ContentResolver. The bytes themselves
     * are streamed only when OkHttp writes the request body, so the Uri must stay readable until the
     * call completes. Every request method builds its payload first and passes a lambda to execute,
     * whose result it returns.
     */
    private fun createImagePart(context: Context, uri: Uri): MultipartBody.Part {
        val resolver = context.applicationContext.contentResolver
        val name = queryDisplayName(resolver, uri) ?: "upload_${System.currentTimeMillis()}.jpg"
        val mime = resolver.getType(uri) ?: "image/*"
        val body = ImagePartBody(mime, this, resolver, uri)
        return MultipartBody.Part.createFormData("file", name, body)
    }

    private fun createFilePart(file: File, name: String, mime: String): MultipartBody.Part {
        val body = FilePartBody(mime, file)
        return MultipartBody.Part.createFormData("file", name, body)
    }

    /**
     * Any thrown exception, a missing column or an empty cursor yields null, so callers can fall
     * back to defaults.
     */
    private fun queryDisplayName(resolver: ContentResolver, uri: Uri): String? = try {
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (idx >= 0 && cursor.moveToFirst()) cursor.getString(idx) else null
        }
    } catch (e: Exception) {
        null
    }

    internal fun querySize(resolver: ContentResolver, uri: Uri): Long? = try {
        resolver.query(uri, null, null, null, null)?.use { cursor ->
            val idx = cursor.getColumnIndex(OpenableColumns.SIZE)
            // A NULL size value also gives null rather than 0.
            if (idx >= 0 && cursor.moveToFirst() && !cursor.isNull(idx)) cursor.getLong(idx) else null
        }
    } catch (e: Exception) {
        null
    }
    suspend fun uploadImage(context: Context, uri: Uri): UploadData {
        val part = createImagePart(context, uri)
        return execute { api.uploadImage(file = part) }
    }

    suspend fun uploadImage(file: File, name: String, mime: String): UploadData {
        val part = createFilePart(file, name, mime)
        return execute { api.uploadImage(file = part) }
    }

    suspend fun uploadFile(context: Context, uri: Uri): UploadData {
        val part = createImagePart(context, uri)
        return execute { api.uploadFile(file = part) }
    }

    suspend fun uploadFile(file: File, name: String, mime: String): UploadData {
        val part = createFilePart(file, name, mime)
        return execute { api.uploadFile(file = part) }
    }

    suspend fun threadVote(tid: Int, action: String): ThreadVote = execute {
        api.threadVote(body = bodyOf("tid" to tid, "action" to action))
    }

    suspend fun pmList(page: Int = 1, perPage: Int = 20): Page<PmThread> = execute {
        api.pmList(body = bodyOf("page" to page, "per_page" to perPage))
    }

    /**
     * Ids that are not given are sent as 0.
     */
    suspend fun pmDetail(plid: Int = 0, touid: Int = 0): PmDetailData = execute {
        api.pmDetail(body = bodyOf("plid" to plid, "touid" to touid))
    }

    suspend fun pmSend(touid: Int = 0, username: String = "", message: String): PmSendData = execute {
        api.pmSend(body = bodyOf("touid" to touid, "username" to username, "message" to message))
    }

    /** 找回密码：提交用户名 + 邮箱 */
    suspend fun findpwdRequest(username: String, email: String): FindPwdResult = execute {
        api.userFindpwd(body = bodyOf("username" to username, "email" to email))
    }

    /*
     * Sends forum requests for account recovery, notifications, feedback, tasks, medals, magic items
     * and MU binding, always through the shared ApiService. Each method builds a body with bodyOf from
     * named fields and runs the matching API call inside execute, which yields the typed result.
     */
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

    /*
     * Turns ApiService endpoints for the 音游牧场 character features, tasks, medals and items into suspend
     * functions that return typed results. Each method builds a request body with bodyOf from fixed
     * key names and hands the api call to execute, whose value it returns. Some arguments are reshaped
     * first: a Boolean becomes 1 or 0, and an empty password string or params map becomes null through
     * takeIf.
     */
    /**
     * Holds no state besides api, so the methods can be called in any order. For example, muVshow(7,
     * false) sends id 7 with on 0, and magicUse(3) sends num-free params as null because the default
     * map is empty.
     */
    /** 音游牧场：解绑角色 */
    suspend fun muUnbind(id: Int): MuUnbindResult =
        execute { api.muUnbind(body = bodyOf("id" to id)) }

    /** 音游牧场：切换显示开关（on 以 1/0 下发） */
    suspend fun muVshow(id: Int, on: Boolean): MuVshowResult =
        execute { api.muVshow(body = bodyOf("id" to id, "on" to if (on) 1 else 0)) }

    /** 音游牧场：角色查看 */
    suspend fun muCharacter(id: Int = 0): MuCharacterData =
        execute { api.muCharacter(body = bodyOf("id" to id)) }

    /** 音游牧场：货币转换（userPwd 为空时不下发） */
    suspend fun muConvert(id: Int, eid: Int, field: String, amount: Int, userPwd: String = ""): MuConvertResult =
        execute { api.muConvert(body = bodyOf("id" to id, "eid" to eid, "field" to field, "amount" to amount, "userpwd" to (userPwd.takeIf { it.isNotEmpty() }))) }

    // ── 任务 / 勋章 / 道具 ───────────────────────────────────────────
    /** 领取/提交任务 */
    suspend fun taskApply(taskId: Int): TaskApplyResult =
        execute { api.taskApply(body = bodyOf("taskid" to taskId)) }

    /** 领取任务奖励 */
    suspend fun taskDraw(taskId: Int): TaskDrawResult =
        execute { api.taskDraw(body = bodyOf("taskid" to taskId)) }

    /** 申请勋章 */
    suspend fun medalApply(medalId: Int): MedalApplyResult =
        execute { api.medalApply(body = bodyOf("medalid" to medalId)) }

    /** 我的勋章 */
    suspend fun medalMine(): MedalMineData =
        execute { api.medalMine(body = bodyOf()) }

    /** 购买道具 */
    suspend fun magicBuy(magicId: Int, num: Int = 1): MagicBuyResult =
        execute { api.magicBuy(body = bodyOf("magicid" to magicId, "num" to num)) }

    /** 使用道具（params 为道具专属参数，为空时不下发） */
    suspend fun magicUse(magicId: Int, params: Map<String, Any> = emptyMap()): MagicUseResult =
        execute { api.magicUse(body = bodyOf("magicid" to magicId, "params" to params.takeIf { it.isNotEmpty() })) }

    /*
     * Wraps the forum's sign-in, reward shop, make-up and Tetris game calls as suspend functions. Each
     * one packs its arguments as key-value pairs with bodyOf, passes them to the matching ApiService
     * method, and runs that call inside execute.
     */
    suspend fun signStatus(): SignStatusData = execute { api.signStatus(body = bodyOf()) }
    suspend fun signDo(): SignDoResult = execute { api.signDo(body = bodyOf()) }
    suspend fun rewardShop(): RewardShopData = execute { api.rewardShop(body = bodyOf()) }
    /**
     * The reward id goes into the body under the key reward_id.
     */
    suspend fun rewardBuy(rewardId: Int): RewardBuyResult =
        execute { api.rewardBuy(body = bodyOf("reward_id" to rewardId)) }
    suspend fun makeupStatus(): MakeupStatusData = execute { api.makeupStatus(body = bodyOf()) }
    /**
     * Both date and card_id are sent as given, with no check here on the date's format or the card
     * id.
     */
    suspend fun makeupDo(date: String, cardId: Int): MakeupDoResult =
        execute { api.makeupDo(body = bodyOf("date" to date, "card_id" to cardId)) }

    suspend fun gameConfig(): GameConfigData = execute { api.gameConfig(body = bodyOf()) }
    /**
     * Both diff and metric are sent unchanged.
     */
    suspend fun gameTetrisrank(diff: Int, metric: String): TetrisRankData =
        execute { api.gameTetrisrank(body = bodyOf("diff" to diff, "metric" to metric)) }

    /**
     * The nine game stats are sent under keys that match the parameter names, with no range checks
     * here.
     */
    suspend fun gameTetrissubmit(
        phase: String, difficulty: Int, score: Int, lines: Int, tetris: Int,
        combo: Int, speed: Int, ilines: Int, duration: Int
    ): TetrisSubmitResult =
        execute {
            api.gameTetrissubmit(
                body = bodyOf(
                    "phase" to phase,
                    "difficulty" to difficulty,
                    "score" to score,
                    "lines" to lines,
                    "tetris" to tetris,
                    "combo" to combo,
                    "speed" to speed,
                    "ilines" to ilines,
                    "duration" to duration
                )
            )
        }

    // An empty op or item is sent as null.
    suspend fun gameTetrisshop(op: String = "", item: String = ""): TetrisShopData =
        execute { api.gameTetrisshop(body = bodyOf("op" to op.ifEmpty { null }, "item" to item.ifEmpty { null })) }

    /*
     * Wraps the forum API's board, lottery, shop, post-like and game endpoints as suspend calls. Each
     * method packs its arguments into a body map with bodyOf, keyed by the server's field names, then
     * calls the matching ApiService method inside execute. It returns the data type unwrapped from
     * that envelope.
     */
    /**
     * kind picks the act (chess.info or gomoku.info), as fetchBoardInfo does.
     */
    suspend fun boardInfo(kind: String): BoardInfoData =
        execute { fetchBoardInfo(kind) }

    /**
     * Paging defaults to page 1 with 20 items per page, and perPage goes out as per_page.
     */
    suspend fun lotteryList(page: Int = 1, perPage: Int = 20): LotteryListData =
        execute { api.lotteryList(body = bodyOf("page" to page, "per_page" to perPage)) }

    suspend fun lotteryInfo(tid: Int): LotteryInfo =
        execute { api.lotteryInfo(body = bodyOf("tid" to tid)) }

    suspend fun lotteryJoin(tid: Int): LotteryJoinResult =
        execute { api.lotteryJoin(body = bodyOf("tid" to tid)) }

    /**
     * bodyOf is given no pairs, so an empty body is sent.
     */
    suspend fun shopGoods(): ShopGoodsData =
        execute { api.shopGoods(body = bodyOf()) }

    suspend fun shopBuy(cgid: Int): ShopBuyResult =
        execute { api.shopBuy(body = bodyOf("cgid" to cgid)) }

    suspend fun shopOrders(page: Int = 1, perPage: Int = 20): ShopOrdersData =
        execute { api.shopOrders(body = bodyOf("page" to page, "per_page" to perPage)) }

    suspend fun postlikeHot(tid: Int): HotPostsData =
        execute { api.postlikeHot(body = bodyOf("tid" to tid)) }

    suspend fun postlikeUsers(pid: Int): PostLikeUsersData =
        execute { api.postlikeUsers(body = bodyOf("pid" to pid)) }

    /**
     * action is passed through as given; nothing here checks its value.
     */
    suspend fun postlikeTops(tid: Int, pid: Int, action: String): PostLikeTopResult =
        execute { api.postlikeTops(body = bodyOf("tid" to tid, "pid" to pid, "action" to action)) }

    /** Sets ("top") or clears ("unset") a post's hot-top mark; the same call as postlikeTops. */
    suspend fun setHotTop(tid: Int, pid: Int, action: String): PostLikeTopResult = postlikeTops(tid, pid, action)

    suspend fun gameLlkrank(mode: String): LlkRankData =
        execute { api.gameLlkrank(body = bodyOf("mode" to mode)) }

    /**
     * useTime goes out as usetime, in the same body as mode, score and pairs.
     */
    suspend fun gameLlksubmit(mode: String, score: Int, pairs: Int, useTime: Int): LlkSubmitResult =
        execute { api.gameLlksubmit(body = bodyOf("mode" to mode, "score" to score, "pairs" to pairs, "usetime" to useTime)) }

    /*
     * Turns forum actions (board games, QQ, SMS and email sign-in) into calls on ApiService. Each
     * method builds its request body with bodyOf and runs the call inside execute, which yields the
     * typed result. Calls that sign in, register or bind a QQ account add the device id from
     * AppConfig, so AppConfig must hold one before they run. The repository keeps no state of its own
     * between calls.
     */
    suspend fun boardStart(kind: String): BoardStartData = execute { fetchBoardStart(kind) }

    suspend fun boardFinish(kind: String, result: String, token: String): BoardFinishData = execute {
        val body = bodyOf("result" to result, "token" to token)
        // Only "chess" picks chessFinish; any other kind, such as "gomoku" or an unknown value,
        // goes to gomokuFinish. The kind itself is never put in the body.
        if (kind == "chess") api.chessFinish(body = body) else api.gomokuFinish(body = body)
    }

    /**
     * The body is empty because these requests need no parameters.
     */
    suspend fun authMethods(): AuthMethods = execute { api.authMethods(body = bodyOf()) }

    suspend fun qqAuthUrl(): QQAuthUrlData = execute { api.qqAuthUrl(body = bodyOf()) }

    suspend fun qqCallback(code: String, state: String): QQCallbackData = execute {
        api.qqCallback(
            body = bodyOf(
                "code" to code,
                "state" to state,
                "device_id" to appConfig.deviceId,
            )
        )
    }

    /**
     * Uses the same ticket as qqBind but creates a new account with a username and email instead
     * of linking an existing one by password.
     */
    suspend fun qqRegister(ticket: String, username: String, email: String): RegisterData = execute {
        api.qqRegister(
            body = bodyOf(
                "ticket" to ticket,
                "username" to username,
                "email" to email,
                "device_id" to appConfig.deviceId,
            )
        )
    }

    suspend fun qqBind(ticket: String, username: String, password: String): RegisterData = execute {
        api.qqBind(
            body = bodyOf(
                "ticket" to ticket,
                "username" to username,
                "password" to password,
                "device_id" to appConfig.deviceId,
            )
        )
    }

    suspend fun smsSend(phone: String, scene: String): SmsSendData = execute {
        api.smsSend(body = bodyOf("phone" to phone, "scene" to scene))
    }

    /**
     * A sid is sent along with the phone and code.
     */
    suspend fun smsLogin(sid: String, phone: String, code: String): RegisterData = execute {
        api.smsLogin(
            body = bodyOf(
                "sid" to sid,
                "phone" to phone,
                "code" to code,
                "device_id" to appConfig.deviceId,
            )
        )
    }

    suspend fun smsRegister(
        sid: String,
        phone: String,
        code: String,
        username: String,
        password: String,
        email: String,
    ): RegisterData = execute {
        // Sends the SMS check fields and the new account fields together in one request.
        api.smsRegister(
            body = bodyOf(
                "sid" to sid,
                "phone" to phone,
                "code" to code,
                "username" to username,
                "password" to password,
                "email" to email,
                "device_id" to appConfig.deviceId,
            )
        )
    }

    // Email binding goes through the register endpoint with the bind_email flag set.
    suspend fun userEmailBind(email: String): RegisterData = execute {
        // bind_email is sent as the number 1, and unlike the sign-in calls, no device_id is added.
        api.userRegister(
            body = bodyOf(
                "bind_email" to 1,
                "email" to email,
            )
        )
    }

    /*
     * Wraps each board-room and avatar-frame endpoint of ApiService in a suspend method. Each method
     * pairs its arguments with wire key names through bodyOf and hands the API call, as a lambda, to
     * execute, which yields the typed result. The class holds no state beyond the injected api.
     */
    // Board room and frame calls, each of which sends a request through the API service.
    /**
     * Only kind is sent, so this listing is not narrowed to any room.
     */
    suspend fun boardRooms(kind: String): BoardRoomsData =
        execute { api.boardRooms(body = bodyOf("kind" to kind)) }

    suspend fun boardRoomCreate(kind: String, board: String): BoardRoomAction =
        execute { api.boardRoomCreate(body = bodyOf("kind" to kind, "board" to board)) }

    /**
     * The camelCase roomId goes out under the snake_case key room_id, as in every room call below.
     */
    suspend fun boardRoomJoin(kind: String, roomId: Int): BoardRoomAction =
        execute { api.boardRoomJoin(body = bodyOf("kind" to kind, "room_id" to roomId)) }

    /**
     * ready is forwarded as an Int unchanged; no range check happens here.
     */
    suspend fun boardRoomReady(kind: String, roomId: Int, ready: Int): BoardRoomAction =
        execute { api.boardRoomReady(body = bodyOf("kind" to kind, "room_id" to roomId, "ready" to ready)) }

    suspend fun boardRoomState(kind: String, roomId: Int): BoardRoomState =
        execute { api.boardRoomState(body = bodyOf("kind" to kind, "room_id" to roomId)) }

    /**
     * The request carries the whole board string alongside status, result, current and last_move,
     * not just the move itself.
     */
    suspend fun boardRoomMove(
        kind: String,
        roomId: Int,
        board: String,
        status: Int,
        result: String,
        current: Int,
        lastMove: String,
    ): BoardRoomAction =
        execute {
            api.boardRoomMove(
                body = bodyOf(
                    "kind" to kind,
                    "room_id" to roomId,
                    "board" to board,
                    "status" to status,
                    "result" to result,
                    "current" to current,
                    "last_move" to lastMove,
                ),
            )
        }

    suspend fun boardRoomLeave(kind: String, roomId: Int): BoardRoomAction =
        execute { api.boardRoomLeave(body = bodyOf("kind" to kind, "room_id" to roomId)) }

    suspend fun boardRoomDraw(kind: String, roomId: Int, result: String): BoardRoomAction =
        execute { api.boardRoomDraw(body = bodyOf("kind" to kind, "room_id" to roomId, "result" to result)) }

    // ─── 头像框 ───
    suspend fun frameList(): FrameListData =
        execute { api.frameList(body = bodyOf()) }

    /**
     * goods_id is the only field in the body.
     */
    suspend fun frameBuy(goodsId: Int): FrameBuyResult =
        execute { api.frameBuy(body = bodyOf("goods_id" to goodsId)) }

    /*
     * Exposes the forum's remote actions as suspend functions over ApiService. Each one builds a
     * request body from its arguments with bodyOf and hands the matching API call to execute, which
     * produces the typed result. The methods share no mutable state, and only qqAppLogin reads
     * appConfig.
     */
    suspend fun frameWear(goodsId: Int): FrameWearResult =
        execute { api.frameWear(body = bodyOf("goods_id" to goodsId)) }

    /**
     * The uids string goes into the body as given; it is not split or checked here.
     */
    suspend fun frameWearing(uids: String): FrameWearingData =
        execute { api.frameWearing(body = bodyOf("uids" to uids)) }

    suspend fun accountCloseApply(reason: String): AccountCloseData =
        execute { api.accountCloseApply(body = bodyOf("reason" to reason)) }

    suspend fun accountCloseStatus(): AccountCloseStatusData =
        execute { api.accountCloseStatus(body = bodyOf()) }

    suspend fun accountCloseCancel(): AccountCloseData =
        execute { api.accountCloseCancel(body = bodyOf()) }

    /**
     * The deviceId is read from appConfig each time this runs, not stored when the repository is
     * built.
     */
    suspend fun qqAppLogin(openid: String, accessToken: String): QQCallbackData =
        execute {
            api.qqAppLogin(
                body = bodyOf(
                    "openid" to openid,
                    "access_token" to accessToken,
                    "device_id" to appConfig.deviceId
                )
            )
        }

    suspend fun fruitTicket(): FruitTicketData =
        execute { api.fruitTicket(body = bodyOf()) }

    suspend fun pvzTicket(): PvzTicketData =
        execute { api.pvzTicket(body = bodyOf()) }

    /**
     * This and yyyTicket return the same JuuiGameTicketData type but call different endpoints.
     */
    suspend fun llkTicket(): JuuiGameTicketData =
        execute { api.llkTicket(body = bodyOf()) }

    suspend fun yyyTicket(): JuuiGameTicketData =
        execute { api.yyyTicket(body = bodyOf()) }

    suspend fun creditExchange(): CreditExchangeData =
        execute { api.creditExchange(body = bodyOf()) }

    /**
     * The amount is not checked here, nor whether from equals to; the values go into the body
     * unchanged.
     */
    suspend fun creditConvert(from: Int, to: Int, amount: Int): CreditConvertData =
        execute {
            api.creditConvert(
                body = bodyOf("from" to from, "to" to to, "amount" to amount)
            )
        }

    // ============ 好友 ============
    suspend fun friendList() = execute { api.friendList(body = bodyOf()) }
    suspend fun friendRequests() = execute { api.friendRequests(body = bodyOf()) }
    /**
     * All four keys always reach bodyOf, with omitted arguments sent as their defaults, so
     * friendAdd(gid = 2) still sends fuid 0.
     */
    suspend fun friendAdd(fuid: Int = 0, gid: Int = 0, note: String = "", username: String = "") =
        execute { api.friendAdd(body = bodyOf("fuid" to fuid, "gid" to gid, "note" to note, "target" to username)) }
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

    /*
     * Exposes the wallet, VIP order, QQ bot and live-stream endpoints of ApiService as suspend
     * functions returning typed data. Every method follows one path: it builds a request body with
     * bodyOf from key-value pairs, makes the matching api call inside execute, and returns what
     * execute yields.
     */
    // Suspend calls for the wallet, QQ bot and live-stream endpoints.
    /**
     * The pricekey argument is sent under a key with the same name.
     */
    suspend fun vipOrder(pricekey: String): PayPlaceholderData =
        execute { api.vipOrder(body = bodyOf("pricekey" to pricekey)) }

    /**
     * bodyOf is called with no pairs, so these endpoints get no caller-supplied fields.
     */
    suspend fun walletInfo(): WalletData =
        execute { api.walletInfo(body = bodyOf()) }

    /**
     * Both keys are always sent, so calling with the defaults sends page 1 and an empty type.
     */
    suspend fun walletBills(page: Int = 1, type: String = ""): WalletBillsData =
        execute { api.walletBills(body = bodyOf("page" to page, "type" to type)) }

    suspend fun walletRecharge(): PayPlaceholderData =
        execute { api.walletRecharge(body = bodyOf()) }

    suspend fun walletCashout(): PayPlaceholderData =
        execute { api.walletCashout(body = bodyOf()) }

    suspend fun qqbotStatus(): QqBotBindData =
        execute { api.qqbotStatus(body = bodyOf()) }

    suspend fun qqbotCode(): QqBotCodeData =
        execute { api.qqbotCode(body = bodyOf()) }

    suspend fun qqbotUnbind(): QqBotUnbindData =
        execute { api.qqbotUnbind(body = bodyOf()) }

    suspend fun liveConfig(): LiveConfigData =
        execute { api.liveConfig(body = bodyOf()) }

    suspend fun liveSubmit(
        url: String,
        time: String,
        minutes: Int,
        platform: String,
    ): LiveSubmitData =
        execute {
            // Parameters map to differently named keys: url to live_url, time to live_time,
            // minutes to live_min (kept as an Int) and platform to live_platform.
            api.liveSubmit(
                body = bodyOf("live_url" to url, "live_time" to time, "live_min" to minutes, "live_platform" to platform),
            )
        }

    suspend fun liveTasks(): LiveTasksData =
        execute { api.liveTasks(body = bodyOf()) }

    /**
     * The proof fields go out as proof_url and proof_note.
     */
    suspend fun liveClaim(proofUrl: String, proofNote: String): LiveClaimData =
        execute { api.liveClaim(body = bodyOf("proof_url" to proofUrl, "proof_note" to proofNote)) }
}
