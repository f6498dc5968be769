/*
 * Declares the HTTP calls a forum client makes against one backend script, index.php, where every
 * request is a POST and the operation is chosen only by the act query parameter. Each method's act
 * parameter defaults to its own action string, so callers normally pass just the request body and
 * get back an ApiEnvelope typed for that action's payload. Request bodies are typed Any, so the
 * compiler never checks their shape, and the converter the Retrofit instance was built with turns
 * them into the request body. All methods suspend and must run inside a coroutine. The three
 * upload methods at the end send one multipart file part instead of a body.
 */
package com.galsavan.forum.data

import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime, so adding an action only needs another annotated
 * method here. Because every method uses the same path, the act string is the only thing that
 * routes a request. Passing a different act keeps the declared response type, so the reply would
 * be decoded into a class meant for another action. A non-2xx status throws HttpException and a
 * network failure throws IOException. A 2xx reply returns normally whatever the envelope holds, so
 * callers must read its contents themselves. A 2xx reply with an empty body throws, because the
 * return types are non-null.
 */
interface ApiService {
    /**
     * The Kotlin default for act is filled in at the call site, so Retrofit always receives a
     * concrete value and appends it as a query string. For example, authMethods(body = x) posts x
     * to index.php?act=auth.methods, resolved against the Retrofit base URL.
     */
    @POST("index.php")
    suspend fun authMethods(@Query("act") act: String = "auth.methods", @Body body: Any): ApiEnvelope<AuthMethods>

    @POST("index.php")
    suspend fun configGet(@Query("act") act: String = "config.get", @Body body: Any): ApiEnvelope<Config>

    /**
     * Only the status call returns AccountCloseStatusData. Cancel and apply share
     * AccountCloseData, so one handler can process either result.
     */
    @POST("index.php")
    suspend fun accountCloseStatus(@Query("act") act: String = "account.close_status", @Body body: Any): ApiEnvelope<AccountCloseStatusData>

    @POST("index.php")
    suspend fun accountCloseCancel(@Query("act") act: String = "account.close_cancel", @Body body: Any): ApiEnvelope<AccountCloseData>

    @POST("index.php")
    suspend fun accountCloseApply(@Query("act") act: String = "account.close_apply", @Body body: Any): ApiEnvelope<AccountCloseData>

    /**
     * All six room actions (create, join, leave, ready, move, draw) decode into the same
     * BoardRoomAction type and differ only in their act value. A new room action can reuse that
     * type unless its reply has a different shape.
     */
    @POST("index.php")
    suspend fun boardRoomCreate(@Query("act") act: String = "board.room_create", @Body body: Any): ApiEnvelope<BoardRoomAction>

    @POST("index.php")
    suspend fun boardRoomJoin(@Query("act") act: String = "board.room_join", @Body body: Any): ApiEnvelope<BoardRoomAction>

    @POST("index.php")
    suspend fun boardRoomLeave(@Query("act") act: String = "board.room_leave", @Body body: Any): ApiEnvelope<BoardRoomAction>

    @POST("index.php")
    suspend fun boardRoomReady(@Query("act") act: String = "board.room_ready", @Body body: Any): ApiEnvelope<BoardRoomAction>

    @POST("index.php")
    suspend fun boardRoomMove(@Query("act") act: String = "board.room_move", @Body body: Any): ApiEnvelope<BoardRoomAction>

    @POST("index.php")
    suspend fun boardRoomDraw(@Query("act") act: String = "board.room_draw", @Body body: Any): ApiEnvelope<BoardRoomAction>

    /**
     * Among the room calls, only boardRoomState decodes into BoardRoomState, and the room list
     * below uses its own BoardRoomsData.
     */
    @POST("index.php")
    suspend fun boardRoomState(@Query("act") act: String = "board.room_state", @Body body: Any): ApiEnvelope<BoardRoomState>

