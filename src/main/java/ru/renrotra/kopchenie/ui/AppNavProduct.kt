/*
 * Looks up the product named by the entry's "id" argument in the loaded state and shows it.
 */
package ru.renrotra.kopchenie.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.screens.ProductScreen

@Composable
internal fun AnimatedContentScope.AppNavProduct(
    uiState: UiState,
    navController: NavHostController,
    vm: AppViewModel,
    entry: NavBackStackEntry,
) {
    // A missing argument bundle or id becomes an empty string instead of null.
    val id = entry.arguments?.getString("id").orEmpty()
    // This is null when no product id matches, and the screen receives that null.
    val product = uiState.products.find { it.id == id }
    // onOpenCart opens the cart route, not checkout.
    ProductScreen(
        product = product,
        onBack = { navController.popBackStack() },
        onAdd = { p, kg -> vm.addToCart(p, kg) },
        onOpenCart = { navController.navigate("cart") },
    )
}
