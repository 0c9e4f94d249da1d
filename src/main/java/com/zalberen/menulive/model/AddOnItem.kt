/*
 * Serializable add-on option whose fields CartItem copies into each order item's add-on maps.
 */
package com.zalberen.menulive.model

import java.io.Serializable

data class AddOnItem(
    val id: String,
    val name: String,
    val price: Double,
    val catType: String = "Veg",
    val isPoSAvailable: Boolean = true,
    val weightUnit: String = "kg",
    val isWeightType: Boolean = false
) : Serializable
