/*
 * Member-service acts: daily sign-in (sign.status, sign.do, once a day), the reward shop
 * (reward.shop, reward.buy) and make-up cards (makeup.status, makeup.do); the credit shop
 * (shop.goods, shop.buy, shop.orders) and the pay page of its cash goods; tasks (task.*), medals
 * (medal.*) and magic items (magic.*); avatar frames (frame.list, frame.buy, frame.wear,
 * frame.wearing); VIP (vip.info, vip.order) and the wallet (wallet.info, wallet.bills,
 * wallet.recharge, wallet.cashout). Credits are checked and changed through ForumState
 * (changeCredits refuses a balance below zero). The member state lives in [MemberState], one per
 * ForumState ([member]).
 *
 * Payment stands in for the forum's billing service, which can't be had: orders (VIP, recharge,
 * cash-out) are recorded in [Billing] and answered unpaid (pay_ready 0), always; the cash goods'
 * pay page says the same. Nothing here marks an order paid: only test code does, by setting an
 * order's paidAt (and, for a recharge, its amount). VIP and wallet answers are computed from the
 * paid orders.
 */
package com.galsavan.forum.stub

import com.google.gson.JsonObject
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.WeakHashMap

/** The credit that member services are priced and paid in. */
private const val COIN = "extcredits2"
private val CHINA = ZoneOffset.ofHours(8)

class RewardRec(val id: Int, val name: String, val description: String, val type: String, val price: Int, var stock: Int, val levelRequired: Int, val gives: Map<String, Int> = emptyMap())
class CardRec(val id: Int, val name: String, val expiresAt: Long)
class ShopGoodsRec(val cgid: Int, val name: String, val description: String, val creditPrice: Int, var stock: Int, val cashPrice: Double = 0.0)
class ShopOrderRec(val orderId: String, val uid: Int, val cgid: Int, val name: String, val cost: Int, val dateline: Long, val cardNo: String, val secret: String)
/** kind: "post" (target posts after applying), "avatar" (an avatar set), "sign" (signed in today); limitHours 0 = no limit. */
class TaskRec(val id: Int, val name: String, val description: String, val kind: String, val target: Int, val limitHours: Int, val reward: Map<String, Int>)
class TaskStateRec(val appliedAt: Long) { var drawn = false }
/** type: 0 granted by admins only, 1 bought with [price] coins, 2 applied for and reviewed. */
class MedalRec(val id: Int, val name: String, val description: String, val type: Int, val price: Int)
class MedalGrantRec(val medalId: Int, val type: Int, val dateline: Long, var status: Int)
/** kind: "stick" (needs tid, a thread of one's own), "gift" (needs username, gives the target coins). */
class MagicRec(val id: Int, val name: String, val description: String, val kind: String, val price: Int, var stock: Int) { var sold = 0 }
class FrameRec(val id: Int, val name: String, val description: String, val price: Int, val displayorder: Int)
class VipPlanRec(val key: String, val title: String, val subtitle: String, val price: String, val days: Int, val recommended: Int = 0, val gift: String = "")

/** The billing service's orders. kind: "vip", "recharge", "cashout". An order is paid once paidAt > 0. */
class Billing {
    class Order(val orderId: String, val uid: Int, val kind: String, val pricekey: String, var amount: Double, val created: Long) {
        var paidAt = 0L
        val paid: Boolean get() = paidAt > 0
    }
    val orders = LinkedHashMap<String, Order>()
}

