/*
 * Renders a product page: a "not found" message when the product is null, otherwise a scrolling
 * list of images and details under a buy bar pinned to the bottom. The chosen weight is local
 * state shared between the details item, which edits it, and the bar, which prices it. Pressing
 * the button passes the product and weight to onAdd, then calls onOpenCart.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.renrotra.kopchenie.data.dto.Product
import ru.renrotra.kopchenie.ui.components.DkButton
import ru.renrotra.kopchenie.ui.components.ImageSlider
import ru.renrotra.kopchenie.ui.theme.BgLight
import ru.renrotra.kopchenie.ui.theme.BgWhite
import ru.renrotra.kopchenie.ui.theme.TextMuted
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

/**
 * Страница товара.
 */
@Composable
fun ProductScreen(
    product: Product?,
    onBack: () -> Unit,
    onAdd: (Product, Double) -> Unit,
    onOpenCart: () -> Unit,
) {
    // Returning here, before any state is remembered, means the null case creates no weight state.
    if (product == null) {
        Box(Modifier.fillMaxSize(), Alignment.Center) {
            Text("Товар не найден", color = TextSecondary)
        }
        return
    }

    // Keyed on product.id, so opening a different product resets the weight to its minKg, while
    // recompositions for the same product keep the user's choice.
    val weightState = remember(product.id) { mutableStateOf(product.minKg) }
    var weight by weightState
    // A null list becomes empty and blank entries are dropped, so ProductImages never receives a
    // blank string.
    val images = product.images?.filter { it.isNotBlank() } ?: emptyList()

    Box(Modifier.fillMaxSize().background(BgLight)) {
        // The list and the bar share one Box, so the bar overlays the list. The 120dp bottom
        // padding lets the last item scroll clear of the bar.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 120.dp),
        ) {
            item { ProductImages(images, onBack) }
            // The details get the weight state itself, so each change recomposes the price in the
            // bar.
            item { with(ProductItemContent(product, weightState)) { Item() } }
        }

        // Sticky buy-bar
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(BgWhite)
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column {
                Text("ЦЕНА", color = TextMuted, fontSize = 9.5.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
                // The total is rounded to the nearest whole ruble, e.g. 399.0 × 0.7 = 279.3 gives
                // 279.
                Text(
                    text = "${Math.round(product.price * weight).toInt()} ₽",
                    color = TextPrimary, fontSize = 19.sp, fontWeight = FontWeight.Black,
                )
            }
            Spacer(Modifier.width(14.dp))
            // The button is disabled when the product is out of stock. Its weight(1f) lets it fill
            // the width left after the price column and spacer.
            DkButton(
                text = "Добавить в корзину",
                onClick = { onAdd(product, weight); onOpenCart() },
                enabled = product.inStock,
                modifier = Modifier.weight(1f),
            )
        }
    }
}

/** Фотографии товара в слайдере, поверх них — кнопка «назад». */
@Composable
private fun ProductImages(images: List<String>, onBack: () -> Unit) {
    Box(Modifier.fillMaxWidth().aspectRatio(1f)) {
        ImageSlider(images, ContentScale.Crop, Modifier.fillMaxSize())
        IconButton(
            onClick = onBack,
            modifier = Modifier.padding(12.dp).clip(CircleShape).background(BgWhite),
        ) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = TextPrimary)
        }
    }
}
