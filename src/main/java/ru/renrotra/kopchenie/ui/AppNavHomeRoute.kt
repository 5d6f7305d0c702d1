/*
 * Renders the home destination by building HomeScreen's callbacks and passing them with the shared
 * UiState. Navigation callbacks push fixed routes, or routes built from an argument, onto
 * navController. Cart additions and refresh go to the view model instead. Each callback is
 * remembered per controller or view model.
 */
package ru.renrotra.kopchenie.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.data.dto.Product
import ru.renrotra.kopchenie.ui.screens.HomeScreen

internal class AppNavHomeRoute(
    private val state: UiState,
    private val navController: NavHostController,
    private val vm: AppViewModel,
) {
    @Composable
    operator fun AnimatedContentScope.invoke(@Suppress("UNUSED_PARAMETER") entry: NavBackStackEntry) {
        // remember keyed on navController returns the same lambda across recompositions and
        // creates a new one only when the controller changes.
        val onCatalog = remember(navController) { { navController.navigate("catalog") } }
        // The id is concatenated as is, so id "ham-1" navigates to "product/ham-1".
        val onProduct = remember(navController) { { id: String ->
            navController.navigate("product/" + id)
        } }
        val onCart = remember(navController) { { navController.navigate("cart") } }
        val onBlog = remember(navController) { { navController.navigate("blog") } }
        // The info kind is used directly as the route
        val onInfo = remember(navController) { { kind: String ->
            navController.navigate(kind)
        } }
        val onService = remember(navController) { { navController.navigate("service") } }
        // Keyed on vm because it only calls into the view model; kg is passed through unchanged.
        val onAddToCart = remember(vm) { { product: Product, kg: Double -> vm.addToCart(product, kg) } }
        val onRefresh = remember(vm) { { vm.refresh() } }
        // Arguments are positional, so their order must match HomeScreen's parameter list.
        HomeScreen(state, onCatalog, onProduct, onCart, onBlog, onInfo, onService, onAddToCart, onRefresh)
    }
}
