/*
 * Holds the app's screen state in one StateFlow of UiState and changes it only by copying. The
 * catalogue comes from the network, while the cart, saved orders, last customer name and phone,
 * and the notification flag come from AppStore. Most mutations set the in-memory state first and
 * then write to the store in a viewModelScope coroutine, so the UI sees the change at once. An
 * order is built from the current cart and sent to the server; the cart is then cleared and the
 * returned order joins the local list, which syncMyOrders later merges with the server's list by
 * phone. HTTP and network failures become user-facing text through userMessage.
 */
package ru.renrotra.kopchenie

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import retrofit2.HttpException
import ru.renrotra.kopchenie.data.ApiClient
import ru.renrotra.kopchenie.data.AppStore
import ru.renrotra.kopchenie.data.CartLine
import ru.renrotra.kopchenie.data.DkApi
import ru.renrotra.kopchenie.data.dto.Order
import ru.renrotra.kopchenie.data.dto.OrderItem
import ru.renrotra.kopchenie.data.dto.Product
import ru.renrotra.kopchenie.data.dto.PromoItemInput
import ru.renrotra.kopchenie.data.dto.PromoValidateRequest
import ru.renrotra.kopchenie.data.dto.PromoValidateResponse
import ru.renrotra.kopchenie.data.dto.ServiceRequest
import ru.renrotra.kopchenie.notify.BroadcastWorker

class AppViewModel(app: Application) : AndroidViewModel(app) {
    private val store = AppStore(app)
    private val api: DkApi = ApiClient.api
    private val gson = Gson()

    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    init {
        // Each stored value is read once with first(), so later store emissions do not reach the
        // state. The copy reads _state.value at assignment time, so fields set meanwhile by
        // refresh are kept.
        viewModelScope.launch {
            val cart = store.cart.first()
            val myOrdersJson = store.myOrdersJson.first()
            val lastName = store.lastName.first()
            val lastPhone = store.lastPhone.first()
            // Only the stored string "1" counts as enabled; any other value turns notifications
            // off.
            val notif = store.notifEnabled.first() == "1"

            val myOrders = parseOrders(myOrdersJson)

            _state.value = _state.value.copy(
                cart = cart,
                myOrders = myOrders,
                lastName = lastName,
                lastPhone = lastPhone,
                notifEnabled = notif
            )
        }
        refresh()
        // При запуске сразу проверяем рассылки на сервере.
        checkBroadcastsNow()
    }

    /** Немедленная проверка рассылок; ошибки игнорируются. */
    fun checkBroadcastsNow() {
        viewModelScope.launch {
            // Failures from pollAndNotify are swallowed here, so they never set error or toast.
            runCatching { BroadcastWorker.pollAndNotify(getApplication<Application>()) }
        }
    }

