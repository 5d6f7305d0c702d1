/*
 * Renders the checkout form for the current cart and submits the order through the view model. All
 * form values live in local remembered state, so they survive recomposition but are not written
 * back to the shared UiState. A promo check sets a flat ruble discount that is subtracted from the
 * cart total for display and sent with the order. Confirming runs the validation chain, then
 * submits in a coroutine. On success the done flag swaps the whole screen for the confirmation
 * view, and the user leaves it only through onDone.
 */
package ru.renrotra.kopchenie.ui.screens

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
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.ui.animatedClickable
import ru.renrotra.kopchenie.ui.components.DkButton
import ru.renrotra.kopchenie.ui.components.DkOutlineButton
import ru.renrotra.kopchenie.ui.components.DkTextField
import ru.renrotra.kopchenie.ui.components.dkFieldColors
import ru.renrotra.kopchenie.ui.theme.BgLight
import ru.renrotra.kopchenie.ui.theme.BgWhite
import ru.renrotra.kopchenie.ui.theme.BorderLight
import ru.renrotra.kopchenie.ui.theme.GreenOk
import ru.renrotra.kopchenie.ui.theme.GreenSoftBg
import ru.renrotra.kopchenie.ui.theme.RedError
import ru.renrotra.kopchenie.ui.theme.SurfaceSoft
import ru.renrotra.kopchenie.ui.theme.TextMuted
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

/**
 * Оформление заказа: контакты, способ получения, комментарий, промокод
 * и подтверждение. После успешной отправки показывает «Заказ принят».
 */
