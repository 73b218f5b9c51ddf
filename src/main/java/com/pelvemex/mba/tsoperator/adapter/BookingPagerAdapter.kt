/*
 * Supplies a three-page pager of booking lists. Page 0 gets the future list, page 1 the previous
 * list and page 2 the cancelled list, and each list is passed into its fragment's constructor.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.fragments.CancelledFragment
import com.pelvemex.mba.tsoperator.fragments.FutureFragment
import com.pelvemex.mba.tsoperator.fragments.PreviousFragment
import com.pelvemex.mba.tsoperator.pojo.booking.Transaction

class BookingPagerAdapter(var context: Context, fm: FragmentManager,var futureList : List<Transaction>,var previousList : List<Transaction>,var cancelledList : List<Transaction>) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // getItem and getPageTitle must keep the same index order. Since getCount is 3, the else
        // branch only serves position 2.
        return when (position) {
            0 -> FutureFragment(futureList)
            1 -> PreviousFragment(previousList)
            else -> CancelledFragment(cancelledList)
        }
    }

    /**
     * Titles follow the same mapping: 0 is upcoming, 1 is completed and anything else is
     * cancelled.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.resources.getString(R.string.upcoming)
            1 -> context.resources.getString(R.string.completed)
            else -> context.resources.getString(R.string.cancelled)
        }
    }

    override fun getCount(): Int {
        return 3
    }
}
