/*
 * Counts down on an OTP screen: each tick writes the time left as mm:ss into the otpTimer view,
 * and on finish it sets 00:00, hides the timer and shows the resend button. The caller passes the
 * root view that holds all three views, along with the duration and the step, and then starts the
 * timer.
 */
package com.pelvemex.mba.tsoperator.activity

import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import java.util.concurrent.TimeUnit

class OtpResendCountDownTimer(private val v: View, duration: Long, timerStep: Long) :
    CountDownTimer(duration, timerStep) {
    override fun onTick(millisUntilFinished: Long) {

        val time = v.findViewById<TextView>(R.id.otpTimer)
        // Example: with 125000 ms left, toMinutes gives 2 and toSeconds gives 125, and 125 % 60 =
        // 5, so 02:05 is shown; minutes above 59 wrap because of % 60.
        time.text = String.format("%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60)
    }

    override fun onFinish() {
        v.findViewById<TextView>(R.id.otpTimer).text = "00:00"


        // Hide the timer and offer the resend button instead.
        v.findViewById<TextView>(R.id.otpTimer).gone()
        v.findViewById<LinearLayout>(R.id.otpTextLayout).weightSum = 0.8f
        v.findViewById<Button>(R.id.btnResendOtp).visible()
    }
}