    @POST("index.php")
    suspend fun boardRooms(@Query("act") act: String = "board.rooms", @Body body: Any): ApiEnvelope<BoardRoomsData>

    /**
     * The gomoku and chess calls mirror each other and share BoardStartData, BoardFinishData and
     * BoardInfoData. Code for either game can therefore be written against the shared types and
     * differ only in which method it calls.
     */
    @POST("index.php")
    suspend fun gomokuStart(@Query("act") act: String = "gomoku.start", @Body body: Any): ApiEnvelope<BoardStartData>

    @POST("index.php")
    suspend fun gomokuFinish(@Query("act") act: String = "gomoku.finish", @Body body: Any): ApiEnvelope<BoardFinishData>

    @POST("index.php")
    suspend fun gomokuInfo(@Query("act") act: String = "gomoku.info", @Body body: Any): ApiEnvelope<BoardInfoData>

    @POST("index.php")
    suspend fun chessStart(@Query("act") act: String = "chess.start", @Body body: Any): ApiEnvelope<BoardStartData>

    @POST("index.php")
    suspend fun chessFinish(@Query("act") act: String = "chess.finish", @Body body: Any): ApiEnvelope<BoardFinishData>

    @POST("index.php")
    suspend fun chessInfo(@Query("act") act: String = "chess.info", @Body body: Any): ApiEnvelope<BoardInfoData>

    /**
     * The mu.* actions each return a distinct payload type, so swapping one method for another
     * changes what the caller receives.
     */
    @POST("index.php")
    suspend fun muStatus(@Query("act") act: String = "mu.status", @Body body: Any): ApiEnvelope<MuStatusData>

    @POST("index.php")
    suspend fun muBind(@Query("act") act: String = "mu.bind", @Body body: Any): ApiEnvelope<MuBindResult>

    @POST("index.php")
    suspend fun muUnbind(@Query("act") act: String = "mu.unbind", @Body body: Any): ApiEnvelope<MuUnbindResult>

    @POST("index.php")
    suspend fun muConvert(@Query("act") act: String = "mu.convert", @Body body: Any): ApiEnvelope<MuConvertResult>

    @POST("index.php")
    suspend fun muVshow(@Query("act") act: String = "mu.vshow", @Body body: Any): ApiEnvelope<MuVshowResult>

    @POST("index.php")
    suspend fun muCharacter(@Query("act") act: String = "mu.character", @Body body: Any): ApiEnvelope<MuCharacterData>

    /**
     * The qqbot.* actions use a separate prefix from the qq.* login actions further down, and each
     * has its own response type.
     */
    @POST("index.php")
    suspend fun qqbotStatus(@Query("act") act: String = "qqbot.status", @Body body: Any): ApiEnvelope<QqBotBindData>

    @POST("index.php")
    suspend fun qqbotCode(@Query("act") act: String = "qqbot.code", @Body body: Any): ApiEnvelope<QqBotCodeData>

    @POST("index.php")
    suspend fun qqbotUnbind(@Query("act") act: String = "qqbot.unbind", @Body body: Any): ApiEnvelope<QqBotUnbindData>

    @POST("index.php")
    suspend fun liveConfig(@Query("act") act: String = "live.config", @Body body: Any): ApiEnvelope<LiveConfigData>

    @POST("index.php")
    suspend fun liveSubmit(@Query("act") act: String = "live.submit", @Body body: Any): ApiEnvelope<LiveSubmitData>

    @POST("index.php")
    suspend fun liveClaim(@Query("act") act: String = "live.claim", @Body body: Any): ApiEnvelope<LiveClaimData>

    @POST("index.php")
    suspend fun liveTasks(@Query("act") act: String = "live.tasks", @Body body: Any): ApiEnvelope<LiveTasksData>

