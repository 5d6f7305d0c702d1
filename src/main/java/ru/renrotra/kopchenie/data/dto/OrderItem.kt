/*
 * Describes one line of an order, with snake_case JSON keys.
 */
package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Quantity is in kilograms and price is per kilogram. subtotal is stored as given, not computed
 * from them.
 */
data class OrderItem(
    @SerializedName("product_id") val productId: String,
    val name: String,
    @SerializedName("quantity_kg") val quantityKg: Double,
    @SerializedName("price_per_kg") val pricePerKg: Double,
    val subtotal: Double
)
