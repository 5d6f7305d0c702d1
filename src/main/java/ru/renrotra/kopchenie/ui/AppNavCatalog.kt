/*
 * Hosts the catalog, turning product taps into navigation and quick-adds into cart updates on the
 * view model.
 */
package ru.renrotra.kopchenie.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.screens.CatalogScreen

/**
 * The tapped product's id travels in the route, and the product destination reads it back as its
 * "id" argument.
 */
@Composable
internal fun AnimatedContentScope.AppNavCatalog(
    uiState: UiState,
    navController: NavHostController,
    vm: AppViewModel,
) = CatalogScreen(
    uiState = uiState,
    onProduct = { navController.navigate("product/$it") },
    onQuickAdd = { p, kg -> vm.addToCart(p, kg) },
)
