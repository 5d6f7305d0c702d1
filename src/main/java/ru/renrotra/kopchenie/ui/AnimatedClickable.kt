/*
 * Makes an element clickable with a short press animation instead of a ripple.
 */
package ru.renrotra.kopchenie.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer

/** Пока элемент нажат, он чуть уменьшается. */
fun Modifier.animatedClickable(onClick: () -> Unit): Modifier = composed {
    // One interaction source feeds both the click handling and the pressed state read below.
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    // The element scales to 0.96 (4% smaller) while held and back to 1 on release, each change
    // animated over 120 ms.
    val scale by animateFloatAsState(if (pressed) 0.96f else 1f, tween(120), label = "press")
    // indication = null drops the ripple, so the scale is the only press feedback.
    graphicsLayer { scaleX = scale; scaleY = scale }
        .clickable(interactionSource = interaction, indication = null, onClick = onClick)
}
