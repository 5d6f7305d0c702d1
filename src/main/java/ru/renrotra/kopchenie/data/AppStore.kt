/*
 * The app's persistent store on DataStore preferences: the cart, the kept orders as JSON, the last
 * customer's name and phone, the notifications switch and the newest broadcast already seen. Each
 * value is a flow; the save* calls write it. One DataStore serves each file, whichever AppStore
 * (view model or worker) asks for it.
 */
package ru.renrotra.kopchenie.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class AppStore(context: Context) {
    private val store = open(context)
    private val gson = Gson()

    val cart: Flow<List<CartLine>> = store.data.map { prefs ->
        prefs[CART]?.let { gson.fromJson(it, Array<CartLine>::class.java)?.toList() } ?: emptyList()
    }
    val myOrdersJson: Flow<String> = store.data.map { it[MY_ORDERS] ?: "[]" }
    val lastName: Flow<String> = store.data.map { it[LAST_NAME] ?: "" }
    val lastPhone: Flow<String> = store.data.map { it[LAST_PHONE] ?: "" }
    /** "1" — уведомления включены; так и до первого выключения. */
    val notifEnabled: Flow<String> = store.data.map { it[NOTIF_ENABLED] ?: "1" }
    /** created_at самой новой показанной рассылки, "" — ещё ни одной. */
    val lastBroadcastAt: Flow<String> = store.data.map { it[LAST_BROADCAST_AT] ?: "" }

    suspend fun saveCart(lines: List<CartLine>) {
        store.edit { it[CART] = gson.toJson(lines) }
    }

    suspend fun saveMyOrdersJson(json: String) {
        store.edit { it[MY_ORDERS] = json }
    }

    suspend fun saveCustomer(name: String, phone: String) {
        store.edit { it[LAST_NAME] = name; it[LAST_PHONE] = phone }
    }

    suspend fun saveNotifEnabled(enabled: Boolean) {
        store.edit { it[NOTIF_ENABLED] = if (enabled) "1" else "0" }
    }

    suspend fun saveLastBroadcastAt(createdAt: String) {
        store.edit { it[LAST_BROADCAST_AT] = createdAt }
    }

    private companion object {
        val CART = stringPreferencesKey("cart")
        val MY_ORDERS = stringPreferencesKey("my_orders")
        val LAST_NAME = stringPreferencesKey("last_name")
        val LAST_PHONE = stringPreferencesKey("last_phone")
        val NOTIF_ENABLED = stringPreferencesKey("notif_enabled")
        val LAST_BROADCAST_AT = stringPreferencesKey("last_broadcast_at")

        // DataStore allows one instance per file in a process.
        val stores = HashMap<File, DataStore<Preferences>>()

        @Synchronized
        fun open(context: Context): DataStore<Preferences> {
            val file = context.preferencesDataStoreFile("dk")
            return stores.getOrPut(file) { PreferenceDataStoreFactory.create { file } }
        }
    }
}