    /**
     * Method names do not map mechanically to act strings. For example, llkTicket sends
     * game.llk_ticket while gameLlksubmit sends game.llksubmit. When adding or renaming a method,
     * copy the act string exactly rather than deriving it from the method name.
     */
    @POST("index.php")
    suspend fun gameLlksubmit(@Query("act") act: String = "game.llksubmit", @Body body: Any): ApiEnvelope<LlkSubmitResult>

    @POST("index.php")
    suspend fun gameLlkrank(@Query("act") act: String = "game.llkrank", @Body body: Any): ApiEnvelope<LlkRankData>

    /**
     * llkTicket and yyyTicket both decode into JuuiGameTicketData, while pvzTicket and fruitTicket
     * have their own ticket types.
     */
    @POST("index.php")
    suspend fun llkTicket(@Query("act") act: String = "game.llk_ticket", @Body body: Any): ApiEnvelope<JuuiGameTicketData>

    @POST("index.php")
    suspend fun gameTetrissubmit(@Query("act") act: String = "game.tetrissubmit", @Body body: Any): ApiEnvelope<TetrisSubmitResult>

    @POST("index.php")
    suspend fun gameTetrisrank(@Query("act") act: String = "game.tetrisrank", @Body body: Any): ApiEnvelope<TetrisRankData>

    @POST("index.php")
    suspend fun gameTetrisshop(@Query("act") act: String = "game.tetrisshop", @Body body: Any): ApiEnvelope<TetrisShopData>

    @POST("index.php")
    suspend fun gameConfig(@Query("act") act: String = "game.config", @Body body: Any): ApiEnvelope<GameConfigData>

    @POST("index.php")
    suspend fun pvzTicket(@Query("act") act: String = "game.pvz_ticket", @Body body: Any): ApiEnvelope<PvzTicketData>

    @POST("index.php")
    suspend fun fruitTicket(@Query("act") act: String = "game.fruit_ticket", @Body body: Any): ApiEnvelope<FruitTicketData>

    @POST("index.php")
    suspend fun yyyTicket(@Query("act") act: String = "game.yyy_ticket", @Body body: Any): ApiEnvelope<JuuiGameTicketData>

    @POST("index.php")
    suspend fun modPermissions(@Query("act") act: String = "mod.permissions", @Body body: Any): ApiEnvelope<ModPermissionsData>

    @POST("index.php")
    suspend fun modThread(@Query("act") act: String = "mod.thread", @Body body: Any): ApiEnvelope<ModActionData>

    @POST("index.php")
    suspend fun versionCheck(@Query("act") act: String = "version.check", @Body body: Any): ApiEnvelope<Version>

    @POST("index.php")
    suspend fun signStatus(@Query("act") act: String = "sign.status", @Body body: Any): ApiEnvelope<SignStatusData>

    @POST("index.php")
    suspend fun signDo(@Query("act") act: String = "sign.do", @Body body: Any): ApiEnvelope<SignDoResult>

    @POST("index.php")
    suspend fun postlikeHot(@Query("act") act: String = "postlike.hot", @Body body: Any): ApiEnvelope<HotPostsData>

    @POST("index.php")
    suspend fun makeupStatus(@Query("act") act: String = "makeup.status", @Body body: Any): ApiEnvelope<MakeupStatusData>

    @POST("index.php")
    suspend fun makeupDo(@Query("act") act: String = "makeup.do", @Body body: Any): ApiEnvelope<MakeupDoResult>

    @POST("index.php")
    suspend fun feedbackSubmit(@Query("act") act: String = "feedback.submit", @Body body: Any): ApiEnvelope<FeedbackResult>

    @POST("index.php")
    suspend fun feedbackList(@Query("act") act: String = "feedback.list", @Body body: Any): ApiEnvelope<FeedbackListData>

    @POST("index.php")
    suspend fun forumList(@Query("act") act: String = "forum.list", @Body body: Any): ApiEnvelope<CategoriesData>

