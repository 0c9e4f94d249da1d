package com.zalberen.menulive.util

import java.util.Locale

/** Currency symbols and price texts as the kiosk shows them. */
object CurrencyHelper {
    private const val DEFAULT_SYMBOL = "₹"

    private val symbolsByCode = mapOf(
        "INR" to "₹",
        "USD" to "$",
        "EUR" to "€",
        "GBP" to "£",
        "JPY" to "¥",
        "CNY" to "¥",
        "AUD" to "A$",
        "CAD" to "C$",
        "SGD" to "S$"
    )

    /**
     * Maps a currency code (any case) to its symbol. A value that is no known code, such as a
     * symbol this already returned or an unknown code, comes back unchanged; null or blank gives "₹".
     */
    fun getSymbol(currency: String?): String {
        val value = currency?.trim()
        if (value.isNullOrEmpty()) return DEFAULT_SYMBOL
        return symbolsByCode[value.uppercase(Locale.US)] ?: value
    }

    /** The symbol followed by the amount with two decimals, always in Latin digits. */
    fun format(amount: Double, symbol: String): String =
        symbol + String.format(Locale.US, "%.2f", amount)
}
