/*
 * Maps an index to its item's key; an out-of-range index throws.
 */
package ru.renrotra.kopchenie.ui.screens

internal class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(items[i])
}
