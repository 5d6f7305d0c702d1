/*
 * Checks the first screen against the stub: the catalogue appears, along with all four tabs, and
 * adding a hit to the cart shows exactly one toast. The toast is also cleared from state after it
 * is shown. Run on its own, the test prints every text on the first screen.
 */
package ru.renrotra.kopchenie

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.performClick
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Job 1. Run alone (see README), it prints what the first screen shows. */
class StartTest : AppHarness() {
    @Test
    fun startShowsCatalogueAndToastOnce() {
        startBackend()
        launch()
        waitFor("Грудинка копчёная")
        println(screenTexts().joinToString("\n", "First screen:\n"))
        assertTrue(shown("Главная") && shown("Каталог") && shown("Корзина") && shown("Ещё"))

        // Tapping the section title scrolls home to it, and the first "В корзину" button belongs
        // to "Грудинка копчёная".
        tap("Хиты коптильни")
        compose.onAllNodesWithContentDescription("В корзину")[0].performClick()
        compose.waitForIdle()
        assertEquals("Добавлено в корзину: Грудинка копчёная", ShadowToast.getTextOfLatestToast())
        // One toast only, with toast back to null in state, so recomposition does not show it
        // again.
        assertEquals(1, ShadowToast.shownToastCount())
        assertEquals(null, vm.state.value.toast)
    }
}
