package com.zalberen.menulive.util

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/** Applies the kiosk's stored language ("en", "hi", "mr", "kn") to contexts and resources. */
object LocaleHelper {

    /** Returns a context whose resources resolve in [languageCode]; also makes it the default locale. */
    fun applyLocale(context: Context, languageCode: String): Context {
        val locale = Locale.forLanguageTag(languageCode)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        // setLocale also sets the configuration's locale list to this single locale.
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    /** Switches the default locale and the resources of [context] to [languageCode] in place. */
    fun setAppLocale(context: Context, languageCode: String) {
        val locale = Locale.forLanguageTag(languageCode)
        Locale.setDefault(locale)
        val resources = context.resources
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
    }
}
