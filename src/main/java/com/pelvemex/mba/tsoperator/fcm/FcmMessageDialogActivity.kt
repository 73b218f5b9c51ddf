/*
 * Shows an update prompt described by a JSON message passed in the launching intent. onCreate
 * parses the "MESSAGE" extra with Gson into UpdatePojo, stores its store link in
 * AppData.androidUrl, then hands the critical flag to showUpdateDialog, whose Update button opens
 * that stored link.
 */
package com.pelvemex.mba.tsoperator.fcm

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Window
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pojo.angular_meta.UpdatePojo
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.gson.Gson

class FcmMessageDialogActivity : Activity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val getDataString=intent.getStringExtra("MESSAGE")
        val gson = Gson()
        val message = gson.fromJson(getDataString, UpdatePojo::class.java)
        // String templating turns a null appStoreUrl into the text "null"; the Update button reads
        // this shared field rather than the url argument.
        AppData.androidUrl = "${message.appStoreUrl}"
        showUpdateDialog(message.isCritical,message.appStoreUrl,message.version)
    }

    fun showUpdateDialog(isCritical:Boolean?,url:String?,title:String?){
        val dialogBuilder = AlertDialog.Builder(this@FcmMessageDialogActivity).apply {
            setCancelable(false)
            setTitle("Update")
            // A critical update gets no Cancel button and the dialog is not cancelable, so Update
            // is its only button; a null flag throws here.
            if (isCritical!!) {
                setMessage("This app will not work. App needs to update it to improve its compatibility.")
                setCancelable(false)
            } else {
                setMessage("A new version is available for your Device. Would you like to update?")
                setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            }
            setPositiveButton("Update") { _, _ ->
                val uri = Uri.parse(AppData.androidUrl)
                val extraIntent = Intent(Intent.ACTION_VIEW, uri)

                // If no installed app can handle the view intent, a toast is shown instead of the
                // click failing.
                try {
                    startActivity(extraIntent)
                } catch (e: Exception) {
                    toast(
                        this@FcmMessageDialogActivity,
                        "Unable to find the application"
                    )
                }
            }
        }
        val alert = dialogBuilder.create()
        alert.show()
    }
}