class MemberState {
    val signs = HashMap<Int, MutableSet<LocalDate>>()
    val exp = HashMap<Int, Int>()
    val cards = HashMap<Int, MutableList<CardRec>>()
    val rewards = mutableListOf(
        RewardRec(1, "补签卡", "补签本月漏签的一天", "makeup_card", 50, -1, 1),
        RewardRec(2, "威望 +1", "用金币兑换 1 点威望", "credit", 100, 20, 1, mapOf("extcredits1" to 1)),
        RewardRec(3, "贡献 +5", "用金币兑换 5 分贡献", "credit", 300, 5, 3, mapOf("extcredits3" to 5)),
    )
    val goods = mutableListOf(
        ShopGoodsRec(1, "视频会员周卡", "兑换后获得卡号与卡密", 200, 5),
        ShopGoodsRec(2, "论坛定制徽章", "限量实物徽章", 1000, 0),
        ShopGoodsRec(3, "游戏点卡 30 元", "需现金支付并扣少量积分", 30, 10, cashPrice = 30.0),
    )
    val shopOrders = mutableListOf<ShopOrderRec>()
    val tasks = listOf(
        TaskRec(1, "新人报到", "签到一次即可完成", "sign", 1, 0, mapOf(COIN to 10)),
        TaskRec(2, "热心回帖", "申请后 72 小时内发表 3 个帖子或回复", "post", 3, 72, mapOf(COIN to 30, "extcredits3" to 1)),
        TaskRec(3, "设置头像", "上传一张自己的头像", "avatar", 1, 0, mapOf(COIN to 20)),
    )
    val taskStates = HashMap<Pair<Int, Int>, TaskStateRec>()
    val medals = listOf(
        MedalRec(1, "元老勋章", "论坛元老，由管理员颁发", 0, 0),
        MedalRec(2, "签到达人", "花费金币购买", 1, 150),
        MedalRec(3, "优秀版主", "申请后由管理员审核", 2, 0),
    )
    val medalGrants = HashMap<Int, MutableList<MedalGrantRec>>()
    val magics = mutableListOf(
        MagicRec(1, "置顶卡", "将自己的一个主题置顶", "stick", 80, 50),
        MagicRec(2, "红包卡", "送给一位用户 20 金币", "gift", 30, 100),
    )
    val magicOwned = HashMap<Pair<Int, Int>, Int>()
    val frames = listOf(
        FrameRec(1, "星光头像框", "闪烁的星光环绕头像", 120, 1),
        FrameRec(2, "樱花头像框", "", 200, 2),
    )
    val framesOwned = HashMap<Int, MutableSet<Int>>()
    val frameWorn = HashMap<Int, Int>()
    val vipPlans = listOf(
        VipPlanRec("month", "月度会员", "30 天会员特权", "18.00", 30),
        VipPlanRec("year", "年度会员", "365 天会员特权", "168.00", 365, recommended = 1, gift = "赠送 500 金币"),
        VipPlanRec("forever", "永久会员", "一次开通，永久有效", "398.00", 0),
    )
    val billing = Billing()
}

private val members = WeakHashMap<ForumState, MemberState>()
val ForumState.member: MemberState get() = synchronized(members) { members.getOrPut(this) { MemberState() } }

private fun ForumState.today(): LocalDate = Instant.ofEpochSecond(now()).atOffset(CHINA).toLocalDate()
private fun ForumState.orderId(prefix: String): String = prefix + now() + "%04d".format(nextId("order"))
private fun coinTitle(s: ForumState) = s.creditType(COIN)?.title.orEmpty()
private fun coinUnit(s: ForumState) = s.creditType(COIN)?.unit.orEmpty()

/** The pay page of a cash goods (GET /pay/…): no payment service is connected, so it says the order is unpaid. */
internal fun payPage(path: String): String =
    "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>支付</title></head><body>" +
        "<h3>支付服务未接入</h3><p>订单 ${path.removePrefix("/pay/").filter { it.isLetterOrDigit() || it == '-' }} 未支付。</p></body></html>"

