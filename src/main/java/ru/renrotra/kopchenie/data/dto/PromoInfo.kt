/*
 * Describes a promo code's terms as returned by the server; every field is nullable, so callers
 * must handle a missing discount, threshold or expiry.
 */
package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName

data class PromoInfo(
    val code: String? = null,
    @SerializedName("discount_type") val discountType: String? = null,
    @SerializedName("discount_value") val discountValue: Double? = null,
    @SerializedName("min_order_sum") val minOrderSum: Double? = null,
    val expires_at: String? = null,
    @SerializedName("expires_label") val expiresLabel: String? = null
)
