/*
 * Carries a customer's service order for meat, which Gson serializes with snake_case keys.
 */
package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Name, phone, meat type and weight are required. weightKg allows fractional kilograms, and
 * estimatedPrice is an optional whole number.
 */
data class ServiceRequest(
    @SerializedName("customer_name") val customerName: String,
    val phone: String,
    @SerializedName("meat_type") val meatType: String,
    @SerializedName("weight_kg") val weightKg: Double,
    val marinade: String? = null,
    val comment: String? = null,
    @SerializedName("estimated_price") val estimatedPrice: Int? = null,
)
