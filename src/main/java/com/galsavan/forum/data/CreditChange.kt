/*
 * Gson-mapped name and amount pair; missing keys give an empty name and zero.
 */
package com.galsavan.forum.data

import com.google.gson.annotations.SerializedName

data class CreditChange(
    @SerializedName("name") val name: String = "",
    @SerializedName("amount") val amount: Int = 0
)
