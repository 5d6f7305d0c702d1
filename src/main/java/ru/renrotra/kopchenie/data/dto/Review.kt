/*
 * Holds one customer review, which Gson maps from JSON with snake_case keys.
 */
package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName

/**
 * Only id is required. A review defaults to a rating of 5 and to approved, createdAt stays a raw
 * string, and photos may be null.
 */
data class Review(
    val id: String,
    @SerializedName("author_name") val authorName: String? = null,
    val city: String? = null,
    val text: String? = null,
    val rating: Int = 5,
    @SerializedName("product_name") val productName: String? = null,
    val approved: Boolean = true,
    @SerializedName("created_at") val createdAt: String? = null,
    val photos: List<String>? = null,
)
