/*
 * Shows a bold 12.5 sp text link whose click, through animatedClickable, calls the callback
 * supplied at construction.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import ru.renrotra.kopchenie.ui.animatedClickable
import ru.renrotra.kopchenie.ui.theme.TextPrimary

/**
 * «Все статьи →» — открывает полный список блога.
 */
internal class AllArticlesLink(private val onOpenBlog: () -> Unit) {
    /**
     * Declared as operator invoke so composable content can call AllArticlesLink(callback)()
     * directly; nothing runs until a click.
     */
    @Composable
    operator fun invoke() {
        Text(
            text = "Все статьи →",
            color = TextPrimary,
            fontWeight = FontWeight.Bold,
            fontSize = 12.5.sp,
            modifier = Modifier.animatedClickable { onOpenBlog() }
        )
    }
}
