/*
 * Renders the detail view of one product as several stacked sections inside a lazy list item: a
 * header with badge, name, price, stock status and wood type, then a weight picker, a description
 * and optional detail cards. All display data comes from the immutable product. The chosen weight
 * lives in a MutableState passed in by the caller, so the caller reads the same value the buttons
 * change, and every change recomposes the weight text.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.renrotra.kopchenie.data.dto.Product
import ru.renrotra.kopchenie.ui.components.BadgeTag
import ru.renrotra.kopchenie.ui.components.formatKg
import ru.renrotra.kopchenie.ui.theme.BgWhite
import ru.renrotra.kopchenie.ui.theme.BorderLight
import ru.renrotra.kopchenie.ui.theme.GreenOk
import ru.renrotra.kopchenie.ui.theme.OrangeDeep
import ru.renrotra.kopchenie.ui.theme.OrangeSoftBg
import ru.renrotra.kopchenie.ui.theme.RedError
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

/**
 * Holds the product and the shared weight state so that Item can be called from within a lazy list
 * item block.
 */
class ProductItemContent(
    private val product: Product,
    private val weight: MutableState<Double>
) {
    @Composable
    fun LazyItemScope.Item() {
        // Hero: badge + name + price + stock
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 18.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The badge and its spacer are skipped together, so a product without a badge has no
            // empty gap above the name.
            if (product.badge != null) {
                // The second argument is true only when the badge text equals the literal "ХИТ"
                // exactly.
                BadgeTag(product.badge, product.badge == "ХИТ")
                Spacer(Modifier.height(10.dp))
            }
            Text(
                product.name.uppercase(),
                style = MaterialTheme.typography.headlineMedium,
                color = TextPrimary,
                textAlign = TextAlign.Center,
                lineHeight = 26.sp
            )
            Spacer(Modifier.height(8.dp))
            Text(
                "${product.price.toInt()} ₽/КГ",
                color = TextPrimary,
                fontSize = 20.sp,
                fontWeight = FontWeight.Black,
                letterSpacing = 0.5.sp
            )
            Spacer(Modifier.height(8.dp))
            if (product.inStock) Text("● В наличии", color = GreenOk, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            else Text("● Нет в наличии", color = RedError, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            // Null, empty and whitespace-only wood types all hide the chip and its spacer.
            if (!product.woodType.isNullOrBlank()) {
                Spacer(Modifier.height(10.dp))
                Box(
                    Modifier
                        .clip(RoundedCornerShape(20.dp))
                        .background(OrangeSoftBg)
                        .padding(horizontal = 14.dp, vertical = 6.dp)
                ) {
                    Text("Щепа: ${product.woodType}", color = OrangeDeep, fontSize = 11.5.sp, fontWeight = FontWeight.Bold)
                }
            }
        }

        // Weight picker
        Column(Modifier.padding(horizontal = 16.dp)) {
            Text("ВЕС", color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
            Spacer(Modifier.height(8.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .clip(RoundedCornerShape(14.dp))
                    .background(BgWhite)
                    .border(1.dp, BorderLight, RoundedCornerShape(14.dp))
                    .padding(horizontal = 6.dp, vertical = 4.dp)
            ) {
                IconButton(onClick = {
                    val next = weight.value - product.step
                    if (next >= product.minKg - 0.001) weight.value = next
                }) { Text("−", fontSize = 22.sp, fontWeight = FontWeight.Bold) }
                // Modifier.weight(1f) lets the value text take all the space between the two
                // buttons, which keeps them at the row edges.
                Text(
                    formatKg(weight.value),
                    modifier = Modifier.weight(1f),
                    color = TextPrimary,
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp, fontWeight = FontWeight.Black
                )
                IconButton(onClick = {
                    weight.value = weight.value + product.step
                }) { Text("+", fontSize = 22.sp, fontWeight = FontWeight.Bold) }
            }
        }

        // Description
        Column(Modifier.padding(16.dp)) {
            Text("ОПИСАНИЕ", style = MaterialTheme.typography.titleMedium, letterSpacing = 0.5.sp, color = TextPrimary)
            Spacer(Modifier.height(8.dp))
            Text(
                product.description ?: "",
                color = TextSecondary,
                style = MaterialTheme.typography.bodyMedium,
                lineHeight = 21.sp
            )
        }

        // Details cards
        val details = buildList {
            if (!product.composition.isNullOrBlank()) add("Состав" to product.composition)
            if (!product.curing.isNullOrBlank()) add("Технология" to product.curing)
            if (!product.storageLife.isNullOrBlank()) add("Хранение" to product.storageLife)
        }
        // When all three fields are blank, the whole details section, heading included, is left
        // out.
        if (details.isNotEmpty()) {
            Column(Modifier.padding(horizontal = 16.dp)) {
                Text("ПОДРОБНОСТИ", style = MaterialTheme.typography.titleMedium, letterSpacing = 0.5.sp, color = TextPrimary)
                Spacer(Modifier.height(10.dp))
                // Each pair becomes its own bordered card. The outer padding comes before the
                // clip, so cards keep a 5dp gap between them outside the rounded border.
                details.forEach { (k, v) ->
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .padding(vertical = 5.dp)
                            .clip(RoundedCornerShape(14.dp))
                            .background(BgWhite)
                            .border(1.dp, BorderLight, RoundedCornerShape(14.dp))
                            .padding(15.dp)
                    ) {
                        Text(k, color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Black, letterSpacing = 0.5.sp)
                        Spacer(Modifier.height(5.dp))
                        Text(v, color = TextSecondary, fontSize = 13.sp, lineHeight = 19.sp)
                    }
                }
            }
        }
    }
}
