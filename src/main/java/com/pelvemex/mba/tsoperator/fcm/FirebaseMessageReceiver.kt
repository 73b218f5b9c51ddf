/*
 * Receives Firebase Cloud Messaging pushes and turns each into a system notification with a custom
 * expanded layout. onMessageReceived uses the data payload's title, body, image_url and push_url
 * keys when present and otherwise the notification payload; both routes end in showNotification.
 * That method fills a RemoteViews layout, optionally downloads an image, and wires an open action
 * to SplashActivity, a close action and an optional link action. The close action carries the
 * notification id to ButtonReceiver so it can cancel that notification.
 */
package com.pelvemex.mba.tsoperator.fcm

import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.SplashActivity
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pojo.FirebaseCloudMessage
import com.pelvemex.mba.tsoperator.receiver.ButtonReceiver
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL

class FirebaseMessageReceiver : FirebaseMessagingService() {

    companion object {
        private const val CHANNEL_ID = "MITRA_ANDROID_random_digits"
        private const val DATABASE_NAME = "db_notification"

        private var cloudMessage: FirebaseCloudMessage? = null

    }

    /**
     * Called for each incoming message; the service runs it off the main thread, which lets
     * showNotification download the image synchronously.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        var title = ""
        var description = ""
        var imageUrl = ""


        if (remoteMessage.data["title"].equals("")){
            if (remoteMessage.data["title"].isNullOrEmpty()){
            } else {
                title = remoteMessage.data["title"].toString()
            }
        } else {
            title = remoteMessage.data["title"].toString()
        }
        if (remoteMessage.data["body"].equals("")){
            if (remoteMessage.data["body"].isNullOrEmpty()){
            } else {
                description = remoteMessage.data["body"].toString()
            }
        } else {
            description = remoteMessage.data["body"].toString()
        }
        if (remoteMessage.data["image_url"].equals("")){
            if (remoteMessage.data["image_url"].isNullOrEmpty()){
            } else {
                imageUrl = remoteMessage.data["image_url"].toString()
            }
        } else {
            imageUrl = remoteMessage.data["image_url"].toString()
        }

            // Both title and body keys must be present, empty strings included, for the data
            // payload to be used; the raw map values are passed, and push_url may be null.
            if (remoteMessage.data["title"] != null && remoteMessage.data["body"] != null) {
                // create notification with data payload
                showNotification(remoteMessage.data["title"], remoteMessage.data["body"],
                    remoteMessage.data["image_url"], remoteMessage.data["push_url"]
                )
            } else {
                // create notification with notification payload
                if (remoteMessage.notification != null) {
                    val notificationTitle = remoteMessage.notification!!.title
                    val notificationBody = remoteMessage.notification!!.body
                    // This shadows the outer imageUrl; the template turns a null Uri into the text
                    // "null", which fails URL parsing in showNotification and so hides the image
                    // view.
                    val imageUrl = remoteMessage.notification!!.imageUrl
                    showNotification(notificationTitle, notificationBody, "$imageUrl",null)
                }
            }

    }

    /**
     * Builds a separate copy of the notification layout with only the two texts set, without the
     * visibility and image handling that showNotification applies.
     */
    private fun getCustomDesign(
        title: String,
        message: String
    ): RemoteViews {
        val remoteView = RemoteViews(
            applicationContext.packageName,
            R.layout.notification_layout
        )
        remoteView.setTextViewText(R.id.header_title, title)
        remoteView.setTextViewText(R.id.message, message)
        return remoteView
    }

