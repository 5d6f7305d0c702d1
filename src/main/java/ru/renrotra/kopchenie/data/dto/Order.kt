/*
 * Describes one customer order as JSON. Gson's SerializedName annotations map snake_case keys such
 * as customer_name and total_weight_kg onto the camelCase properties.
 */
package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only customerName and phone must be given. deliveryMethod defaults to "pickup", and the id,
 * status, timestamp and promo fields are nullable.
 */
data class Order(
    val id: String? = null,
    @SerializedName("customer_name") val customerName: String,
    val phone: String,
    @SerializedName("delivery_method") val deliveryMethod: String = "pickup",
    val address: String? = null,
    val items: List<OrderItem> = emptyList(),
    val total: Double = 0.0,
    @SerializedName("total_weight_kg") val totalWeightKg: Double = 0.0,
    val comment: String? = null,
    val status: String? = null,
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("customer_id") val customerId: String? = null,
    @SerializedName("promo_code") val promoCode: String? = null,
    @SerializedName("discount_amount") val discountAmount: Double? = null
)
