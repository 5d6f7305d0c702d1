/*
 * Sends the form's trimmed fields, with the applied promo code and its discount, to
 * vm.createOrder. It then clears the sending flag and either marks the order done or stores a
 * user-facing error message.
 */
package ru.renrotra.kopchenie.ui.screens

import androidx.compose.runtime.MutableState

import ru.renrotra.kopchenie.AppViewModel

private suspend fun submitOrder(
    vm: AppViewModel,
    name: MutableState<String>,
    phone: MutableState<String>,
    delivery: MutableState<String>,
    address: MutableState<String>,
    comment: MutableState<String>,
    promoApplied: MutableState<String?>,
    promoDiscount: MutableState<Double>,
    sending: MutableState<Boolean>,
    done: MutableState<Boolean>,
    errorMsg: MutableState<String?>,
) {
    try {
        vm.createOrder(
            name.value.trim(),
            phone.value.trim(),
            delivery.value,
            address.value.trim(),
            comment.value.trim(),
            promoApplied.value,
            promoDiscount.value,
        )
        // Both branches clear sending, so it ends false whether createOrder returns or throws.
        sending.value = false
        done.value = true
    } catch (e: Exception) {
        sending.value = false
        errorMsg.value = vm.userMessage(e)
    }
}
