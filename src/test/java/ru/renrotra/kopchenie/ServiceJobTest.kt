/*
 * Fills the service request form in the running app, one required field at a time, checking each
 * message in order. It then sends the request with the backend down and finds the error naming the
 * host. After a new stub starts on the same port, a resend reaches it with the typed meat and
 * weight.
 */
package ru.renrotra.kopchenie

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Job 12: the request to smoke the customer's own meat. */
class ServiceJobTest : AppHarness() {
    @Test
    fun serviceFormChecksSendsAndShowsErrors() {
        startBackend()
        launch()
        waitFor("Грудинка копчёная")
        tap("КОПЧЕНИЕ ВАШЕГО МЯСА")
        // The range 220–280 comes from the stub's settings.
        assertTrue(shown("Примем ваше мясо и птицу в копчение: 220–280 ₽ за кг"))
        tap("Отправить заявку")
        assertTrue(shown("Укажите имя"))
        field(0, "Пётр")
        field(1, "+7 913 222 33 44")
        tap("Отправить заявку")
        assertTrue(shown("Укажите, что коптим"))
        field(2, "Утка")
        tap("Отправить заявку")
        assertTrue(shown("Укажите вес"))
        // A comma decimal is accepted, and 2.5 kg at 220–280 gives 550–700.
        field(3, "2,5")
        assertTrue(shown("Примерная стоимость: 550–700 ₽"))

        checkNotNull(stub).stop()
        tap("Отправить заявку")
        // With nothing listening, the error text shown is expected to contain the backend's host.
        waitFor("127.0.0.1", substring = true)
        // The new stub binds the same PORT, so the app's client reaches it without rebuilding.
        val backend = startBackend()
        tap("Отправить заявку")
        waitFor("ЗАЯВКА ПРИНЯТА")
        val request = backend.services.single().asJsonObject
        assertEquals("Утка", request["meat_type"].asString)
        assertEquals(2.5, request["weight_kg"].asDouble, 0.0)
    }
}
