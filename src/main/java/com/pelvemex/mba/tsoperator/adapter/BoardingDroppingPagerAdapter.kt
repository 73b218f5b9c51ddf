/*
 * Feeds a two-page ViewPager. Page 0 is a BoardingPointFragment built from boardingList. Every
 * other position gives a DroppingPointFragment built from droppingList, with the source and
 * destination names. Both pages get the isRound flag through a Bundle created fresh on each
 * getItem call. getTabView builds a custom tab view from the tabList entry at the same position,
 * so tabList needs an entry for every position it is asked for. getPageTitle supplies fixed text
 * titles.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.fragments.BoardingPointFragment
import com.pelvemex.mba.tsoperator.fragments.DroppingPointFragment
import com.pelvemex.mba.tsoperator.pojo.stage.Stage
import com.pelvemex.mba.tsoperator.pojo.tabs.Tabs

class BoardingDroppingPagerAdapter
    (
    var context: Context,
    fm: FragmentManager,
    private var viewpagerBoardingDestination : ViewPager,
    var boardingList: ArrayList<Stage>,
    var droppingList: ArrayList<Stage>,
    var isRound: Boolean,
    var tabList: List<Tabs>,
    var source: String,
    var destination: String
) :
    FragmentPagerAdapter(fm) {
    override fun getCount(): Int {
        // Fixed at two pages, matching the two branches of getItem and getPageTitle.
        return 2

    }

    // The keys written here ("isRound", "boardingPointsList", "source", "destination",
    // "droppingPointsList") are the names under which each fragment receives its arguments.
    override fun getItem(position: Int): Fragment {
        if (position == 0) {
            var bundle = Bundle()
            bundle.putBoolean("isRound", isRound)
            bundle.putSerializable("boardingPointsList", boardingList)
            // Only the boarding page also gets the ViewPager itself.
            return BoardingPointFragment.newInstance(bundle, viewpagerBoardingDestination)
        } else {
            var bundle = Bundle()
            bundle.putBoolean("isRound", isRound)
            bundle.putString("source", source)
            bundle.putString("destination", destination)
            bundle.putSerializable("droppingPointsList", droppingList)
            return DroppingPointFragment.newInstance(bundle)
        }

        return DroppingPointFragment()
    }

    // This determines the title for each tab
    override fun getPageTitle(position: Int): CharSequence? {

        // Position 0 is the boarding tab. Any other position, including values above 1, gets the
        // dropping title.
        return when (position) {
            0 -> "BOARDING POINT"
            else -> {
                return "DROPPING POINT"
            }
        }
    }

    fun getTabView(position: Int): View? {
        Log.d("BoardingDroppingPagerAdapter", "selectedPoint "+tabList.get(position).selectedPoint)
        // Inflated with no parent, so the tab layout's root layout parameters are not applied
        // here.
        val tab = LayoutInflater.from(context).inflate(R.layout.custom_tab, null)
        val tvTitle = tab.findViewById(R.id.tvTab) as TextView
        val txtSelectedPoint = tab.findViewById(R.id.selectedBPDP) as TextView

        val imgTab = tab.findViewById<ImageView>(R.id.imgTab)
        tvTitle.text = tabList.get(position).title
        // Shows the point already chosen for this tab under its title.
        txtSelectedPoint.text = tabList.get(position).selectedPoint
        val imageRes = tabList.get(position).icon
        // The icon is optional. When it is null, the ImageView keeps whatever image the layout
        // gives it.
        if (imageRes != null) {
            imgTab.setImageResource(imageRes)
        }
        return tab
    }

    fun newInstance(bundle : Bundle): BoardingPointFragment {
        val fragment = BoardingPointFragment()
        bundle.putSerializable("boardingPointsList", boardingList)
        fragment.setArguments(bundle)
        return fragment
    }
}
