/*
 * Holds the server's reply to a magic purchase: whether it went through, the amount and cost, and
 * the balance and count left. Gson fills each field from the JSON key named on it.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class MagicBuyResult(
    @SerializedName("bought")
    val bought: Boolean = false,
    @SerializedName("magicid")
    val magicId: Int = 0,
    @SerializedName("num")
    val num: Int = 0,
    @SerializedName("cost")
    val cost: Int = 0,
    @SerializedName("balance")
    val balance: Int = 0,
    @SerializedName("my_num")
    val myNum: Int = 0,
    @SerializedName("name")
    val name: String = ""
)
