/*
 * Wraps the forum API's board, lottery, shop, post-like and game endpoints as suspend calls. Each
 * method packs its arguments into a body map with bodyOf, keyed by the server's field names, then
 * calls the matching ApiService method inside execute. It returns the data type unwrapped from
 * that envelope.
 */
package com.galsavan.forum.data

// This file shows part of the class ForumRepository: the game, lottery, shop, post-like and board
// calls that wrap the API service. The other members are declared in other parts of the class.
// Members used here that are declared elsewhere:
//   fun bodyOf(vararg pairs: Pair<String, Any>): Map<String, Any>
//   private suspend fun <T> execute(block: suspend () -> ApiEnvelope<T>): T
class ForumRepository(private val api: ApiService) {

    /**
     * kind is sent under the key b_type.
     */
    suspend fun boardInfo(kind: String): BoardInfoData =
        execute { api.boardInfo(body = bodyOf("b_type" to kind)) }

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

    suspend fun gameLlkrank(mode: String): LlkRankData =
        execute { api.gameLlkrank(body = bodyOf("mode" to mode)) }

    /**
     * useTime goes out as usetime, in the same body as mode, score and pairs.
     */
    suspend fun gameLlksubmit(mode: String, score: Int, pairs: Int, useTime: Int): LlkSubmitResult =
        execute { api.gameLlksubmit(body = bodyOf("mode" to mode, "score" to score, "pairs" to pairs, "usetime" to useTime)) }

}
