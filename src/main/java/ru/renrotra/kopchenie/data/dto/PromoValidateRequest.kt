/*
 * Request body pairing a promo code with cart lines; items defaults to empty.
 */
package ru.renrotra.kopchenie.data.dto

data class PromoValidateRequest(
    val code: String,
    val items: List<PromoItemInput> = emptyList()
)
