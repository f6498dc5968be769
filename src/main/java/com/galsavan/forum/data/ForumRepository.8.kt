/*
 * Wraps the forum's sign-in, reward shop, make-up and Tetris game calls as suspend functions. Each
 * one packs its arguments as key-value pairs with bodyOf, passes them to the matching ApiService
 * method, and runs that call inside execute.
 */
package com.galsavan.forum.data

class ForumRepository(private val api: ApiService) {
    suspend fun signStatus(): SignStatusData = execute { api.signStatus(bodyOf = bodyOf()) }
    suspend fun signDo(): SignDoResult = execute { api.signDo(bodyOf = bodyOf()) }
    suspend fun rewardShop(): RewardShopData = execute { api.rewardShop(bodyOf = bodyOf()) }
    /**
     * The reward id goes into the body under the key reward_id.
     */
    suspend fun rewardBuy(rewardId: Int): RewardBuyResult =
        execute { api.rewardBuy(bodyOf = bodyOf("reward_id" to rewardId)) }
    suspend fun makeupStatus(): MakeupStatusData = execute { api.makeupStatus(bodyOf = bodyOf()) }
    /**
     * Both date and card_id are sent as given, with no check here on the date's format or the card
     * id.
     */
    suspend fun makeupDo(date: String, cardId: Int): MakeupDoResult =
        execute { api.makeupDo(bodyOf = bodyOf("date" to date, "card_id" to cardId)) }

    suspend fun gameConfig(): GameConfigData = execute { api.gameConfig(bodyOf = bodyOf()) }
    /**
     * Both diff and metric are sent unchanged.
     */
    suspend fun gameTetrisrank(diff: Int, metric: String): TetrisRankData =
        execute { api.gameTetrisrank(bodyOf = bodyOf("diff" to diff, "metric" to metric)) }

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
                bodyOf = bodyOf(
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
        execute { api.gameTetrisshop(bodyOf = bodyOf("op" to op.ifEmpty { null }, "item" to item.ifEmpty { null })) }

}
