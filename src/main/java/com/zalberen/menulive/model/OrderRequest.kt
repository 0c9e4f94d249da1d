/*
 * Carries the body of an order submission, sent with property names as written except
 * containerPrice, which goes out as "container_price".
 */
package com.zalberen.menulive.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Each orderItems entry is an untyped map, so its keys and value types are set only by the code
 * that builds it.
 */
data class OrderRequest(
    val userId: String,
    val merchantCode: String,
    val orderType: String,
    val paymentType: String,
    val orderItems: List<Map<String, Any>>,
    val totalPrice: Double,
    val taxPrice: Double,
    @SerializedName("container_price") val containerPrice: Double? = 0.0,
    val customerId: String = "",
    val invoiceId: String? = null,
    val isPaid: Boolean? = false
) : Serializable
