/*
 * Exposes the forum's remote actions as suspend functions over ApiService. Each one builds a
 * request body from its arguments with bodyOf and hands the matching API call to execute, which
 * produces the typed result. The methods share no mutable state, and only qqAppLogin reads
 * appConfig.
 */
package com.galsavan.forum.data

class ForumRepository(
    private val api: ApiService,
    private val appConfig: AppConfig
) {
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
}
