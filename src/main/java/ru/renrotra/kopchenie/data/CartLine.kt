/*
 * Holds one cart line and prices it.
 */
package ru.renrotra.kopchenie.data

data class CartLine(
    val productId: String,
    val name: String,
    val pricePerKg: Double,
    val quantityKg: Double,
    val image: String?
) {
    /**
     * Rounded on each read, so 333.0 × 0.75 = 249.75 gives 250.0.
     */
    val subtotal: Double get() = Math.round(pricePerKg * quantityKg).toDouble()
}
