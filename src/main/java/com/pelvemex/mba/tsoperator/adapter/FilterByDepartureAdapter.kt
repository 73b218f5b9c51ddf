/*
 * Shows departure FilterBy options as toggleable rows, using the layout_filter row with time text
 * and an optional icon, and passes each tap to an OnItemClickListener. Theme colors come from
 * ModelPreferencesManager once, in init, and style selected rows; unselected rows use fixed
 * background and text colors. Each FilterBy carries its own isSelected flag, flipped by the click
 * handler and read again in onBindViewHolder, so the adapter keeps no selection state of its own
 * and several rows can be selected at once.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.filter_by.FilterBy
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode

class FilterByDepartureAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private val filterType: String,
    private var filterList: List<FilterBy>
) : RecyclerView.Adapter<FilterByDepartureAdapter.ViewHolder>() {
    private var TAG = FilterByDepartureAdapter::class.java.simpleName
    /**
     * Replaced in init by the stored color response when one exists; otherwise these defaults are
     * passed to changeColorCode.
     */
    private var colorCodes = AppColorCodes()

    init {
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_filter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return filterList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filterBy = filterList[position]
        holder.tvTime.text = filterBy.time.toString()
        filterBy.icon?.let { holder.imgIcon.setImageResource(it) }
        // A tap flips the model's isSelected, restyles this row directly, and only then calls the
        // listener, so the listener already sees the new flag. The !! means a null isSelected
        // fails with an exception.
        holder.layoutFilter.setOnClickListener {
            // The tag puts filterType on the clicked view, so the listener can learn which filter
            // set the position belongs to.
            holder.tvTime.tag = filterType
            filterBy.isSelected = !filterBy.isSelected!!
            if (filterBy.isSelected!!) {
                if (colorCodes != null) {
                    changeColorCode(
                        colorCodes.iconsAndButtonsColor, holder.layoutFilter, 4, colorCodes.textTitleColor
                    )
                    changeColorCode(colorCodes.textTitleColor, holder.tvTime, 0, colorCodes.textTitleColor)
                }
            } else {
                holder.layoutFilter.setBackgroundColor(Color.parseColor("#ffffff"))
                holder.tvTime.setTextColor(Color.parseColor("#747f8d"))
            }
            // position is the value captured when this row was bound.
            onItemClickListener.onClick(holder.tvTime, position)
        }
        // Restyling from the flag on each bind stops a reused holder from showing the previous
        // item's selected or unselected colors.
        if (filterBy.isSelected!!) {
            if (colorCodes != null) {
                changeColorCode(colorCodes.iconsAndButtonsColor, holder.layoutFilter, 4, colorCodes.textTitleColor)
                changeColorCode(colorCodes.textTitleColor, holder.tvTime, 0, colorCodes.textTitleColor)
            }
        } else {
            holder.layoutFilter.setBackgroundColor(Color.parseColor("#ffffff"))
            holder.tvTime.setTextColor(Color.parseColor("#747f8d"))
        }
    }

    // Provide a reference to the views for each data item
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val imgIcon = view.findViewById<ImageView>(R.id.img_icon)
        val layoutFilter = view.findViewById<LinearLayout>(R.id.layout_filter)
    }
}
