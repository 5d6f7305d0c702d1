/*
 * Builds the shop's home screen from one UiState snapshot and a set of navigation callbacks.
 * HomeScreen first chooses between a full-screen offline message and a scrolling LazyColumn. The
 * list stacks a catalog entry, a status block, a 2×2 grid of advantages, up to six in-stock hits
 * shown in pairs, a service block, up to five reviews, up to three blog cards and an info block.
 * Every tap is forwarded to a caller's lambda, so the screen holds no state of its own and is
 * recomposed whenever the caller passes a new UiState. AdvantageCard and LinkCard are small
 * bordered tiles that share the same rounded card styling.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.Handshake
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.data.dto.Product
import ru.renrotra.kopchenie.ui.animatedClickable
import ru.renrotra.kopchenie.ui.components.DkButton
import ru.renrotra.kopchenie.ui.components.ImageSlider
import ru.renrotra.kopchenie.ui.components.ProductCard
import ru.renrotra.kopchenie.ui.theme.BorderSoft
import ru.renrotra.kopchenie.ui.theme.CardBg
import ru.renrotra.kopchenie.ui.theme.Orange
import ru.renrotra.kopchenie.ui.theme.SurfaceSoft
import ru.renrotra.kopchenie.ui.theme.TextMuted
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

/**
 * This screen keeps no state: every user action goes upward through the lambdas, with a product id
 * passed as a String to onOpenProduct and a product plus a Double quantity passed to onAddProduct.
 */
@Composable
fun HomeScreen(
    state: UiState,
    onOpenCatalog: () -> Unit,
    onOpenProduct: (String) -> Unit,
    onOpenCart: () -> Unit,
    onOpenBlog: () -> Unit,
    onOpenInfo: (String) -> Unit,
    onOpenService: () -> Unit,
    onAddProduct: (Product, Double) -> Unit,
    onRetry: () -> Unit
) {
    // Экран ошибки при отсутствии интернета
    if (state.error != null && state.products.isEmpty()) {
        // The offline column appears only when an error is set and no products are loaded. If
        // products are already present, an error falls through to the normal list, so the user
        // keeps seeing content.
        Column(
            modifier = Modifier.fillMaxSize().padding(32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Icon(Icons.Filled.WifiOff, null, Modifier.size(72.dp), tint = TextMuted)
            Spacer(Modifier.height(14.dp))
            Text("Нет связи с сервером", color = TextPrimary, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.height(8.dp))
            Text(state.error ?: "Проверьте интернет и попробуйте снова", color = TextSecondary,
                fontSize = 13.sp, textAlign = TextAlign.Center)
            Spacer(Modifier.height(20.dp))
            DkButton("Повторить", onRetry, modifier = Modifier.widthIn(min = 200.dp))
        }
        // The early return stops the LazyColumn from also being composed under the error column.
        return
    }

    // Each section is a separate item or items block, so the list composes sections lazily as they
    // scroll into view. The 28.dp bottom padding applies only after the last item.
    LazyColumn(Modifier.fillMaxSize(), contentPadding = PaddingValues(bottom = 28.dp)) {
        item { HomeCatalogBanner(state, onOpenCatalog) }

        item { StatusItem(state, onOpenCatalog) }

        // Преимущества — 2×2
        item {
            // Both rows share one list item, so the whole grid scrolls as a single entry.
            // weight(1f) on each card splits a row into equal halves after the 8.dp gap.
            Column(Modifier.padding(horizontal = 14.dp)) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    AdvantageCard(Icons.Filled.LocalShipping, "Доставка от 300 ₽", Modifier.weight(1f))
                    AdvantageCard(Icons.Filled.Handshake, "Самовывоз бесплатно", Modifier.weight(1f))
                }
                Spacer(Modifier.height(8.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    AdvantageCard(Icons.Filled.Schedule, "Без бронирования цен", Modifier.weight(1f))
                    AdvantageCard(Icons.Filled.CardGiftcard, "Бонус —5% от покупки", Modifier.weight(1f))
                }
            }
        }

        // Хиты
        if (state.products.isNotEmpty()) {
            item {
                Text("Хиты коптильни", color = TextPrimary, style = MaterialTheme.typography.headlineMedium,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 22.dp, bottom = 8.dp))
            }
            // Only in-stock products qualify, and at most six are kept, so the first six in-stock
            // entries of state.products, in their given order, become hits. If none are in stock,
            // only the heading above is shown.
            val hits = state.products.filter { it.inStock }.take(6)
            // chunked(2) turns the hits into rows of two. With five hits, the rows are [1,2],
            // [3,4] and [5].
            items(hits.chunked(2)) { rowItems ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    rowItems.forEach { p ->
                        ProductCard(p, onOpen = { onOpenProduct(p.id) }, onAdd = { qty -> onAddProduct(p, qty) },
                            modifier = Modifier.weight(1f))
                    }
                    // A lone last card gets an empty weighted Spacer beside it, so it keeps half
                    // the row's width instead of stretching across it. In the five-hit example,
                    // the fifth card fills only the left half.
                    if (rowItems.size == 1) Spacer(Modifier.weight(1f))
                }
                Spacer(Modifier.height(8.dp))
            }
        }

        // Сервис
        item { with(ServiceItemContent(onOpenService, state)) { Content() } }

        // Отзывы — до 5 в главном меню
        if (state.reviews.isNotEmpty()) {
            item {
                Text("Отзывы покупателей", color = TextPrimary, style = MaterialTheme.typography.headlineMedium,
                    modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 22.dp, bottom = 8.dp))
            }
            // Only the first five reviews, in list order, are rendered, each as a rounded bordered
            // card.
            items(state.reviews.take(5)) { r ->
                Column(Modifier.padding(horizontal = 14.dp, vertical = 4.dp).fillMaxWidth().clip(RoundedCornerShape(14.dp))
                    .background(CardBg).border(1.dp, BorderSoft, RoundedCornerShape(14.dp)).padding(14.dp)) {
                    // Builds the star line from the rating. A rating of 4 gives four filled stars
                    // and one empty star. For a rating above 5, coerceAtLeast(0) keeps the empty
                    // count at zero, so only filled stars appear.
                    Text("★".repeat(r.rating) + "☆".repeat((5 - r.rating).coerceAtLeast(0)), color = TextPrimary, fontSize = 12.sp)
                    Spacer(Modifier.height(4.dp))
                    Text(r.authorName.orEmpty(), color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(4.dp))
                    Text(r.text.orEmpty(), color = TextSecondary, fontSize = 11.sp, lineHeight = 15.sp)
                }
            }
        }

        // Блог — показываем 3 карточки + кнопка редиректа
        if (state.blog.isNotEmpty()) {
            item {
                Row(Modifier.fillMaxWidth().padding(start = 16.dp, end = 10.dp, top = 22.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    Text("Блог", color = TextPrimary, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.weight(1f))
                    TextButton(onClick = onOpenBlog) { Text("Все статьи", color = Orange) }
                }
            }
            // Only the first three posts are shown. The header's button and every card both call
            // onOpenBlog, so tapping a card opens the blog section rather than that particular
            // post.
            items(state.blog.take(3)) { p ->
                Column(Modifier.padding(horizontal = 14.dp, vertical = 4.dp).fillMaxWidth().clip(RoundedCornerShape(14.dp))
                    .background(CardBg).border(1.dp, BorderSoft, RoundedCornerShape(14.dp)).animatedClickable { onOpenBlog() }) {
                    Box(Modifier.fillMaxWidth().height(160.dp).background(SurfaceSoft)) {
                        // The slider gets a one-element list built from the post's imageUrl(), and
                        // matchParentSize with Crop fills the 160.dp box.
                        ImageSlider(images = listOf(p.imageUrl()), contentScale = ContentScale.Crop, modifier = Modifier.matchParentSize())
                    }
                    Column(Modifier.padding(12.dp)) {
                        Text(p.title, color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(4.dp))
                        Text(p.excerpt.orEmpty(), color = TextSecondary, fontSize = 11.sp, lineHeight = 15.sp)
                    }
                }
            }
        }

        // Информация
        item { InfoLinks(onOpenInfo)() }
    }
}

