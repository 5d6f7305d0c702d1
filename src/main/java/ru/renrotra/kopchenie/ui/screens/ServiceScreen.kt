/*
 * The request to smoke the customer's own meat: contacts (prefilled from the last order), what to
 * smoke, its weight, marinade and comment, with the price range from settings. The form is checked
 * like checkout's, sent with vm.createService, and the answer replaces it with a confirmation.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import ru.renrotra.kopchenie.AppViewModel
import ru.renrotra.kopchenie.UiState
import ru.renrotra.kopchenie.data.dto.ServiceRequest
import ru.renrotra.kopchenie.ui.components.DkButton
import ru.renrotra.kopchenie.ui.components.DkTextField
import ru.renrotra.kopchenie.ui.theme.BgLight
import ru.renrotra.kopchenie.ui.theme.GreenOk
import ru.renrotra.kopchenie.ui.theme.RedError
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

/**
 * Every form field lives in remembered state local to this composable, so it survives
 * recompositions but not the composable leaving composition. The form shows until sent holds the
 * request the view model returned; that request, not the typed text, fills the confirmation.
 */
@Composable
fun ServiceScreen(uiState: UiState, vm: AppViewModel) {
    val scope = rememberCoroutineScope()
    // remember reads uiState.lastName and uiState.lastPhone only on first composition, so later
    // changes to them do not refill fields the user may already be editing.
    var name by remember { mutableStateOf(uiState.lastName) }
    var phone by remember { mutableStateOf(uiState.lastPhone) }
    var meat by remember { mutableStateOf("") }
    var weight by remember { mutableStateOf("") }
    var marinade by remember { mutableStateOf("") }
    var comment by remember { mutableStateOf("") }
    // sending switches the button text and its loading flag. sent and errorMsg are written from
    // the coroutine launched below.
    var sending by remember { mutableStateOf(false) }
    var sent by remember { mutableStateOf<ServiceRequest?>(null) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    val s = uiState.settings
    // A comma is accepted as the decimal sign, so "2,5" gives 2.5. Empty or non-numeric text gives
    // null. The value is recomputed on every recomposition, and both the estimate and the checks
    // read it.
    val kg = weight.replace(',', '.').toDoubleOrNull()

    // A non-null sent replaces the whole form. The early return keeps the form from also being
    // composed.
    sent?.let { request ->
        Column(
            Modifier.fillMaxSize().background(BgLight).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center,
        ) {
            Icon(Icons.Filled.CheckCircle, null, tint = GreenOk, modifier = Modifier.size(56.dp))
            Spacer(Modifier.height(16.dp))
            Text("ЗАЯВКА ПРИНЯТА", color = TextPrimary, style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(8.dp))
            Text(
                "${request.meatType}, ${request.weightKg} кг. Мы позвоним по номеру ${request.phone}, чтобы договориться о приёмке.",
                color = TextSecondary, fontSize = 14.sp, textAlign = TextAlign.Center, lineHeight = 20.sp,
            )
        }
        return
    }

    Column(Modifier.fillMaxSize().background(BgLight).verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text("КОПЧЕНИЕ ВАШЕГО МЯСА", color = TextPrimary, style = MaterialTheme.typography.headlineMedium)
        Spacer(Modifier.height(6.dp))
        // The range comes straight from the settings in uiState, so it follows whatever the
        // backend last supplied.
        Text(
            "Примем ваше мясо и птицу в копчение: ${s.servicePriceMin}–${s.servicePriceMax} ₽ за кг",
            color = TextSecondary, fontSize = 13.sp, lineHeight = 18.sp,
        )
        Spacer(Modifier.height(16.dp))
        // Editing any of the four required fields clears the error. Marinade and comment do not,
        // since no check reads them.
        DkTextField(name, { name = it; errorMsg = null }, "ВАШЕ ИМЯ *", "Например: Иван")
        Spacer(Modifier.height(12.dp))
        DkTextField(phone, { phone = it; errorMsg = null }, "ТЕЛЕФОН *", "+7 900 000 00-00")
        Spacer(Modifier.height(12.dp))
        DkTextField(meat, { meat = it; errorMsg = null }, "ЧТО КОПТИМ *", "Например: свиная грудинка, утка")
        Spacer(Modifier.height(12.dp))
        DkTextField(weight, { weight = it; errorMsg = null }, "ВЕС, КГ *", "Например: 3")
        Spacer(Modifier.height(12.dp))
        DkTextField(marinade, { marinade = it }, "МАРИНАД", "Например: классический посол")
        Spacer(Modifier.height(12.dp))
        DkTextField(comment, { comment = it }, "КОММЕНТАРИЙ", "Когда удобно привезти мясо", singleLine = false, minLines = 3)
        // The estimate shows only for a positive parsed weight. For example, 2.5 kg at 220–280 ₽
        // gives 550–700 ₽. Zero, negative or unparsable weight hides it.
        if (kg != null && kg > 0) {
            Spacer(Modifier.height(12.dp))
            Text(
                "Примерная стоимость: ${(kg * s.servicePriceMin).roundToInt()}–${(kg * s.servicePriceMax).roundToInt()} ₽",
                color = TextPrimary, fontSize = 14.sp, fontWeight = FontWeight.Bold,
            )
        }
        errorMsg?.let {
            Spacer(Modifier.height(8.dp))
            Text(it, color = RedError, fontSize = 12.sp)
        }
        Spacer(Modifier.height(16.dp))
        DkButton(
            if (sending) "Отправляем…" else "Отправить заявку",
            onClick = {
                errorMsg = when {
                    // The checks run in order, and the first failure is the only message shown.
                    // The phone counts digits alone, so "913 00" (5 digits) fails and "+7 913 222
                    // 33 44" (11) passes.
                    name.isBlank() -> "Укажите имя"
                    phone.filter { it.isDigit() }.length < 10 -> "Укажите корректный телефон"
                    meat.isBlank() -> "Укажите, что коптим"
                    kg == null || kg <= 0 -> "Укажите вес"
                    else -> null
                }
                if (errorMsg == null && kg != null) {
                    sending = true
                    scope.launch {
                        try {
                            // sent takes what createService returns, so the confirmation shows the
                            // backend's meatType, weightKg and phone.
                            sent = vm.createService(
                                ServiceRequest(
                                    customerName = name.trim(),
                                    phone = phone.trim(),
                                    meatType = meat.trim(),
                                    weightKg = kg,
                                    marinade = marinade.trim().ifBlank { null },
                                    comment = comment.trim().ifBlank { null },
                                    estimatedPrice = (kg * s.servicePriceMin).roundToInt(),
                                )
                            )
                        } catch (e: Exception) {
                            // On failure, the typed values stay and the view model's text for the
                            // exception shows under the form.
                            errorMsg = vm.userMessage(e)
                        }
                        // This runs after both success and failure, so the button always returns
                        // from its sending state.
                        sending = false
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
            loading = sending,
        )
    }
}