internal fun Acts.memberActs() {
    // ---- 签到 ----
    act("sign.status") { ctx -> ctx.signStatus(ctx.requireUser()) }

    act("sign.do") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val days = s.member.signs.getOrPut(u.uid) { linkedSetOf() }
        val today = s.today()
        if (today in days) throw ApiError(4003, "今天已经签到过了，明天再来吧")
        days += today
        val streak = streak(days, today)
        val bonus = when {
            streak % 30 == 0 -> BONUS_30
            streak % 7 == 0 -> BONUS_7
            streak % 3 == 0 -> BONUS_3
            else -> 0
        }
        s.changeCredits(u, "每日签到", mapOf(COIN to BASE_CREDIT + bonus), "sign")
        s.member.exp.merge(u.uid, BASE_EXP, Int::plus)
        ctx.signResult(u, days, today) + mapOf("signed" to 1, "message" to "签到成功，获得 ${BASE_CREDIT + bonus} ${coinTitle(s)}",
            "reward_exp" to BASE_EXP, "reward_credit" to BASE_CREDIT + bonus)
    }

    act("reward.shop") { ctx ->
        val u = ctx.requireUser()
        val items = ctx.state.member.rewards.filter { it.type != "makeup_card" }.map { ctx.rewardJson(u, it) }
        mapOf("items" to items, "total" to items.size) + ctx.creditInfo(u)
    }

    act("reward.buy") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val r = s.member.rewards.find { it.id == ctx.requireInt("reward_id") } ?: throw ApiError(3001, "奖励不存在")
        if (r.stock == 0) throw ApiError(4004, "该奖励已兑换完")
        if (s.levelOf(u) < r.levelRequired) throw ApiError(2003, "等级不足，需要 Lv.${r.levelRequired}")
        s.changeCredits(u, "兑换：${r.name}", mapOf(COIN to -r.price) + r.gives, "reward")
        if (r.stock > 0) r.stock--
        if (r.type == "makeup_card") {
            s.member.cards.getOrPut(u.uid) { mutableListOf() } += CardRec(s.nextId("card"), r.name, s.now() + 30 * 86400L)
        }
        mapOf("bought" to 1, "reward_id" to r.id, "name" to r.name, "message" to "兑换成功：${r.name}") + ctx.creditInfo(u)
    }

    act("makeup.status") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val today = s.today()
        val open = ctx.makeupDays(u)
        val cards = ctx.cardsOf(u)
        mapOf(
            "plugin" to "sign", "today" to today.toString(), "has_signed_today" to if (today in s.member.signs[u.uid].orEmpty()) 1 else 0,
            "makeup_days" to open.map { it.toString() }, "makeup_day_count" to open.size,
            "cards" to cards.map { mapOf("id" to it.id, "name" to it.name, "expires_at" to it.expiresAt,
                "expires_label" to Instant.ofEpochSecond(it.expiresAt).atOffset(CHINA).toLocalDate().toString()) },
            "card_count" to cards.size,
            "card_shop" to s.member.rewards.filter { it.type == "makeup_card" }.map { ctx.rewardJson(u, it) },
            "discount" to 0,
        ) + ctx.creditInfo(u)
    }

    act("makeup.do") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val date = runCatching { LocalDate.parse(ctx.requireStr("date")) }.getOrElse { throw ApiError(1001, "日期格式错误") }
        if (date !in ctx.makeupDays(u)) throw ApiError(4003, "该日期不能补签")
        val cardId = ctx.requireInt("card_id")
        val card = ctx.cardsOf(u).find { it.id == cardId } ?: throw ApiError(4004, "补签卡不存在或已过期")
        s.member.cards[u.uid]?.remove(card)
        val days = s.member.signs.getOrPut(u.uid) { linkedSetOf() }
        days += date
        s.changeCredits(u, "补签 $date", mapOf(COIN to BASE_CREDIT), "makeup")
        s.member.exp.merge(u.uid, BASE_EXP, Int::plus)
        ctx.signResult(u, days, s.today()) + mapOf("makeup" to 1, "date" to date.toString(), "card_id" to cardId,
            "message" to "补签成功", "reward_exp" to BASE_EXP, "reward_credit" to BASE_CREDIT, "card_count" to ctx.cardsOf(u).size)
    }

    // ---- 积分商城 ----
    act("shop.goods") { ctx ->
        val u = ctx.user
        val s = ctx.state
        mapOf(
            "enabled" to 1, "credit" to (u?.let { s.credit(it, COIN) } ?: 0), "credit_title" to coinTitle(s), "credit_rate" to 1.0, "currency" to "CNY",
            "items" to s.member.goods.map { g ->
                val cash = g.cashPrice > 0
                mapOf(
                    "cgid" to g.cgid, "typeid" to 1, "name" to g.name, "description" to g.description, "cover" to ctx.url("static/goods/${g.cgid}.png"),
                    "price" to g.cashPrice, "credit_price" to if (cash) 0 else g.creditPrice, "stocks" to g.stock, "available" to g.stock,
                    "creditrate" to 1, "cash_price" to g.cashPrice, "credit_cost" to if (cash) g.creditPrice else 0, "need_cash" to if (cash) 1 else 0,
                    "pay_url" to if (cash) ctx.url("pay/goods-${g.cgid}") else "",
                )
            },
        )
    }

    act("shop.buy") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val g = s.member.goods.find { it.cgid == ctx.requireInt("cgid") } ?: throw ApiError(3001, "商品不存在")
        if (g.cashPrice > 0) throw ApiError(4003, "该商品需要现金支付，请前往支付页面")
        if (g.stock <= 0) throw ApiError(4004, "商品已售罄")
        s.changeCredits(u, "兑换商品：${g.name}", mapOf(COIN to -g.creditPrice), "shop")
        g.stock--
        val order = ShopOrderRec(s.orderId("S"), u.uid, g.cgid, g.name, g.creditPrice, s.now(),
            "KH" + randomString(10).uppercase(), randomString(12))
        s.member.shopOrders += order
        mapOf("orderid" to order.orderId, "cgid" to g.cgid, "name" to g.name, "price" to 0.0, "cost" to g.creditPrice,
            "balance" to s.credit(u, COIN), "cardno" to order.cardNo, "secret" to order.secret, "stocks" to g.stock)
    }

    act("shop.orders") { ctx ->
        val u = ctx.requireUser()
        val all = ctx.state.member.shopOrders.filter { it.uid == u.uid }.sortedByDescending { it.dateline }
        val page = ctx.page()
        val per = ctx.perPage()
        mapOf("items" to all.pageOf(page, per).map { o ->
            mapOf("orderid" to o.orderId, "cgid" to o.cgid, "name" to o.name, "amount" to 0.0, "apitype" to "credit", "status" to 3,
                "dateline" to o.dateline, "dateline_text" to Instant.ofEpochSecond(o.dateline).atOffset(CHINA).toLocalDateTime().toString().replace('T', ' '),
                "credit_cost" to o.cost, "cardno" to o.cardNo, "secret" to o.secret)
        }, "total" to all.size, "page" to page, "per_page" to per, "has_more" to if (page.toLong() * per < all.size) 1 else 0)
    }

    // ---- 任务 ----
    act("task.list") { ctx ->
        val u = ctx.user
        val m = ctx.state.member
        val items = m.tasks.map { t ->
            val st = u?.let { m.taskStates[it.uid to t.id] }
            val progress = if (u != null && st != null) ctx.taskProgress(u, t, st) else 0
            mapOf(
                "taskid" to t.id, "name" to t.name, "description" to t.description, "icon" to ctx.url("static/task/${t.id}.png"),
                "applicants" to m.taskStates.keys.count { it.second == t.id }, "achievers" to m.taskStates.count { (k, v) -> k.second == t.id && v.drawn },
                "my_status" to (if (u == null || st == null) -1 else ctx.taskStatus(u, t, st)), "progress" to progress,
                "reward" to t.reward.entries.joinToString("，") { (k, v) -> "${ctx.state.creditType(k)?.title ?: k} $v" }, "url" to "",
            )
        }
        mapOf("items" to items, "total" to items.size, "applied" to items.count { it["my_status"] == 0 }, "completed" to items.count { it["my_status"] == 1 },
            "logged_in" to if (u != null) 1 else 0)
    }

    act("task.apply") { ctx ->
        val u = ctx.requireUser()
        val m = ctx.state.member
        val t = m.tasks.find { it.id == ctx.requireInt("taskid") } ?: throw ApiError(3001, "任务不存在")
        val st = m.taskStates[u.uid to t.id]
        if (st != null && ctx.taskStatus(u, t, st) != 2) throw ApiError(4003, "你已经申请过这个任务了")
        m.taskStates[u.uid to t.id] = TaskStateRec(ctx.state.now())
        mapOf("applied" to true, "taskid" to t.id)
    }

    act("task.draw") { ctx ->
        val u = ctx.requireUser()
        val m = ctx.state.member
        val t = m.tasks.find { it.id == ctx.requireInt("taskid") } ?: throw ApiError(3001, "任务不存在")
        val st = m.taskStates[u.uid to t.id] ?: throw ApiError(4003, "请先申请这个任务")
        when (ctx.taskStatus(u, t, st)) {
            1 -> throw ApiError(4003, "奖励已经领取过了")
            2 -> throw ApiError(4003, "任务已失败，请重新申请")
        }
        if (ctx.taskProgress(u, t, st) < 100) throw ApiError(4003, "任务尚未完成")
        ctx.state.changeCredits(u, "完成任务：${t.name}", t.reward, "task")
        st.drawn = true
        mapOf("completed" to true, "taskid" to t.id)
    }

    // ---- 勋章 ----
    act("medal.list") { ctx ->
        val u = ctx.user
        val m = ctx.state.member
        val mine = u?.let { m.medalGrants[it.uid] }.orEmpty()
        val items = m.medals.map { md ->
            val grant = mine.find { it.medalId == md.id && it.status == 1 }
            mapOf("medalid" to md.id, "name" to md.name, "description" to md.description, "image" to ctx.url("static/medal/${md.id}.png"),
                "type" to md.type, "price" to md.price, "owned" to if (grant != null) 1 else 0, "obtained_at" to (grant?.dateline ?: 0L), "url" to "")
        }
        mapOf("items" to items, "total" to items.size, "owned_count" to items.count { it["owned"] == 1 }, "logged_in" to if (u != null) 1 else 0)
    }

    act("medal.mine") { ctx ->
        val u = ctx.requireUser()
        val m = ctx.state.member
        val grants = m.medalGrants[u.uid].orEmpty()
        val owned = grants.filter { it.status == 1 }.mapNotNull { g -> m.medals.find { it.id == g.medalId } }
        mapOf("items" to owned.map { mapOf("medalid" to it.id, "name" to it.name, "description" to it.description, "image" to ctx.url("static/medal/${it.id}.png")) },
            "total" to owned.size,
            "records" to grants.map { mapOf("medalid" to it.medalId, "type" to it.type, "dateline" to it.dateline, "expiration" to 0L, "status" to it.status) })
    }

    act("medal.apply") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val md = s.member.medals.find { it.id == ctx.requireInt("medalid") } ?: throw ApiError(3001, "勋章不存在")
        val grants = s.member.medalGrants.getOrPut(u.uid) { mutableListOf() }
        grants.find { it.medalId == md.id }?.let {
            throw ApiError(4003, if (it.status == 1) "你已经拥有这枚勋章" else "申请已提交，请等待审核")
        }
        when (md.type) {
            0 -> throw ApiError(2003, "这枚勋章只能由管理员颁发")
            1 -> {
                s.changeCredits(u, "购买勋章：${md.name}", mapOf(COIN to -md.price), "medal")
                grants += MedalGrantRec(md.id, md.type, s.now(), 1)
            }
            else -> grants += MedalGrantRec(md.id, md.type, s.now(), 0)
        }
        mapOf("applied" to true, "medalid" to md.id, "type" to md.type, "name" to md.name)
    }

    // ---- 道具 ----
    act("magic.list") { ctx ->
        val u = ctx.user
        val s = ctx.state
        val coin = s.creditType(COIN)
        val items = s.member.magics.map { mg ->
            mapOf("magicid" to mg.id, "name" to mg.name, "description" to mg.description, "icon" to ctx.url("static/magic/${mg.id}.png"),
                "price" to mg.price, "credit" to (coin?.id ?: 0), "credit_title" to coin?.title.orEmpty(), "credit_unit" to coin?.unit.orEmpty(),
                "unit_price" to mg.price, "balance" to (u?.let { s.credit(it, COIN) } ?: 0), "stock" to mg.stock, "salevolume" to mg.sold,
                "my_num" to (u?.let { s.member.magicOwned[it.uid to mg.id] } ?: 0), "url" to "")
        }
        mapOf("items" to items, "total" to items.size, "my_total" to items.sumOf { it["my_num"] as Int }, "logged_in" to if (u != null) 1 else 0,
            "credit_types" to s.creditTypes.map { mapOf("id" to it.id, "key" to it.key, "title" to it.title, "unit" to it.unit, "value" to (u?.let { x -> s.credit(x, it.key) } ?: 0)) },
            "discount" to 0)
    }

    act("magic.buy") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val mg = s.member.magics.find { it.id == ctx.requireInt("magicid") } ?: throw ApiError(3001, "道具不存在")
        val num = ctx.int("num", 1)
        if (num !in 1..99) throw ApiError(1001, "购买数量须在 1 到 99 之间")
        if (mg.stock < num) throw ApiError(4004, "道具库存不足")
        val cost = mg.price * num
        s.changeCredits(u, "购买道具：${mg.name} ×$num", mapOf(COIN to -cost), "magic")
        mg.stock -= num
        mg.sold += num
        val mine = s.member.magicOwned.merge(u.uid to mg.id, num, Int::plus)!!
        mapOf("bought" to true, "magicid" to mg.id, "num" to num, "cost" to cost, "balance" to s.credit(u, COIN), "my_num" to mine, "name" to mg.name)
    }

    act("magic.use") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val mg = s.member.magics.find { it.id == ctx.requireInt("magicid") } ?: throw ApiError(3001, "道具不存在")
        val key = u.uid to mg.id
        if ((s.member.magicOwned[key] ?: 0) <= 0) throw ApiError(4003, "你没有这个道具")
        val params = ctx.body.get("params")?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        when (mg.kind) {
            "stick" -> {
                val tid = params.get("tid")?.let { runCatching { it.asInt }.getOrNull() } ?: throw ApiError(1001, "请填写要置顶的帖子 ID")
                val t = s.thread(tid, u)
                if (t.authorId != u.uid) throw ApiError(2003, "只能置顶自己的主题")
                t.stick = 1
            }
            else -> {
                val name = params.get("username")?.asString?.trim().orEmpty().ifEmpty { throw ApiError(1001, "请填写要赠送的用户名") }
                val target = s.userByName(name) ?: throw ApiError(3001, "用户不存在")
                if (target.uid == u.uid) throw ApiError(4003, "不能送给自己")
                s.changeCredits(target, "收到 ${u.username} 的红包卡", mapOf(COIN to GIFT_COINS), "magic")
            }
        }
        s.member.magicOwned[key] = s.member.magicOwned.getValue(key) - 1
        mapOf("used" to true, "magicid" to mg.id, "name" to mg.name)
    }

    // ---- 头像框 ----
    act("frame.list") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val owned = s.member.framesOwned[u.uid].orEmpty()
        val worn = s.member.frameWorn[u.uid] ?: 0
        mapOf("enabled" to 1, "credit" to s.credit(u, COIN), "credit_title" to coinTitle(s),
            "items" to s.member.frames.sortedBy { it.displayorder }.map { f ->
                mapOf("id" to f.id, "name" to f.name, "description" to f.description, "image" to ctx.url("static/frame/${f.id}.png"), "price" to f.price,
                    "available" to 1, "displayorder" to f.displayorder, "owned" to if (f.id in owned) 1 else 0, "wearing" to if (f.id == worn) 1 else 0)
            },
            "owned" to owned.toList(), "wearing_id" to worn)
    }

    act("frame.buy") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val f = s.member.frames.find { it.id == ctx.requireInt("goods_id") } ?: throw ApiError(3001, "头像框不存在")
        val owned = s.member.framesOwned.getOrPut(u.uid) { linkedSetOf() }
        if (f.id in owned) throw ApiError(4003, "你已经拥有这个头像框")
        s.changeCredits(u, "购买头像框：${f.name}", mapOf(COIN to -f.price), "frame")
        owned += f.id
        mapOf("goods_id" to f.id, "name" to f.name, "cost" to f.price, "balance" to s.credit(u, COIN), "owned" to 1)
    }

    act("frame.wear") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val id = ctx.requireInt("goods_id")
        if (id == 0) {
            s.member.frameWorn.remove(u.uid)
            return@act mapOf("goods_id" to 0, "wearing_id" to 0, "image" to "", "name" to "")
        }
        val f = s.member.frames.find { it.id == id } ?: throw ApiError(3001, "头像框不存在")
        if (id !in s.member.framesOwned[u.uid].orEmpty()) throw ApiError(2003, "请先购买这个头像框")
        s.member.frameWorn[u.uid] = id
        mapOf("goods_id" to id, "wearing_id" to id, "image" to ctx.url("static/frame/$id.png"), "name" to f.name)
    }

    act("frame.wearing") { ctx ->
        val m = ctx.state.member
        val uids = ctx.str("uids").split(',').mapNotNull { it.trim().toIntOrNull() }.distinct().take(100)
        mapOf("frames" to uids.mapNotNull { uid ->
            val f = m.frameWorn[uid]?.let { id -> m.frames.find { it.id == id } } ?: return@mapNotNull null
            uid.toString() to mapOf("url" to ctx.url("static/frame/${f.id}.png"), "name" to f.name, "goods_id" to f.id)
        }.toMap())
    }

    // ---- 会员与钱包（支付：计费服务替身，订单一律未支付） ----
    act("vip.info") { ctx ->
        val u = ctx.requireUser()
        val m = ctx.state.member
        mapOf("plugin_on" to 1, "pay_ready" to 0,
            "plans" to m.vipPlans.map { mapOf("key" to it.key, "title" to it.title, "subtitle" to it.subtitle, "price" to it.price, "days" to it.days,
                "recommended" to it.recommended, "gift" to it.gift) },
            "groups" to VIP_GROUPS.map { (id, name, growth) -> mapOf("vgid" to id, "name" to name, "growth" to growth, "color" to "#F9A825") },
            "my" to ctx.vipOf(u))
    }

    act("vip.order") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val plan = s.member.vipPlans.find { it.key == ctx.requireStr("pricekey") } ?: throw ApiError(3001, "开通方案不存在")
        val o = Billing.Order(s.orderId("V"), u.uid, "vip", plan.key, plan.price.toDouble(), s.now())
        s.member.billing.orders[o.orderId] = o
        ctx.payAnswer(o)
    }

    act("wallet.info") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val now = s.now()
        val cashouts = s.member.billing.orders.values.filter { it.uid == u.uid && it.kind == "cashout" }
        mapOf("plugin_on" to 1, "pay_ready" to 0, "balance" to ctx.walletBalance(u, now), "invest" to 0.0,
            "freeze" to cashouts.filter { !it.paid }.sumOf { it.amount }, "withdrawn" to cashouts.filter { it.paid }.sumOf { it.amount },
            "yesterday_balance" to ctx.walletBalance(u, now - 86400), "cashout_count" to cashouts.size,
            "coins" to s.credit(u, COIN), "coins_title" to coinTitle(s), "coins_unit" to coinUnit(s))
    }

    act("wallet.bills") { ctx ->
        val u = ctx.requireUser()
        val type = ctx.str("type")
        var running = 0.0
        val bills = ctx.state.member.billing.orders.values
            .filter { it.uid == u.uid && (it.kind == "recharge" || it.kind == "cashout") && (it.kind == "recharge" && it.paid || it.kind == "cashout") }
            .sortedBy { if (it.paid) it.paidAt else it.created }
            .mapIndexed { i, o ->
                val amount = if (o.kind == "recharge") o.amount else -o.amount
                if (o.paid) running += amount
                mapOf("bid" to i + 1, "orderid" to o.orderId, "type" to o.kind, "state" to if (o.paid) 1 else 0, "amount" to amount,
                    "balance" to running, "notes" to if (o.kind == "recharge") "充值" else if (o.paid) "提现" else "提现（处理中）",
                    "dateline" to if (o.paid) o.paidAt else o.created)
            }
            .filter { type.isEmpty() || it["type"] == type }
            .reversed()
        val page = ctx.page()
        val per = ctx.perPage()
        mapOf("items" to bills.pageOf(page, per), "page" to page, "per_page" to per, "has_more" to if (page.toLong() * per < bills.size) 1 else 0)
    }

    act("wallet.recharge") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        // The amount is chosen on the billing service's pay page; it is known once the order is paid.
        val o = Billing.Order(s.orderId("R"), u.uid, "recharge", "recharge", 0.0, s.now())
        s.member.billing.orders[o.orderId] = o
        ctx.payAnswer(o)
    }

    act("wallet.cashout") { ctx ->
        val u = ctx.requireUser()
        val s = ctx.state
        val pending = s.member.billing.orders.values.filter { it.uid == u.uid && it.kind == "cashout" && !it.paid }.sumOf { it.amount }
        val available = ctx.walletBalance(u, s.now()) - pending
        if (available <= 0.0) throw ApiError(2003, "可提现余额不足")
        val o = Billing.Order(s.orderId("C"), u.uid, "cashout", "cashout", available, s.now())
        s.member.billing.orders[o.orderId] = o
        ctx.payAnswer(o)
    }
}

