/*
 * Holds shop-wide contact, pickup, delivery and site-text settings that Gson reads from snake_case
 * JSON keys.
 */
package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use. Keys
 * missing from the JSON keep their defaults: 5.0 kg for free delivery, service prices from 200 to
 * 250, and null text fields.
 */
data class StoreSettings(
    val phone: String? = null,
    @SerializedName("max_messenger") val maxMessenger: String? = null,
    val whatsapp: String? = null,
    val telegram: String? = null,
    val address: String? = null,
    @SerializedName("pickup_city") val pickupCity: String? = null,
    @SerializedName("pickup_schedule") val pickupSchedule: String? = null,
    @SerializedName("order_deadline_day") val orderDeadlineDay: String? = null,
    @SerializedName("order_deadline_time") val orderDeadlineTime: String? = null,
    @SerializedName("free_delivery_min_kg") val freeDeliveryMinKg: Double = 5.0,
    @SerializedName("delivery_city") val deliveryCity: String? = null,
    @SerializedName("site_title") val siteTitle: String? = null,
    @SerializedName("site_description") val siteDescription: String? = null,
    @SerializedName("service_price_min") val servicePriceMin: Int = 200,
    @SerializedName("service_price_max") val servicePriceMax: Int = 250,
)
