/*
 * Makes the auto-signup dialog's name editable. A tap copies the given name into etName, hides the
 * read-only tvName label and shows the etNameParent input in its place.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.view.View
import android.widget.TextView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class AutoSignupEditNameClickListener(
    private val dialogLayout: View,
    private val name: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The field starts filled, so the login and sign-up listeners read etName rather than
        // tvName unless the user clears it.
        dialogLayout.findViewById<TextInputEditText>(R.id.etName).setText(name)
        dialogLayout.findViewById<TextView>(R.id.tvName).gone()
        dialogLayout.findViewById<TextInputLayout>(R.id.etNameParent).visible()
    }
}
