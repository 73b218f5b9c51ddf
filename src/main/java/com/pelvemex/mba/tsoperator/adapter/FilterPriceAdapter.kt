/*
 * Shows price filter choices as rows where only one can be selected. The choice is held in
 * lastSelectedPosition, which starts at 0, so the first row is selected before any click. A click
 * stores the holder's adapterPosition, rebinds every row, and then calls the listener.
 * onBindViewHolder gives the row at that index a dark background with white text and gives every
 * other row a rounded drawable with shadow-colored text.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.filter_price.FilterPriceModel

class FilterPriceAdapter(
        private val context: Context,
        val onItemClickListener: OnItemClickListener,
        private var filterPriceList: List<FilterPriceModel>) : RecyclerView.Adapter<FilterPriceAdapter.ViewHolder>() {
    /**
     * Public, so callers can read the current choice or preset it before rows are bound.
     */
    var lastSelectedPosition = 0
    private var TAG = FilterPriceAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
                LayoutInflater.from(context).inflate(R.layout.child_filter_price, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return filterPriceList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val filterPriceModel = filterPriceList[position]
        // "ALL" is shown as is. Any other price must parse as a number; it is truncated to an int
        // and prefixed with AppData.currencyType and a space, so "150.75" becomes currencyType
        // followed by " 150".
        if (filterPriceModel.price == "ALL") {
            holder.tvFilterPrice.text = filterPriceModel.price
        } else {
            holder.tvFilterPrice.text = AppData.currencyType + " " + filterPriceModel.price!!.toDouble().toInt()

        }
        if (lastSelectedPosition == position) {
            holder.layoutFilter.setBackgroundColor(Color.parseColor("#4a4a4a"))
            holder.tvFilterPrice.setTextColor(context.resources.getColor(R.color.colorWhite))
        } else {
            holder.layoutFilter.background=context.resources.getDrawable(R.drawable.layout_rounded_shape_without_corner)
            holder.tvFilterPrice.setTextColor(context.resources.getColor(R.color.colorBlackShadow))
        }
    }

    // Provide a reference to the views for each data item
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvFilterPrice = view.findViewById<TextView>(R.id.tvFilterPrice)
        val layoutFilter = view.findViewById<LinearLayout>(R.id.layoutFilter)

        init {
            layoutFilter.setOnClickListener {
                // notifyDataSetChanged is needed so the previously selected row is rebound and
                // loses its highlight, since only the new index is stored.
                lastSelectedPosition = adapterPosition
                notifyDataSetChanged()
                onItemClickListener.onClick(layoutFilter,lastSelectedPosition)
            }
        }
    }
}