private const val BASE_EXP = 5
private const val BASE_CREDIT = 10
private const val BONUS_3 = 5
private const val BONUS_7 = 20
private const val BONUS_30 = 100
private const val GIFT_COINS = 20
private val VIP_GROUPS = listOf(Triple(1, "VIP1", 0), Triple(2, "VIP2", 1000), Triple(3, "VIP3", 3000))

/** Days signed in a row, ending today (or yesterday when today is not signed yet). */
private fun streak(days: Set<LocalDate>, today: LocalDate): Int {
    var d = if (today in days) today else today.minusDays(1)
    var n = 0
    while (d in days) { n++; d = d.minusDays(1) }
    return n
}

private fun Ctx.creditInfo(u: UserRec): Map<String, Any> = mapOf(
    "credit_name" to coinTitle(state), "credit_unit" to coinUnit(state), "credit_balance" to state.credit(u, COIN),
    "level" to state.levelOf(u), "exp" to (state.member.exp[u.uid] ?: 0), "discount" to 0,
)

private fun Ctx.signResult(u: UserRec, days: Set<LocalDate>, today: LocalDate): Map<String, Any> = mapOf(
    "consecutive_days" to streak(days, today), "month_count" to days.count { it.year == today.year && it.month == today.month },
    "total_count" to days.size,
) + creditInfo(u)

