/*
 * Draws a dark, rounded promo card for the meat-smoking service inside a lazy list item and sends
 * taps on it to a callback. The class holds the callback and a UiState. Content reads the minimum
 * service price from that state when it composes, so the card shows whatever state the instance
 * was given.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.animatedClickable
import ru.renrotra.kopchenie.ui.theme.InkBlack
import ru.renrotra.kopchenie.ui.theme.TextPrimary

/**
 * Because state is fixed when the object is built, a new price only appears if a new instance is
 * created with the updated state.
 */
internal class ServiceItemContent(private val onOpenService: () -> Unit, private val state: UiState) {
    /**
     * Content is an extension on LazyItemScope, so it can only be called from inside a lazy list
     * item block.
     */
    @Composable
    fun LazyItemScope.Content() {
        // The 22dp spacer sits outside the card and separates it from the item above.
        Spacer(Modifier.height(22.dp))
        // Modifier order matters here. The 16dp horizontal padding comes first and acts as an
        // outer margin. Clip comes before background so the fill gets the 18dp rounded corners.
        // Because animatedClickable follows the margin, the tap area is only the card itself. The
        // final 22dp padding insets the text inside that tap area.
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(18.dp))
                .background(InkBlack)
                .animatedClickable { onOpenService() }
                .padding(22.dp)
        ) {
            Column {
                Text("КОПЧЕНИЕ ВАШЕГО МЯСА", color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Black, letterSpacing = 0.5.sp)
                Spacer(Modifier.height(6.dp))
                // The price is inserted into the string, so a servicePriceMin of 350 reads "от 350
                // ₽ за кг" on the second line after the \n break.
                Text(
                    "Примем ваше мясо и птицу в копчение\nот ${state.settings.servicePriceMin} ₽ за кг",
                    color = Color(0xCCFFFFFF),
                    fontSize = 13.sp,
                    lineHeight = 18.sp,
                )
                Spacer(Modifier.height(14.dp))
                // This is an inner white pill that only looks like a button. It has no click
                // handler of its own, so taps on it are handled by the whole card.
                Box(Modifier.clip(RoundedCornerShape(10.dp)).background(Color.White).padding(horizontal = 18.dp, vertical = 11.dp)) {
                    Text("ОСТАВИТЬ ЗАЯВКУ", color = TextPrimary, fontSize = 11.5.sp, fontWeight = FontWeight.Black, letterSpacing = 1.sp)
                }
            }
        }
    }
}
