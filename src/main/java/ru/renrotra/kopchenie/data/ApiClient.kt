/*
 * Builds the single DkApi instance on first access: an OkHttp client with timeouts and basic
 * request logging, and a Gson that reads primitive boolean fields through LenientBooleanAdapter.
 */
package ru.renrotra.kopchenie.data

import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    /**
     * lazy is synchronized by default, so callers racing on first access still share one client.
     */
    val api: DkApi by lazy {
        val log = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BASIC
        }
        val http = OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(log)
            .build()
        // Boolean-поля читаются нестрого: строки и числа тоже принимаются.
        val gson = GsonBuilder()
            .registerTypeAdapter(Boolean::class.javaPrimitiveType, LenientBooleanAdapter)
            .create()
        // Retrofit rejects a base URL that does not end in "/".
        Retrofit.Builder()
            .baseUrl(ApiConfig.BASE_URL)
            .client(http)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
            .create(DkApi::class.java)
    }
}
