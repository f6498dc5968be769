/*
 * Turns ApiService endpoints for the 音游牧场 character features, tasks, medals and items into suspend
 * functions that return typed results. Each method builds a request body with bodyOf from fixed
 * key names and hands the api call to execute, whose value it returns. Some arguments are reshaped
 * first: a Boolean becomes 1 or 0, and an empty password string or params map becomes null through
 * takeIf.
 */
package com.galsavan.forum.data

/**
 * Holds no state besides api, so the methods can be called in any order. For example, muVshow(7,
 * false) sends id 7 with on 0, and magicUse(3) sends num-free params as null because the default
 * map is empty.
 */
class ForumRepository(private val api: ApiService) {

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
}
