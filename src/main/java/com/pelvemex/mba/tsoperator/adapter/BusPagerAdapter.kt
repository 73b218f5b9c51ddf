/*
 * Supplies a three-page pager for bus details: boarding and dropping points, amenities and
 * policies, with titles taken from string resources. getTabView builds a custom view for one tab
 * from tabList and tints its icon with the saved app color when one is stored. The pages
 * themselves do not read tabList; only the tab views do.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.fragments.BoardingAndDroppingFragment
import com.pelvemex.mba.tsoperator.fragments.BusAmenitiesFragment
import com.pelvemex.mba.tsoperator.fragments.BusPoliciesFragment
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.tabs.Tabs
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager

class BusPagerAdapter(var context: Context, var tabList: List<Tabs>, fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        // Positions 0 and 1 map to fixed pages. Every other position gets the policies page, and
        // with a count of 3 that can only be position 2.
        return when (position) {
            0 -> {
                BoardingAndDroppingFragment()
            }
            1 -> {
                BusAmenitiesFragment()
            }
            else -> {
                BusPoliciesFragment()
            }
        }
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return when (position) {
            0 -> context.getString(R.string.boardingAndDroppingPoints)
            1 -> context.getString(R.string.busAmenities)
            else -> context.getString(R.string.busPolicies)
        }
    }

    override fun getCount(): Int {
        return 3
    }

    /**
     * position must be a valid index into tabList, or get throws IndexOutOfBoundsException. The
     * view is inflated without a parent, so the caller must attach it.
     */
    fun getTabView(position: Int): View {
        val vi = LayoutInflater.from(context)
        val v: View = vi.inflate(R.layout.slide_tab, null)
        val tvTab = v.findViewById<View>(R.id.tvTab) as TextView
        val imgTab = v.findViewById<View>(R.id.imgTab) as ImageView
        var colorCodes: AppColorCodes? = null
        colorCodes = ModelPreferencesManager.getAppColorResponse()

        if (colorCodes != null) {
            // Color.parseColor throws IllegalArgumentException if the stored string is not a
            // recognized color.
            imgTab.setColorFilter(Color.parseColor(colorCodes.iconsAndButtonsColor))
        }

        tvTab.text = tabList.get(position).title
        val drawableId: Int? = tabList.get(position).icon
        // A null icon leaves whatever image the layout declares.
        if (drawableId != null) {
            imgTab.setImageResource(drawableId)
        }
        return v
    }

}
