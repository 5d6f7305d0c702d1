/*
 * Function object that forwards every invocation to the wrapped blog callback.
 */
package ru.renrotra.kopchenie.ui.screens

internal class BlogOpener(private val onOpenBlog: () -> Unit) : () -> Unit {
    override fun invoke() {
        onOpenBlog()
    }
}
