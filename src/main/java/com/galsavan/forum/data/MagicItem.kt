/*
 * Describes one magic item as the server lists it. It carries the price, the credit type and unit,
 * the stock, the sales and the user's own count, which Gson reads from the snake_case keys.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor. Gson uses it, and keys
 * missing from the JSON keep zero or empty values.
 */
data class MagicItem(
    @SerializedName("magicid")
    val magicId: Int = 0,
    @SerializedName("name")
    val name: String = "",
    @SerializedName("description")
    val description: String = "",
    @SerializedName("icon")
    val icon: String = "",
    @SerializedName("price")
    val price: Int = 0,
    @SerializedName("credit")
    val credit: Int = 0,
    @SerializedName("credit_title")
    val creditTitle: String = "",
    @SerializedName("credit_unit")
    val creditUnit: String = "",
    @SerializedName("unit_price")
    val unitPrice: Int = 0,
    @SerializedName("balance")
    val balance: Int = 0,
    @SerializedName("stock")
    val stock: Int = 0,
    @SerializedName("salevolume")
    val saleVolume: Int = 0,
    @SerializedName("my_num")
    val myNum: Int = 0,
    @SerializedName("url")
    val url: String = ""
)
