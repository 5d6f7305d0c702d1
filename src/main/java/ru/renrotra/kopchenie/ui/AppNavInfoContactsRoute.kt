/*
 * Renders the contacts page by fixing InfoScreen to InfoKind.CONTACTS and ignoring the entry's
 * arguments. The screen also gets the shared UiState and a back callback.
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

internal class AppNavInfoContactsRoute(
    private val state: UiState,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        // Recreated only when navController changes; the final Unit drops the Boolean that
        // popBackStack returns.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        InfoScreen(InfoKind.CONTACTS, state, onBack)
    }
}
