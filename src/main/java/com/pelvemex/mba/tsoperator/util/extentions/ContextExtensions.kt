/*
 * Short toasts and the network check used before every server call, as plain calls with a context
 * (toast(this, msg)) or as extensions of the context (toast(msg), context.isNetworkAvailable()).
 */
package com.pelvemex.mba.tsoperator.util.extentions

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast

fun toast(context: Context, message: String?) = Toast.makeText(context, message.orEmpty(), Toast.LENGTH_SHORT).show()

@JvmName("toastOf")
fun Context.toast(message: String?) = toast(this, message)

/** True when the device has a connected network. */
@Suppress("DEPRECATION")
fun isNetworkAvailable(context: Context): Boolean {
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
    return cm?.activeNetworkInfo?.isConnected == true
}

@JvmName("isNetworkAvailableOf")
fun Context.isNetworkAvailable(): Boolean = isNetworkAvailable(this)

fun noNetworkToast(context: Context) = toast(context, "No internet connection. Please check your network and try again.")

@JvmName("noNetworkToastOf")
fun Context.noNetworkToast() = noNetworkToast(this)
