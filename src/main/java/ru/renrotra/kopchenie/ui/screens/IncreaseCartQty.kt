/*
 * Callable that adds 0.5 kg to the captured line's weight through AppViewModel.updateCartQty, so
 * 1.5 becomes 2.0.
 */
package ru.renrotra.kopchenie.ui.screens

import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.data.CartLine

internal class IncreaseCartQty(
    private val vm: AppViewModel,
    private val line: CartLine,
) : () -> Unit {
    override fun invoke() {
        vm.updateCartQty(line.productId, line.quantityKg + 0.5)
    }
}
