/*
 * Hosts the service screen, passing only state and the view model.
 */
package ru.renrotra.kopchenie.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.screens.ServiceScreen

/**
 * No controller is passed, so this screen cannot navigate on its own.
 */
@Composable
internal fun AnimatedContentScope.AppNavService(uiState: UiState, vm: AppViewModel) =
    ServiceScreen(uiState, vm)
