/*
 * The app's navigation: a bottom tab bar (home, catalog, cart, more) over a NavHost whose routes
 * call the AppNav* pieces. The toast in UiState is shown once here and then consumed.
 */
package ru.renrotra.kopchenie.ui

import android.widget.Toast
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GridView
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.ui.screens.BlogScreen
import ru.renrotra.kopchenie.ui.screens.CheckoutScreen
import ru.renrotra.kopchenie.ui.theme.BgLight
import ru.renrotra.kopchenie.ui.theme.BgWhite
import ru.renrotra.kopchenie.ui.theme.OrangeSoftBg
import ru.renrotra.kopchenie.ui.theme.TextMuted
import ru.renrotra.kopchenie.ui.theme.TextPrimary

@Composable
fun AppNavHost(vm: AppViewModel) {
    val state by vm.state.collectAsState()
    val navController = rememberNavController()
    val context = LocalContext.current
    // The effect runs whenever the toast text changes, and a null value shows nothing. After a
    // non-null text is shown, consumeToast hands it back to the view model so it is not left
    // pending.
    LaunchedEffect(state.toast) {
        state.toast?.let {
            Toast.makeText(context, it, Toast.LENGTH_SHORT).show()
            vm.consumeToast()
        }
    }
    // The Scaffold's padding is passed to the NavHost so screen content ends above the tab bar.
    Scaffold(containerColor = BgLight, bottomBar = { TabBar(navController) }) { padding ->
        NavHost(navController, startDestination = "home", modifier = Modifier.padding(padding)) {
            // Routes that take `it` receive their NavBackStackEntry, which carries route arguments
            // such as the id in "product/{id}".
            composable("home") { with(AppNavHomeRoute(state, navController, vm)) { invoke(it) } }
            composable("catalog") { AppNavCatalog(state, navController, vm) }
            composable("product/{id}") { AppNavProduct(state, navController, vm, it) }
            composable("cart") { AppNavCart(state, vm, navController) }
            // Back goes one step back. onDone pops everything above "home", which leaves home
            // showing and removes cart and checkout from the stack.
            composable("checkout") {
                CheckoutScreen(
                    state, vm,
                    onBack = { navController.popBackStack() },
                    onDone = { navController.popBackStack("home", inclusive = false) },
                )
            }
            composable("more") { AppNavMore(state, vm, navController) }
            composable("account") { AppNavAccount(state, vm, navController) }
            composable("about") { with(AppNavInfoAboutRoute(state, navController)) { invoke(it) } }
            composable("delivery") { with(AppNavInfoDeliveryRoute(state, navController)) { invoke(it) } }
            composable("contacts") { with(AppNavInfoContactsRoute(state, navController)) { invoke(it) } }
            // Opening a post navigates to "blog/<slug>", which the "blog/{slug}" route below
            // matches.
            composable("blog") {
                BlogScreen(state, onOpen = { navController.navigate("blog/$it") }, onBack = { navController.popBackStack() })
            }
            composable("blog/{slug}") { with(AppNavBlogPostRoute(state, navController)) { invoke(it) } }
            composable("service") { AppNavService(state, vm) }
        }
    }
}

/**
 * Each entry is a route, a label and an icon. The route must equal a composable route above for
 * the tab to navigate and to show as selected.
 */
private val tabs = listOf(
    Triple("home", "Главная", Icons.Filled.Home),
    Triple("catalog", "Каталог", Icons.Filled.GridView),
    Triple("cart", "Корзина", Icons.Filled.ShoppingCart),
    Triple("more", "Ещё", Icons.Filled.Menu),
)

@Composable
private fun TabBar(navController: NavHostController) {
    // This is the route pattern, so on a product page it is "product/{id}". That matches no tab,
    // and no tab is highlighted there.
    val current = navController.currentBackStackEntryAsState().value?.destination?.route
    NavigationBar(containerColor = BgWhite) {
        tabs.forEach { (route, label, icon) ->
            NavigationBarItem(
                selected = current == route,
                onClick = {
                    navController.navigate(route) {
                        // Popping up to home drops the pages above it, so switching tabs does not
                        // pile up screens and Back from any tab lands on home.
                        popUpTo("home")
                        // Tapping the tab that is already on top does not push a second copy of
                        // it.
                        launchSingleTop = true
                    }
                },
                icon = { Icon(icon, contentDescription = null) },
                label = { Text(label) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = TextPrimary,
                    selectedTextColor = TextPrimary,
                    indicatorColor = OrangeSoftBg,
                    unselectedIconColor = TextMuted,
                    unselectedTextColor = TextMuted,
                ),
            )
        }
    }
}
