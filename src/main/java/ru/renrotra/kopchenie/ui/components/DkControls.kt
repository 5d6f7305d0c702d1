/*
 * The app's form controls: the black main button, the outlined button and the labelled text field.
 */
package ru.renrotra.kopchenie.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.renrotra.kopchenie.ui.theme.BgWhite
import ru.renrotra.kopchenie.ui.theme.BorderLight
import ru.renrotra.kopchenie.ui.theme.ButtonBlack
import ru.renrotra.kopchenie.ui.theme.TextMuted
import ru.renrotra.kopchenie.ui.theme.TextOnDark
import ru.renrotra.kopchenie.ui.theme.TextPrimary
import ru.renrotra.kopchenie.ui.theme.TextSecondary

/** Основная кнопка; пока идёт отправка (loading), она не нажимается. */
@Composable
fun DkButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
) {
    // enabled and loading are combined here: either one alone disables the button. Both cases use
    // the same grey disabled colors, so loading has no look of its own.
    Button(
        onClick = onClick,
        modifier = modifier.height(52.dp),
        enabled = enabled && !loading,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = ButtonBlack,
            contentColor = TextOnDark,
            disabledContainerColor = BorderLight,
            disabledContentColor = TextSecondary,
        ),
    ) {
        // The label's size, weight and spacing are fixed here rather than taken from the theme's
        // typography.
        Text(text, fontSize = 13.5.sp, fontWeight = FontWeight.Black, letterSpacing = 0.5.sp)
    }
}

/**
 * Unlike DkButton, this button has no enabled or loading state and is always clickable; callers
 * size it through modifier.
 */
@Composable
fun DkOutlineButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // A 1.5 dp border in the text color replaces the default outline, and its 12 dp corners match
    // the text fields.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(12.dp),
        border = BorderStroke(1.5.dp, TextPrimary),
    ) {
        // The text color is set explicitly, so it stays TextPrimary instead of the button's
        // content color.
        Text(text, color = TextPrimary, fontSize = 13.sp, fontWeight = FontWeight.Bold)
    }
}

/** Поле формы с подписью сверху. */
@Composable
fun DkTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    placeholder: String,
    singleLine: Boolean = true,
    minLines: Int = 1,
) {
    // The label is a separate Text above the field rather than the field's floating label, so it
    // stays visible while the user types.
    Column(Modifier.fillMaxWidth()) {
        Text(label, color = TextSecondary, fontSize = 11.sp, fontWeight = FontWeight.Bold, letterSpacing = 1.sp)
        Spacer(Modifier.height(6.dp))
        // For a taller multi-line field, pass singleLine = false with minLines. For example,
        // minLines = 4 makes an empty field four lines tall.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(placeholder, color = TextMuted) },
            singleLine = singleLine,
            minLines = minLines,
            shape = RoundedCornerShape(12.dp),
            colors = dkFieldColors(),
        )
    }
}

/** Цвета полей ввода: белый фон, тёмный текст и рамка в фокусе. */
@Composable
fun dkFieldColors() = OutlinedTextFieldDefaults.colors(
    focusedTextColor = TextPrimary,
    unfocusedTextColor = TextPrimary,
    focusedContainerColor = BgWhite,
    unfocusedContainerColor = BgWhite,
    cursorColor = TextPrimary,
    focusedBorderColor = TextPrimary,
    unfocusedBorderColor = BorderLight,
)
