/*
 * The activity a fragment is attached to (null when detached).
 */
package com.pelvemex.mba.tsoperator.util.extentions

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

val Fragment.lifecycleActivity: FragmentActivity?
    get() = activity
