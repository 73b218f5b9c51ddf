/*
 * Writes the tapped language item into the shared reference: item 0 stores "en", item 1 stores
 * "in", and any other index keeps the earlier value; nothing is saved until OK.
 */
package com.pelvemex.mba.tsoperator.activity.ui.more_option

import android.content.DialogInterface
import java.util.concurrent.atomic.AtomicReference

internal class LanguageSelectedListener(private val chosenLanguage: AtomicReference<String?>) :
    DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        when (which) {
            0 -> {
                //English
                chosenLanguage.set("en")
            }

            1 -> {
                chosenLanguage.set("in")
            }
        }
    }
}
