/*
 * Hosts the account screen as a destination, passing shared state and the view model through
 * unchanged.
 */
package ru.renrotra.kopchenie.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.screens.AccountScreen

/**
 * Back pops the back stack, returning to whatever screen opened account.
 */
@Composable
internal fun AnimatedContentScope.AppNavAccount(
    uiState: UiState,
    vm: AppViewModel,
    navController: NavHostController,
) = AccountScreen(uiState, vm, onBack = { navController.popBackStack() })
