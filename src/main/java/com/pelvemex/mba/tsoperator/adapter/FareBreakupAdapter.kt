/*
 * Shows a list of FareBreakup entries as title and value rows in a RecyclerView, inflating
 * child_fare_breakup for each row. onBindViewHolder copies each entry's title and value into its
 * row and picks the value's typeface by position, so the last row is set apart in bold.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.fare_breakup.FareBreakup

class FareBreakupAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var fareBreakupList: List<FareBreakup>,
) : RecyclerView.Adapter<FareBreakupAdapter.ViewHolder>() {
    private var TAG = FareBreakupAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.child_fare_breakup, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return fareBreakupList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val seatModel = fareBreakupList[position]
        holder.tv_title.text = seatModel.title
        holder.tv_value.text = seatModel.value

        // Only the final row is bold: with 4 entries, position 3 gets BOLD and positions 0 to 2
        // get NORMAL. The else branch is needed because a recycled holder can still carry BOLD
        // from an earlier bind.
        if (position == fareBreakupList.size - 1) {
            holder.tv_value.setTypeface(null, Typeface.BOLD)
        } else {
            holder.tv_value.setTypeface(null, Typeface.NORMAL)
        }
    }

    // Provide a reference to the views for each data item
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_title = view.findViewById<TextView>(R.id.tv_title)
        val tv_value = view.findViewById<TextView>(R.id.tv_value)
    }
}
