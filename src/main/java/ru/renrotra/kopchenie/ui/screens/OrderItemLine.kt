/*
 * Renders one order item as a bulleted text line.
 */
package ru.renrotra.kopchenie.ui.screens

import ru.renrotra.kopchenie.data.dto.OrderItem
import ru.renrotra.kopchenie.ui.components.formatKg

internal object OrderItemLine : (OrderItem) -> CharSequence {
    /**
     * Name, dash, then formatKg quantity.
     */
    override fun invoke(item: OrderItem): CharSequence = "• ${item.name} — ${formatKg(item.quantityKg)}"
}
