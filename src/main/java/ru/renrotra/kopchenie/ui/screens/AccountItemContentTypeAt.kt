/*
 * Resolves the content type for a list position via a per-item function.
 */
package ru.renrotra.kopchenie.ui.screens

private class AccountItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
