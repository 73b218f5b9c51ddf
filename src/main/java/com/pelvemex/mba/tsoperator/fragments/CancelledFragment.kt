/*
 * Shows cancelled bookings handed in through the constructor and opens BookingDetailsActivity for
 * the one tapped. onCreateView records an analytics event, then either binds BookingAdapter with
 * this fragment as the click listener or shows a no-booking message. Taps come back to onClick as
 * an adapter position, which indexes the same cancelledList, so the adapter and the list must stay
 * in step.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.BookingDetailsActivity
import com.pelvemex.mba.tsoperator.adapter.BookingAdapter
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.booking.Transaction
import com.pelvemex.mba.tsoperator.util.common.getDateEDMY
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.pelvemex.mba.tsoperator.util.extentions.lifecycleActivity

class CancelledFragment (var cancelledList: List<Transaction>) : Fragment(), OnItemClickListener {

    // Used when the system re-creates the fragment; its list then comes back from the arguments.
    constructor() : this(listOf())

    init { arguments = Bundle().apply { putSerializable("list", ArrayList(cancelledList)) } }

    private lateinit var bookingAdapter: BookingAdapter
    private lateinit var layoutManagerBooking: RecyclerView.LayoutManager

    companion object {
        /**
         * TAG also serves as the booking type: it goes to BookingAdapter and into the intent under
         * BOOKING_TYPE, so renaming the class changes that value.
         */
        var TAG: String = CancelledFragment::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_cancelled, container, false)
        cancelledList = requireArguments().getSerializable("list") as List<Transaction>

        // FirebaseAnalytics
        updateFirebase("mybookings", "cancelledBookings", context?.applicationContext!!)

        // An empty list leaves bookingAdapter and layoutManagerBooking unset.
        if (cancelledList.isNotEmpty()) {
            view.findViewById<RecyclerView>(R.id.rvFutureBooking).visible()
            view.findViewById<TextView>(R.id.tvNoBookingFound).gone()
            setBookingAdapter(view)
        } else {
            view.findViewById<RecyclerView>(R.id.rvFutureBooking).gone()
            view.findViewById<TextView>(R.id.tvNoBookingFound).visible()
            view.findViewById<TextView>(R.id.tvNoBookingFound).text =
                getString(R.string.NO_BOOKING_FOUND)
        }

        return view
    }

    private fun setBookingAdapter(view: View) {
        layoutManagerBooking =
            LinearLayoutManager(lifecycleActivity, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rvFutureBooking).layoutManager = layoutManagerBooking
        bookingAdapter = BookingAdapter(
            TAG,
            context?.applicationContext!!,
            this,
            cancelledList
        )
        view.findViewById<RecyclerView>(R.id.rvFutureBooking).adapter = bookingAdapter
    }

    override fun onClick(view: View, position: Int) {
        Log.d(TAG, "pnrNumber===> ${cancelledList[position].pnrNumber}")
        // Origin A and destination B give "A - B", and a null name shows up as the text null.
        val bookingDestination =   "${cancelledList[position].originName} - ${cancelledList[position].destinationName}"
        // When travelDate is null, the safe call yields null and toString() turns it into the text
        // "null" instead of failing.
        val journeyDate = cancelledList[position].travelDate?.getDateEDMY().toString()
        // The !! throws when the transaction has no PNR, before the event is sent or the activity
        // starts.
        val  ticketPNR = cancelledList[position].pnrNumber!!
        // FirebaseAnalytics
        updateFirebase("mybookings", "myBookingsDetails", context?.applicationContext!!)

        val intent = Intent(lifecycleActivity, BookingDetailsActivity::class.java)
        intent.putExtra(getString(R.string.BOOKING_TYPE), TAG)
        intent.putExtra(getString(R.string.BOARDING_DESTINATION), bookingDestination)
        intent.putExtra(getString(R.string.JOURNEY_DATE), journeyDate)
        intent.putExtra(getString(R.string.TRANSACTION), cancelledList[position])
        intent.putExtra(getString(R.string.PNR_NUMBER), ticketPNR)
        startActivity(intent)
    }
}
