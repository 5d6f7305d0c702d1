package ru.renrotra.kopchenie.data

import java.net.URI

object ApiConfig {
    /** Базовый URL бэкенда, оканчивается на "/" */
    // Свойство JVM kopchenie.api заменяет адрес: так запуск и тесты идут к стенду из stubs/.
    val BASE_URL: String = System.getProperty("kopchenie.api") ?: "http://203.0.113.10/api/"

    /** Адрес картинки: полный URL остаётся как есть, имя или путь берутся относительно BASE_URL. */
    fun resolve(image: String): String = URI(BASE_URL).resolve(image).toString()
}
