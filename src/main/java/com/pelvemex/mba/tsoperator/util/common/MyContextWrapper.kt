/*
 * Context wrapper an activity attaches instead of its base context, so its resources use the saved language.
 */
package com.pelvemex.mba.tsoperator.util.common

import android.content.Context
import android.content.ContextWrapper

class MyContextWrapper(base: Context) : ContextWrapper(base) {
    companion object {
        fun wrap(context: Context, language: String?): ContextWrapper =
            MyContextWrapper(if (language.isNullOrBlank()) context else LocaleManager.setNewLocale(context, language))
    }
}
