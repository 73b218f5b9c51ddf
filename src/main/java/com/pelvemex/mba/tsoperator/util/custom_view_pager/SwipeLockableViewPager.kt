/*
 * The ViewPager class of the boarding/dropping pager (activity_boarding_dropping's viewpager_boarding_destination).
 */
package com.pelvemex.mba.tsoperator.util.custom_view_pager

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class SwipeLockableViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs)
