/*
 * Lists PassengerDetail entries as RecyclerView rows showing the passenger name, a seat label and
 * the same ticketNumber on every row. Each view holder finds its three text views once when the
 * row is inflated, and onBindViewHolder fills them for each position.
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
import com.pelvemex.mba.tsoperator.pojo.ticket_details.PassengerDetail

class PassengersBookingAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var passengerList: List<PassengerDetail>,
    var ticketNumber: String

) :
    RecyclerView.Adapter<PassengersBookingAdapter.ViewHolder>() {

    private var TAG = PassengersBookingAdapter::class.java.simpleName

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPassengerName = view.findViewById(R.id.tvPassengerName) as TextView
        val tvSeatNo = view.findViewById(R.id.tvSeatNo) as TextView
        val tvPnr = view.findViewById(R.id.tvPnr) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            (LayoutInflater.from(context)).inflate(
                R.layout.child_passengers_booking,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // The row count is the list size, so an empty list shows no rows.
        return passengerList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemRes = passengerList[position]
        holder.tvPassengerName.text = itemRes.name.toString()
        // Prefixes the seat number, so a seat number 12 shows as "Seat 12".
        holder.tvSeatNo.text = "Seat " + itemRes.seatNumber
        // ticketNumber is a public var that each bind reads at that moment, so rows bound after it
        // changes show the new value.
        holder.tvPnr.text = ticketNumber.toString()
    }
}
