/*
 * Validates the trimmed promo code through the view model and writes the result into Compose state
 * holders. On success it stores the discount and the upper-cased code; otherwise it sets a zero
 * discount and an error message, also when the check fails. Cancellation is passed on.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException

import ru.renrotra.kopchenie.AppViewModel

private suspend fun applyPromo(
    vm: AppViewModel,
    promo: MutableState<String>,
    promoError: MutableState<String?>,
    promoDiscount: MutableState<Double>,
    promoApplied: MutableState<String?>,
) {
    val code = promo.value.trim()
    // A blank or whitespace-only entry stops here, before validatePromo is called.
    if (code.isEmpty()) {
        promoError.value = "Введите промокод"
        return
    }
    try {
        val res = vm.validatePromo(code)
        if (res.valid) {
            promoDiscount.value = res.discount
            promoApplied.value = code.uppercase()
            promoError.value = null
        } else {
            // A rejected code clears any discount applied earlier.
            promoDiscount.value = 0.0
            promoApplied.value = null
            promoError.value = res.error ?: "Промокод не принят"
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        promoDiscount.value = 0.0
        promoApplied.value = null
        promoError.value = vm.userMessage(e)
    }
}
