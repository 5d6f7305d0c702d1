/*
 * Declares the backend endpoints as suspend Retrofit calls, which ApiClient implements against
 * BASE_URL. Each call must run in a coroutine, and it throws on a non-2xx status or on a body Gson
 * cannot map.
 */
package ru.renrotra.kopchenie.data

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import ru.renrotra.kopchenie.data.dto.BlogPost
import ru.renrotra.kopchenie.data.dto.BroadcastsResponse
import ru.renrotra.kopchenie.data.dto.Category
import ru.renrotra.kopchenie.data.dto.MyOrdersResponse
import ru.renrotra.kopchenie.data.dto.Order
import ru.renrotra.kopchenie.data.dto.Product
import ru.renrotra.kopchenie.data.dto.PromoValidateRequest
import ru.renrotra.kopchenie.data.dto.PromoValidateResponse
import ru.renrotra.kopchenie.data.dto.Review
import ru.renrotra.kopchenie.data.dto.ServiceRequest
import ru.renrotra.kopchenie.data.dto.StoreSettings

interface DkApi {

    @GET("products")
    suspend fun getProducts(): List<Product>

    @GET("categories")
    suspend fun getCategories(): List<Category>

    @GET("settings")
    suspend fun getSettings(): StoreSettings

    /**
     * Posts the order as a JSON body and returns the Order decoded from the server's reply.
     */
    @POST("orders")
    suspend fun createOrder(@Body order: Order): Order

    /**
     * Posts the service request and decodes the reply into a new ServiceRequest.
     */
    @POST("services")
    suspend fun createService(@Body request: ServiceRequest): ServiceRequest

    @GET("reviews")
    suspend fun getReviews(): List<Review>

    @GET("blog")
    suspend fun getBlog(): List<BlogPost>

    /**
     * Retrofit URL-encodes slug before placing it in the path.
     */
    @GET("blog/{slug}")
    suspend fun getBlogPost(@Path("slug") slug: String): BlogPost

    /**
     * The request and the answer are both JSON bodies mapped by the shared Gson.
     */
    @POST("promo/validate")
    suspend fun validatePromo(@Body body: PromoValidateRequest): PromoValidateResponse

    /**
     * since is appended as a URL-encoded query parameter.
     */
    @GET("broadcasts")
    suspend fun broadcasts(@Query("since") since: String): BroadcastsResponse

    /** История заказов по телефону. */
    @GET("my-orders")
    suspend fun myOrders(@Query("phone") phone: String): MyOrdersResponse
}
