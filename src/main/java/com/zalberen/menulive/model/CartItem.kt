/*
 * Holds one cart line: a product with its quantity, variety, add-ons, cooking instructions and
 * notes. getUnitPrice feeds both totalPrice and toOrderItemMap, which flattens the line into an
 * order map with a JSON-encoded sub_pro payload.
 */
package com.zalberen.menulive.model

import com.google.gson.Gson
import java.io.Serializable
import java.util.UUID

/**
 * Each new item gets a random UUID id. A null isReadyToServe on the product counts as not ready,
 * so status starts as inProgress.
 */
data class CartItem(
    val id: String = UUID.randomUUID().toString(),
    val product: Product,
    var quantity: Int = 1,
    var selectedVarietyName: String? = null,
    var selectedVarietyPrice: Double? = null,
    val selectedAddOns: MutableList<AddOnItem> = mutableListOf(),
    val cookingInstructions: MutableList<String> = mutableListOf(),
    var notes: String = "",
    var status: String = if (product.isReadyToServe == true) "ready" else "inProgress",
    val isReadyToServe: Boolean = product.isReadyToServe == true
) : Serializable {

    // Calculate the unit price including variety and add-ons
    fun getUnitPrice(): Double {
        // A chosen variety price replaces the product's effective price. For example, variety 7.0
        // plus add-ons 1.0 and 0.5 gives 8.5 per unit, so totalPrice at quantity 2 is 17.0.
        val basePrice = selectedVarietyPrice ?: product.effectivePrice
        
        val addOnsPrice = selectedAddOns.sumOf { it.price }
        return basePrice + addOnsPrice
    }

    val totalPrice: Double
        get() = getUnitPrice() * quantity

    /**
     * The container charge applies only to take away and scales with quantity. A missing container
     * price counts as zero.
     */
    fun getContainerPrice(isTakeAway: Boolean): Double {
        return if (isTakeAway) (product.containerPrice ?: 0.0) * quantity else 0.0
    }

    fun toOrderItemMap(): Map<String, Any> {
        // Build sub_pro structure: { variety: { name: price }, addons: [{...}], cookInstructions: ['text'] }
        val varietyMap = mutableMapOf<String, Any>()
        if (!selectedVarietyName.isNullOrEmpty() && selectedVarietyPrice != null) {
            varietyMap[selectedVarietyName!!] = selectedVarietyPrice!!
        }

        // Build final cook instructions list: include the selected cooking instructions
        // and also add the free-text notes as an extra item if provided
        val finalCookInstructions = ArrayList(cookingInstructions)
        // Notes are trimmed, skipped when blank, and not added again if already among the
        // instructions.
        if (notes.isNotBlank() && !finalCookInstructions.contains(notes.trim())) {
            finalCookInstructions.add(notes.trim())
        }

        val subProMap = mapOf(
            "variety" to varietyMap,
            "addons" to selectedAddOns.map { addon ->
                mapOf(
                    "_id" to addon.id,
                    "id" to addon.id,
                    "name" to addon.name,
                    "price" to addon.price,
                    "cat_type" to addon.catType,
                    "isPoSAvailable" to addon.isPoSAvailable,
                    "weight_unit" to addon.weightUnit,
                    "is_weight_type" to addon.isWeightType
                )
            },
            "cookInstructions" to finalCookInstructions
        )

        // The map's status is recomputed from readiness, not read from the mutable status field.
        val readyToServe = isReadyToServe || product.isReadyToServe == true

        // price is the unit price, not the line total, and sub_pro is sent as a JSON string.
        return mapOf(
            "id" to product.id,
            "name" to product.name,
            "price" to getUnitPrice(),
            "basePrice" to (selectedVarietyPrice ?: product.effectivePrice),
            "quantity" to quantity,
            "status" to if (readyToServe) "ready" else "inProgress",
            "isReadyToServe" to readyToServe,
            "sub_pro" to Gson().toJson(subProMap)
        )
    }
}
