/*
 * Server verdict on a promo code: validity, discount amount, promo terms, error text and the
 * product ids the promo applies to.
 */
package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName

data class PromoValidateResponse(
    val valid: Boolean = false,
    val discount: Double = 0.0,
    val promo: PromoInfo? = null,
    val error: String? = null,
    @SerializedName("applicable_products") val applicableProducts: List<String>? = null
)
