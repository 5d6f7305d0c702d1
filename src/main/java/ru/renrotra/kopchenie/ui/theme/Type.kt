/*
 * The text styles the screens take from MaterialTheme.typography; colours come from the callers.
 */
package ru.renrotra.kopchenie.ui.theme

import androidx.compose.material3.Typography
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only weight, size and letter spacing are set here; the Typography slots not listed keep the
 * Material 3 defaults. The service screen uses headlineMedium (21 sp, Black) for the form title
 * and headlineLarge (26 sp, Black) for the confirmation.
 */
val DkTypography = Typography(
    displayMedium = TextStyle(fontWeight = FontWeight.Black, fontSize = 30.sp, letterSpacing = 0.5.sp),
    headlineLarge = TextStyle(fontWeight = FontWeight.Black, fontSize = 26.sp, letterSpacing = 0.5.sp),
    headlineMedium = TextStyle(fontWeight = FontWeight.Black, fontSize = 21.sp, letterSpacing = 0.3.sp),
    headlineSmall = TextStyle(fontWeight = FontWeight.Bold, fontSize = 18.sp),
    titleLarge = TextStyle(fontWeight = FontWeight.Bold, fontSize = 17.sp),
    titleMedium = TextStyle(fontWeight = FontWeight.Bold, fontSize = 14.sp),
    bodyMedium = TextStyle(fontWeight = FontWeight.Normal, fontSize = 14.sp),
)
