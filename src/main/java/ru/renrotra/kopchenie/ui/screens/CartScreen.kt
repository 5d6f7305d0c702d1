/*
 * Renders the cart screen from a UiState snapshot. It sums price and weight over the cart lines
 * and shows one of two layouts. An empty cart gets a prompt whose button calls onOpenCatalog. A
 * non-empty cart gets a scrolling list of lines and a pinned footer with free-delivery progress,
 * an animated total and a checkout button that calls onCheckout. Clearing goes through
 * vm.clearCart, and each row is drawn by CartLineItem with the same view model, so the screen
 * itself holds no state beyond the total's animation.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.data.CartLine
import ru.renrotra.kopchenie.ui.animatedClickable
import ru.renrotra.kopchenie.ui.components.DkButton
import ru.renrotra.kopchenie.ui.components.PhotoBox
import ru.renrotra.kopchenie.ui.components.formatKg
import ru.renrotra.kopchenie.ui.theme.BgLight
import ru.renrotra.kopchenie.ui.theme.BgWhite
import ru.renrotra.kopchenie.ui.theme.BorderLight
import ru.renrotra.kopchenie.ui.theme.GreenOk
import ru.renrotra.kopchenie.ui.theme.TextMuted
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

@Composable
fun CartScreen(
    state: UiState,
    vm: AppViewModel,
    onCheckout: () -> Unit,
    onOpenCatalog: () -> Unit,
) {
    val cart = state.cart
    // Totals are recomputed from state on every recomposition, so they always match the cart
    // currently held in UiState.
    val total = cart.sumOf { it.subtotal }
    val weight = cart.sumOf { it.quantityKg }
    val freeMin = state.settings.freeDeliveryMinKg
    // Weight still needed for free delivery, clamped at zero: with freeDeliveryMinKg 5.0 and 3.2
    // kg in the cart this is 1.8, while 6.0 kg gives -1.0, which becomes 0.0.
    val remaining = (freeMin - weight).coerceAtLeast(0.0)

    Column(Modifier.fillMaxSize().background(BgLight)) {
        Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Text("КОРЗИНА", color = TextPrimary, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.weight(1f))
            // The clear link appears only when there is something to clear.
            if (cart.isNotEmpty()) {
                Text(
                    "Очистить",
                    color = TextSecondary, fontSize = 12.5.sp, fontWeight = FontWeight.Medium,
                    modifier = Modifier.animatedClickable { vm.clearCart() },
                )
            }
        }
        // The empty branch replaces both the list and the footer, so no total or checkout button
        // is ever shown for an empty cart.
        if (cart.isEmpty()) {
            // empty state
            Column(
                Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Icon(Icons.Filled.ShoppingBag, null, Modifier.size(64.dp), tint = TextMuted)
                Spacer(Modifier.height(14.dp))
                Text("Корзина пуста", color = TextPrimary, style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(6.dp))
                Text("Добавьте копчёности из каталога", color = TextSecondary, fontSize = 13.sp)
                Spacer(Modifier.height(22.dp))
                DkButton("Перейти в каталог", onClick = onOpenCatalog,
                    modifier = Modifier.widthIn(min = 220.dp))
            }
        } else {
            // weight(1f) gives the list all height left over after the header and footer, keeping
            // the footer pinned to the bottom while the list scrolls.
            LazyColumn(
                Modifier.weight(1f),
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // Each row gets the view model, so quantity or removal actions in a row update the
                // same state this screen reads.
                items(cart) { line -> CartLineItem(line, vm) }
            }
            // bottom
            Column(Modifier.fillMaxWidth().background(BgWhite).padding(16.dp)) {
                // Anything at or below 0.01 kg counts as reached, which absorbs floating-point
                // residue from summing doubles, such as a remaining 0.0000000001 kg that would
                // otherwise show a near-zero shortfall.
                if (remaining > 0.01) {
                    Text(
                        "До бесплатной доставки — ${formatKg(remaining)}",
                        color = TextSecondary, fontSize = 12.sp, fontWeight = FontWeight.Medium,
                    )
                } else {
                    Text("✓ Бесплатная доставка", color = GreenOk, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.height(12.dp))
                Row(verticalAlignment = Alignment.Top) {
                    Text("Итого", color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                    Spacer(Modifier.weight(1f))
                    // When total changes, the displayed number tweens from its previous value to
                    // the new one over 350 ms instead of jumping.
                    val animatedTotal by animateFloatAsState(
                        targetValue = total.toFloat(),
                        animationSpec = tween(350),
                        label = "cartTotal"
                    )
                    // toInt truncates each animated frame, so a total of 1249.5 settles on 1249 ₽.
                    Text(
                        "${animatedTotal.toInt()} ₽",
                        color = TextPrimary, fontSize = 21.sp, fontWeight = FontWeight.Black,
                    )
                }
                Spacer(Modifier.height(14.dp))
                DkButton("Оформить заказ", onClick = onCheckout, modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

/** Строка корзины: фото, название, цена за кг, вес с −/+ по 0,5 кг, сумма и удаление. */
@Composable
private fun CartLineItem(line: CartLine, vm: AppViewModel) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(BgWhite)
            .border(1.dp, BorderLight, RoundedCornerShape(14.dp)).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PhotoBox(line.image, Modifier.size(64.dp).clip(RoundedCornerShape(12.dp)))
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(line.name, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold, maxLines = 2, overflow = TextOverflow.Ellipsis)
            Text("${line.pricePerKg.toInt()} ₽/кг", color = TextSecondary, fontSize = 12.sp)
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = DecreaseCartQty(line, vm), modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Filled.Remove, contentDescription = "Меньше", tint = TextPrimary, modifier = Modifier.size(16.dp))
                }
                Text(formatKg(line.quantityKg), color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                IconButton(onClick = IncreaseCartQty(vm, line), modifier = Modifier.size(32.dp)) {
                    Icon(Icons.Filled.Add, contentDescription = "Больше", tint = TextPrimary, modifier = Modifier.size(16.dp))
                }
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            IconButton(onClick = { vm.removeFromCart(line.productId) }, modifier = Modifier.size(32.dp)) {
                Icon(Icons.Filled.Close, contentDescription = "Удалить", tint = TextMuted, modifier = Modifier.size(18.dp))
            }
            Text("${line.subtotal.toInt()} ₽", color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Black)
        }
    }
}
