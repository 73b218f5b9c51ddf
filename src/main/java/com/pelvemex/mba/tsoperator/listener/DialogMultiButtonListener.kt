/*
 * Callbacks for a three-button dialog; the right and center buttons deliver name, email and mobile
 * strings, and the right one also passes a type string and the dialog.
 */
package com.pelvemex.mba.tsoperator.listener

import android.app.AlertDialog

interface DialogMultiButtonListener {
    fun onLeftButtonClick()
    fun onRightButtonClick(type: String, builder: AlertDialog, name: String, email: String, mobile: String)
    fun onCenterButtonClick(name: String, email: String, mobile: String)
}
