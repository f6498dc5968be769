/*
 * Exposes the wallet, VIP order, QQ bot and live-stream endpoints of ApiService as suspend
 * functions returning typed data. Every method follows one path: it builds a request body with
 * bodyOf from key-value pairs, makes the matching api call inside execute, and returns what
 * execute yields.
 */
package com.galsavan.forum.data

// Suspend calls for the wallet, QQ bot and live-stream endpoints.
class ForumRepository(
    private val api: ApiService = RetrofitClient.api,
    private val tokenStore: TokenStore = TokenStore(),
    private val host: String = RetrofitClient.HOST,
) {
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
