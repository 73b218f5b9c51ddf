/*
 * Shows a list of tabs in a bottom sheet as a swipeable pager with three icon tabs. The view
 * inflates the sheet layout, builds a pager adapter from the host activity, the tab list and the
 * child fragment manager, then links the tab strip to the pager and sets its icons.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.BusPagerAdapter
import com.pelvemex.mba.tsoperator.pojo.tabs.Tabs
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.dialog_bottom_sheet.view.*
import com.pelvemex.mba.tsoperator.util.extentions.lifecycleActivity

class ActionBottomDialogFragment (var tabsList: List<Tabs>) : BottomSheetDialogFragment() {

    // Used when the system re-creates the fragment; it then starts with an empty list.
    constructor() : this(listOf())


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_bottom_sheet, container, false)
        // If no activity is available the adapter is null and the pager is left without pages.
        val adapter = this@ActionBottomDialogFragment.lifecycleActivity?.let {
            tabsList?.let { it1 ->
                BusPagerAdapter(
                    it,
                    it1, childFragmentManager)
            }
        }
        view.viewpager_bus.adapter = adapter
        // Tabs are made from the adapter's pages, so this must come after the adapter is set and
        // before the icons are assigned.
        view.tabs_bus.setupWithViewPager(view.viewpager_bus)
        // At least three tabs must exist here; getTabAt returns null for a missing index and the
        // !! then throws.
        view.tabs_bus.getTabAt(0)!!.setIcon(R.drawable.ic_source)
        view.tabs_bus.getTabAt(1)!!.setIcon(R.drawable.ic_bookings)
        view.tabs_bus.getTabAt(2)!!.setIcon(R.drawable.ic_destination)
        return view
    }

}
