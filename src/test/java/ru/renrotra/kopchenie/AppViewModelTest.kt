/*
 * Exercises AppViewModel on its own, without launching the activity: error-to-message mapping,
 * cart arithmetic, merging kept orders with the backend's, and promo validation. Tests that depend
 * on stored data seed AppStore first and then build the model through loadedViewModel, which waits
 * until the model's start has read the store. Tests that reach the backend start the harness stub
 * first, so the fixed port answers.
 */
package ru.renrotra.kopchenie

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response
import ru.renrotra.kopchenie.data.AppStore
import ru.renrotra.kopchenie.data.dto.Order
import ru.renrotra.kopchenie.data.dto.Product

/** The rules the jobs rest on: messages, the cart, the merge of orders and promo errors. */
class AppViewModelTest : AppHarness() {
    /** A view model whose start has read the store (the stored switch "0" shows it has). */
    private fun loadedViewModel(): AppViewModel {
        // The switch is saved as off, so a notifEnabled of false proves the start has read the
        // store. Without this wait, a test could act on a model still holding its initial state.
        runBlocking { AppStore(app).saveNotifEnabled(false) }
        return AppViewModel(app).also { vm -> await("the stored state") { !vm.state.value.notifEnabled } }
    }

    /**
     * Builds the Retrofit exception that a non-2xx response raises, with the given status and a
     * JSON-typed body.
     */
    private fun http(code: Int, body: String = "") =
        HttpException(Response.error<Any>(code, body.toResponseBody("application/json".toMediaType())))

    @Test
    fun userMessageTurnsEveryFailureIntoText() {
        val vm = AppViewModel(app)
        // A non-blank "error" field is shown verbatim. A blank one, or a non-JSON body, falls back
        // to text for the status: 404, 400, 503, and 401 mapping to the generic link error.
        // Timeouts and every IOException, even one whose message reads "HTTP 500", give the
        // internet message. An IllegalStateException passes its own message through.
        val messages = listOf(
            http(409, """{"error": "Товар закончился"}"""), http(404, """{"error": " "}"""), http(400, "<html>"),
            http(503), http(401), SocketTimeoutException("timeout"), IOException("Unable to resolve host"),
            IOException("HTTP 500"), IOException(), IllegalStateException("Корзина пуста"),
        ).map(vm::userMessage)
        assertEquals(
            listOf(
                "Товар закончился", "Не найдено на сервере", "Некорректные данные", "Сервер временно недоступен",
                "Ошибка связи с сервером", "Проверьте интернет-соединение", "Проверьте интернет-соединение",
                "Проверьте интернет-соединение", "Проверьте интернет-соединение", "Корзина пуста",
            ),
            messages,
        )
    }

    @Test
    fun cartAddsUpByProductUpdatesRemovesAndTotals() {
        val vm = loadedViewModel()
        val ham = Product("p1", "Грудинка", price = 890.0)
        val balyk = Product("p3", "Балык", price = 1150.0)
        // Two adds of the same product merge into one line (0.5 + 1.0 = 1.5). Each product keeps
        // its own line, in the order first added.
        vm.addToCart(ham, 0.5)
        vm.addToCart(ham, 1.0)
        vm.addToCart(balyk, 0.3)
        assertEquals(listOf(1.5, 0.3), vm.state.value.cart.map { it.quantityKg })
        // 1.5 × 890 = 1335 and 0.3 × 1150 = 345. The weight 1.8 is compared with a tolerance for
        // floating-point sums.
        assertEquals(1335.0 + 345.0, vm.cartTotal, 0.0)
        assertEquals(1.8, vm.cartWeight, 1e-9)
        // An unknown id changes nothing. 0.02 kg is kept, but the 0.01 update must drop p3, since
        // only p1 is removed by name before the cart is found empty.
        vm.updateCartQty("p9", 2.0)
        vm.updateCartQty("p3", 0.02)
        assertEquals(listOf(1.5, 0.02), vm.state.value.cart.map { it.quantityKg })
        vm.updateCartQty("p3", 0.01)
        vm.removeFromCart("p1")
        assertTrue(vm.state.value.cart.isEmpty())
    }

    @Test
    fun syncMyOrdersLetsBackendCopiesWinAndSortsNewestFirst() {
        val stub = startBackend()
        val phone = "+7 913 000 11 22"
        // Kept orders: DK-0900 with status new, and one with no id from October.
        val kept = listOf(
            Order(id = "DK-0900", customerName = "Иван", phone = phone, status = "new", createdAt = "2026-11-01T10:00:00Z"),
            Order(customerName = "Иван", phone = phone, total = 500.0, createdAt = "2026-10-01T10:00:00Z"),
        )
        runBlocking { AppStore(app).run { saveCustomer("Иван", phone); saveMyOrdersJson(Gson().toJson(kept)) } }
        // The backend holds DK-0900 as ready plus DK-0950 from December.
        for ((id, status, at) in listOf(Triple("DK-0900", "ready", "2026-11-01"), Triple("DK-0950", "confirmed", "2026-12-01"))) {
            stub.orders.add(JsonParser.parseString("""{"id": "$id", "customer_name": "Иван", "phone": "$phone", "status": "$status", "created_at": "${at}T10:00:00Z"}"""))
        }
        val vm = loadedViewModel()
        vm.syncMyOrders()
        await("the merge") { vm.state.value.myOrders.size == 3 }
        // Three orders, not four, because DK-0900 merges and takes the backend's status. Newest
        // comes first, and the id-less kept order keeps its null status.
        assertEquals(listOf("confirmed", "ready", null), vm.state.value.myOrders.map { it.status })
    }

    @Test
    fun validatePromoReadsTheBackendsErrorBody() {
        startBackend()
        val vm = loadedViewModel()
        vm.addToCart(Product("p5", "Сало домашнее", price = 640.0), 1.0)
        // The backend's error text for an expired code is passed through as is. A valid code
        // against a 640 ₽ cart yields its 200 ₽ discount.
        assertEquals("Срок действия промокода истёк", runBlocking { vm.validatePromo("OLD15") }.error)
        assertEquals(200.0, runBlocking { vm.validatePromo("salo200") }.discount, 0.0)

        // The stub is stopped so that MockWebServer can bind the same PORT that ApiClient was
        // built with. A 502 with an HTML body must give valid false and the server-unavailable
        // text.
        checkNotNull(stub).stop()
        MockWebServer().use { proxy ->
            proxy.enqueue(MockResponse().setResponseCode(502).setBody("<html>Bad gateway</html>"))
            proxy.start(PORT)
            val res = runBlocking { vm.validatePromo("SMOKE10") }
            assertEquals(false to "Сервер временно недоступен", res.valid to res.error)
        }
    }
}