@Composable
fun CheckoutScreen(
    state: UiState,
    vm: AppViewModel,
    onBack: () -> Unit,
    onDone: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Name and phone start from the last used values in state, but only on first composition:
    // later changes to state.lastName or state.lastPhone do not refill the fields.
    var name by remember { mutableStateOf(state.lastName) }
    var phone by remember { mutableStateOf(state.lastPhone) }
    // Only the two literals "pickup" and "delivery" are ever assigned. Every comparison below
    // depends on them matching exactly.
    var delivery by remember { mutableStateOf("pickup") } // "pickup" | "delivery"
    var address by remember { mutableStateOf("") }
    var comment by remember { mutableStateOf("") }
    var promo by remember { mutableStateOf("") }
    // A ruble amount, not a percentage: it is subtracted directly from the total. It stays 0.0
    // until a check succeeds and is reset to 0.0 whenever a check fails.
    var promoDiscount by remember { mutableStateOf(0.0) }
    // Holds the trimmed code that produced promoDiscount. This value, not the current text in the
    // promo field, is what the order is submitted with.
    var promoApplied by remember { mutableStateOf<String?>(null) } // название применённого промокода
    var promoError by remember { mutableStateOf<String?>(null) }
    // Set just before the order request starts and cleared only when it fails. It drives the
    // button label and its loading indicator.
    var sending by remember { mutableStateOf(false) }
    var done by remember { mutableStateOf(false) }
    var errorMsg by remember { mutableStateOf<String?>(null) }

    val cart = state.cart
    // The total is recomputed on each recomposition from the cart's subtotals, so an empty cart
    // gives 0.0.
    val total = cart.sumOf { it.subtotal }
    // Clamped so a discount larger than the cart never shows a negative amount: a total of 500.0
    // with a 700.0 discount gives 0.0 to pay.
    val toPay = (total - promoDiscount).coerceAtLeast(0.0)
    // Called from the edits that affect validation (name, phone, delivery choice, address), so a
    // stale message disappears once the user acts on it. Comment edits do not clear it.
    fun clearError() { errorMsg = null }

    // After a successful submit, only this confirmation is composed. The form state is still held
    // by the remember calls above, but nothing here can return to the form.
    if (done) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(24.dp)
                .background(BgLight),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Box(
                modifier = Modifier
                    .size(88.dp)
                    .clip(RoundedCornerShape(50))
                    .background(GreenSoftBg),
                contentAlignment = Alignment.Center,
            ) {
                Icon(Icons.Filled.CheckCircle, null, tint = GreenOk, modifier = Modifier.size(48.dp))
            }
            Spacer(Modifier.height(18.dp))
            Text("ЗАКАЗ ПРИНЯТ", color = TextPrimary, style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(8.dp))
            Text(
                "Мы свяжемся с вами для подтверждения.\nВыдача и доставка — в воскресенье.",
                color = TextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center, lineHeight = 20.sp,
            )
            Spacer(Modifier.height(26.dp))
            DkButton("На главную", onClick = onDone, modifier = Modifier.widthIn(min = 220.dp))
        }
        // The early return keeps the form and bottom panel out of this composition.
        return
    }

    Column(
        modifier = Modifier.fillMaxSize().background(BgLight),
    ) {
        // Шапка с кнопкой «назад»
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Назад", tint = TextPrimary)
            }
            Text("Оформление заказа", color = TextPrimary, style = MaterialTheme.typography.headlineSmall)
        }

        // weight(1f) gives the scrolling part all height the header and bottom panel leave free,
        // so the total and confirm button stay pinned while only the fields scroll.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
        ) {
            DkTextField(
                value = name,
                onValueChange = { name = it; clearError() },
                label = "ВАШЕ ИМЯ *",
                placeholder = "Например: Иван",
            )
            Spacer(Modifier.height(14.dp))
            DkTextField(
                value = phone,
                onValueChange = { phone = it; clearError() },
                label = "ТЕЛЕФОН *",
                placeholder = "+7 900 000 00-00",
            )

            Spacer(Modifier.height(18.dp))
            Text(
                "СПОСОБ ПОЛУЧЕНИЯ",
                color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp,
            )
            Spacer(Modifier.height(9.dp))
            // Both options get weight(1f), so they split the row width equally. Each click sets
            // delivery to its own literal.
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                DeliveryOption(
                    title = "Самовывоз",
                    subtitle = "Лесная 7, вс",
                    selected = delivery == "pickup",
                    modifier = Modifier.weight(1f),
                ) { delivery = "pickup"; clearError() }
                DeliveryOption(
                    title = "Доставка",
                    subtitle = "По Красноярску",
                    selected = delivery == "delivery",
                    modifier = Modifier.weight(1f),
                ) { delivery = "delivery"; clearError() }
            }

            // The address field exists only for delivery. Text typed here is kept when switching
            // to pickup, but it is not sent then.
            if (delivery == "delivery") {
                Spacer(Modifier.height(14.dp))
                DkTextField(
                    value = address,
                    onValueChange = { address = it; clearError() },
                    label = "АДРЕС ДОСТАВКИ *",
                    placeholder = "Улица, дом, подъезд, квартира",
                )
            }

            Spacer(Modifier.height(14.dp))
            DkTextField(
                value = comment,
                onValueChange = { comment = it },
                label = "КОММЕНТАРИЙ",
                placeholder = "Например: заберу в 14:00, нарежьте крупными кусками",
                singleLine = false,
                minLines = 3,
            )

            Spacer(Modifier.height(18.dp))

            // Промокод
            Text(
                "ПРОМОКОД",
                color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp,
            )
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Typing here clears only the promo error. Any discount already applied stays in
                // force until the next press of Apply.
                OutlinedTextField(
                    value = promo,
                    onValueChange = { promo = it; promoError = null },
                    placeholder = { Text("Введите промокод", color = TextMuted) },
                    modifier = Modifier.weight(1f),
                    singleLine = true,
                    shape = RoundedCornerShape(12.dp),
                    colors = dkFieldColors(),
                )
                Spacer(Modifier.width(8.dp))
                DkOutlineButton(
                    "Применить",
                    onClick = {
                        scope.launch {
                            // The code is read and trimmed when the coroutine runs. A blank field
                            // is still passed to validatePromo, and its result decides the outcome.
                            val code = promo.trim()
                            // A rejected code or any exception becomes a failure: the discount drops
                            // to 0.0, the applied code is cleared, and the exception message is
                            // shown, or a generic one if the message is null.
                            runCatching { vm.validatePromo(code).also { check(it.valid) { it.error ?: "Промокод не принят" } }.discount }
                                .onSuccess { discount ->
                                    promoDiscount = discount
                                    promoApplied = code
                                    promoError = null
                                }
                                .onFailure { t ->
                                    promoDiscount = 0.0
                                    promoApplied = null
                                    promoError = t.message ?: "Не удалось проверить промокод"
                                }
                        }
                    },
                    modifier = Modifier.height(54.dp),
                )
            }
            // The !! below relies on this null check, which reads the same state in the same
            // composition.
            if (promoError != null) {
                Spacer(Modifier.height(6.dp))
                Text(promoError!!, color = RedError, fontSize = 12.sp)
            }
            // Both conditions are needed. A successful check that returns 0.0 still sets
            // promoApplied, but it shows no success line.
            if (promoApplied != null && promoDiscount > 0.0) {
                Spacer(Modifier.height(6.dp))
                // toInt truncates rather than rounds, so a 149.9 discount is shown as −149 ₽.
                Text(
                    "Промокод $promoApplied: −${promoDiscount.toInt()} ₽",
                    color = GreenOk, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                )
            }

            Spacer(Modifier.height(14.dp))

            Text(
                "Коптим свежими партиями в субботу и воскресенье. Выдача и доставка — в воскресенье.",
                color = TextMuted,
                fontSize = 11.5.sp,
                lineHeight = 16.sp,
            )

            Spacer(Modifier.height(16.dp))
        }

        // Нижняя панель: итог и подтверждение заказа
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(BgWhite)
                .padding(16.dp),
        ) {
            // The discount row appears only for a positive discount. The amount to pay below is
            // always shown.
            if (promoDiscount > 0.0) {
                Row {
                    Text("Скидка", color = GreenOk, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    Spacer(Modifier.weight(1f))
                    Text(
                        "−${promoDiscount.toInt()} ₽",
                        color = GreenOk, fontSize = 13.sp, fontWeight = FontWeight.Bold,
                    )
                }
                Spacer(Modifier.height(4.dp))
            }
            Row {
                Text("К оплате", color = TextSecondary, fontSize = 14.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.weight(1f))
                // Also truncated: a toPay of 1299.99 is shown as 1299 ₽.
                Text("${toPay.toInt()} ₽", color = TextPrimary, fontSize = 21.sp, fontWeight = FontWeight.Black)
            }
            if (errorMsg != null) {
                Spacer(Modifier.height(8.dp))
                Text(errorMsg!!, color = RedError, fontSize = 12.sp)
            }
            Spacer(Modifier.height(12.dp))
            // Checks run in a fixed order, and only the first failure is reported: name, phone,
            // address (only for delivery), then a non-empty cart. The phone passes when it has at
            // least 10 digits after dropping everything else, so "+7 900 000 00-00" with 11 digits
            // passes and "900 12 34" with 7 fails.
            DkButton(
                if (sending) "Отправляем…" else "Подтвердить заказ",
                onClick = {
                    if (name.isBlank()) {
                        errorMsg = "Укажите имя"
                    } else if (phone.filter { it.isDigit() }.length < 10) {
                        errorMsg = "Укажите корректный телефон"
                    } else if (delivery == "delivery" && address.isBlank()) {
                        errorMsg = "Укажите адрес доставки"
                    } else if (cart.isEmpty()) {
                        errorMsg = "Корзина пуста"
                    } else {
                        errorMsg = null
                        // Set before launching so the button shows its loading state at once. It
                        // is not reset on success, because the done view replaces the button.
                        sending = true
                        scope.launch {
                            runCatching {
                                // Text fields are trimmed before sending, and the address is sent
                                // as an empty string for pickup. promoCode may be null when no
                                // check has succeeded. Any exception from createOrder is caught by
                                // runCatching.
                                vm.createOrder(
                                    name = name.trim(),
                                    phone = phone.trim(),
                                    deliveryMethod = delivery,
                                    address = if (delivery == "delivery") address.trim() else "",
                                    comment = comment.trim(),
                                    promoCode = promoApplied,
                                    discount = promoDiscount,
                                )
                            }
                                .onSuccess { done = true }
                                .onFailure { t ->
                                    errorMsg = t.message ?: "Не удалось отправить заказ, попробуйте ещё раз"
                                    // Clearing the flag on failure restores the normal button
                                    // label so the user can retry with the message shown above it.
                                    sending = false
                                }
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                loading = sending,
            )
        }
    }
}

/**
 * Draws one selectable card for a way of receiving the order. The selected card has a white
 * background, a thicker 1.5 dp dark border and a filled dark dot. An unselected card uses the soft
 * surface colour, a 1 dp light border and a light dot. The clickable modifier comes before the
 * inner padding, so the whole card, padding included, responds to taps. It stores no selection of
 * its own: the caller decides what selected means and updates it in onClick.
 */
@Composable
private fun DeliveryOption(
    title: String,
    subtitle: String,
    selected: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(14.dp))
            .background(if (selected) BgWhite else SurfaceSoft)
            .border(if (selected) 1.5.dp else 1.dp, if (selected) TextPrimary else BorderLight, RoundedCornerShape(14.dp))
            .animatedClickable(onClick)
            .padding(15.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(16.dp)
                    .clip(RoundedCornerShape(50))
                    .background(if (selected) TextPrimary else BorderLight),
            )
            Spacer(Modifier.width(8.dp))
            Text(title, color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
        Spacer(Modifier.height(4.dp))
        Text(subtitle, color = TextMuted, fontSize = 11.sp, lineHeight = 15.sp)
    }
}