    /**
     * Retrofit hands the converter the full generic return type, here ApiEnvelope<Page<Thread>>,
     * so the nested type arguments are available when the reply is decoded. threadList,
     * userThreads, userPosts, searchThread and favoriteList all share this paged shape.
     */
    @POST("index.php")
    suspend fun threadList(@Query("act") act: String = "thread.list", @Body body: Any): ApiEnvelope<Page<Thread>>

    @POST("index.php")
    suspend fun threadDetail(@Query("act") act: String = "thread.detail", @Body body: Any): ApiEnvelope<ThreadDetailData>

    @POST("index.php")
    suspend fun threadCreate(@Query("act") act: String = "thread.create", @Body body: Any): ApiEnvelope<ThreadCreateData>

    @POST("index.php")
    suspend fun postList(@Query("act") act: String = "post.list", @Body body: Any): ApiEnvelope<Page<Post>>

    @POST("index.php")
    suspend fun postReply(@Query("act") act: String = "post.reply", @Body body: Any): ApiEnvelope<PostReplyData>

    @POST("index.php")
    suspend fun postLike(@Query("act") act: String = "post.like", @Body body: Any): ApiEnvelope<LikeData>

    @POST("index.php")
    suspend fun postlikeUsers(@Query("act") act: String = "postlike.users", @Body body: Any): ApiEnvelope<PostLikeUsersData>

    @POST("index.php")
    suspend fun postlikeTops(@Query("act") act: String = "postlike.tops", @Body body: Any): ApiEnvelope<PostLikeTopResult>

    /**
     * EmptyData replies carry no payload of interest, so the envelope is the caller's only signal
     * for these calls: device binding, stat reporting, logout, notice read and favorite add and
     * remove.
     */
    @POST("index.php")
    suspend fun deviceBind(@Query("act") act: String = "device.bind", @Body body: Any): ApiEnvelope<EmptyData>

    @POST("index.php")
    suspend fun statReport(@Query("act") act: String = "stat.report", @Body body: Any): ApiEnvelope<EmptyData>

    /**
     * user.register, sms.register, sms.login, qq.register and qq.bind all decode into
     * RegisterData. This lets one code path handle the result of several sign-in routes, while
     * user.login uses LoginData instead.
     */
    @POST("index.php")
    suspend fun userRegister(@Query("act") act: String = "user.register", @Body body: Any): ApiEnvelope<RegisterData>

    @POST("index.php")
    suspend fun userLogin(@Query("act") act: String = "user.login", @Body body: Any): ApiEnvelope<LoginData>

    @POST("index.php")
    suspend fun userLogout(@Query("act") act: String = "user.logout", @Body body: Any): ApiEnvelope<EmptyData>

    @POST("index.php")
    suspend fun userProfile(@Query("act") act: String = "user.profile", @Body body: Any): ApiEnvelope<User>

    /**
     * userProfile and userInfo both return a User and are told apart only by their act value.
     */
    @POST("index.php")
    suspend fun userInfo(@Query("act") act: String = "user.info", @Body body: Any): ApiEnvelope<User>

    @POST("index.php")
    suspend fun userUpdate(@Query("act") act: String = "user.update", @Body body: Any): ApiEnvelope<UserUpdateData>

    @POST("index.php")
    suspend fun userPassword(@Query("act") act: String = "user.password", @Body body: Any): ApiEnvelope<PasswordData>

    @POST("index.php")
    suspend fun userFindpwd(@Query("act") act: String = "user.findpwd", @Body body: Any): ApiEnvelope<FindPwdResult>

    @POST("index.php")
    suspend fun userPhone(@Query("act") act: String = "user.phone", @Body body: Any): ApiEnvelope<PhoneData>

    /**
     * userRebind reuses PhoneData from userPhone, so both phone flows yield the same result shape.
     */
    @POST("index.php")
    suspend fun userRebind(@Query("act") act: String = "user.rebind", @Body body: Any): ApiEnvelope<PhoneData>

