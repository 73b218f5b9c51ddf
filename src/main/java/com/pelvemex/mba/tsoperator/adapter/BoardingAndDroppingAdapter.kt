/*
 * RecyclerView adapter that shows a list of boarding or dropping stage details as rows with time,
 * name and address, inflated from child_boarding. The list is fixed at construction. Each row
 * shows a connecting line to the next one, and the last row hides it so the sequence ends cleanly.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.service_details.StageDetail
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

class BoardingAndDroppingAdapter(private val context: Context, private val onItemClickListener: OnItemClickListener, private val boardingDroppingList: List<StageDetail>) : RecyclerView.Adapter<BoardingAndDroppingAdapter.ViewHolder>() {
    private val TAG = BoardingAndDroppingAdapter::class.java.simpleName

    /**
     * Caches the connecting line and the three text views of one row so rebinding needs no
     * lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val viewLine: View = view.findViewById(R.id.viewLine)
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.child_boarding, parent, false))
    }

    override fun getItemCount(): Int {
        return boardingDroppingList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val boardingDropping = boardingDroppingList[position]

        // Only the final row drops the line: with 4 stages, position 3 hides it and positions 0 to
        // 2 show it. Both branches are needed because recycled holders keep their previous
        // visibility.
        if (boardingDroppingList.size - 1 == position) {
            gone(holder.viewLine)
        } else {
            visible(holder.viewLine)
        }
        // Each missing field falls back to the empty string resource, so no text is left over from
        // a recycled row.
        holder.tvTime.text = boardingDropping.time ?: context.getString(R.string.empty)
        holder.tvName.text = boardingDropping.name ?: context.getString(R.string.empty)
        holder.tvAddress.text = boardingDropping.address ?: context.getString(R.string.empty)

    }

}
