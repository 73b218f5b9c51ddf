/*
 * Completion listener for a Play Core task that takes no action once the task finishes.
 */
package com.pelvemex.mba.tsoperator.activity

import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

internal object ReviewSheetCompleteListener : OnCompleteListener<Void> {
    override fun onComplete(task: Task<Void>) {
    }
}
