/*
 * Unit-tests the model and cache rules under the catalog without an activity: the many JSON shapes
 * the menu fields arrive in, how isVeg is decided, cart line prices and the order item map, and
 * one cache file per merchant code. Products are built by product(), which parses JSON with Gson
 * as server or cache data would be, so each case is one JSON fragment.
 */
package com.zalberen.menulive

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zalberen.menulive.model.AddOnItem
import com.zalberen.menulive.model.CartItem
import com.zalberen.menulive.model.Category
import com.zalberen.menulive.model.Product
import com.zalberen.menulive.util.KioskCacheManager
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules under the catalog jobs: menu field shapes, veg marking, cart line prices and order map, the cache per merchant. */
@RunWith(RobolectricTestRunner::class)
class MenuRulesTest {

    /** A product as the server or the cache gives it: Gson over JSON; [extra] is more JSON members. */
    private fun product(extra: String = "", id: String = "p1"): Product =
        Gson().fromJson("""{"_id":"$id","name":"Item $id","price":100${if (extra.isEmpty()) "" else ",$extra"}}""", Product::class.java)

    @Test
    fun varietyPricesParseEveryShape() {
        val expected = mapOf("Half" to 140.0, "Full" to 240.0)
        // varietyPrices may be an object with number or numeric-string values, a string holding
        // that JSON, or that JSON encoded a second time; each gives Half 140.0 and Full 240.0.
        assertEquals(expected, product(""""varietyPrices":{"Half":140,"Full":"240"}""").parsedVarieties)
        assertEquals(expected, product(""""varietyPrices":"{\"Half\":140,\"Full\":240}"""").parsedVarieties)
        // The JSON text encoded once more: quotes around it, inner quotes escaped.
        assertEquals(expected, product(""""varietyPrices":"\"{\\\"Half\\\":140,\\\"Full\\\":240}\""""").parsedVarieties)
        // Empty strings, empty objects, null and text that is not JSON all give an empty map and
        // no customizations; the case is passed as the assertion message so a failure names it.
        for (empty in listOf("\"\"", "\"{}\"", "{}", "null", "\"not json\"")) {
            val p = product(""""varietyPrices":$empty""")
            assertEquals(empty, emptyMap<String, Double>(), p.parsedVarieties)
            assertFalse(empty, p.hasCustomizations())
        }
    }

    @Test
    fun addOnsAndCookInstructionsParseArraysCommaStringsAndEmpties() {
        // Entries are trimmed and blank ones dropped, whether add_ons is an array or a
        // comma-separated string with a trailing comma.
        assertEquals(listOf("c-addons", "p-raita"), product(""""add_ons":["c-addons"," p-raita ",""]""").parsedAddonIds)
        assertEquals(listOf("p-raita", "p-gravy"), product(""""add_ons":"p-raita, p-gravy,"""").parsedAddonIds)
        assertEquals(listOf("Less oil", "No onion"), product(""""cookInstructions":["Less oil","No onion"]""").parsedCookInstructions)
        assertEquals(listOf("Less oil", "No onion"), product(""""cookInstructions":"Less oil, No onion"""").parsedCookInstructions)
        // The cookingInstructions spelling is read as well as cookInstructions.
        assertEquals(listOf("Jain"), product(""""cookingInstructions":"Jain"""").parsedCookInstructions)
        for (empty in listOf("\"\"", "\"[]\"", "[]", "null")) {
            val p = product(""""add_ons":$empty,"cookInstructions":$empty""")
            assertEquals(empty, emptyList<String>(), p.parsedAddonIds)
            assertEquals(empty, emptyList<String>(), p.parsedCookInstructions)
            assertFalse(empty, p.hasCustomizations())
        }
        // A single add-on id is enough for hasCustomizations to be true.
        assertTrue(product(""""add_ons":"p-raita"""").hasCustomizations())
    }

    @Test
    fun isVegDecidesByCatTypeThenTheFlagThenTheTags() {
        // cat_type, trimmed, decides first: Veg wins over a false flag and a non-veg tag, while
        // non-veg, NonVeg or egg win over a true flag.
        assertTrue(product(""""cat_type":" Veg ","isVeg":false,"tags":"non-veg"""").isVeg)
        for (type in listOf("non-veg", "NonVeg", "egg")) assertFalse(type, product(""""cat_type":"$type","isVeg":true""").isVeg)
        // With no cat_type the isVeg flag decides next, over the tags; only with neither do tags
        // such as Non-Veg or nonveg mark it non-veg, and an empty cat_type counts as none.
        assertFalse(product(""""isVeg":false""").isVeg)
        assertTrue(product(""""isVeg":true,"tags":"non-veg"""").isVeg)
        assertFalse(product(""""tags":"spicy,Non-Veg"""").isVeg)
        assertFalse(product(""""cat_type":"","tags":"nonveg"""").isVeg)
        assertTrue(product(""""tags":"sweet"""").isVeg)
    }

    @Test
    fun cartLinePriceAndOrderMap() {
        val p = product(""""onlineIncreaseBy":10,"isReadyToServe":true""")
        val addOns = mutableListOf(AddOnItem("a1", "Cheese", 30.0), AddOnItem("a2", "Raita", 35.0))
        // Without a variety the unit price is the price 100 plus onlineIncreaseBy 10.
        assertEquals(110.0, CartItem(product = p).getUnitPrice(), 0.0)
        val line = CartItem(product = p, quantity = 2, selectedVarietyName = "Full", selectedVarietyPrice = 240.0,
            selectedAddOns = addOns, cookingInstructions = mutableListOf("Less oil"), notes = "  no salt ")
        // With a variety its price replaces the base: 240 + 30 + 35 for the add-ons = 305 per
        // unit, and 2 units give 610.
        assertEquals(305.0, line.getUnitPrice(), 0.0)
        assertEquals(610.0, line.totalPrice, 0.0)

        val map = line.toOrderItemMap()
        // isReadyToServe true gives status ready, and basePrice is the variety price.
        assertEquals(listOf("p1", 305.0, 240.0, 2, "ready", true), listOf(map["id"], map["price"], map["basePrice"], map["quantity"], map["status"], map["isReadyToServe"]))
        val sub = JsonParser.parseString(map["sub_pro"] as String).asJsonObject
        assertEquals(240.0, sub.getAsJsonObject("variety")["Full"].asDouble, 0.0)
        assertEquals(listOf("a1", "a2"), sub.getAsJsonArray("addons").map { it.asJsonObject["_id"].asString })
        // The trimmed notes are appended after the chosen cook instructions.
        assertEquals(listOf("Less oil", "no salt"), sub.getAsJsonArray("cookInstructions").map { it.asString })

        // A variety name with no price adds no variety entry, and notes equal to an existing
        // instruction after trimming are not added twice.
        val plain = CartItem(product = product(), selectedVarietyName = "Full", cookingInstructions = mutableListOf("Less oil"), notes = "Less oil ")
        val plainSub = JsonParser.parseString(plain.toOrderItemMap()["sub_pro"] as String).asJsonObject
        assertEquals(0, plainSub.getAsJsonObject("variety").size())
        assertEquals(listOf("Less oil"), plainSub.getAsJsonArray("cookInstructions").map { it.asString })
        // Not ready to serve gives inProgress.
        assertEquals("inProgress", plain.toOrderItemMap()["status"])

        // A line whose product has varieties, add-ons and instructions survives Java serialization (a Bundle's Serializable)
        val rich = CartItem(product = product(""""varietyPrices":{"Half":140},"add_ons":["c1"],"cookInstructions":"Less oil""""), selectedVarietyPrice = 140.0)
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).apply { writeObject(rich); flush() } }.toByteArray()
        assertEquals(rich, ObjectInputStream(bytes.inputStream()).readObject())
    }

    @Test
    fun cacheKeepsOneFilePerMerchantCode() {
        val cache = KioskCacheManager(RuntimeEnvironment.getApplication())
        val cats = listOf(Category("c1", "Mains"))
        cache.saveCategories("SHOP1", cats)
        cache.saveProducts("SHOP1", listOf(product(""""varietyPrices":"{\"Half\":140}","add_ons":["c1"]""", id = "a")))
        cache.saveCategories("SHOP2", cats)
        cache.saveProducts("SHOP2", listOf(product(id = "b")))

        assertTrue(cache.hasCachedData("SHOP1"))
        assertEquals(listOf("a"), cache.getProducts("SHOP1")!!.map { it.id })
        assertEquals(listOf("b"), cache.getProducts("SHOP2")!!.map { it.id })
        val cached = cache.getProducts("SHOP1")!![0]
        assertEquals(mapOf("Half" to 140.0), cached.parsedVarieties)
        assertEquals(listOf("c1"), cached.parsedAddonIds)

        assertFalse(cache.hasCachedData("SHOP3"))
        assertNull(cache.getProducts("SHOP3"))
        assertNull(cache.getCategories("SHOP3"))
        cache.saveCategories("SHOP3", cats)
        // Categories alone, or an empty product list, do not count as cached data, and emptying
        // one merchant's categories leaves the other merchants' files as they were.
        assertFalse(cache.hasCachedData("SHOP3"))
        cache.saveProducts("SHOP3", emptyList())
        assertFalse(cache.hasCachedData("SHOP3"))
        cache.saveCategories("SHOP2", emptyList())
        assertFalse(cache.hasCachedData("SHOP2"))
        assertTrue(cache.hasCachedData("SHOP1"))
    }
}
