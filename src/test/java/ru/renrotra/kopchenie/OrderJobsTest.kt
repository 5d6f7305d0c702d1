/*
 * Walks checkout from an empty form to a placed order, covering the field checks in their order,
 * promo errors and discount, what is sent to the stub, and what is kept afterwards. A second test
 * places an order straight through the view model and then checks that "Мои заказы" merges it with
 * a backend order for the same customer and that clearing empties the list.
 */
package ru.renrotra.kopchenie

import com.google.gson.JsonParser
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.renrotra.kopchenie.data.AppStore

/** Jobs 7 (checkout) and 8 (my orders). */
class OrderJobsTest : AppHarness() {
    @Test
    fun checkoutValidatesAppliesPromoAndPlacesOrder() {
        val stub = startBackend()
        launch()
        waitFor("Грудинка копчёная")
        // Two kilograms of the first product: the totals below imply 890 ₽ per kg, so 1780 ₽.
        vm.addToCart(vm.state.value.products[0], 2.0)
        tap("Корзина")
        tap("Оформить заказ")
        tap("Подтвердить заказ")
        assertTrue(shown("Укажите имя"))
        field(0, "Иван")
        field(1, "913 00")
        tap("Подтвердить заказ")
        assertTrue(shown("Укажите корректный телефон"))
        field(1, "+7 913 000 11 22")
        // Choosing delivery makes the address required, which the next check shows.
        tap("Доставка")
        tap("Подтвердить заказ")
        assertTrue(shown("Укажите адрес доставки"))
        field(2, "ул. Ленина 1")

        field(4, "NOSUCH")
        tap("Применить")
        waitFor("Промокод не найден")
        field(4, "smoke10")
        tap("Применить")
        // 10% of 1780 is 178, leaving 1602.
        waitFor("Промокод smoke10: −178 ₽")
        assertTrue(shown("1602 ₽"))

        tap("Подтвердить заказ")
        waitFor("ЗАКАЗ ПРИНЯТ")
        val order = stub.orders.single().asJsonObject
        assertEquals(178.0, order["discount_amount"].asDouble, 0.0)
        assertEquals("ул. Ленина 1", order["address"].asString)
        assertTrue(vm.state.value.cart.isEmpty())
        // The phone is stored and the name is kept in state, so later forms can prefill them.
        assertEquals("+7 913 000 11 22", runBlocking { AppStore(app).lastPhone.first() })
        assertEquals("Иван", vm.state.value.lastName)
        tap("На главную")
        waitFor("Хиты коптильни")
    }

    @Test
    fun myOrdersMergesKeptAndBackendOrdersAndClears() {
        val stub = startBackend()
        // The backend's phone is formatted differently from the one used below, yet this order
        // must still show up in the same list.
        stub.orders.add(JsonParser.parseString("""{"id": "DK-0900", "customer_name": "Иван", "phone": "+7 (913) 000-11-22",
            "items": [{"product_id": "p5", "name": "Сало домашнее", "quantity_kg": 1.5, "price_per_kg": 640, "subtotal": 960}],
            "total": 960, "status": "ready", "created_at": "2026-11-01T10:00:00Z"}"""))
        launch()
        waitFor("Грудинка копчёная")
        vm.addToCart(vm.state.value.products[0], 1.0)
        // createOrder is suspending, so it runs in the model's scope. Its kept order is detected
        // by lastPhone becoming non-empty.
        vm.viewModelScope.launch { vm.createOrder("Иван", "+7 913 000 11 22", "pickup", "", "", null, 0.0) }
        await("the order kept") { vm.state.value.lastPhone.isNotEmpty() }
        tap("Ещё")
        tap("Мои заказы")
        waitFor("DK-0900")
        // Statuses show as labels: "Новый" for the new order and "Готов" for ready.
        assertTrue(shown("DK-1002") && shown("Новый") && shown("Готов"))
        // Quantities drop a zero fraction: 1.0 shows as "1 кг", 1.5 as "1.5 кг".
        assertTrue(shown("• Грудинка копчёная — 1 кг") && shown("• Сало домашнее — 1.5 кг"))
        tap("Очистить")
        assertTrue(shown("Заказов пока нет"))
    }
}
