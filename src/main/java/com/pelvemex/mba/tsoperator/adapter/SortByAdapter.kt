/*
 * Shows sort options as a single-choice radio list whose checked row is the index held in
 * lastSelectedPosition, seeded from the constructor's selectedPosition. A tap stores the row's
 * current adapter position, rebinds every row so only that one stays checked, and passes the
 * tagged radio button and position to the listener. Each bind also recolors the radio button from
 * stored app colors.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.sort_by.SortBy
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode

class SortByAdapter(
    val context: Context,
    val onItemClickListener: OnItemClickListener,
    private var sortList: MutableList<SortBy>,
    private var selectedPosition: Int
) : RecyclerView.Adapter<SortByAdapter.ViewHolder>() {
    private var TAG: String = SortByAdapter::class.java.simpleName

    var lastSelectedPosition = -1
    private var colorCodes: AppColorCodes? = AppColorCodes()

    /**
     * colorCodes starts as a default AppColorCodes and is replaced only by a non-null stored
     * response, so it is never null and the recoloring in onBindViewHolder always runs.
     */
    init {
        if(ModelPreferencesManager.getAppColorResponse()!= null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!
        }
        lastSelectedPosition = this.selectedPosition
    }

    override fun getItemCount(): Int {
        return sortList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.layout_sortby, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val sortBy = sortList[position]
        // A selectedPosition outside the list's range leaves every row unchecked.
        holder.radioSortBy.isChecked = lastSelectedPosition == position
        holder.tvSortBy.text = "${sortBy.sortByTitle}"
        colorCodes?.let {
            changeColorCode(
                it.iconsAndButtonsColor, (holder.radioSortBy),
                14, it.textTitleColor
            )
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var radioSortBy: RadioButton = view.findViewById(R.id.radioSortBy)
        var tvSortBy: TextView = view.findViewById(R.id.tvSortBy)

        init {
            radioSortBy.setOnClickListener {
                radioSortBy.tag = context.getString(R.string.SORT_BY)
                // adapterPosition is read at tap time, so it follows any move of the row since it
                // was bound.
                lastSelectedPosition = adapterPosition
                // Rebinding all rows is what unchecks the previously selected radio button.
                notifyDataSetChanged()
                onItemClickListener.onClick(radioSortBy, lastSelectedPosition)
            }

        }
    }
}
