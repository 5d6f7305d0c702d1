/*
 * Adds one lazy-list item holding the blog header: spacing, a title carrying the all-articles
 * link, then more spacing.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.renrotra.kopchenie.ui.components.SectionTitle

/**
 * Заголовок секции блога со ссылкой «Все статьи →», открывающей список.
 */
internal class BlogSection(private val onOpenBlog: () -> Unit) {
    fun LazyListScope.render() {
        item {
            Spacer(Modifier.height(24.dp))
            // The action slot builds and immediately invokes a new AllArticlesLink each time it
            // composes, reusing the same callback.
            SectionTitle("Блог фермы", action = { AllArticlesLink(onOpenBlog)() })
            Spacer(Modifier.height(12.dp))
        }
    }
}
