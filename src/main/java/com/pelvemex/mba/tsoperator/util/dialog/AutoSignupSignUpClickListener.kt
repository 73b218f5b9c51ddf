/*
 * Handles the auto-signup dialog's sign-up button. It reads the name, email and phone, taking each
 * edited field over its label, and hands them to the listener's right-button callback.
 */
package com.pelvemex.mba.tsoperator.util.dialog

import android.app.AlertDialog
import android.view.View
import android.widget.TextView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.DialogMultiButtonListener
import com.google.android.material.textfield.TextInputEditText

class AutoSignupSignUpClickListener(
    private val dialogLayout: View,
    private val dialogMultiButtonListener: DialogMultiButtonListener,
    private val builder: AlertDialog
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A non-empty edit field is used as typed. An empty one falls back to the label, so an
        // untouched dialog sends exactly the values it displayed.
        val name =
            if (dialogLayout.findViewById<TextInputEditText>(R.id.etName).text!!.isNotEmpty()) dialogLayout.findViewById<TextInputEditText>(R.id.etName).text.toString() else dialogLayout.findViewById<TextView>(R.id.tvName).text.toString()

        val email =
            if (dialogLayout.findViewById<TextInputEditText>(R.id.etEmail).text!!.isNotEmpty()) dialogLayout.findViewById<TextInputEditText>(R.id.etEmail).text.toString() else dialogLayout.findViewById<TextView>(R.id.tvEmail).text.toString()

        val phone =
            if (dialogLayout.findViewById<TextInputEditText>(R.id.etPhone).text!!.isNotEmpty()) dialogLayout.findViewById<TextInputEditText>(R.id.etPhone).text.toString() else dialogLayout.findViewById<TextView>(R.id.tvPhone).text.toString()

        // The OTP argument is empty because this dialog has no code field. The listener gets the
        // dialog while it is still open, and it is cancelled only after the callback returns, the
        // reverse of the login button.
        dialogMultiButtonListener.onRightButtonClick("", builder, name, email, phone)
        builder.cancel()
    }
}
