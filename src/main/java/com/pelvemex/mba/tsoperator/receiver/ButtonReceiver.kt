/*
 * Receives the close action of a push notification (FirebaseMessageReceiver's dismiss PendingIntent) and
 * removes that notification, found by its "notificationId" extra.
 */
package com.pelvemex.mba.tsoperator.receiver

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ButtonReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val notificationId = intent.getIntExtra("notificationId", 0)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancel(notificationId)
    }
}
