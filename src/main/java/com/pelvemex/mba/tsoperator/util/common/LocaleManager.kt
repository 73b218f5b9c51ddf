/*
 * Switches the app language: LocaleManager applies a language to a context, setSelectedLanguage1 saves it
 * so the next screens (HomeActivity via MyContextWrapper) start in it.
 */
package com.pelvemex.mba.tsoperator.util.common

import android.content.Context
import android.content.res.Configuration
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import java.util.Locale

object LocaleManager {
    /** Makes language the default locale, updates context's resources and returns that context, now in the language. */
    fun setNewLocale(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(config, context.resources.displayMetrics)
        return context
    }
}

fun setSelectedLanguage1(lang: String) = ModelPreferencesManager.putSelectedLanguage(lang)
