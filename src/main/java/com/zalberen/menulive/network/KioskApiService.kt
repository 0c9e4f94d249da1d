/*
 * Declares the kiosk's HTTP calls as Retrofit suspend functions, each scoped by merchant code in
 * its path. They read settings, promos, categories and products, create temp or final orders from
 * an OrderRequest, and delete a temp order. RetrofitClient binds it to one server's base URL.
 */
package com.zalberen.menulive.network

import com.zalberen.menulive.model.Category
import com.zalberen.menulive.model.MerchantSettings
import com.zalberen.menulive.model.OrderRequest
import com.zalberen.menulive.model.OrderResponse
import com.zalberen.menulive.model.Product
import com.zalberen.menulive.model.Promo
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The merchant server's kiosk API. Paths are relative to the base URL (server URL + "/").
 */
interface KioskApiService {

    /**
     * These are suspend functions that return the body type, so a failed HTTP status or network
     * error is thrown rather than returned as null.
     */
    @GET("api/kiosk/{merchantCode}/settings")
    suspend fun getMerchantSettings(@Path("merchantCode") merchantCode: String): MerchantSettings

    @GET("api/kiosk/{merchantCode}/promos")
    suspend fun getPromos(@Path("merchantCode") merchantCode: String): List<Promo>

    @GET("api/kiosk/{merchantCode}/categories")
    suspend fun getCategories(@Path("merchantCode") merchantCode: String): List<Category>

    @GET("api/kiosk/{merchantCode}/products")
    suspend fun getProducts(@Path("merchantCode") merchantCode: String): List<Product>

    /** Creates a pending order for online payment; its id is used to confirm or delete it. */
    @POST("api/kiosk/{merchantCode}/temp-orders")
    suspend fun createTempOrder(
        @Path("merchantCode") merchantCode: String,
        @Body request: OrderRequest
    ): OrderResponse

    @POST("api/kiosk/{merchantCode}/orders")
    suspend fun createOrder(
        @Path("merchantCode") merchantCode: String,
        @Body request: OrderRequest
    ): OrderResponse

    /**
     * Parameters bind to path segments by name, not by position, so listing tempOrderId first
     * still fills both segments. Retrofit URL-encodes both values.
     */
    @DELETE("api/kiosk/{merchantCode}/temp-orders/{tempOrderId}")
    suspend fun deleteTempOrder(
        @Path("tempOrderId") tempOrderId: String,
        @Path("merchantCode") merchantCode: String
    )
}
