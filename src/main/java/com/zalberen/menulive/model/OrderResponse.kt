/*
 * Models an order returned by the server, with every field nullable so JSON lacking any key still
 * maps. Both "_id" and "id" keys are kept and merged by id.
 */
package com.zalberen.menulive.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * id has no backing field, so it is recomputed on each read and left out of equals, hashCode and
 * copy.
 */
data class OrderResponse(
    @SerializedName("_id") val _id: String? = null,
    @SerializedName("id") val idAlt: String? = null,
    @SerializedName("number") val number: String? = null,
    @SerializedName("orderType") val orderType: String? = null,
    @SerializedName("paymentType") val paymentType: String? = null,
    @SerializedName("totalPrice") val totalPrice: Double? = null,
    @SerializedName("taxPrice") val taxPrice: Double? = null,
    @SerializedName("createdAt") val createdAt: String? = null,
    @SerializedName("invoicePath") val invoicePath: String? = null,
    @SerializedName("orderStatus") val orderStatus: String? = null,
    @SerializedName("isPaid") val isPaid: Boolean? = false
) : Serializable {
    // Prefers the "id" field and falls back to "_id".
    val id: String?
        get() = idAlt ?: _id
}
