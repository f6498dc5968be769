/*
 * Holds Gson-parsed fields of a frame purchase response, and absent fields fall back to zero or
 * empty defaults.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class FrameBuyResult(
    @SerializedName("goods_id") val goodsId: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("cost") val cost: Int = 0,
    @SerializedName("balance") val balance: Int = 0,
    @SerializedName("owned") val owned: Int = 0,
)
