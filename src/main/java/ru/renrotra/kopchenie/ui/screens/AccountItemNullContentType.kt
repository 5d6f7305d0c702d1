/*
 * Content-type function that ignores its argument and always returns null.
 */
package ru.renrotra.kopchenie.ui.screens

private object AccountItemNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
