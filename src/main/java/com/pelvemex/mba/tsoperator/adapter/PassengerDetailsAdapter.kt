/*
 * Shows passengers picked from seat data, one card per Seats entry. Each line joins a localized
 * label, " - " and a value. The first row is headed as the primary passenger and every later row
 * as a co-passenger. No click handling is set up here.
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
import com.pelvemex.mba.tsoperator.pojo.seats.Seats

class PassengerDetailsAdapter(
    private val context: Context, private val onItemClickListener: OnItemClickListener,
    private var passengerList: List<Seats>
) : RecyclerView.Adapter<PassengerDetailsAdapter.ViewHolder>() {

    private var TAG: String = PassengerDetailsAdapter::class.java.getSimpleName()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.child_passengers, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return passengerList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val seatDetail = passengerList[position]

        // Kotlin string concatenation prints a null value as "null". An age of 30 shows as "<age
        // label> - 30".
        holder.tvPassengerName.text =
            context.getString(R.string.name) + " - " + seatDetail?.name
        holder.tvPassengerAge.text =
            context.getString(R.string.age) + " - " + seatDetail?.age

        // The sex value is shown under the R.string.title label.
        holder.tvPassengerGender.text = context.getString(R.string.title) + " - " + seatDetail?.sex

        holder.tvPassengerSeat.text =
            context.getString(R.string.seat) + " - " + seatDetail?.seatNumber

        // Only index 0 gets the primary heading, so the order of passengerList decides who is
        // primary. An empty list shows no rows at all.
        if (position == 0) {
            holder.tvPassengerNumber.text = context.resources.getString(R.string.primaryPassenger)
        } else {
            holder.tvPassengerNumber.text = context.resources.getString(R.string.coPassenger)
        }

    }

    /**
     * A nested class, not an inner one, so a holder keeps no reference to the adapter.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvPassengerName: TextView = view.findViewById(R.id.tvPassengerName)

        val tvPassengerAge: TextView = view.findViewById(R.id.tvPassengerAge)

        val tvPassengerGender: TextView = view.findViewById(R.id.tvPassengerGender)

        val tvPassengerSeat: TextView = view.findViewById(R.id.tvPassengerSeat)

        val tvPassengerNumber: TextView = view.findViewById(R.id.tvPassengerNumber)


    }
}
