/*
 * Maps a list index to its item's content type, which may be null.
 */
package ru.renrotra.kopchenie.ui.screens

internal class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