    @POST("index.php")
    suspend fun userFollow(@Query("act") act: String = "user.follow", @Body body: Any): ApiEnvelope<FollowData>

    /**
     * The follow list is paged like the thread lists but holds UserBrief entries rather than full
     * User objects.
     */
    @POST("index.php")
    suspend fun userFollowList(@Query("act") act: String = "user.followlist", @Body body: Any): ApiEnvelope<Page<UserBrief>>

    @POST("index.php")
    suspend fun userThreads(@Query("act") act: String = "user.threads", @Body body: Any): ApiEnvelope<Page<Thread>>

    @POST("index.php")
    suspend fun userPosts(@Query("act") act: String = "user.posts", @Body body: Any): ApiEnvelope<Page<Thread>>

    @POST("index.php")
    suspend fun noticeList(@Query("act") act: String = "notice.list", @Body body: Any): ApiEnvelope<NoticeListData>

    @POST("index.php")
    suspend fun noticeRead(@Query("act") act: String = "notice.read", @Body body: Any): ApiEnvelope<EmptyData>

    @POST("index.php")
    suspend fun searchThread(@Query("act") act: String = "search.thread", @Body body: Any): ApiEnvelope<Page<Thread>>

    @POST("index.php")
    suspend fun searchHot(@Query("act") act: String = "search.hot", @Body body: Any): ApiEnvelope<HotSearchData>

    @POST("index.php")
    suspend fun walletInfo(@Query("act") act: String = "wallet.info", @Body body: Any): ApiEnvelope<WalletData>

    @POST("index.php")
    suspend fun walletBills(@Query("act") act: String = "wallet.bills", @Body body: Any): ApiEnvelope<WalletBillsData>

    @POST("index.php")
    suspend fun vipInfo(@Query("act") act: String = "vip.info", @Body body: Any): ApiEnvelope<VipData>

    /**
     * vip.order, wallet.recharge and wallet.cashout share PayPlaceholderData even though they are
     * separate server actions.
     */
    @POST("index.php")
    suspend fun vipOrder(@Query("act") act: String = "vip.order", @Body body: Any): ApiEnvelope<PayPlaceholderData>

    @POST("index.php")
    suspend fun walletRecharge(@Query("act") act: String = "wallet.recharge", @Body body: Any): ApiEnvelope<PayPlaceholderData>

    @POST("index.php")
    suspend fun walletCashout(@Query("act") act: String = "wallet.cashout", @Body body: Any): ApiEnvelope<PayPlaceholderData>

    @POST("index.php")
    suspend fun smsSend(@Query("act") act: String = "sms.send", @Body body: Any): ApiEnvelope<SmsSendData>

    @POST("index.php")
    suspend fun smsRegister(@Query("act") act: String = "sms.register", @Body body: Any): ApiEnvelope<RegisterData>

    @POST("index.php")
    suspend fun smsLogin(@Query("act") act: String = "sms.login", @Body body: Any): ApiEnvelope<RegisterData>

    @POST("index.php")
    suspend fun qrloginConfirm(@Query("act") act: String = "qrlogin.confirm", @Body body: Any): ApiEnvelope<QrLoginResult>

    @POST("index.php")
    suspend fun qqAuthUrl(@Query("act") act: String = "qq.auth_url", @Body body: Any): ApiEnvelope<QQAuthUrlData>

    /**
     * qqAppLogin and qqCallback decode into the same QQCallbackData, so their results can be
     * handled by one routine whichever entry point started the QQ login.
     */
    @POST("index.php")
    suspend fun qqAppLogin(@Query("act") act: String = "qq.app_login", @Body body: Any): ApiEnvelope<QQCallbackData>

    @POST("index.php")
    suspend fun qqCallback(@Query("act") act: String = "qq.callback", @Body body: Any): ApiEnvelope<QQCallbackData>

