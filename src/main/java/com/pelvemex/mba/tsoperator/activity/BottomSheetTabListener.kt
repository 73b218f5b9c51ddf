/*
 * Fully expands the bottom sheet when a tab is chosen, but only from the collapsed or
 * half-expanded states. Hidden, dragging, settling or already expanded sheets are left alone, and
 * unselecting a tab does nothing.
 */
package com.pelvemex.mba.tsoperator.activity

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout

class BottomSheetTabListener(private val bottomSheetBehavior: BottomSheetBehavior<*>) :
    TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {}

    /**
     * Reselecting the current tab also expands, so tapping it again reopens a collapsed sheet.
     */
    override fun onTabReselected(tab: TabLayout.Tab) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
