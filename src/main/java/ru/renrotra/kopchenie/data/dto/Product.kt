/*
 * Holds a catalog product read from snake_case JSON via Gson, with declared defaults for optional
 * fields and derived weight rules that never return null.
 */
package ru.renrotra.kopchenie.data.dto

import com.google.gson.annotations.SerializedName

data class Product(
    val id: String,
    val name: String,
    val slug: String? = null,
    val description: String? = null,
    val price: Double = 0.0,
    @SerializedName("category_id") val categoryId: String? = null,
    val badge: String? = null,
    @SerializedName("in_stock") val inStock: Boolean = true,
    val images: List<String>? = null,
    @SerializedName("sort_order") val sortOrder: Int = 0,
    @SerializedName("weight_step") val weightStep: Double? = null,
    @SerializedName("min_weight") val minWeight: Double? = null,
    val composition: String? = null,
    @SerializedName("wood_type") val woodType: String? = null,
    val curing: String? = null,
    @SerializedName("storage_life") val storageLife: String? = null,
    @SerializedName("created_at") val createdAt: String? = null
) {
    /**
     * Effective weight step: weight_step when present, otherwise 0.5, so a product with a null
     * step still gets a usable step.
     */
    val step: Double get() = weightStep ?: 0.5
    /**
     * Effective minimum weight, resolved like step: min_weight when present, otherwise 0.5.
     */
    val minKg: Double get() = minWeight ?: 0.5
}
