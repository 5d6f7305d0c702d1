/*
 * Hosts the cart screen with the view model and two forward routes.
 */
package ru.renrotra.kopchenie.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.screens.CartScreen

/**
 * Both callbacks push new entries with default options, so the catalog is stacked again rather
 * than popped back to.
 */
@Composable
internal fun AnimatedContentScope.AppNavCart(
    uiState: UiState,
    vm: AppViewModel,
    navController: NavHostController,
) = CartScreen(
    state = uiState,
    vm = vm,
    onCheckout = { navController.navigate("checkout") },
    onOpenCatalog = { navController.navigate("catalog") },
)