private fun Ctx.signStatus(u: UserRec): Map<String, Any> {
    val today = state.today()
    val days = state.member.signs[u.uid].orEmpty()
    return mapOf(
        "plugin" to "sign", "today" to today.toString(), "has_signed_today" to if (today in days) 1 else 0,
        "calendar" to days.filter { it.year == today.year && it.month == today.month }.sorted().map { it.toString() },
        "base_exp" to BASE_EXP, "base_credit" to BASE_CREDIT, "bonus_3day" to BONUS_3, "bonus_7day" to BONUS_7, "bonus_30day" to BONUS_30,
    ) + signResult(u, days, today)
}

private fun Ctx.rewardJson(u: UserRec, r: RewardRec): Map<String, Any> {
    val reason = when {
        r.stock == 0 -> "已兑换完"
        state.levelOf(u) < r.levelRequired -> "需要等级 Lv.${r.levelRequired}"
        else -> ""
    }
    return mapOf(
        "id" to r.id, "name" to r.name, "description" to r.description, "icon" to url("static/reward/${r.id}.png"), "type" to r.type,
        "price" to r.price, "final_price" to r.price, "price_type" to "credit", "price_unit" to coinTitle(state), "stock" to r.stock, "sold_count" to 0,
        "level_required" to r.levelRequired, "is_limited" to if (r.stock >= 0) 1 else 0, "can_buy" to if (reason.isEmpty()) 1 else 0,
        "reason" to reason, "affordable" to if (state.credit(u, COIN) >= r.price) 1 else 0,
    )
}

