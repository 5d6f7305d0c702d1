/*
 * Drives the running app through the home screen and the blog against the backend stub. One test
 * starts offline to see the error and its retry. Another checks which catalogue items, reviews and
 * posts make it onto home, plus the info links and a product card. The third opens blog posts,
 * including one the stub has just deleted.
 */
package ru.renrotra.kopchenie

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Jobs 2 (offline), 3 (home) and 11 (blog). */
class HomeJobsTest : AppHarness() {
    @Test
    fun offlineHomeShowsErrorAndRetryFillsIt() {
        launch()
        waitFor("Нет связи с сервером")
        // The screen must show the exact error text held in the view model's state.
        val error = checkNotNull(vm.state.value.error)
        assertTrue(shown(error))
        // The backend comes up only after the failure, so the data can arrive only through
        // "Повторить".
        startBackend()
        tap("Повторить")
        waitFor("Грудинка копчёная")
    }

    @Test
    fun homeShowsHitsServiceReviewsBlogAndInfoLinks() {
        startBackend()
        launch()
        waitFor("Грудинка копчёная")
        // Six in-stock hits: the seventh in-stock product and the one out of stock stay off home.
        assertTrue(shown("Сало по-венгерски"))
        assertFalse(shown("Утка копчёная") || shown("Курица копчёная"))
        assertTrue(shown("КОПЧЕНИЕ ВАШЕГО МЯСА"))
        assertTrue(shown("Ольга") && shown("Сергей"))
        // The review with this name is expected to stay off home.
        assertFalse(shown("Аноним"))
        assertTrue(shown("Какую щепу мы берём") && shown("Посол сала"))
        // This post appears in the full blog list (see the next test) but not among home's posts.
        assertFalse(shown("Наша ферма"))
        for ((link, page) in listOf("О нас" to "Наш подход", "Доставка" to "Сроки заказа", "Контакты" to "Адрес фермы")) {
            tap(link)
            waitFor(page)
            back()
        }
        tap("Балык")
        waitFor("ОПИСАНИЕ")
        // The price is shown without decimals, in the form "1150 ₽/КГ".
        assertEquals("1150 ₽/КГ", screenTexts().first { it.endsWith("/КГ") })
    }

    @Test
    fun blogListOpensPostsWithFullText() {
        val stub = startBackend()
        launch()
        waitFor("Грудинка копчёная")
        tap("Все статьи")
        waitFor("Наша ферма")
        assertFalse(shown("Черновик"))
        tap("Какую щепу мы берём")
        waitFor("Ольха даёт мягкий дым", substring = true)
        back()
        // A post the backend no longer has.
        stub.data["blog"].asJsonArray.removeAll { it.asJsonObject["slug"].asString == "posol" }
        tap("Посол сала")
        waitFor("Статья не найдена")
        back()
        back()
        tap("Ещё")
        tap("Блог")
        waitFor("Как хранить копчёности")
    }
}
