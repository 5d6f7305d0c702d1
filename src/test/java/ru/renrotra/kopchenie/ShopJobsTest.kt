/*
 * Checks the shop screens in the running app. The catalogue's grid, filters and add button come
 * first, then the product screen's weight stepper and prices. The cart's line controls,
 * free-delivery hint, clearing and survival across a relaunch follow. Each test opens the app
 * through open, which waits until the backend's catalogue is shown.
 */
package ru.renrotra.kopchenie

import androidx.activity.compose.setContent
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.renrotra.kopchenie.data.AppStore
import ru.renrotra.kopchenie.ui.screens.ProductScreen

/** Jobs 4 (catalog), 5 (product) and 6 (cart). */
class ShopJobsTest : AppHarness() {
    private fun open() {
        startBackend()
        launch()
        waitFor("Грудинка копчёная")
    }

    @Test
    fun catalogShowsTwoColumnsFiltersAddsAndOpens() {
        open()
        tap("Каталог")
        assertTrue(shown("Курица копчёная") && shown("Утка копчёная"))
        // The same top with a different left edge means the first two cards sit side by side, in
        // two columns.
        val first = compose.onNodeWithText("Грудинка копчёная").getUnclippedBoundsInRoot()
        val second = compose.onNodeWithText("Рёбра свиные").getUnclippedBoundsInRoot()
        assertEquals(first.top, second.top)
        assertNotEquals(first.left, second.left)

        // The "Сало" filter leaves only that category, and "Копчёности" below brings the others
        // back.
        tap("Сало")
        assertTrue(shown("Сало домашнее") && shown("Сало по-венгерски"))
        assertFalse(shown("Грудинка копчёная"))
        tap("Копчёности")
        // The second card, ribs, starts at its minimum of 1 kg.
        compose.onAllNodesWithContentDescription("В корзину")[1].performClick()
        compose.waitForIdle()
        assertEquals(1.0, vm.state.value.cart.single { it.productId == "p2" }.quantityKg, 0.0)
        tap("Балык")
        waitFor("ОПИСАНИЕ")
    }

    @Test
    fun productWeightStepperPricesAndAddsToCart() {
        open()
        tap("Каталог")
        tap("Грудинка копчёная")
        waitFor("ГРУДИНКА КОПЧЁНАЯ")
        // The product starts at 0.5 kg, so 890 × 0.5 = 445 ₽.
        assertTrue(shown("Щепа: ольха") && shown("0.5 кг") && shown("445 ₽"))
        // At the minimum, "−" leaves 0.5 kg. "+" then steps to 1 kg and 890 ₽.
        tap("−")
        assertTrue(shown("0.5 кг"))
        tap("+")
        assertTrue(shown("1 кг") && shown("890 ₽"))
        tap("Добавить в корзину")
        waitFor("КОРЗИНА")
        assertEquals(1.0, vm.state.value.cart.single().quantityKg, 0.0)

        // A null product must give the not-found text instead of failing.
        onActivity { it.setContent { ProductScreen(null, {}, { _, _ -> }, {}) } }
        waitFor("Товар не найден")
    }

    @Test
    fun cartChangesLinesClearsAndSurvivesRestart() {
        open()
        val products = vm.state.value.products
        vm.addToCart(products[0], 1.0)
        // With 890 ₽ for the first line, a 1210 ₽ total makes the second 320 ₽ for 0.5 kg. At 1.5
        // kg total, the hint says 1.5 kg more is needed for free delivery.
        vm.addToCart(products[4], 0.5)
        tap("Корзина")
        assertTrue(shown("1210 ₽") && shown("До бесплатной доставки — 1.5 кг"))
        // "Больше" raises the first line to 1.5 kg (1335 ₽). "Меньше" on the 0.5 kg second line
        // removes it entirely.
        compose.onAllNodesWithContentDescription("Больше")[0].performClick()
        compose.onAllNodesWithContentDescription("Меньше")[1].performClick()
        compose.waitForIdle()
        assertTrue(shown("1.5 кг") && shown("1335 ₽"))
        assertFalse(shown("Сало домашнее"))
        // Deleting the last line leaves the empty cart with its catalogue button.
        compose.onAllNodesWithContentDescription("Удалить")[0].performClick()
        compose.waitForIdle()
        tap("Перейти в каталог")
        waitFor("КАТАЛОГ")

        vm.addToCart(products[1], 3.0)
        // The relaunch waits for the stored cart; 3 kg of ribs must then still be there and
        // qualify for free delivery.
        await("the cart stored") { runBlocking { AppStore(app).cart.first() }.isNotEmpty() }
        launch()
        waitFor("Хиты коптильни")
        tap("Корзина")
        assertTrue(shown("Рёбра свиные") && shown("✓ Бесплатная доставка"))
        tap("Очистить")
        assertTrue(shown("Корзина пуста"))
    }
}
