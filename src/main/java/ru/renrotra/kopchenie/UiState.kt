/*
 * The whole screen state in one immutable value: AppViewModel copies it, the screens read it.
 */
package ru.renrotra.kopchenie

import ru.renrotra.kopchenie.data.CartLine
import ru.renrotra.kopchenie.data.dto.BlogPost
import ru.renrotra.kopchenie.data.dto.Category
import ru.renrotra.kopchenie.data.dto.Order
import ru.renrotra.kopchenie.data.dto.Product
import ru.renrotra.kopchenie.data.dto.Review
import ru.renrotra.kopchenie.data.dto.StoreSettings

/**
 * Every field has a default, so UiState() is the empty starting state: no products or cart, no
 * error and no toast. Notifications start on, matching AppStore's "1" default. A non-null toast is
 * shown once by AppNavHost, which then calls consumeToast.
 */
data class UiState(
    val cart: List<CartLine> = emptyList(),
    val myOrders: List<Order> = emptyList(),
    val lastName: String = "",
    val lastPhone: String = "",
    val notifEnabled: Boolean = true,
    val isLoading: Boolean = false,
    val error: String? = null,
    val products: List<Product> = emptyList(),
    val categories: List<Category> = emptyList(),
    val settings: StoreSettings = StoreSettings(),
    val reviews: List<Review> = emptyList(),
    val blog: List<BlogPost> = emptyList(),
    val toast: String? = null,
)
