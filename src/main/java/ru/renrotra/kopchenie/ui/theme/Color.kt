/*
 * Defines the app's palette as top-level Compose Color constants, grouped by role: backgrounds,
 * borders, text, buttons, accents and status colors. An alias block then reuses these values under
 * other names. Theme.kt reads several of these colors to build the Material 3 scheme, and the rest
 * are left for direct use.
 */
package ru.renrotra.kopchenie.ui.theme

import androidx.compose.ui.graphics.Color

// ══════════════════════════════════════════════════════════════════
// ЦВЕТОВАЯ СИСТЕМА
// ══════════════════════════════════════════════════════════════════

// ── Backgrounds ───────────────────────────────────────────────────
val BgLight    = Color(0xFFF4F4F2)
/**
 * Each literal is a 32-bit ARGB value, and the leading FF is a fully opaque alpha, so none of
 * these colors blend with what lies beneath them.
 */
val BgWhite    = Color(0xFFFFFFFF)
val BgSoft     = Color(0xFFF0EFED)
val CardBg     = Color(0xFFFFFFFF)
val CardBgHover = Color(0xFFF7F6F4)
val SurfaceSoft = Color(0xFFF2F1EF)
/**
 * SurfaceDark has the same literal as TextPrimary and ButtonBlack, but each is a separate val, so
 * editing one leaves the others unchanged.
 */
val SurfaceDark = Color(0xFF1A1A1A)

// ── Borders ───────────────────────────────────────────────────────
val BorderLight = Color(0xFFE6E4E1)
val BorderSoft  = Color(0xFFEDEBE8)

// ── Text ──────────────────────────────────────────────────────────
val TextPrimary   = Color(0xFF1A1A1A)
val TextSecondary = Color(0xFF8A8A8A)
val TextMuted     = Color(0xFFADADAD)
val TextOnDark    = Color(0xFFFFFFFF)

// ── Buttons (main button) ─────────────────────────────────────────
val ButtonBlack        = Color(0xFF1A1A1A)
val ButtonBlackPressed = Color(0xFF333333)

// ── Accent — оранжевый ───────────────────────────────────────────
val Orange      = Color(0xFFE85D04)
val OrangeDeep  = Color(0xFFD84A00)
val OrangeLight = Color(0xFFFF8C00)
val OrangeGlow  = Color(0xFFF5B041)
val OrangeSoftBg = Color(0xFFFFF1E6)

// ── Green ────────────────────────────────────────────────────────
val GreenOk     = Color(0xFF2E9E5B)
val GreenSoftBg = Color(0xFFE7F5EC)

// ── Gold badge ───────────────────────────────────────────────────
val GoldBadge   = Color(0xFFB98900)

// ── Red ──────────────────────────────────────────────────────────
val RedError    = Color(0xFFD64545)
val RedSoft     = Color(0xFFE05A5A)

// ══════════════════════════════════════════════════════════════════
// АЛИАСЫ
// ══════════════════════════════════════════════════════════════════
val BgDark     = BgLight
/**
 * Each alias refers to a base val rather than a copied literal, so changing a base color also
 * changes every alias bound to it. Top-level vals in one file are initialised in declaration
 * order, so a base must stay declared above its alias.
 */
val BgDarker   = BgSoft
val BgHeader   = BgWhite
val Cream      = TextPrimary
val CreamLight = TextPrimary
val TextSoft   = TextSecondary
val BorderBrown = BorderLight
val OrangeDark  = OrangeDeep
val SurfaceBrown = SurfaceSoft
val GreenLight  = GreenOk
/**
 * InkBlack is the only entry in this block with its own literal instead of a reference, and
 * Theme.kt uses it as primaryContainer.
 */
val InkBlack    = Color(0xFF161616)
