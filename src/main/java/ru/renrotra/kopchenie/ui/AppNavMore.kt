/*
 * Hosts the more screen and lets it open any route it chooses through the controller.
 */
package ru.renrotra.kopchenie.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.screens.MoreScreen

/**
 * Routes pass through unchecked, and a string matching no registered destination makes navigate
 * throw IllegalArgumentException.
 */
@Composable
internal fun AnimatedContentScope.AppNavMore(
    uiState: UiState,
    vm: AppViewModel,
    navController: NavHostController,
) = MoreScreen(
    state = uiState,
    vm = vm,
    onNavigate = { route -> navController.navigate(route) },
)