    fun setNotifEnabled(enabled: Boolean) {
        // State flips first, so the switch responds before the store write completes.
        _state.value = _state.value.copy(notifEnabled = enabled)
        viewModelScope.launch { store.saveNotifEnabled(enabled) }
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing error here hides any message left from an earlier failed refresh.
            _state.value = _state.value.copy(isLoading = true, error = null)
            try {
                // The calls run one after another; a failure in products, categories, settings or
                // reviews aborts the whole update, so previously loaded catalogue data stays on
                // screen.
                val products = api.getProducts()
                val categories = api.getCategories()
                val settings = api.getSettings()
                // Reviews without approval are never shown.
                val reviews = api.getReviews().filter { it.approved }
                // Блог опционален: при ошибке — просто пустой список.
                val blog = runCatching { api.getBlog() }.getOrElse { emptyList() }
                _state.value = _state.value.copy(
                    isLoading = false,
                    products = products,
                    categories = categories,
                    settings = settings,
                    reviews = reviews,
                    blog = blog
                )
            } catch (e: Exception) {
                // isLoading is reset on failure too, so a spinner does not hang.
                _state.value = _state.value.copy(isLoading = false, error = userMessage(e))
            }
        }
    }

    fun consumeToast() {
        _state.value = _state.value.copy(toast = null)
    }

    private fun toast(msg: String) {
        _state.value = _state.value.copy(toast = msg)
    }

    // ---- Cart ----
    fun addToCart(product: Product, kg: Double) {
        val lines = _state.value.cart.toMutableList()
        // Lines are matched by productId, so adding the same product again adds weight to the
        // existing line: 0.5 kg then 1.0 kg gives 1.5 kg. Name, price and image stay from the
        // first add.
        val idx = lines.indexOfFirst { it.productId == product.id }
        val img = product.images?.firstOrNull()
        if (idx >= 0) {
            lines[idx] = lines[idx].copy(quantityKg = lines[idx].quantityKg + kg)
        } else {
            lines.add(CartLine(product.id, product.name, product.price, kg, img))
        }
        persistCart(lines)
        toast("Добавлено в корзину: ${product.name}")
    }

    fun updateCartQty(productId: String, kg: Double) {
        val lines = _state.value.cart.toMutableList()
        val idx = lines.indexOfFirst { it.productId == productId }
        // An unknown id changes nothing and nothing is written.
        if (idx < 0) return
        // Weights at or below 0.01 kg remove the line: 0.01 removes it, 0.02 keeps it.
        if (kg <= 0.01) {
            lines.removeAt(idx)
        } else {
            lines[idx] = lines[idx].copy(quantityKg = kg)
        }
        persistCart(lines)
    }

    fun removeFromCart(productId: String) {
        val lines = _state.value.cart.filterNot { it.productId == productId }
        persistCart(lines)
    }

    fun clearCart() = persistCart(emptyList())

    /**
     * All cart changes go through here, so state and storage get the same list.
     */
    private fun persistCart(lines: List<CartLine>) {
        _state.value = _state.value.copy(cart = lines)
        viewModelScope.launch { store.saveCart(lines) }
    }

    /**
     * Both totals are recomputed from the current cart on every read and are not stored.
     */
    val cartWeight: Double get() = _state.value.cart.sumOf { it.quantityKg }
    val cartTotal: Double get() = _state.value.cart.sumOf { it.subtotal }

    // ---- Orders ----
    /** Создаёт заказ на сервере и возвращает его. */
    suspend fun createOrder(
        name: String,
        phone: String,
        deliveryMethod: String,
        address: String,
        comment: String,
        promoCode: String?,
        discount: Double
    ): Order {
        // Items, total and weight are read before the request, while the cart is still full.
        val items = _state.value.cart.map {
            OrderItem(it.productId, it.name, it.quantityKg, it.pricePerKg, it.subtotal)
        }
        // For "delivery" the typed address is used; for any other method, the pickup address from
        // settings, or "Самовывоз" when settings have none. The discount is passed along as given,
        // and total is not reduced by it here.
        val order = Order(
            customerName = name,
            phone = phone,
            deliveryMethod = deliveryMethod,
            address = if (deliveryMethod == "delivery") address else (_state.value.settings.address ?: "Самовывоз"),
            items = items,
            total = cartTotal,
            totalWeightKg = cartWeight,
            comment = comment,
            promoCode = promoCode,
            discountAmount = discount
        )
        // If the request throws, the exception reaches the caller before clearCart, so the cart
        // stays intact.
        val created = api.createOrder(order)
        clearCart()
        saveOrderLocally(created)
        // Unlike the other writes, this one suspends in the caller's coroutine.
        store.saveCustomer(name, phone)
        _state.value = _state.value.copy(lastName = name, lastPhone = phone)
        return created
    }

    suspend fun createService(request: ServiceRequest): ServiceRequest = api.createService(request)

    /** Проверяет промокод. При HTTP-ошибке пытается разобрать тело ответа как PromoValidateResponse —
     *  берём понятное сообщение оттуда, а не "HTTP 400". */
    suspend fun validatePromo(code: String): PromoValidateResponse {
        val items = _state.value.cart.map { PromoItemInput(it.productId, it.quantityKg, it.pricePerKg) }
        return try {
            api.validatePromo(PromoValidateRequest(code, items))
        } catch (e: HttpException) {
            // A missing or unparsable error body yields null, which falls through to the generic
            // invalid response.
            val body = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
            val parsed = runCatching { gson.fromJson(body, PromoValidateResponse::class.java) }.getOrNull()
            parsed ?: PromoValidateResponse(valid = false, error = userMessage(e))
        }
    }

    /** Превращает любое исключение в человеческое сообщение (не «HTTP 400»). */
    fun userMessage(e: Throwable): String = when (e) {
        is HttpException -> {
            val body = runCatching { e.response()?.errorBody()?.string() }.getOrNull()
            val parsed = runCatching { gson.fromJson(body, PromoValidateResponse::class.java) }.getOrNull()
            // A non-blank error text from the server wins. Otherwise the status code decides: 503
            // gives "Сервер временно недоступен", 401 gives "Ошибка связи с сервером".
            parsed?.error?.takeIf { it.isNotBlank() } ?: when (e.code()) {
                404 -> "Не найдено на сервере"
                400 -> "Некорректные данные"
                in 500..599 -> "Сервер временно недоступен"
                else -> "Ошибка связи с сервером"
            }
        }
        else -> e.message?.takeIf { !it.startsWith("HTTP") && !it.contains("Unable to resolve") && !it.contains("timeout", ignoreCase = true) }
            ?: "Проверьте интернет-соединение"
    }

    private fun saveOrderLocally(order: Order) {
        // distinctBy keeps the first occurrence, so an order already in the list wins over a new
        // one with the same id, or the same createdAt when it has no id.
        val updated = (_state.value.myOrders + order).distinctBy { it.id ?: it.createdAt }
        _state.value = _state.value.copy(myOrders = updated)
        viewModelScope.launch { store.saveMyOrdersJson(gson.toJson(updated)) }
    }

    /** Подтянуть заказы с сервера по номеру телефона ("Мои заказы"/статусы). */
    fun syncMyOrders() {
        val phone = _state.value.lastPhone
        // Without a saved phone there is nothing to query, so no request is made.
        if (phone.isBlank()) return
        viewModelScope.launch {
            try {
                val res = api.myOrders(phone)
                // Server orders come first, so they replace local copies with the same key. The
                // key is the id, or else createdAt joined with total. Sorting compares createdAt
                // as strings, newest first, and orders without it go last.
                val merged = (res.orders + _state.value.myOrders)
                    .distinctBy { it.id ?: (it.createdAt ?: "") + it.total }
                    .sortedByDescending { it.createdAt ?: "" }
                _state.value = _state.value.copy(myOrders = merged)
                store.saveMyOrdersJson(gson.toJson(merged))
            } catch (_: Exception) { /* при ошибке остаются локально сохранённые */ }
        }
    }

    fun clearMyOrders() {
        _state.value = _state.value.copy(myOrders = emptyList())
        // Writing "[]" makes parseOrders read back an empty list on the next start.
        viewModelScope.launch { store.saveMyOrdersJson("[]") }
    }

    private fun parseOrders(json: String): List<Order> = try {
        // A null result or any parse failure both give an empty list, so bad stored data never
        // crashes startup.
        gson.fromJson(json, Array<Order>::class.java)?.toList() ?: emptyList()
    } catch (e: Exception) {
        emptyList()
    }
}
