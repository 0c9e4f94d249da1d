/*
 * Models a menu item that Gson decodes from backend JSON in which several optional fields arrive
 * in varying shapes. The raw JsonElement fields keep whatever arrived. The computed properties
 * re-parse them on every read, without caching, and give an empty map or list for anything they
 * cannot parse. Availability, the veg flag and price are derived from several fallback fields.
 * Java serialization round-trips the whole object through a JSON string.
 */
package com.zalberen.menulive.model

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import org.json.JSONObject

// ── Product ───────────────────────────────────────────────────────────────────
data class Product(
    @SerializedName("_id")            val id: String,
    @SerializedName("name")           val name: String,
    @SerializedName("price")          val price: Double = 0.0,
    @SerializedName("description")    val description: String? = null,
    @SerializedName("image")          val image: String? = null,
    @SerializedName("itemImgCollection") val itemImgCollection: List<String>? = null,
    @SerializedName("category")       val category: String? = null,

    // varietyPrices can be: JSONObject{}, JSON-string-encoded JSON, or ""
    @SerializedName("varietyPrices")  val varietyPricesRaw: JsonElement? = null,
    // add_ons can be: Array, comma-separated string, or ""
    @SerializedName("add_ons")        val addOnsRaw: JsonElement? = null,
    // cookInstructions same pattern
    @SerializedName("cookInstructions")      val cookInstructionsRaw: JsonElement? = null,
    @SerializedName("cookingInstructions")   val altCookInstructionsRaw: JsonElement? = null,
    // Some items have a direct isVeg boolean from the backend
    @SerializedName("isVeg")          private val rawIsVeg: Boolean? = null,
    @SerializedName("cat_type")       val catType: String? = null,
    @SerializedName("tags")           val tags: String? = null,
    @SerializedName("inStock")        val inStock: Boolean? = true,
    @SerializedName("isPoSAvailable") val isPoSAvailable: Boolean? = true,
    @SerializedName("onlineIncreaseBy") val onlineIncreaseBy: Double? = 0.0,
    @SerializedName("container_price") val containerPrice: Double? = 0.0,
    @SerializedName("container_varietyPrice") val containerVarietyPriceRaw: JsonElement? = null,
    @SerializedName("isReadyToServe") val isReadyToServe: Boolean? = false
) : Serializable {

    // Only an explicit false hides the item, so null counts as available. For example,
    // inStock=null with isPoSAvailable=true gives true.
    val isAvailable: Boolean get() = inStock != false && isPoSAvailable != false

    // Precedence is catType first, then the backend isVeg flag, then the tags text. A catType
    // outside the listed values, or one that is blank, falls through.
    val isVeg: Boolean get() {
        val type = catType?.trim()?.lowercase() ?: ""
        if (type == "nonveg" || type == "non-veg" || type == "egg") return false
        if (type == "veg") return true

        // Fall back to the backend flag, then to the tags
        return rawIsVeg ?: run {
            // This is a substring test. With empty or null tags the item counts as veg, and any
            // tag text containing "nonveg" or "non-veg" makes it non-veg.
            val t = tags?.trim()?.lowercase() ?: ""
            "non-veg" !in t && "nonveg" !in t
        }
    }

    // For example, price 100.0 with onlineIncreaseBy 15.0 gives 115.0. A null increase adds
    // nothing.
    val effectivePrice: Double get() = price + (onlineIncreaseBy ?: 0.0)

    /** Safely parse varietyPrices whatever shape it arrives as */
    val parsedVarieties: Map<String, Double> get() {
        val raw = varietyPricesRaw ?: return emptyMap()
        if (raw.isJsonNull) return emptyMap()
        if (raw.isJsonObject) {
            // Numeric primitives are read directly. If asDouble throws on a non-numeric string,
            // the string is parsed instead, and an unparseable value drops the entry. Nested
            // objects or arrays yield null and are skipped.
            return raw.asJsonObject.entrySet().mapNotNull { (k, v) ->
                val d = try { if (v.isJsonPrimitive) v.asDouble else null } catch (e: Exception) { v.asString?.toDoubleOrNull() }
                if (d != null) k to d else null
            }.toMap()
        }
        // This branch handles a map sent as JSON text inside a string.
        if (raw.isJsonPrimitive && raw.asJsonPrimitive.isString) {
            val str = raw.asString?.trim() ?: return emptyMap()
            if (str.isEmpty() || str == "\"\"" || str == "{}" || str == "null") return emptyMap()
            // Strip surrounding quotes if present
            val cleaned = if (str.startsWith("\"") && str.endsWith("\"") && str.length > 2)
                str.substring(1, str.length - 1).replace("\\\"", "\"")
            else str
            if (cleaned.isEmpty() || cleaned == "{}" || cleaned == "\"\"") return emptyMap()
            // Malformed JSON throws inside JSONObject and is turned into an empty map rather than
            // propagated.
            return try {
                val json = JSONObject(cleaned)
                json.keys().asSequence().mapNotNull { k ->
                    val d = json.optDouble(k, Double.NaN)
                    if (!d.isNaN()) k to d else
                        json.optString(k, "").toDoubleOrNull()?.let { k to it }
                }.toMap()
            } catch (e: Exception) { emptyMap() }
        }
        // Numbers, booleans and arrays at the top level produce no varieties.
        return emptyMap()
    }

    /** Safely parse add_ons: could be array, comma-separated string, or [] */
    val parsedAddonIds: List<String> get() {
        val raw = addOnsRaw ?: return emptyList()
        if (raw.isJsonNull) return emptyList()
        if (raw.isJsonArray) {
            // Blank entries and non-primitive elements are dropped, and ids are trimmed.
            return raw.asJsonArray.mapNotNull { el ->
                if (el.isJsonPrimitive) el.asString?.trim()?.takeIf { it.isNotEmpty() } else null
            }
        }
        // Numeric or boolean primitives are read as their string form. For example, "a, ,null,b"
        // yields [a, b].
        if (raw.isJsonPrimitive) {
            val str = raw.asString?.trim() ?: return emptyList()
            if (str.isEmpty() || str == "\"\"" || str == "[]" || str == "{}" || str == "null") return emptyList()
            // Comma-separated plain string e.g. "abc,def,ghi"
            return str.split(",").map { it.trim() }.filter { it.isNotEmpty() && it != "null" }
        }
        return emptyList()
    }

    /** Safely parse cookInstructions: could be array, comma-separated string, or [] */
    val parsedCookInstructions: List<String> get() {
        // The alternate key is used only when the first field is Kotlin null. A JsonNull in the
        // first field stops here and returns empty rather than falling through.
        val raw = cookInstructionsRaw ?: altCookInstructionsRaw ?: return emptyList()
        if (raw.isJsonNull) return emptyList()
        if (raw.isJsonArray) {
            return raw.asJsonArray.mapNotNull { el ->
                if (el.isJsonPrimitive) el.asString?.trim()?.takeIf { it.isNotEmpty() } else null
            }
        }
        if (raw.isJsonPrimitive) {
            val str = raw.asString?.trim() ?: return emptyList()
            if (str.isEmpty() || str == "\"\"" || str == "[]" || str == "{}" || str == "null") return emptyList()
            return str.split(",").map { it.trim() }.filter { it.isNotEmpty() && it != "null" }
        }
        return emptyList()
    }

    /** Safely parse container_varietyPrice (similar logic to varietyPrices) */
    fun getParsedContainerVarieties(): Map<String, Double> {
        val raw = containerVarietyPriceRaw ?: return emptyMap()
        if (raw.isJsonNull) return emptyMap()
        if (raw.isJsonObject) {
            return raw.asJsonObject.entrySet().mapNotNull { (k, v) ->
                val d = try { if (v.isJsonPrimitive) v.asDouble else null } catch (e: Exception) { v.asString?.toDoubleOrNull() }
                if (d != null) k to d else null
            }.toMap()
        }
        if (raw.isJsonPrimitive && raw.asJsonPrimitive.isString) {
            val str = raw.asString?.trim() ?: return emptyMap()
            // Unlike parsedVarieties, this branch strips no surrounding quotes, so the trimmed
            // string is handed to JSONObject as it stands.
            if (str.isEmpty() || str == "\"\"" || str == "{}" || str == "null") return emptyMap()
            return try {
                val json = JSONObject(str)
                json.keys().asSequence().mapNotNull { k ->
                    val d = json.optDouble(k, Double.NaN)
                    if (!d.isNaN()) k to d else
                        json.optString(k, "").toDoubleOrNull()?.let { k to it }
                }.toMap()
            } catch (e: Exception) { emptyMap() }
        }
        return emptyMap()
    }

    // Each of the three properties parses its raw field again on every call.
    fun hasCustomizations() = parsedVarieties.isNotEmpty() || parsedAddonIds.isNotEmpty() || parsedCookInstructions.isNotEmpty()

    // Gson's JsonElement is not Serializable, so Java serialization writes the product's JSON instead
    private fun writeReplace(): Any = SerializedProduct(Gson().toJson(this))

    // Holds only the JSON text. On deserialization, readResolve swaps this wrapper for a freshly
    // decoded Product, so callers never see this class.
    private class SerializedProduct(private val json: String) : Serializable {
        private fun readResolve(): Any = Gson().fromJson(json, Product::class.java)
    }
}
