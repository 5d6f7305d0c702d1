/*
 * Small pieces of text styling: the product badge, a section heading with an optional action and
 * a bordered card of title and text.
 */
package ru.renrotra.kopchenie.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renrotra.kopchenie.ui.theme.BorderSoft
import ru.renrotra.kopchenie.ui.theme.CardBg
import ru.renrotra.kopchenie.ui.theme.InkBlack
import ru.renrotra.kopchenie.ui.theme.OrangeDeep
import ru.renrotra.kopchenie.ui.theme.OrangeSoftBg
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

/**
 * isDark picks one of two fixed pairs: a black background with white text, or a soft orange
 * background with deep orange text.
 */
@Composable
fun BadgeTag(text: String, isDark: Boolean) {
    // Clipping before background makes the fill follow the 7 dp rounded corners. Padding comes
    // last, so it sits inside the fill.
    Box(
        Modifier.clip(RoundedCornerShape(7.dp))
            .background(if (isDark) InkBlack else OrangeSoftBg)
            .padding(horizontal = 8.dp, vertical = 4.dp)
    ) {
        Text(text, color = if (isDark) Color.White else OrangeDeep, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 0.5.sp)
    }
}

/**
 * When action is null, only the title is drawn.
 */
@Composable
fun SectionTitle(title: String, action: (@Composable () -> Unit)? = null) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) gives the title all the width left over after the action. The action
        // therefore sits at the right edge, and a long title wraps instead of pushing the action
        // out.
        Text(title, color = TextPrimary, style = MaterialTheme.typography.headlineMedium, modifier = Modifier.weight(1f))
        action?.invoke()
    }
}

@Composable
fun InfoCard(title: String, text: String) {
    // Clip, background and border share one 14 dp shape. Padding is applied last, so the text is
    // inset from the border.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(CardBg)
            .border(1.dp, BorderSoft, RoundedCornerShape(14.dp)).padding(16.dp)
    ) {
        Text(title, color = TextPrimary, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.height(6.dp))
        // The body text wraps freely, and its 19 sp line height spaces the lines.
        Text(text, color = TextSecondary, fontSize = 13.sp, lineHeight = 19.sp)
    }
}
