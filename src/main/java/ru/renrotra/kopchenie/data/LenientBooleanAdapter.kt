/*
 * Lets Gson read booleans leniently. When writing, a null value becomes false.
 */
package ru.renrotra.kopchenie.data

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Принимает boolean как есть, "true"/"1"-строки, числа (не ноль — true) и null.
 */
object LenientBooleanAdapter : TypeAdapter<Boolean>() {
    override fun write(out: JsonWriter, value: Boolean?) { out.value(value ?: false) }
    override fun read(input: JsonReader): Boolean = when (input.peek()) {
        JsonToken.BOOLEAN -> input.nextBoolean()
        // Any nonzero number is true, so 0.5 reads as true.
        JsonToken.NUMBER  -> input.nextDouble() != 0.0
        JsonToken.STRING  -> input.nextString().let { s ->
            s.equals("true", true) || s == "1"
        }
        else -> { input.nextNull(); false }
    }
}
