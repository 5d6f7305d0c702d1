/*
 * Renders the about page by fixing InfoScreen to InfoKind.ABOUT and ignoring the entry's
 * arguments. The screen gets the shared UiState and a back callback.
 */
package ru.renrotra.kopchenie.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.screens.InfoKind
import ru.renrotra.kopchenie.ui.screens.InfoScreen

internal class AppNavInfoAboutRoute(
    private val state: UiState,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        // Remembered per navController; the trailing Unit discards popBackStack's Boolean, so the
        // callback returns Unit.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        InfoScreen(InfoKind.ABOUT, state, onBack)
    }
}
