/*
 * Lists a ticket's passengers as rows of serial number, title, name, seat and status, plus a
 * checkbox that mirrors each PassengerDetail's isCancelled flag. A click on a checkbox is passed
 * to the listener with the row position. The adapter never writes the checkbox state back to
 * passengerDataList.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.ticket_details.PassengerDetail

class PassengerDataAdapter(
    private val context: Context, private val onItemClickListener: OnItemClickListener,
    private var passengerDataList: List<PassengerDetail>
) : RecyclerView.Adapter<PassengerDataAdapter.ViewHolder>() {

    private var TAG: String = PassengerDataAdapter::class.java.getSimpleName()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_passenger_data_list, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return passengerDataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val passengerDetail = passengerDataList[position]

        // The serial number starts at 1, so position 0 shows "1" and position 4 shows "5".
        holder.sno.text = (position + 1).toString()
        holder.title.text = passengerDetail.title
        holder.name.text = passengerDetail.name
        holder.seat.text = passengerDetail.seatNumber
        holder.status.text = passengerDetail.ticketStatus
        // This is set on every bind so that a recycled checkbox does not keep another passenger's
        // state.
        holder.checkbox.isChecked = passengerDetail.isCancelled

        // By the time onClick runs, the CompoundButton has already toggled itself, so the listener
        // reads the new checked state from the view it receives.
        holder.checkbox.setOnClickListener {
            onItemClickListener.onClick(holder.checkbox, position)
        }

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var checkbox: CheckBox = view.findViewById(R.id.cb_status)
        var sno: TextView = view.findViewById(R.id.text_sno)
        var title: TextView = view.findViewById(R.id.text_title)
        var name: TextView = view.findViewById(R.id.text_name)
        var seat: TextView = view.findViewById(R.id.text_seat)
        var status: TextView = view.findViewById(R.id.text_status)

    }

}
