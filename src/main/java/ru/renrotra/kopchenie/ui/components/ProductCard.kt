/*
 * Renders one catalog product as a clickable card showing a photo, an optional badge, an
 * out-of-stock overlay, the name, an optional wood-chip line, the per-kilogram price and a weight
 * stepper with an add button. The selected weight lives in local Compose state that only the
 * stepper changes. Tapping the card calls onOpen, and the round add button passes the current
 * weight to onAdd. The stepper label and other callers use formatKg to turn a weight into text.
 */
package ru.renrotra.kopchenie.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.util.Locale

import ru.renrotra.kopchenie.data.dto.Product
import ru.renrotra.kopchenie.ui.animatedClickable
import ru.renrotra.kopchenie.ui.theme.BorderLight
import ru.renrotra.kopchenie.ui.theme.BorderSoft
import ru.renrotra.kopchenie.ui.theme.ButtonBlack
import ru.renrotra.kopchenie.ui.theme.CardBg
import ru.renrotra.kopchenie.ui.theme.SurfaceSoft
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

/**
 * Карточка товара в каталоге. Кнопка «+» добавляет товар в корзину
 * с текущим выбранным весом.
 */
@Composable
fun ProductCard(
    product: Product,
    onOpen: () -> Unit,
    onAdd: (Double) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The weight starts at product.minKg. Because the state is keyed by product.id, it resets to
    // that product's minimum when the card is reused for a different product. It is remember, not
    // rememberSaveable, so it survives recomposition but is not restored after the state is
    // dropped.
    var weight by remember(product.id) { mutableStateOf(product.minKg) }
    // Both stepper buttons move the weight by this amount.
    val step = product.step

    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(CardBg)
            .border(1.dp, BorderSoft, RoundedCornerShape(16.dp))
            .animatedClickable { onOpen() },
    ) {
        // photo + badges
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(0.92f)) {
            // Passes the first image name, or null when images is null or empty.
            PhotoBox(
                imageName = product.images?.firstOrNull(),
                modifier = Modifier.fillMaxSize(),
            )
            // badges top-left
            Column(
                modifier = Modifier.align(Alignment.TopStart).padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // At most one badge is shown. It uses the dark style only when its text equals
                // "ХИТ" exactly.
                product.badge?.let { BadgeTag(text = it, isDark = it == "ХИТ") }
            }
            // This overlay only dims the photo. The card stays clickable, and the add button below
            // still calls onAdd.
            if (!product.inStock) {
                Box(
                    modifier = Modifier.fillMaxSize().background(Color(0x66FFFFFF)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text("НЕТ В НАЛИЧИИ", color = TextPrimary, fontSize = 11.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                }
            }
        }

        Column(modifier = Modifier.padding(11.dp)) {
            // Long names are cut to two lines with an ellipsis, so card heights in a grid stay
            // close.
            Text(
                text = product.name,
                color = TextPrimary,
                fontWeight = FontWeight.Bold,
                fontSize = 13.sp,
                lineHeight = 17.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(4.dp))
            // «Щепа:» — подпись под названием, только если вид щепы указан
            if (!product.woodType.isNullOrBlank()) {
                // Shown only when woodType is neither null nor blank, so an empty string adds no
                // line.
                Text(
                    text = "Щепа: ${product.woodType}",
                    color = TextSecondary,
                    fontSize = 10.5.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                Spacer(Modifier.height(4.dp))
            }
            // Цена за килограмм
            Text(
                text = "${product.price.toInt()} ₽/кг",
                color = TextPrimary,
                fontWeight = FontWeight.Black,
                fontSize = 15.sp,
            )
            Spacer(Modifier.height(9.dp))
            // weight stepper + кнопка «+»
            Row(verticalAlignment = Alignment.CenterVertically) {
                Row(
                    modifier = Modifier
                        .clip(RoundedCornerShape(10.dp))
                        .background(SurfaceSoft)
                        .border(1.dp, BorderLight, RoundedCornerShape(10.dp)),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    IconButton(
                        onClick = {
                            val next = weight - step
                            // небольшой допуск на погрешность double
                            if (next >= product.minKg - 0.001) {
                                // The 0.001 tolerance absorbs double rounding. With minKg 0.5 and
                                // step 0.1, going down from 0.6 gives 0.49999999999999994, which
                                // passes and displays as "0.5 кг". Going down from 0.5 gives 0.4,
                                // which fails, so the weight never drops below the minimum.
                                weight = next
                            }
                        },
                        modifier = Modifier.size(30.dp),
                    ) {
                        Icon(Icons.Filled.Remove, contentDescription = null, tint = TextPrimary, modifier = Modifier.size(12.dp))
                    }
                    // The minimum width of 40dp keeps the stepper from changing width as the label
                    // switches between "1 кг" and "1.5 кг".
                    Text(
                        text = formatKg(weight),
                        color = TextPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.widthIn(min = 40.dp),
                    )
                    // Each tap adds step. This handler has no upper limit, and repeated additions
                    // can pick up double error that formatKg rounds away on screen.
                    IconButton(
                        onClick = { weight += step },
                        modifier = Modifier.size(30.dp),
                    ) {
                        Icon(Icons.Filled.Add, contentDescription = null, tint = TextPrimary, modifier = Modifier.size(12.dp))
                    }
                }
                // This weighted spacer takes the leftover width, pushing the add button to the
                // row's right edge.
                Spacer(Modifier.weight(1f))
                // Sends the weight as it is at tap time. The stepper is not reset afterwards, so
                // repeated taps add the same amount again.
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(ButtonBlack)
                        .animatedClickable { onAdd(weight) },
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.Add, contentDescription = "В корзину", tint = Color.White, modifier = Modifier.size(18.dp))
                }
            }
        }
    }
}

fun formatKg(kg: Double): String {
    // Whole values print without decimals: 2.0 gives "2". Anything else gets one decimal with a
    // dot from Locale.US whatever the device locale: 0.49999999999999994 gives "0.5", and
    // 2.0000001 gives "2.0", since the modulo check is exact.
    val s = if (kg % 1.0 == 0.0) kg.toInt().toString() else String.format(Locale.US, "%.1f", kg)
    return "$s кг"
}

private val ColorBlackA60 = Color.Black.copy(alpha = 0.6f)
