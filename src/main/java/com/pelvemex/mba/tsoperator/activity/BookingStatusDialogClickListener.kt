/*
 * Handles dialog button clicks by doing nothing, whatever the dialog or button.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface

internal object BookingStatusDialogClickListener : DialogInterface.OnClickListener
{
	override fun onClick(dialog: DialogInterface, which: Int)
	{
	}
}