    @POST("index.php")
    suspend fun qqRegister(@Query("act") act: String = "qq.register", @Body body: Any): ApiEnvelope<RegisterData>

    @POST("index.php")
    suspend fun qqBind(@Query("act") act: String = "qq.bind", @Body body: Any): ApiEnvelope<RegisterData>

    @POST("index.php")
    suspend fun pushList(@Query("act") act: String = "push.list", @Body body: Any): ApiEnvelope<PushListData>

    @POST("index.php")
    suspend fun pushRead(@Query("act") act: String = "push.read", @Body body: Any): ApiEnvelope<PushReadData>

    @POST("index.php")
    suspend fun shopGoods(@Query("act") act: String = "shop.goods", @Body body: Any): ApiEnvelope<ShopGoodsData>

    @POST("index.php")
    suspend fun shopBuy(@Query("act") act: String = "shop.buy", @Body body: Any): ApiEnvelope<ShopBuyResult>

    @POST("index.php")
    suspend fun rewardShop(@Query("act") act: String = "reward.shop", @Body body: Any): ApiEnvelope<RewardShopData>

    @POST("index.php")
    suspend fun rewardBuy(@Query("act") act: String = "reward.buy", @Body body: Any): ApiEnvelope<RewardBuyResult>

    @POST("index.php")
    suspend fun shopOrders(@Query("act") act: String = "shop.orders", @Body body: Any): ApiEnvelope<ShopOrdersData>

    @POST("index.php")
    suspend fun frameList(@Query("act") act: String = "frame.list", @Body body: Any): ApiEnvelope<FrameListData>

    @POST("index.php")
    suspend fun frameWearing(@Query("act") act: String = "frame.wearing", @Body body: Any): ApiEnvelope<FrameWearingData>

    @POST("index.php")
    suspend fun frameWear(@Query("act") act: String = "frame.wear", @Body body: Any): ApiEnvelope<FrameWearResult>

    @POST("index.php")
    suspend fun frameBuy(@Query("act") act: String = "frame.buy", @Body body: Any): ApiEnvelope<FrameBuyResult>

    @POST("index.php")
    suspend fun taskList(@Query("act") act: String = "task.list", @Body body: Any): ApiEnvelope<TaskListData>

    @POST("index.php")
    suspend fun taskApply(@Query("act") act: String = "task.apply", @Body body: Any): ApiEnvelope<TaskApplyResult>

    @POST("index.php")
    suspend fun taskDraw(@Query("act") act: String = "task.draw", @Body body: Any): ApiEnvelope<TaskDrawResult>

    @POST("index.php")
    suspend fun friendList(@Query("act") act: String = "friend.list", @Body body: Any): ApiEnvelope<FriendListData>

    /**
     * friendRequests returns the same FriendListData as friendList, and the four friend mutations
     * that follow all share FriendActionData.
     */
    @POST("index.php")
    suspend fun friendRequests(@Query("act") act: String = "friend.requests", @Body body: Any): ApiEnvelope<FriendListData>

    @POST("index.php")
    suspend fun friendAdd(@Query("act") act: String = "friend.add", @Body body: Any): ApiEnvelope<FriendActionData>

    @POST("index.php")
    suspend fun friendHandle(@Query("act") act: String = "friend.handle", @Body body: Any): ApiEnvelope<FriendActionData>

    @POST("index.php")
    suspend fun friendRemove(@Query("act") act: String = "friend.remove", @Body body: Any): ApiEnvelope<FriendActionData>

    @POST("index.php")
    suspend fun friendGroup(@Query("act") act: String = "friend.group", @Body body: Any): ApiEnvelope<FriendActionData>

    /**
     * The pm.* list is paged with PmThread entries, while pmDetail and pmSend have their own
     * payload types.
     */
    @POST("index.php")
    suspend fun pmList(@Query("act") act: String = "pm.list", @Body body: Any): ApiEnvelope<Page<PmThread>>

