/*
 * Key selector that ignores its argument and always returns null.
 */
package ru.renrotra.kopchenie.ui.screens

internal object NullItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
