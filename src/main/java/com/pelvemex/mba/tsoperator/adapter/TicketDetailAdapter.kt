/*
 * Shows ticket details as rows of two text views, putting each TicketData's name in the first and
 * its value in the second, one row per entry of the constructor list in order.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pojo.booking.TicketData

class TicketDetailAdapter(
    private val context: Context,
    private var passengerDataList: MutableList<TicketData>
) : RecyclerView.Adapter<TicketDetailAdapter.ViewHolder>() {

    private var TAG: String = PassengerDataAdapter::class.java.simpleName

    /**
     * Binds to the text1 and text2 ids of item_two_text_views, which onCreateViewHolder inflates
     * for every row.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var name: TextView = view.findViewById(R.id.text1)
        var value: TextView = view.findViewById(R.id.text2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_two_text_views, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return passengerDataList.size
    }

    /**
     * Both texts are set on every bind, so a recycled row never keeps an earlier entry's name or
     * value.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ticketDetailData = passengerDataList[position]
        //bind the data to view

        holder.name.text = ticketDetailData.name
        holder.value.text = ticketDetailData.value
    }
}
