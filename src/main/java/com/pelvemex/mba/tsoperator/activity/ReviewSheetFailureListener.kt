/*
 * Failure listener for a Play Core task that ignores the reported exception.
 */
package com.pelvemex.mba.tsoperator.activity

import com.google.android.play.core.tasks.OnFailureListener

internal object ReviewSheetFailureListener : OnFailureListener {
    override fun onFailure(e: Exception?) {}
}
