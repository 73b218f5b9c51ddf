/*
 * Lists past bookings from a list passed to the constructor, which is kept in the fragment
 * arguments and read back in onCreateView. An empty list shows a "no booking" message instead of
 * the RecyclerView. Clicks from BookingAdapter reach onClick, where the clicked view's tag decides
 * the next screen. A view tagged as booking details opens the details screen; any other view opens
 * the rating screen for the same PNR.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.BookingDetailsActivity
import com.pelvemex.mba.tsoperator.activity.RateServiceActivity
import com.pelvemex.mba.tsoperator.adapter.BookingAdapter
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.booking.Transaction
import com.pelvemex.mba.tsoperator.util.common.getDateEDMY
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.pelvemex.mba.tsoperator.util.extentions.lifecycleActivity
import kotlinx.android.synthetic.main.fragment_previous.view.*

class PreviousFragment(var previousList: List<Transaction>) : Fragment(), OnItemClickListener {

    // Used when the system re-creates the fragment; its list then comes back from the arguments.
    constructor() : this(listOf())

    // The list is wrapped in an ArrayList for putSerializable. The no-argument constructor stores
    // an empty list here.
    init { arguments = Bundle().apply { putSerializable("list", ArrayList(previousList)) } }

    private lateinit var layoutManagerBooking: RecyclerView.LayoutManager
    private lateinit var bookingAdapter: BookingAdapter
    companion object {
        var TAG: String = PreviousFragment::class.java.simpleName
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.fragment_previous, container, false)
        // The fragment uses the arguments copy, not the constructor value, from this point on.
        previousList = requireArguments().getSerializable("list") as List<Transaction>

        updateFirebase("mybookings", "previousBookings", context?.applicationContext!!)

        if(previousList.isNotEmpty()){
            // This layout uses the same view ids as the future-bookings screen.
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
        // TAG tells the shared adapter which list it is showing, and this receives its clicks.
        bookingAdapter= BookingAdapter(TAG,context?.applicationContext!!,this,previousList)
        root.rvFutureBooking.adapter=bookingAdapter
    }
    override fun onClick(view: View, position: Int) {


        // Read before the branch, so a null PNR throws on both the details path and the rating
        // path.
        var pnrNumber=previousList[position].pnrNumber!!
        // Views tagged as booking details open the details screen; any other click opens the rating screen
        if (view.tag != null && view.tag == getString(R.string.bookingDetails)) {
            // For example, "A" and "B" give "A - B"; a null name shows as null.
            var boardingDestination = previousList[position].originName + " - " + previousList[position].destinationName

            var journeyDate = previousList[position].travelDate?.getDateEDMY().toString()

            Log.d(TAG, "journeyDate===> " + journeyDate)

            updateFirebase("mybookings", "myBookingsDetails", context?.applicationContext!!)
            val intent = Intent(lifecycleActivity, BookingDetailsActivity::class.java)
            // The !! throws if the feedback flag is null. BOOKING_TYPE is added only while
            // feedback is still outstanding.
            if (!previousList[position].isFeedbackSubmitted!!) {
                intent.putExtra(getString(R.string.BOOKING_TYPE), TAG)
            }
            intent.putExtra(getString(R.string.BOARDING_DESTINATION), boardingDestination)
            intent.putExtra(getString(R.string.JOURNEY_DATE), journeyDate)
            intent.putExtra(getString(R.string.TRANSACTION), previousList[position])
            intent.putExtra(getString(R.string.PNR_NUMBER), pnrNumber)
            startActivity(intent)
        } else {
            // The rating screen receives only the PNR, not the full transaction.
            val intent = Intent(lifecycleActivity, RateServiceActivity::class.java)
            intent.putExtra(getString(R.string.PNR_NUMBER),pnrNumber)
            startActivity(intent)
        }

    }
}
