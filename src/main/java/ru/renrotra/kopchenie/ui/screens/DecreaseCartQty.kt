/*
 * Callable cart handler that sends the new weight to AppViewModel, either removing the line or
 * updating its quantity.
 */
package ru.renrotra.kopchenie.ui.screens

import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.data.CartLine

/** Уменьшает вес позиции на 0,5 кг; если остаётся ноль, позиция удаляется из корзины. */
internal class DecreaseCartQty(
    private val line: CartLine,
    private val vm: AppViewModel,
) : () -> Unit {
    override fun invoke() {
        val next = line.quantityKg - 0.5
        // The 0.01 threshold absorbs double rounding, so 0.5 removes the line and 1.0 updates to
        // 0.5.
        if (next <= 0.01) vm.removeFromCart(line.productId)
        else vm.updateCartQty(line.productId, next)
    }
}
