/*
 * Collapses the given bottom sheet whenever the attached view is clicked, whatever its current
 * state.
 */
package com.pelvemex.mba.tsoperator.activity

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

internal class BottomSheetCollapseListener(private val bottomSheetBehavior: BottomSheetBehavior<*>) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
