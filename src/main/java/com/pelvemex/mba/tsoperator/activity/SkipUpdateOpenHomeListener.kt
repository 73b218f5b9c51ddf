/*
 * Skip action of the splash screen's dialog: it dismisses the dialog, then 100 ms later, on the
 * clicking thread's looper, opens HomeActivity and finishes the splash activity.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler

internal class SkipUpdateOpenHomeListener(private val activity: SplashActivity) :
    DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
        Handler().postDelayed({
            activity.intent = Intent(activity, HomeActivity::class.java)
            activity.startActivity(activity.intent)
            activity.finish()
        }, 100)
    }

}
