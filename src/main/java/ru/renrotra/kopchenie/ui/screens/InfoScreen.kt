/*
 * Renders a scrollable information screen whose body depends on kind: about, delivery or contacts.
 * Texts come from state.settings, with built-in fallbacks wherever a setting is null. A header row
 * shows the title for kind and a back button that calls onBack. Contact entries are tappable cards
 * drawn by ContactRow, and each one launches a system intent through the composition's context:
 * the dialer, a Telegram link, a MAX link or a map search. The screen keeps no state of its own
 * apart from its scroll position.
 */
package ru.renrotra.kopchenie.ui.screens

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.components.InfoCard
import ru.renrotra.kopchenie.ui.theme.BorderLight
import ru.renrotra.kopchenie.ui.theme.CardBg
import ru.renrotra.kopchenie.ui.theme.Orange
import ru.renrotra.kopchenie.ui.theme.TextMuted
import ru.renrotra.kopchenie.ui.theme.TextPrimary

@Composable
fun InfoScreen(kind: InfoKind, state: UiState, onBack: () -> Unit) {
    // The context is captured during composition because the click lambdas run later, outside
    // composition, where LocalContext cannot be read.
    val context = LocalContext.current
    val s = state.settings
    // The header and the cards scroll together, and rememberScrollState keeps the offset across
    // recompositions.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Назад", tint = TextPrimary) }
            // This when is used as an expression with no else branch, so every InfoKind value must
            // be listed, and a new value will not compile until it gets a title here.
            Text(when (kind) { InfoKind.ABOUT -> "О нас"; InfoKind.DELIVERY -> "Доставка"; InfoKind.CONTACTS -> "Контакты" }, style = MaterialTheme.typography.headlineSmall, color = TextPrimary)
        }
        Column(modifier = Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            when (kind) {
                InfoKind.ABOUT -> {
                    InfoCard("Семейная ферма «Домашнее Копчение»", "Мы коптим мясо горячего копчения из сырья со своего подворья на натуральной щепе ольхи, яблони и вишни. Никакого жидкого дыма и химии — только соль, специи и настоящий дым.")
                    InfoCard("Наш подход", "Свиней выращиваем на натуральных зерновых кормах. Каждую партию готовим свежими: посол по классическим рецептам, копчение с контролем температуры, упаковка в пергамент или вакуум.")
                    InfoCard("Что мы коптим", "Грудинку, домашнее сало, свиные рёбра, балык и окорок, птицу. Также принимаем ваше мясо и птицу в копчение — от 200 ₽ за кг.")
                }
                InfoKind.DELIVERY -> {
                    // toInt truncates the weight, so a setting of 4.5 is shown as 4 kg.
                    InfoCard("Бесплатная доставка", "При заказе от ${s.freeDeliveryMinKg.toInt()} кг доставка по Красноярску — бесплатно. Меньше — уточняйте у менеджера.")
                    // The elvis operator only replaces null, so a blank schedule string is shown
                    // as it is.
                    InfoCard("Самовывоз", s.pickupSchedule ?: "Каждое воскресенье с 12:00 до 20:00, ул. Примерная 1, Красноярск.")
                    // Day and time fall back independently: if only the time is null, the
                    // configured day is followed by the default 16:00.
                    InfoCard("Сроки заказа", "Принимаем заказы до ${s.orderDeadlineDay ?: "четверга"} ${s.orderDeadlineTime ?: "16:00"}. Коптим в субботу-воскресенье, выдаём свежую партию в воскресенье.")
                    InfoCard("Оплата", "Наличными при получении или переводом на карту. Чек и взвешивание — при вас.")
                }
                InfoKind.CONTACTS -> {
                    // The same fallback is used for the label and the URI, so they always match.
                    // Removing spaces turns "+7 900 000 00 00" into tel:+79000000000, and
                    // ACTION_DIAL only opens the dialer with the number filled in.
                    ContactRow(Icons.Filled.Phone, "Телефон", s.phone ?: "+7 900 000 00 00") { context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${(s.phone ?: "+7 900 000 00 00").replace(" ", "")}"))) }
                    // The row is shown only for a non-blank handle, which goes after @ in the
                    // label and into the t.me path unchanged.
                    if (!s.telegram.isNullOrBlank()) ContactRow(Icons.Filled.Send, "Telegram", "@${s.telegram}") { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/${s.telegram}"))) }
                    // Unlike the Telegram row, this setting is parsed as a complete URI, so it
                    // must already be a full link.
                    if (!s.maxMessenger.isNullOrBlank()) ContactRow(Icons.Filled.Chat, "MAX", s.maxMessenger) { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(s.maxMessenger))) }
                    // A geo:0,0?q= URI asks a map app to search for the text. Uri.encode escapes
                    // the spaces and Cyrillic letters, and the fallback query text differs from
                    // the fallback label.
                    ContactRow(Icons.Filled.LocationOn, "Адрес фермы", s.address ?: "ул. Примерная 1, Красноярск") { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=${Uri.encode(s.address ?: "Примерная 1 Красноярск")}"))) }
                    InfoCard("Режим работы", s.pickupSchedule ?: "Каждое воскресенье с 12:00 до 20:00 (выдача заказов).")
                }
            }
            // Inside the 12 dp spacedBy column this adds to that gap, leaving room below the last
            // card.
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * Draws one tappable contact card: an icon tile on the left and a muted label over a bold value;
 * onClick is invoked on any tap within the card.
 */
@Composable
private fun ContactRow(icon: ImageVector, label: String, value: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(CardBg).border(1.dp, BorderLight, RoundedCornerShape(14.dp)).clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.size(42.dp).clip(RoundedCornerShape(12.dp)).background(Orange.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
            // The icon has no content description because the label text next to it already names
            // the row.
            Icon(icon, contentDescription = null, tint = Orange, modifier = Modifier.size(20.dp))
        }
        Spacer(Modifier.width(12.dp))
        Column {
            Text(label, color = TextMuted, fontSize = 11.sp)
            Text(value, color = TextPrimary, fontWeight = FontWeight.SemiBold, fontSize = 14.sp)
        }
    }
}
