/*
 * Drives the payment countdown on a VoucherActivity, writing the remaining time into its
 * completePaymentTimer view on every tick. When time runs out, it shows a dialog that cannot be
 * dismissed by back or an outside tap. The dialog's OK button clears the activity's handler work
 * for runnableThread and restarts HomeActivity as a fresh task before finishing the voucher
 * screen.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.Intent
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.pelvemex.mba.tsoperator.R
import java.util.concurrent.TimeUnit

class VoucherCountDownTimer(private val voucherActivity: VoucherActivity, millisInFuture: Long, countDownInterval: Long)
	: CountDownTimer(millisInFuture, countDownInterval)
{

	override fun onTick(millisUntilFinished: Long)
	{
		// Remaining milliseconds are split into hh:mm:ss. For example, 3,725,000 ms gives 1 hour,
		// 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as "01:02:05". Hours also wrap at
		// 60, so 61 hours shows as 01.
		voucherActivity.completePaymentTimer.text = voucherActivity.getString(R.string.completePaymentTimer, String.format("%02d:%02d:%02d",
			TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % 60,
			TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
			TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60))
	}

	override fun onFinish()
	{
		val alertDialog: AlertDialog = AlertDialog.Builder(voucherActivity.context).create()
		val dialogView: View = LayoutInflater.from(voucherActivity.context).inflate(R.layout.dialog_feedback, null)
		alertDialog.setCancelable(false)
		dialogView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.ic_right)
		val title = dialogView.findViewById<TextView>(R.id.tvContent)
		title.text = voucherActivity.resources.getText(R.string.bookingFailed)
		val startJourney = dialogView.findViewById<Button>(R.id.btn_okay)
		startJourney.text = voucherActivity.resources.getText(R.string.okay)
		dialogView.findViewById<Button>(R.id.btn_okay).setOnClickListener {
			alertDialog.cancel()
			// Removes the handler's pending callbacks and messages whose token is runnableThread,
			// so none of them run after the user leaves.
			voucherActivity.mHandler.removeCallbacksAndMessages(voucherActivity.runnableThread)
			val i = Intent(voucherActivity.context, HomeActivity::class.java)
			// CLEAR_TASK together with NEW_TASK empties the back stack, so HomeActivity becomes
			// its only activity.
			i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
			voucherActivity.startActivity(i)
			voucherActivity.finish()
		}
		alertDialog.setView(dialogView)
		alertDialog.show()
	}

}
