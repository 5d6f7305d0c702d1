/*
 * STAND-IN for the shop's HTTP backend, which can't be had here. A small working replacement of
 * exactly what DkApi calls, on the JDK's built-in HTTP server, listening on 127.0.0.1 only. Its
 * data comes from stubs/seed.json and its placeholder photos from stubs/images; orders and service
 * requests are kept in memory while it runs. Started alone with `main` (the port as argument or
 * as the property stub.port, see README) or in-process by the tests.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDate
import kotlin.math.min
import kotlin.math.roundToLong

class BackendStub(port: Int, private val dir: File = File("stubs")) {
    /** The seed data as served; tests may add to it (a new broadcast, an order) while it runs. */
    val data: JsonObject = JsonParser.parseString(File(dir, "seed.json").readText()).asJsonObject
    val orders = JsonArray()
    val services = JsonArray()

    private class Reply(val code: Int, val body: JsonElement)

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/api/") { ex -> send(ex, route(ex)) }
        createContext("/uploads/") { ex -> image(ex) }
        start()
    }

    val port: Int get() = server.address.port

    fun stop() = server.stop(0)

    private fun route(ex: HttpExchange): Reply {
        val path = ex.requestURI.path.removePrefix("/api/").trimEnd('/')
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val body = if (ex.requestMethod == "POST") JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject else null
        return when {
            body == null && path in listOf("products", "categories", "settings", "reviews") -> Reply(200, data[path])
            body == null && path == "blog" -> Reply(200, published().onEach { it.remove("content") }.toJsonArray())
            body == null && path.startsWith("blog/") ->
                published().firstOrNull { it.str("slug") == path.removePrefix("blog/") }?.let { Reply(200, it) }
                    ?: error(404, "Статья не найдена")
            body == null && path == "my-orders" -> {
                val phone = digits(query["phone"])
                Reply(200, JsonObject().apply { add("orders", orders.objects().filter { digits(it.str("phone")) == phone }.toJsonArray()) })
            }
            body == null && path == "broadcasts" -> {
                val since = query["since"].orEmpty()
                val fresh = data["broadcasts"].asJsonArray.objects().filter { it.str("created_at") > since }
                Reply(200, JsonObject().apply { add("broadcasts", fresh.toJsonArray()) })
            }
            body != null && path == "orders" -> when {
                body.str("customer_name").isBlank() -> error(400, "Укажите имя")
                digits(body.str("phone")).length < 10 -> error(400, "Укажите корректный телефон")
                body["items"]?.asJsonArray?.isEmpty != false -> error(400, "В заказе нет товаров")
                else -> Reply(200, keep(orders, body, "DK-"))
            }
            body != null && path == "services" -> when {
                body.str("customer_name").isBlank() -> error(400, "Укажите имя")
                digits(body.str("phone")).length < 10 -> error(400, "Укажите корректный телефон")
                body.str("meat_type").isBlank() -> error(400, "Укажите, что коптим")
                (body["weight_kg"]?.asDouble ?: 0.0) <= 0 -> error(400, "Укажите вес")
                else -> Reply(200, keep(services, body, "SV-"))
            }
            body != null && path == "promo/validate" -> validatePromo(body)
            else -> error(404, "Не найдено")
        }
    }

    private fun validatePromo(body: JsonObject): Reply {
        val code = body.str("code").trim()
        if (code.isEmpty()) return promoError(400, "Введите промокод")
        val promo = data["promos"].asJsonArray.objects().firstOrNull { it.str("code").equals(code, ignoreCase = true) }
            ?: return promoError(404, "Промокод не найден")
        if (promo.str("expires_at").let { it.isNotEmpty() && it < LocalDate.now().toString() }) {
            return promoError(400, "Срок действия промокода истёк")
        }
        val items = body["items"]?.asJsonArray?.objects().orEmpty()
        fun sum(list: List<JsonObject>) = list.sumOf { it["quantity_kg"].asDouble * it["price"].asDouble }
        val minSum = promo["min_order_sum"]?.asDouble ?: 0.0
        if (sum(items) < minSum) return promoError(400, "Промокод действует при заказе от ${minSum.roundToLong()} ₽")
        val only = promo["products"]?.asJsonArray?.map { it.asString }.orEmpty()
        val applicable = items.filter { only.isEmpty() || it.str("product_id") in only }
        if (applicable.isEmpty()) return promoError(400, "Промокод не действует на товары в корзине")
        val base = sum(applicable)
        val value = promo["discount_value"].asDouble
        val discount = if (promo.str("discount_type") == "percent") (base * value / 100).roundToLong().toDouble() else min(value, base)
        return Reply(200, JsonObject().apply {
            addProperty("valid", true)
            addProperty("discount", discount)
            add("promo", promo.deepCopy().apply { remove("products") })
            add("applicable_products", applicable.map { it["product_id"] }.toJsonArray())
        })
    }

    private fun keep(list: JsonArray, body: JsonObject, prefix: String): JsonObject = body.deepCopy().apply {
        addProperty("id", prefix + (1001 + list.size()))
        addProperty("status", "new")
        addProperty("created_at", Instant.now().toString())
        list.add(this)
    }

    private fun published() = data["blog"].asJsonArray.objects().filter { truthy(it["published"]) }.map { it.deepCopy() }

    private fun error(code: Int, message: String) = Reply(code, JsonObject().apply { addProperty("error", message) })

    private fun promoError(code: Int, message: String) =
        Reply(code, JsonObject().apply { addProperty("valid", false); addProperty("error", message) })

    private fun send(ex: HttpExchange, reply: Reply) {
        val bytes = gson.toJson(reply.body).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun image(ex: HttpExchange) {
        val file = File(dir, "images/" + ex.requestURI.path.substringAfterLast('/'))
        if (!file.isFile) {
            ex.sendResponseHeaders(404, -1)
            ex.close()
            return
        }
        ex.responseHeaders.add("Content-Type", "image/png")
        ex.sendResponseHeaders(200, file.length())
        ex.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
    }

    private companion object {
        fun JsonObject.str(key: String): String = get(key)?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
        fun JsonArray.objects(): List<JsonObject> = map { it.asJsonObject }
        fun List<JsonElement>.toJsonArray() = JsonArray().also { a -> forEach { a.add(it) } }
        fun digits(s: String?) = s.orEmpty().filter { it.isDigit() }
        fun truthy(e: JsonElement?) = e != null && e.isJsonPrimitive && e.asString.let { it == "true" || it == "1" }
    }
}

fun main(args: Array<String>) {
    val stub = BackendStub(args.firstOrNull()?.toInt() ?: Integer.getInteger("stub.port", 8080))
    println("Backend stand-in: http://127.0.0.1:${stub.port}/api/ (Ctrl+C stops it)")
}
