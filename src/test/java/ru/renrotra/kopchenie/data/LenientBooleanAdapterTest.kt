/*
 * Parses a Product JSON whose in_stock takes each listed value, with LenientBooleanAdapter
 * registered for primitive boolean.
 */
package ru.renrotra.kopchenie.data

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import ru.renrotra.kopchenie.data.dto.Product

class LenientBooleanAdapterTest {
    private val gson = GsonBuilder().registerTypeAdapter(Boolean::class.javaPrimitiveType, LenientBooleanAdapter).create()

    private fun inStock(json: String) = gson.fromJson("""{"id": "p1", "name": "Балык", "in_stock": $json}""", Product::class.java).inStock

    @Test
    fun readsBooleansStringsNumbersAndNull() {
        val read = listOf("true", "false", "\"1\"", "\"TRUE\"", "\"yes\"", "\"0\"", "2", "0", "null").map(::inStock)
        // Expected: "1", "TRUE" and 2 read as true; "yes", "0", 0 and null read as false.
        assertEquals(listOf(true, false, true, true, false, false, true, false, false), read)
    }
}
