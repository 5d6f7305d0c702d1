/*
 * Bridges per-item key lambdas to index-based lookup.
 */
package ru.renrotra.kopchenie.ui.screens

/**
 * Maps a list index to the key of the item at that index.
 */
private class AccountItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Out-of-range indexes throw before key is called.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
