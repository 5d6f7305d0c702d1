/*
 * Renders the delivery page by fixing InfoScreen to InfoKind.DELIVERY, whatever arguments the
 * entry carries. The shared UiState and a pop-back callback go along with it.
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

internal class AppNavInfoDeliveryRoute(
    private val state: UiState,
    private val navController: NavHostController,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        // The same lambda is kept until navController changes; Unit makes it return nothing
        // instead of popBackStack's Boolean.
        val onBack = remember(navController) { { navController.popBackStack(); Unit } }
        InfoScreen(InfoKind.DELIVERY, state, onBack)
    }
}
