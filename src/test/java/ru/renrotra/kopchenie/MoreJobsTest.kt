/*
 * Covers the "Ещё" screen and the info pages. The profile must show the stored customer, each row
 * must open its page, and the notification switch must survive a relaunch. On the contacts page,
 * each row must start an Android intent with the expected action and data.
 */
package ru.renrotra.kopchenie

import android.content.Intent
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import ru.renrotra.kopchenie.data.AppStore

/** Jobs 9 (more) and 10 (info pages). */
class MoreJobsTest : AppHarness() {
    @Test
    fun moreShowsProfileOpensRowsAndKeepsNotificationSwitch() {
        startBackend()
        // The customer is saved before launch, so the profile reads it at start.
        runBlocking { AppStore(app).saveCustomer("Мария", "+7 900 111 22 33") }
        launch()
        tap("Ещё")
        assertTrue(shown("Мария") && shown("+7 900 111 22 33"))
        val rows = listOf(
            "Мои заказы" to "Заказов пока нет", "О нас" to "Наш подход", "Доставка и самовывоз" to "Сроки заказа",
            "Контакты" to "Адрес фермы", "Блог" to "Какую щепу мы берём",
        )
        for ((row, page) in rows) {
            tap(row)
            waitFor(page)
            back()
        }
        tap("Уведомления")
        assertTrue(shown("Уведомления отключены"))
        // The switch is stored as the string "0". The test waits for the write before relaunching,
        // so the new activity reads it back.
        await("the switch stored") { runBlocking { AppStore(app).notifEnabled.first() } == "0" }
        launch()
        tap("Ещё")
        // The relaunched activity's model must start with notifications off, taken from the store.
        assertFalse(vm.state.value.notifEnabled)
        assertTrue(shown("Уведомления отключены"))
    }

    @Test
    fun infoPagesShowSettingsAndContactRowsStartIntents() {
        startBackend()
        launch()
        waitFor("Грудинка копчёная")
        tap("Доставка")
        assertTrue(shown("Каждое воскресенье с 12:00 до 18:00, д. Берёзовка, ул. Лесная 7."))
        assertTrue(shown("Принимаем заказы до пятницы 18:00", substring = true) && shown("При заказе от 3 кг", substring = true))
        back()
        tap("Контакты")
        // The phone becomes a dial intent with only "+" and digits. A "@" handle becomes a t.me
        // link, a full link opens as is, and the address goes URI-encoded into a geo query.
        val started = mapOf(
            "+7 913 555 12 34" to (Intent.ACTION_DIAL to "tel:+79135551234"),
            "@dk_farm" to (Intent.ACTION_VIEW to "https://t.me/dk_farm"),
            "https://max.ru/dk_farm" to (Intent.ACTION_VIEW to "https://max.ru/dk_farm"),
            "д. Берёзовка, ул. Лесная 7" to (Intent.ACTION_VIEW to "geo:0,0?q=" + android.net.Uri.encode("д. Берёзовка, ул. Лесная 7")),
        )
        for ((row, intent) in started) {
            tap(row)
            val next = shadowOf(app).nextStartedActivity
            assertEquals(intent, next.action to next.dataString)
        }
    }
}
