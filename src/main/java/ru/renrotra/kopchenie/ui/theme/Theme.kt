/*
 * Maps the palette onto a Material 3 light color scheme and exposes DkTheme, which wraps content
 * in MaterialTheme with that scheme and DkTypography. Any role not set here keeps the default
 * value from lightColorScheme.
 */
package ru.renrotra.kopchenie.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

// ══════════════════════════════════════════════════════════════════
// MATERIAL 3 COLOR SCHEME
// ══════════════════════════════════════════════════════════════════

private val DkColorScheme = lightColorScheme(
    // Основные
    primary          = ButtonBlack,
    onPrimary        = TextOnDark,
    primaryContainer = InkBlack,
    onPrimaryContainer = TextOnDark,

    // Вторичные
    secondary        = Orange,
    onSecondary      = TextOnDark,
    tertiary         = OrangeLight,

    // Фоны
    background       = BgLight,
    onBackground     = TextPrimary,

    // Поверхности
    surface          = CardBg,
    onSurface        = TextPrimary,
    surfaceVariant   = SurfaceSoft,
    onSurfaceVariant = TextSecondary,

    // Ошибки
    error            = RedError,
    onError          = TextOnDark,

    // Контуры
    outline          = BorderLight,
)

/**
 * Composables inside content read these colors through MaterialTheme.colorScheme, so they only get
 * this palette when they are placed under DkTheme.
 */
@Composable
fun DkTheme(
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = DkColorScheme,
        typography  = DkTypography,
        content     = content,
    )
}
