package ru.renrotra.kopchenie.data

object ApiConfig {
    /** Базовый URL бэкенда, оканчивается на "/" */
    const val BASE_URL = "http://203.0.113.10/api/"
}
