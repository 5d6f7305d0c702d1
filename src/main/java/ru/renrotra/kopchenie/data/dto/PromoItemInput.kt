/*
 * One cart line sent for promo validation, serialized as product_id, quantity_kg and price.
 */
package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName

data class PromoItemInput(
    @SerializedName("product_id") val productId: String,
    @SerializedName("quantity_kg") val quantityKg: Double,
    val price: Double
)