    // Method to display the notifications
    fun showNotification(
        title: String?,
        message: String?,
        imageUrl: String?,
        customURL: String?,
    ) {

        Log.d("ShowNotification","$message $imageUrl $title")

        // One RemoteViews is filled step by step below and used as the expanded view; its recorded
        // calls are applied when the notification is posted.
        val notificationLayout  = RemoteViews(applicationContext.packageName, R.layout.notification_layout)

        // A null or empty title collapses the header view; setting its text later does not make it
        // visible again.
        if(title.isNullOrEmpty() || title ==""){
            notificationLayout.setViewVisibility(R.id.header_title,View.GONE)
        }
        if(message.isNullOrEmpty() || message ==""){
            notificationLayout.setViewVisibility(R.id.message,View.GONE)
        }
        // check if image exists
        if (imageUrl.isNullOrEmpty() == false || imageUrl != "") {

            try {
                // The image is fetched synchronously; a malformed URL or failed read raises an
                // IOException, and the picture view is then hidden so no empty box remains.
                val iconURL = URL(imageUrl)
                val bitmap1 =
                    iconURL.openConnection().getInputStream().use { BitmapFactory.decodeStream(it) }
                notificationLayout.setImageViewBitmap(R.id.notification_big_picture,
                    bitmap1)
            } catch (e: IOException) {
                // Log the exception for debugging purposes
                Log.d("TAG", "Error loading image: ${e.message}")
                // Hide the ImageView if the image cannot be loaded
                notificationLayout.setViewVisibility(R.id.notification_big_picture, View.GONE)
            }

        } else {
            // Hide the ImageView if there is no image
            notificationLayout.setViewVisibility(R.id.notification_big_picture, View.GONE)
        }

        notificationLayout.setTextViewText(R.id.header_title, title)
        notificationLayout.setTextViewText(R.id.message, message)

        // Ids fall in 0..100, so two pushes can draw the same id and the later one replaces the
        // earlier notification; the same id goes into SplashActivity's extras and the dismiss
        // intent.
        val notificationId = (0..100).random()

        val intent
                = Intent(applicationContext , SplashActivity::class.java)
        intent.putExtra("noti_title", title)
        intent.putExtra("noti_message", message)
        intent.putExtra("noti_image", imageUrl)
        intent.putExtra("noti_id", notificationId)

        // CLEAR_TOP drops activities above an existing SplashActivity in the task instead of
        // stacking another one on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // Keeps the low 8 bits of the clock, giving 0..255; a time ending in hex 1A3 yields 0xA3 =
        // 163. Without an update flag a matching PendingIntent keeps its old extras, so differing
        // codes let newer notifications carry their own title and message.
        val requestCode = (System.currentTimeMillis() and 0xff
                ).toInt()

        val pendingIntent = PendingIntent.getActivity(
            this, requestCode, intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        // Pass the intent to ButtonReceiver
        // for cancelling the notification
        val dismissIntent
                = Intent(applicationContext, ButtonReceiver::class.java)

        // ButtonReceiver reads this id to cancel the notification; using it also as request code
        // gives one dismiss PendingIntent per id.
        dismissIntent.putExtra("notificationId", notificationId)

        val dismissPendingIntent
                = PendingIntent
            .getBroadcast(
                applicationContext, notificationId,
                dismissIntent,
                PendingIntent.FLAG_IMMUTABLE
            )

        val browser = Intent(Intent.ACTION_VIEW)
        // Without a custom URL the browser intent has no data; it is then never attached, since
        // the link action below is only added when the URL is present.
        if (!customURL.isNullOrEmpty()) {
            browser.data = Uri.parse(customURL)
        }

        // Request code 0 is shared, so these PendingIntents differ only by the intent's data URI,
        // which takes part in PendingIntent matching.
        val intentBrowser = PendingIntent.getActivity(applicationContext, 0, browser, PendingIntent.FLAG_IMMUTABLE)

        // Create the notification builder
        val builder
                = NotificationCompat
            .Builder(
                applicationContext,
                "notification_channel"
            )
            .setCustomBigContentView(notificationLayout)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .setShowWhen(true)
            .apply {
                // Added before the close action, so the link button appears first when present.
                if(!customURL.isNullOrEmpty()) {
                    addAction(
                        R.drawable.ic_notifications_black_24dp,
                        "VISIT LINK",
                        intentBrowser
                    )
                }
            }

            .addAction(
                R.drawable.ic_close,
                getString(R.string.closeNotification),
                dismissPendingIntent
            )
            .setVibrate(
                longArrayOf(
                    1000L,
                    1000L,
                    1000L,
                    1000L,
                    1000L
                )
            )
            .setOnlyAlertOnce(true)
            .setContentTitle(title)
            .setContentText(message)
            .setStyle(NotificationCompat.DecoratedCustomViewStyle())
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.ic_noti)


        // Create the notification manager
        val notificationManager
                = getSystemService(
            NOTIFICATION_SERVICE
        ) as NotificationManager

        // On Android 8.0 and later a notification only shows if its channel exists, so the channel
        // the builder names is registered before notify; repeating the call with the same id does
        // not add a second channel.
        if (Build.VERSION.SDK_INT
            >= Build.VERSION_CODES.O) {
            val notificationChannel
                    = NotificationChannel(
                "notification_channel",
                "web_app", NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(
                notificationChannel
            )
        }


        // Finally show the notification
        notificationManager.notify(
            notificationId, builder.build()
        )
    }

    /**
     * Builds an update dialog from the service's context with the given title; the Update button
     * opens AppData.androidUrl, not the url argument, and only non-critical updates get a Cancel
     * button.
     */
    fun showUpdateDialog(isCritical:Boolean,url:String,title:String){
        val dialogBuilder = AlertDialog.Builder(this@FirebaseMessageReceiver).apply {
            setCancelable(false)
            setTitle(title)
            if (isCritical) {
                setMessage("This app will not work. App needs to update it to improve its compatibility.")
                setCancelable(false)
            } else {
                setMessage("A new version is available for your Device. Would you like to update?")
                setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
            }
                setPositiveButton("Update") { _, _ ->
                    val uri = Uri.parse(AppData.androidUrl)
                    val extraIntent = Intent(Intent.ACTION_VIEW, uri)

                    try {
                        startActivity(extraIntent)
                    } catch (e: Exception) {
                        toast(
                            this@FirebaseMessageReceiver,
                            "Unable to find the application"
                        )
                    }
                }
            }
        val alert = dialogBuilder.create()
        alert.show()
    }

    /**
     * Opens an HTTP connection and decodes its stream into a Bitmap; any exception, including a
     * failed cast for a non-HTTP URL, is logged and yields null.
     */
    fun getBitmapfromUrl(imageUrl: String): Bitmap? {
        return try {
            val url = URL(imageUrl)
            val connection = url.openConnection() as HttpURLConnection
            connection.doInput = true
            connection.connect()
            val input: InputStream = connection.inputStream
            BitmapFactory.decodeStream(input)
        } catch (e: Exception) {
            Log.e("awesome", "Error in getting notification image: " + e.localizedMessage)
            null
        }
    }

}
