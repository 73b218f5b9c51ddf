/*
 * Fully expands the bottom sheet when the pager selects a new page, but only if the sheet is
 * collapsed or half-expanded. Scroll progress and scroll-state changes are ignored.
 */
package com.pelvemex.mba.tsoperator.activity

import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomsheet.BottomSheetBehavior

class BottomSheetPageListener(private val bottomSheetBehavior: BottomSheetBehavior<*>) :
    ViewPager.OnPageChangeListener {
    override fun onPageSelected(position: Int) {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED || bottomSheetBehavior.state == BottomSheetBehavior.STATE_HALF_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {}
}
