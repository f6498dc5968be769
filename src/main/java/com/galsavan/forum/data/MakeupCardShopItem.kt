/*
 * Models one shop item parsed by Gson, with each property read from its snake_case JSON key.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep these values; stock alone falls back to -1 rather than 0.
 */
data class MakeupCardShopItem(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("name") val name: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("price") val price: Int = 0,
    @SerializedName("final_price") val finalPrice: Int = 0,
    @SerializedName("price_unit") val priceUnit: String = "",
    @SerializedName("stock") val stock: Int = -1,
    @SerializedName("level_required") val levelRequired: Int = 0,
    @SerializedName("can_buy") val canBuy: Int = 0,
    @SerializedName("reason") val reason: String = "",
    @SerializedName("affordable") val affordable: Int = 0,
)
