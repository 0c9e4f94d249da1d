/*
 * Stores a merchant's settings, promos, categories and products as separate JSON files in the
 * app's private files directory, one file per kind per merchant code, all named through getFile.
 * Each save serializes with one shared Gson instance and replaces the whole file, and each get
 * reads the file back. Read and write errors are printed and swallowed, so saves report nothing
 * and gets return null. hasCachedData and clearCache use the same file names, so they stay
 * consistent with the save and get methods.
 */
package com.zalberen.menulive.util

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zalberen.menulive.model.Category
import com.zalberen.menulive.model.MerchantSettings
import com.zalberen.menulive.model.Product
import com.zalberen.menulive.model.Promo
import java.io.File

class KioskCacheManager(private val context: Context) {
    private val gson = Gson()

    /**
     * Maps a merchant code and kind to a file such as kiosk_ABC_products.json; codes that differ
     * only in replaced characters, like "a.b" and "a/b", both become "a_b" and share files.
     */
    private fun getFile(merchantCode: String, suffix: String): File {
        // Replace characters that are not safe in file names
        val safeCode = merchantCode.replace(Regex("[^a-zA-Z0-9_-]"), "_")
        return File(context.filesDir, "kiosk_${safeCode}_$suffix.json")
    }

    // --- 1. Settings ---
    fun saveSettings(merchantCode: String, settings: MerchantSettings) {
        try {
            // writeText replaces any earlier content, so the cache holds only the latest list,
            // never a merge.
            getFile(merchantCode, "settings").writeText(gson.toJson(settings))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns null both when nothing was saved and when reading or parsing fails, so callers
     * cannot tell a missing cache from a corrupt one.
     */
    fun getSettings(merchantCode: String): MerchantSettings? {
        return try {
            val file = getFile(merchantCode, "settings")
            if (file.exists()) {
                gson.fromJson(file.readText(), MerchantSettings::class.java)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // --- 2. Promos ---
    fun savePromos(merchantCode: String, promos: List<Promo>) {
        try {
            getFile(merchantCode, "promos").writeText(gson.toJson(promos))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPromos(merchantCode: String): List<Promo>? {
        return try {
            val file = getFile(merchantCode, "promos")
            if (file.exists()) {
                // The anonymous TypeToken subclass keeps the List<Promo> element type at runtime;
                // a plain List class would lose it to erasure, and Gson would build generic maps
                // instead of Promo objects.
                val type = object : TypeToken<List<Promo>>() {}.type
                gson.fromJson(file.readText(), type)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // --- 3. Categories ---
    fun saveCategories(merchantCode: String, categories: List<Category>) {
        try {
            getFile(merchantCode, "categories").writeText(gson.toJson(categories))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCategories(merchantCode: String): List<Category>? {
        return try {
            val file = getFile(merchantCode, "categories")
            if (file.exists()) {
                val type = object : TypeToken<List<Category>>() {}.type
                gson.fromJson(file.readText(), type)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // --- 4. Products ---
    fun saveProducts(merchantCode: String, products: List<Product>) {
        try {
            getFile(merchantCode, "products").writeText(gson.toJson(products))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getProducts(merchantCode: String): List<Product>? {
        return try {
            val file = getFile(merchantCode, "products")
            if (file.exists()) {
                val type = object : TypeToken<List<Product>>() {}.type
                gson.fromJson(file.readText(), type)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Checks only categories and products, so missing settings or promos still count as cached
     * data.
     */
    fun hasCachedData(merchantCode: String): Boolean {
        val categoriesFile = getFile(merchantCode, "categories")
        val productsFile = getFile(merchantCode, "products")
        // Gson writes an empty list as "[]", which is 2 bytes, so the length > 2 test rejects an
        // empty catalogue as well as a missing file.
        return categoriesFile.exists() && productsFile.exists() && categoriesFile.length() > 2 && productsFile.length() > 2
    }

    fun clearCache(merchantCode: String) {
        try {
            // File.delete returns false rather than throwing when the file is absent, so clearing
            // a merchant with nothing cached simply does nothing.
            getFile(merchantCode, "settings").delete()
            getFile(merchantCode, "promos").delete()
            getFile(merchantCode, "categories").delete()
            getFile(merchantCode, "products").delete()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
