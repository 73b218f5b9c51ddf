/*
 * Shows a vertical list of upcoming bookings and opens a details screen when a row is clicked. The
 * constructor stores the list in the fragment arguments, and onCreateView reads it back from there
 * instead of from the field. If the list is empty, the RecyclerView is hidden and a "no booking"
 * message is shown. Otherwise setBookingAdapter builds a BookingAdapter with this fragment as its
 * listener, so row clicks come back to onClick with a position into the same list.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RatingBar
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
import kotlinx.android.synthetic.main.fragment_future.view.*

class FutureFragment(private var futureList: List<Transaction>) : Fragment(), OnItemClickListener {

    // Used when the system re-creates the fragment; its list then comes back from the arguments.
    constructor() : this(listOf())

    // The list is copied into an ArrayList so it can be stored with putSerializable. Because this
    // block runs for both constructors, the no-argument path stores an empty list under "list".
    init { arguments = Bundle().apply { putSerializable("list", ArrayList(futureList)) } }
    // Assigned only in setBookingAdapter, so this stays uninitialised when the list is empty.
    private lateinit var layoutManagerBooking: RecyclerView.LayoutManager
    private lateinit var bookingAdapter: BookingAdapter
    companion object {
        /**
         * The class's simple name. It serves as the log tag, is passed to the adapter, and is sent
         * as the BOOKING_TYPE extra to the details screen.
         */
        var TAG: String = FutureFragment::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_future, container, false)
        // Overwrites the field from the arguments. This is an unchecked cast of whatever was
        // stored under "list".
        futureList = requireArguments().getSerializable("list") as List<Transaction>

        // Runs each time the view is built, including when the view is re-created. It throws if
        // the fragment has no context.
        updateFirebase("mybookings", "futureBookings", context?.applicationContext!!)

        // The list and the message are switched as a pair, so only one of them is ever visible.
        if(futureList.isNotEmpty()){
            root.rvFutureBooking.visible()
            root.tvNoBookingFound.gone()
            setBookingAdapter(root)
        }else{
            root.rvFutureBooking.gone()
            root.tvNoBookingFound.visible()
            root.tvNoBookingFound.text=getString(R.string.NO_BOOKING_FOUND)
        }
        return root
    }

    private fun setBookingAdapter(root: View) {
        layoutManagerBooking = LinearLayoutManager(lifecycleActivity, RecyclerView.VERTICAL, false)
        root.rvFutureBooking.layoutManager=layoutManagerBooking
        // Passing this makes the adapter report clicks to onClick, and the adapter uses the same
        // list that onClick indexes.
        bookingAdapter= BookingAdapter(TAG,context?.applicationContext!!,this,futureList)
        root.rvFutureBooking.adapter=bookingAdapter
    }

    override fun onClick(view: View, position: Int) {

        Log.d(TAG,"pnrNumber===> "+futureList[position].pnrNumber)

        // Built as origin, " - ", then destination, so "A" and "B" give "A - B". A null name
        // appears as the text null.
        var boardingDestination=futureList[position].originName+" - "+futureList[position].destinationName

        // If travelDate is null, the safe call yields null and toString() turns it into the string
        // "null".
        var journeyDate=futureList[position].travelDate?.getDateEDMY().toString()

        // The !! throws when the booking has no PNR, so no screen is opened.
        var pnrNumber=futureList[position].pnrNumber!!

        updateFirebase("mybookings", "myBookingsDetails", context?.applicationContext!!)
        val intent = Intent(lifecycleActivity, BookingDetailsActivity::class.java)
        // Future bookings always carry this extra, unlike previous bookings, where it depends on
        // feedback.
        intent.putExtra(getString(R.string.BOOKING_TYPE),TAG)
        intent.putExtra(getString(R.string.BOARDING_DESTINATION),boardingDestination)
        intent.putExtra(getString(R.string.JOURNEY_DATE),journeyDate)
        intent.putExtra(getString(R.string.TRANSACTION),futureList[position])
        intent.putExtra(getString(R.string.PNR_NUMBER),pnrNumber)
        startActivity(intent)

    }

    // Builds a cancelable dialog from dialog_rate_bar. The rate button logs the current RatingBar
    // value and closes the dialog; the cancel button only closes it.
    private fun ratingDialog() {
        val planetsDialog = AlertDialog.Builder(lifecycleActivity).create()

        val inflater = this.layoutInflater
        val dialogView: View = inflater.inflate(R.layout.dialog_rate_bar, null)

        planetsDialog.setCancelable(true)
        dialogView.findViewById<Button>(R.id.btn_rate).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val ab = dialogView.findViewById<RatingBar>(R.id.ratingBar)
                Log.d(TAG,"rating "+ab.rating)
                planetsDialog.cancel()
            }

        })

        dialogView.findViewById<Button>(R.id.btn_cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                planetsDialog.cancel()
            }

        })
        // The view must be attached before show() so the dialog displays these buttons.
        planetsDialog.setView(dialogView)
        planetsDialog.show()
    }
}