/** Days of this month before today, on or after the day the user registered, not signed. */
private fun Ctx.makeupDays(u: UserRec): List<LocalDate> {
    val today = state.today()
    val reg = Instant.ofEpochSecond(u.regdate).atOffset(CHINA).toLocalDate()
    val signed = state.member.signs[u.uid].orEmpty()
    return (1 until today.dayOfMonth).map { today.withDayOfMonth(it) }.filter { !it.isBefore(reg) && it !in signed }.reversed()
}

private fun Ctx.cardsOf(u: UserRec): List<CardRec> = state.member.cards[u.uid].orEmpty().filter { it.expiresAt > state.now() }

/** my_status: 0 in progress, 1 done (reward drawn), 2 failed (time limit passed unfinished). */
private fun Ctx.taskStatus(u: UserRec, t: TaskRec, st: TaskStateRec): Int = when {
    st.drawn -> 1
    t.limitHours > 0 && state.now() > st.appliedAt + t.limitHours * 3600L && taskProgress(u, t, st) < 100 -> 2
    else -> 0
}

private fun Ctx.taskProgress(u: UserRec, t: TaskRec, st: TaskStateRec): Int {
    val done = when (t.kind) {
        "post" -> state.threads.values.sumOf { th -> th.posts.count { it.authorId == u.uid && it.dateline >= st.appliedAt } }
        "avatar" -> if (u.avatar.isNotEmpty()) 1 else 0
        else -> if (state.today() in state.member.signs[u.uid].orEmpty()) 1 else 0
    }
    return (done * 100 / t.target).coerceAtMost(100)
}

