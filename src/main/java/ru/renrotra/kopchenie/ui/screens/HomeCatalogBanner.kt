/*
 * Draws the home catalog banner as one lazy list item. It shows a product photo behind a dark
 * gradient, a headline and a tagline, and a white button. The only input it reads is
 * state.products, which picks the photo. Its only output is the onOpenCatalog callback, fired when
 * the button is tapped.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.animatedClickable
import ru.renrotra.kopchenie.ui.components.PhotoBox
import ru.renrotra.kopchenie.ui.theme.TextPrimary

/**
 * As an extension on LazyItemScope, it can only be called inside a lazy list item block.
 */
@Composable
fun LazyItemScope.HomeCatalogBanner(state: UiState, onOpenCatalog: () -> Unit) {
    // This clip rounds the corners of every child, so the photo and the gradient are also cut to
    // the 20.dp shape.
    Box(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(380.dp)
            .clip(RoundedCornerShape(20.dp))
    ) {
        // The first product that has a photo provides the banner background
        val sample = state.products.firstOrNull { !it.images.isNullOrEmpty() }
        // If no product has an image, sample is null and PhotoBox gets null.
        PhotoBox(sample?.images?.firstOrNull(), Modifier.fillMaxSize())
        // Declared after the photo, so it draws on top of it. The ARGB alphas give about 13% black
        // at the top, clear in the middle and 80% black at the bottom, where the white text sits.
        Box(
            Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    listOf(Color(0x22000000), Color.Transparent, Color(0xCC000000))
                )
            )
        )

        // Anchored to the bottom-start corner, so the text block stacks upward from the lower
        // left.
        Column(
            Modifier.align(Alignment.BottomStart).padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                "НАТУРАЛЬНОЕ\nКОПЧЕНИЕ",
                style = MaterialTheme.typography.displayMedium,
                color = Color.White,
                lineHeight = 32.sp
            )
            Spacer(Modifier.height(6.dp))
            Text(
                "Грудинка, сало, рёбра и балык с фермы.\nБез жидкого дыма и химии.",
                color = Color(0xEEFFFFFF),
                fontSize = 13.sp,
                lineHeight = 18.sp
            )
            Spacer(Modifier.height(14.dp))
            // Modifier order matters here: clip comes before background so the white fill is
            // rounded, and clickable comes before padding so the padded area also takes taps.
            Box(
                Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color.White)
                    .animatedClickable { onOpenCatalog() }
                    .padding(horizontal = 22.dp, vertical = 13.dp)
            ) {
                Text(
                    "СМОТРЕТЬ КАТАЛОГ",
                    color = TextPrimary,
                    fontSize = 12.5.sp,
                    fontWeight = FontWeight.Black,
                    letterSpacing = 1.sp
                )
            }
        }
    }
}