    @POST("index.php")
    suspend fun pmDetail(@Query("act") act: String = "pm.detail", @Body body: Any): ApiEnvelope<PmDetailData>

    @POST("index.php")
    suspend fun pmSend(@Query("act") act: String = "pm.send", @Body body: Any): ApiEnvelope<PmSendData>

    /**
     * threadVote decodes straight into ThreadVote rather than a dedicated wrapper type.
     */
    @POST("index.php")
    suspend fun threadVote(@Query("act") act: String = "thread.vote", @Body body: Any): ApiEnvelope<ThreadVote>

    @POST("index.php")
    suspend fun favoriteList(@Query("act") act: String = "favorite.list", @Body body: Any): ApiEnvelope<Page<Thread>>

    @POST("index.php")
    suspend fun favoriteAdd(@Query("act") act: String = "favorite.add", @Body body: Any): ApiEnvelope<EmptyData>

    @POST("index.php")
    suspend fun favoriteRemove(@Query("act") act: String = "favorite.remove", @Body body: Any): ApiEnvelope<EmptyData>

    /**
     * creditConvert and creditExchange are separate actions with different result types, so they
     * are not interchangeable.
     */
    @POST("index.php")
    suspend fun creditConvert(@Query("act") act: String = "credit.convert", @Body body: Any): ApiEnvelope<CreditConvertData>

    @POST("index.php")
    suspend fun creditExchange(@Query("act") act: String = "credit.exchange", @Body body: Any): ApiEnvelope<CreditExchangeData>

    @POST("index.php")
    suspend fun lotteryInfo(@Query("act") act: String = "lottery.info", @Body body: Any): ApiEnvelope<LotteryInfo>

    @POST("index.php")
    suspend fun lotteryJoin(@Query("act") act: String = "lottery.join", @Body body: Any): ApiEnvelope<LotteryJoinResult>

    @POST("index.php")
    suspend fun lotteryList(@Query("act") act: String = "lottery.list", @Body body: Any): ApiEnvelope<LotteryListData>

    @POST("index.php")
    suspend fun medalList(@Query("act") act: String = "medal.list", @Body body: Any): ApiEnvelope<MedalListData>

    @POST("index.php")
    suspend fun medalMine(@Query("act") act: String = "medal.mine", @Body body: Any): ApiEnvelope<MedalMineData>

    @POST("index.php")
    suspend fun medalApply(@Query("act") act: String = "medal.apply", @Body body: Any): ApiEnvelope<MedalApplyResult>

    @POST("index.php")
    suspend fun magicList(@Query("act") act: String = "magic.list", @Body body: Any): ApiEnvelope<MagicListData>

    @POST("index.php")
    suspend fun magicBuy(@Query("act") act: String = "magic.buy", @Body body: Any): ApiEnvelope<MagicBuyResult>

    @POST("index.php")
    suspend fun magicUse(@Query("act") act: String = "magic.use", @Body body: Any): ApiEnvelope<MagicUseResult>

    @Multipart
    @POST("index.php")
    suspend fun uploadImage(@Query("act") act: String = "upload.image", @Part file: MultipartBody.Part): ApiEnvelope<UploadData>

    /**
     * uploadFile has the same shape and reply type as uploadImage and differs only in its act
     * value.
     */
    @Multipart
    @POST("index.php")
    suspend fun uploadFile(@Query("act") act: String = "upload.file", @Part file: MultipartBody.Part): ApiEnvelope<UploadData>

    /**
     * The avatar upload sends act user.avatar under the user prefix rather than upload.*. It
     * decodes into AvatarData instead of UploadData, so its result cannot be handled by the same
     * code as the two uploads above.
     */
    @Multipart
    @POST("index.php")
    suspend fun uploadAvatar(@Query("act") act: String = "user.avatar", @Part file: MultipartBody.Part): ApiEnvelope<AvatarData>
}
