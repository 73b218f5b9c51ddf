/*
 * Analytics events of the screens. The app carries no Firebase Analytics, so each event is written to the
 * Android log (tag "Analytics") instead.
 */
package com.pelvemex.mba.tsoperator.util.common

import android.app.Activity
import android.content.Context
import android.util.Log

private const val TAG = "Analytics"

fun firebaseLogEvent(context: Context, event: String, param: String, description: String) {
    Log.i(TAG, "${context.javaClass.simpleName}: event=$event $param=$description")
}

fun Activity.firebaseLogEvent(event: String, param: String, description: String) =
    firebaseLogEvent(this, event, param, description)

fun updateFirebase(screen: String, event: String, context: Context) {
    Log.i(TAG, "${context.javaClass.simpleName}: screen=$screen event=$event")
}
