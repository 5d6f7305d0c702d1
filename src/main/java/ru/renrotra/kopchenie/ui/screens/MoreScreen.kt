/*
 * Builds the profile tab and the order-history screen in Jetpack Compose. Both screens hold no
 * state of their own. They read UiState fields such as lastName, lastPhone, notifEnabled, myOrders
 * and settings, and send every change back through AppViewModel calls. MoreScreen only emits route
 * strings through onNavigate and leaves the choice of screen to its caller. AccountScreen asks the
 * view model to sync orders each time it appears, then draws whatever list the state holds. The
 * private StatusChip and MenuRow helpers give order statuses and menu entries a shared look.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ReceiptLong
import androidx.compose.material.icons.filled.Article
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.ContactPhone
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.R
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.animatedClickable
import ru.renrotra.kopchenie.ui.theme.BgLight
import ru.renrotra.kopchenie.ui.theme.BorderLight
import ru.renrotra.kopchenie.ui.theme.BorderSoft
import ru.renrotra.kopchenie.ui.theme.CardBg
import ru.renrotra.kopchenie.ui.theme.GoldBadge
import ru.renrotra.kopchenie.ui.theme.GreenOk
import ru.renrotra.kopchenie.ui.theme.GreenSoftBg
import ru.renrotra.kopchenie.ui.theme.InkBlack
import ru.renrotra.kopchenie.ui.theme.OrangeDeep
import ru.renrotra.kopchenie.ui.theme.OrangeSoftBg
import ru.renrotra.kopchenie.ui.theme.RedError
import ru.renrotra.kopchenie.ui.theme.SurfaceSoft
import ru.renrotra.kopchenie.ui.theme.TextMuted
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

// ─── More / Профиль (tab) ───────────────────────────────────────────────────
@Composable
fun MoreScreen(state: UiState, vm: AppViewModel, onNavigate: (String) -> Unit) {
    // The weighted Spacer near the end of this Column takes all leftover height, and that is what
    // pins the footer to the bottom of the screen.
    Column(
        Modifier.fillMaxSize().background(BgLight).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text("ПРОФИЛЬ", color = TextPrimary, style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(14.dp))

        // Profile card: avatar, name (or «Гость») and phone subtitle.
        Row(
            modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(InkBlack)
            .padding(18.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The avatar is always the generic person icon; nothing from state picks the picture.
            Box(
                Modifier.size(48.dp).clip(CircleShape)
                .background(Color(0xFF2A2A2A)),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.Person, null, Modifier.size(24.dp), tint = Color.White) }
            Spacer(Modifier.width(14.dp))
            Column {
                // ifBlank also replaces a name made only of spaces, so "  " shows as «Гость» just
                // as an empty name does.
                Text(
                    state.lastName.ifBlank { "Гость" },
                    color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold,
                )
                // When no phone is known, a tagline fills the second line, so the card never shows
                // an empty subtitle.
                Text(
                    if (state.lastPhone.isBlank()) "Заказывайте копчёности к воскресенью"
                    else state.lastPhone,
                    color = Color(0x99FFFFFF), fontSize = 11.5.sp,
                )
            }
        }
        Spacer(Modifier.height(18.dp))

        // Each menu row only passes a route string upward, so these five names must match the
        // routes the caller handles.
        MenuRow(
            icon = Icons.AutoMirrored.Filled.ReceiptLong,
            title = "Мои заказы",
            subtitle = "История ваших заказов",
            onClick = { onNavigate("account") },
        )
        MenuRow(
            icon = Icons.Filled.Info,
            title = "О нас",
            subtitle = "Наша ферма и подход",
            onClick = { onNavigate("about") },
        )
        MenuRow(
            icon = Icons.Filled.LocalShipping,
            title = "Доставка и самовывоз",
            subtitle = "Условия и сроки",
            onClick = { onNavigate("delivery") },
        )
        MenuRow(
            icon = Icons.Filled.ContactPhone,
            title = "Контакты",
            subtitle = "Телефон и адрес фермы",
            onClick = { onNavigate("contacts") },
        )
        MenuRow(
            icon = Icons.Filled.Article,
            title = "Блог",
            subtitle = "Статьи о копчении",
            onClick = { onNavigate("blog") },
        )

        // MenuRow adds 5dp of vertical padding around itself, so the gap above the notifications
        // card is 5 + 8 = 13dp.
        Spacer(Modifier.height(8.dp))

        // Notifications toggle on a bordered card; tapping the card flips it too.
        Row(
            Modifier
              .fillMaxWidth()
              .clip(RoundedCornerShape(14.dp))
              .background(CardBg)
              .border(1.dp, BorderLight, RoundedCornerShape(14.dp))
              .clickableNoRipple { vm.setNotifEnabled(!state.notifEnabled) }
              .padding(14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // This tile copies MenuRow's icon box (38dp, 11dp corners, SurfaceSoft), so the toggle
            // card lines up with the menu rows above it.
            Box(
                Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(SurfaceSoft),
                contentAlignment = Alignment.Center,
            ) { Icon(Icons.Filled.Notifications, null, Modifier.size(19.dp), tint = TextPrimary) }
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text column whatever width the icon, spacer and switch leave,
            // which keeps the switch at the right edge.
            Column(Modifier.weight(1f)) {
                Text("Уведомления", color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                // The subtitle follows the same notifEnabled flag as the switch, so the text and
                // the switch always agree.
                Text(
                    if (state.notifEnabled) "Рассылки, акции и свежие партии"
                    else "Уведомления отключены",
                    color = TextMuted, fontSize = 10.5.sp,
                )
            }
            // A tap on the card sends !state.notifEnabled, while the Switch sends its new checked
            // value, and both go to setNotifEnabled. Because checked is read from state, the
            // switch moves only after the view model publishes a new UiState.
            Switch(
                checked = state.notifEnabled,
                onCheckedChange = { vm.setNotifEnabled(it) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = Color.White,
                    checkedTrackColor = TextPrimary,
                    uncheckedThumbColor = Color.White,
                    uncheckedTrackColor = BorderLight,
                ),
            )
        }

        // This spacer absorbs the remaining height and pushes the footer down. If the content
        // above grows, the spacer shrinks first.
        Spacer(Modifier.weight(1f))
        // Footer: small logo, farm name and contact phone.
        Column(
            Modifier.fillMaxWidth().padding(bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            ImageLogoSmall()
            Spacer(Modifier.height(6.dp))
            Text("Домашнее Копчение", color = TextPrimary, fontSize = 12.sp, fontWeight = FontWeight.Bold)
            Text("Семейная ферма • Красноярск", color = TextMuted, fontSize = 10.sp)
            // Only null falls back to the literal number. An empty phone string from settings is
            // shown as an empty line.
            Text(
                state.settings.phone ?: "+7 900 000 00 00",
                color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
fun AccountScreen(state: UiState, vm: AppViewModel, onBack: () -> Unit) {
    // Keyed on Unit, this effect runs syncMyOrders once each time the screen enters composition.
    // State changes caused by the sync do not start it again.
    LaunchedEffect(Unit) { vm.syncMyOrders() }

    Column(
        Modifier.fillMaxSize().background(BgLight).padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Назад", tint = TextPrimary) }
            Text("Мои заказы", color = TextPrimary, style = MaterialTheme.typography.headlineSmall)
            Spacer(Modifier.weight(1f))
            // The clear action appears only while orders exist. After clearMyOrders empties
            // myOrders, the next recomposition swaps the list for the empty-state block.
            if (state.myOrders.isNotEmpty()) {
                Text(
                    "Очистить",
                    modifier = Modifier.animatedClickable { vm.clearMyOrders() }.padding(4.dp),
                    color = TextSecondary, fontSize = 12.sp,
                )
            }
        }
        // The hint appears only when a non-blank phone is stored. A phone of spaces counts as
        // missing.
        if (state.lastPhone.isNotBlank()) {
            Text(
                "Заказы по телефону ${state.lastPhone} подгружаются с сервера",
                color = TextMuted, fontSize = 11.sp,
            )
            Spacer(Modifier.height(10.dp))
        }
        // An empty myOrders shows the placeholder column. Anything else goes to the LazyColumn
        // below.
        if (state.myOrders.isEmpty()) {
            Column(
                Modifier.fillMaxWidth().padding(top = 60.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    Icons.AutoMirrored.Filled.ReceiptLong, null, Modifier.size(64.dp), tint = TextMuted
                )
                Spacer(Modifier.height(12.dp))
                Text("Заказов пока нет", color = TextPrimary, style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(6.dp))
                Text(
                    "Оформите заказ в каталоге — он появится здесь",
                    color = TextSecondary, fontSize = 13.sp,
                )
            }
        } else {
            // The LazyColumn composes only the cards on screen, with 10dp between neighbours.
            LazyColumn(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                items(state.myOrders) { o ->
                    Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = CardBg)) {
                        Column(Modifier.padding(14.dp)) {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // The order's id serves as the card title.
                                Text(o.id.orEmpty(), style = MaterialTheme.typography.titleMedium)
                                Spacer(Modifier.weight(1f))
                                // StatusChip gets the raw status code and does its own mapping to
                                // a label and colours.
                                o.status?.let { StatusChip(it) }
                            }
                            // Only the exact value "delivery" reads as Доставка. Any other
                            // non-null method, including an empty string, is labelled Самовывоз,
                            // and null omits the line.
                            o.deliveryMethod?.let {
                                Text(
                                    "Получение: ${if (it == "delivery") "Доставка" else "Самовывоз"}",
                                    color = TextSecondary, fontSize = 12.sp
                                )
                            }
                            // The address line appears only when non-null. There is no blank
                            // check, so an empty address still prints "Адрес: ".
                            o.address?.let { Text("Адрес: $it", color = TextSecondary, fontSize = 12.sp) }
                            if (o.items.isNotEmpty()) {
                                Spacer(Modifier.height(6.dp))
                                // OrderItemLine formats each element of items, in list order.
                                o.items.forEach { l -> Text(OrderItemLine(l).toString(), color = TextSecondary, fontSize = 12.sp) }
                            }
                            // Unlike the delivery fields, the comment must be both non-null and
                            // non-blank to be shown.
                            o.comment?.takeIf { it.isNotBlank() }?.let { Text("Комментарий: $it", color = TextMuted, fontSize = 12.sp) }
                        }
                    }
                }
            }
            // This bottom gap sits after the list inside the else branch, so it exists only when
            // orders are listed.
            Spacer(Modifier.height(24.dp))
        }
    }
}

@Composable
private fun StatusChip(status: String) {
    // The when returns a Triple that is split into label, text colour and background. For example,
    // "cancelled" gives «Отменён» in RedError. Any unmatched code, such as "refunded", prints the
    // raw string in TextSecondary on SurfaceSoft.
    val (label, color, bg) = when (status) {
        "new" -> Triple("Новый", OrangeDeep, OrangeSoftBg)
        "confirmed" -> Triple("Подтверждён", GreenOk, GreenSoftBg)
        "preparing" -> Triple("Коптится", GoldBadge, OrangeSoftBg)
        "ready" -> Triple("Готов", GreenOk, GreenSoftBg)
        "delivered" -> Triple("Выдан", GreenOk, GreenSoftBg)
        "cancelled" -> Triple("Отменён", RedError, Color(0xFFFDECEC))
        else -> Triple(status, TextSecondary, SurfaceSoft)
    }
    // Clipping before background rounds the fill. The padding comes after the background, so it
    // sits inside the coloured chip, which is sized to its label.
    Box(
        Modifier.clip(RoundedCornerShape(7.dp)).background(bg).padding(horizontal = 9.dp, vertical = 4.dp),
        contentAlignment = Alignment.TopStart,
    ) { Text(label, color = color, fontSize = 10.sp, fontWeight = FontWeight.Black, letterSpacing = 0.3.sp) }
}

@Composable
private fun MenuRow(icon: ImageVector, title: String, subtitle: String, onClick: () -> Unit) {
    // CardBg with 1dp BorderSoft border, 14dp corners, padding 14
    val shape = RoundedCornerShape(14.dp)
    // Order matters here. The outer vertical padding comes before clip, so the 5dp gap stays
    // outside the card and outside the tap area. The clip precedes background, border and click so
    // all three follow the rounded shape, and the last padding spaces the content inside.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 5.dp)
            .clip(shape)
            .background(CardBg)
            .border(1.dp, BorderSoft, shape)
            .animatedClickable { onClick() }
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This is a fixed 38dp tile, so icons of any shape line up in one column across all rows.
        Box(
            Modifier.size(38.dp).clip(RoundedCornerShape(11.dp)).background(SurfaceSoft),
            contentAlignment = Alignment.Center,
        ) { Icon(icon, null, Modifier.size(19.dp), tint = TextPrimary) }
        Spacer(Modifier.width(12.dp))
        // weight(1f) stretches the titles across the free width, so the chevron always sits at the
        // right edge whatever the text length.
        Column(Modifier.weight(1f)) {
            Text(title, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
            Text(subtitle, color = TextMuted, fontSize = 10.5.sp)
        }
        // The chevron is decorative: it has a null description, and the whole row handles the tap.
        Icon(Icons.Filled.ChevronRight, null, Modifier.size(20.dp), tint = TextMuted)
    }
}

// Small round logo for the profile footer.
@Composable
private fun ImageLogoSmall() {
    // With a null contentDescription the logo is treated as decorative. The clip cuts the drawable
    // to a 36dp circle.
    Image(
        painter = painterResource(R.drawable.logo_circle),
        contentDescription = null,
        modifier = Modifier.size(36.dp).clip(CircleShape),
    )
}

/**
 * The call chains animatedClickable onto the existing modifier with then, so the notifications
 * card gets the same click handling as MenuRow.
 */
private fun Modifier.clickableNoRipple(onClick: () -> Unit): Modifier =
    this.then(Modifier.animatedClickable { onClick() })
