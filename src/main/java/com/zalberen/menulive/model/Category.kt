/*
 * Holds one menu category read from JSON, with the server's "_id" key mapped to id.
 */
package com.zalberen.menulive.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Add-on limits default to 0 and 1 but are nullable, so readers must handle null.
 */
data class Category(
    @SerializedName("_id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("image") val image: String? = null,
    @SerializedName("color") val color: String? = null,
    @SerializedName("minAddOnAllowed") val minAddOnAllowed: Int? = 0,
    @SerializedName("maxAddOnAllowed") val maxAddOnAllowed: Int? = 1
) : Serializable
