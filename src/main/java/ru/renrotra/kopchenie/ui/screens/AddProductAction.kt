/*
 * Binds a product to a two-argument add callback, leaving only the weight in kg to supply.
 */
package ru.renrotra.kopchenie.ui.screens

import ru.renrotra.kopchenie.data.dto.Product

internal class AddProductAction(private val onAddProduct: (Product, Double) -> Unit, private val product: Product) : (Double) -> Unit {
    override fun invoke(kg: Double) = onAddProduct(product, kg)
}