/**
 * Draws a non-clickable tile with an icon above a centred caption. Callers pass weight through
 * modifier, so tiles in a row share its width equally.
 */
@Composable
private fun AdvantageCard(icon: ImageVector, text: String, modifier: Modifier = Modifier) {
    // Clip comes before background, so the fill follows the 14.dp rounded corners. Padding comes
    // last, so it sits inside the border.
    Column(
        modifier = modifier.clip(RoundedCornerShape(14.dp)).background(CardBg).border(1.dp, BorderSoft, RoundedCornerShape(14.dp)).padding(14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, null, Modifier.size(22.dp), tint = TextPrimary)
        Spacer(Modifier.height(8.dp))
        Text(text, color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center, lineHeight = 15.sp)
    }
}

// Карточка-ссылка с анимацией нажатия.
@Composable
internal fun LinkCard(icon: ImageVector, label: String, modifier: Modifier = Modifier, onClick: () -> Unit) {
    // animatedClickable is applied before the padding, so the padded area of the tile responds to
    // taps as well. Only vertical padding is added, which leaves the tile's width to whatever
    // modifier the caller passes in.
    Column(
        modifier = modifier.clip(RoundedCornerShape(14.dp)).background(CardBg)
            .border(1.dp, BorderSoft, RoundedCornerShape(14.dp)).animatedClickable { onClick() }.padding(vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(icon, null, Modifier.size(22.dp), tint = TextPrimary)
        Spacer(Modifier.height(8.dp))
        Text(label, color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * The status block under the banner: a progress line while the catalogue loads, otherwise the
 * order deadline from settings (with InfoScreen's fallbacks). A tap opens the catalog.
 */
@Composable
private fun StatusItem(state: UiState, onOpenCatalog: () -> Unit) {
    val s = state.settings
    Box(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp)) {
        if (state.isLoading) {
            LinearProgressIndicator(Modifier.fillMaxWidth(), color = TextPrimary, trackColor = BorderSoft)
        } else Row(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(CardBg)
                .border(1.dp, BorderSoft, RoundedCornerShape(14.dp)).animatedClickable { onOpenCatalog() }.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.Schedule, null, Modifier.size(20.dp), tint = Orange)
            Spacer(Modifier.size(10.dp))
            Column {
                Text("Приём заказов до ${s.orderDeadlineDay ?: "четверга"} ${s.orderDeadlineTime ?: "16:00"}",
                    color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                Text("Коптим в субботу-воскресенье, выдаём в воскресенье", color = TextSecondary, fontSize = 11.sp)
            }
        }
    }
}
