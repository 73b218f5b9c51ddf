/*
 * Shows a list of booking transactions as RecyclerView rows, each with the route as origin and
 * destination names and a formatted travel date. The row and its rate-us button both report taps
 * to one shared OnItemClickListener. Before each call the tapped view's tag is set to a string
 * resource, so the listener can tell the two actions apart by that tag together with the row
 * position.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.booking.Transaction
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.getDateEDMY

class BookingAdapter(private val tag: String,private val context: Context, private val onItemClickListener: OnItemClickListener, private var bookingList: List<Transaction>)
    : RecyclerView.Adapter<BookingAdapter.ViewHolder>() {

    private var TAG = BookingAdapter::class.java.simpleName

    var colorCodes: AppColorCodes? = ModelPreferencesManager.getAppColorResponse()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.child_booking_list, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return bookingList.size
    }

    /**
     * Rows are bound from bookingList by position. travelDate is asserted non-null, so a
     * transaction without one throws a NullPointerException here. Both click listeners are
     * assigned again on every bind, which replaces any listener left on a recycled holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val booking = bookingList[position]
        holder.tvOriginDest.text = booking.originName + " - " + booking.destinationName
        holder.tvDate.text = getDateEDMY(booking.travelDate!!).toString()
        holder.layoutBooking.setOnClickListener {
            // The tag must be set before onClick, because the listener reads it to choose the
            // booking-details action rather than the rate-us one.
            holder.layoutBooking.tag = context.getString(R.string.bookingDetails)
            onItemClickListener.onClick(holder.layoutBooking, position)
        }
        holder.btnRateUs.setOnClickListener {
            holder.btnRateUs.tag = context.getString(R.string.rateUs)
            onItemClickListener.onClick(holder.btnRateUs,position)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvOriginDest: TextView = view.findViewById(R.id.tvOriginDest)
        val tvDate: TextView = view.findViewById(R.id.tvDate)
        val layoutBooking: LinearLayout = view.findViewById(R.id.layout_booking)
        val imageDetailsArrow: ImageView = view.findViewById(R.id.img_details)
        val btnRateUs: Button = view.findViewById(R.id.btnRateUs)

    }
}