private fun Ctx.vipOf(u: UserRec): Map<String, Any> {
    val paid = state.member.billing.orders.values.filter { it.uid == u.uid && it.kind == "vip" && it.paid }.sortedBy { it.paidAt }
    var exp = 0L
    var forever = false
    for (o in paid) {
        val days = state.member.vipPlans.find { it.key == o.pricekey }?.days ?: 0
        if (days <= 0) forever = true else exp = maxOf(exp, o.paidAt) + days * 86400L
    }
    val now = state.now()
    val isVip = forever || exp > now
    val growth = paid.sumOf { it.amount }.toInt() * 10
    val group = VIP_GROUPS.lastOrNull { it.third <= growth }?.takeIf { isVip }
    return mapOf("is_vip" to if (isVip) 1 else 0, "vgid" to (group?.first ?: 0), "name" to group?.second.orEmpty(), "growth" to growth,
        "exptime" to if (forever) 0L else exp, "days_left" to if (isVip && !forever) ((exp - now + 86399) / 86400).toInt() else 0)
}

/** Paid recharges less paid cash-outs, as of [at]. */
private fun Ctx.walletBalance(u: UserRec, at: Long): Double = state.member.billing.orders.values
    .filter { it.uid == u.uid && it.paid && it.paidAt <= at }
    .sumOf { when (it.kind) { "recharge" -> it.amount; "cashout" -> -it.amount; else -> 0.0 } }

/** PayPlaceholderData: the billing stand-in is never ready to take a payment, so every answer is unpaid. */
private fun Ctx.payAnswer(o: Billing.Order): Map<String, Any> =
    mapOf("pay_ready" to 0, "channel" to "stub", "order_id" to o.orderId, "pricekey" to o.pricekey)
