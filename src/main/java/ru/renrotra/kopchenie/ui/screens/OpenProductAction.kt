/*
 * Adapts a product-opening callback into a no-argument action by binding it to one product's id.
 */
package ru.renrotra.kopchenie.ui.screens

import ru.renrotra.kopchenie.data.dto.Product

internal class OpenProductAction(private val onOpenProduct: (String) -> Unit, private val product: Product) : () -> Unit {
    override fun invoke() = onOpenProduct(product.id)
}
