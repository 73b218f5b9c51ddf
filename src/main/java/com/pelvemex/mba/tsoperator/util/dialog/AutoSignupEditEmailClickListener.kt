/*
 * Makes the auto-signup dialog's email editable. A tap copies the given email into etEmail, hides
 * the read-only tvEmail label and shows the etEmailParent input in its place.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.view.View
import android.widget.TextView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class AutoSignupEditEmailClickListener(
    private val dialogLayout: View,
    private val email: String
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The field starts filled, so the login and sign-up listeners read etEmail rather than
        // tvEmail unless the user clears it.
        dialogLayout.findViewById<TextInputEditText>(R.id.etEmail).setText(email)
        dialogLayout.findViewById<TextView>(R.id.tvEmail).gone()
        dialogLayout.findViewById<TextInputLayout>(R.id.etEmailParent).visible()
    }
}
