/*
 * Renders a blog post chosen by the slug route argument, with a back action that pops the stack.
 */
package ru.renrotra.kopchenie.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.screens.BlogPostScreen

internal class AppNavBlogPostRoute(
    private val state: UiState,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(entry: NavBackStackEntry) {
        // A missing bundle or slug becomes an empty string, never null.
        val slug = entry.arguments?.getString("slug") ?: ""
        // The trailing Unit discards popBackStack's Boolean result.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        BlogPostScreen(state, slug, onBack)
    }
}
