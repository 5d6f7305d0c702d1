/*
 * The catalog tab: category chips ("Все" first) over all products as ProductCards in two columns.
 * A tap opens the product, a card's + adds its chosen weight.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.data.dto.Product
import ru.renrotra.kopchenie.ui.animatedClickable
import ru.renrotra.kopchenie.ui.components.ProductCard
import ru.renrotra.kopchenie.ui.theme.BgLight
import ru.renrotra.kopchenie.ui.theme.BorderLight
import ru.renrotra.kopchenie.ui.theme.CardBg
import ru.renrotra.kopchenie.ui.theme.TextPrimary

/**
 * The chosen category only filters uiState.products locally; no request is made. Taps leave the
 * screen through onProduct and onQuickAdd.
 */
@Composable
fun CatalogScreen(
    uiState: UiState,
    onProduct: (String) -> Unit,
    onQuickAdd: (Product, Double) -> Unit,
) {
    // null — все категории.
    var category by rememberSaveable { mutableStateOf<String?>(null) }
    // This list is recomputed on every recomposition. With null, all products are kept; otherwise
    // only those whose categoryId equals the chosen id. A product whose categoryId matches no chip
    // therefore appears only under "Все".
    val products = uiState.products.filter { category == null || it.categoryId == category }

    Column(Modifier.fillMaxSize().background(BgLight)) {
        Text("КАТАЛОГ", color = TextPrimary, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.padding(16.dp))
        LazyRow(contentPadding = PaddingValues(horizontal = 14.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The "Все" chip sets the filter back to null and is the selected chip while it is
            // null.
            item { CategoryChip("Все", category == null) { category = null } }
            // Chips compare category ids, not names. Tapping the selected chip again keeps it
            // selected rather than clearing it.
            items(uiState.categories) { c -> CategoryChip(c.name, category == c.id) { category = c.id } }
        }
        // The grid always has two columns, whatever the screen width, with 8 dp gaps.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            contentPadding = PaddingValues(14.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Cards are keyed by product id, so ids must be unique. Each card gets actions built
            // from the callbacks and its own product.
            items(products, key = { it.id }) { p ->
                ProductCard(p, onOpen = OpenProductAction(onProduct, p), onAdd = AddProductAction(onQuickAdd, p))
            }
        }
    }
}

@Composable
private fun CategoryChip(title: String, selected: Boolean, onClick: () -> Unit) {
    // The clickable modifier comes before padding, so the whole chip, padding included, reacts to
    // taps.
    Box(
        Modifier.clip(RoundedCornerShape(20.dp))
            .background(if (selected) TextPrimary else CardBg)
            .border(1.dp, if (selected) TextPrimary else BorderLight, RoundedCornerShape(20.dp))
            .animatedClickable(onClick)
            .padding(horizontal = 16.dp, vertical = 9.dp)
    ) {
        // A selected chip has a dark fill and border with white text. An unselected chip has a
        // card-colored fill, dark text and a light border.
        Text(title, color = if (selected) Color.White else TextPrimary, fontSize = 12.5.sp, fontWeight = FontWeight.Bold)
    }
}
