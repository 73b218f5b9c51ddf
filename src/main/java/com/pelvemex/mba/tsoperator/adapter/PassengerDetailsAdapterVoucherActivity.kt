/*
 * Shows a list of Seats entries as RecyclerView rows, each row giving the passenger name, age and
 * seat number from one entry. RecyclerView calls onCreateViewHolder to inflate a row, whose holder
 * finds its three text views once, and then onBindViewHolder to fill those views for a position.
 * The adapter only reads the list and never changes it.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pojo.seats.Seats

/**
 * The list defaults to empty, which gives zero rows.
 */
class PassengerDetailsAdapterVoucherActivity(
    private val context: android.content.Context,
    private val passengerDetailsArrayList: ArrayList<Seats> = ArrayList()
) :
    RecyclerView.Adapter<PassengerDetailsAdapterVoucherActivity.ViewHolder>() {

    private var TAG = PassengerDetailsAdapterVoucherActivity::class.java.simpleName

    /**
     * Finds the views once per inflated row, so binding a recycled row needs no further layout
     * lookups.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvPassengerName = view.findViewById(R.id.tvPassengerFullName) as TextView
        val tvPassengerAge = view.findViewById(R.id.tvPassengerAge) as TextView
        val tvPassengerSeat = view.findViewById(R.id.tvSeatNumber) as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            (LayoutInflater.from(context)).inflate(
                R.layout.passenger_details_layout_voucher_activity,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return passengerDetailsArrayList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvPassengerName.text = passengerDetailsArrayList.get(position).name
        holder.tvPassengerAge.text = passengerDetailsArrayList.get(position).age
        holder.tvPassengerSeat.text = passengerDetailsArrayList.get(position).seatNumber

    }
}
