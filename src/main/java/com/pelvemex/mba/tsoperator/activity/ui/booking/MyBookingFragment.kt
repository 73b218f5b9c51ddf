/*
 * Shows the signed-in customer's bookings in three tabs, or a login and signup prompt when no auth
 * token is stored. init runs from both onCreateView and onResume, so the token and layout are read
 * again each time the fragment resumes. For a signed-in user with a network connection, init calls
 * bookingApi. That hands a Retrofit call to ApiRepo.callRetrofit with this fragment as the
 * ApiListener. success then splits the returned transactions into upcoming, previous and cancelled
 * lists and gives them to BookingPagerAdapter behind the tabs; error and failure only show a
 * toast.
 */
package com.pelvemex.mba.tsoperator.activity.ui.booking

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.HomeActivity
import com.pelvemex.mba.tsoperator.activity.MainActivity
import com.pelvemex.mba.tsoperator.activity.SignupActivity
import com.pelvemex.mba.tsoperator.adapter.BookingPagerAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.booking.BookingModel
import com.pelvemex.mba.tsoperator.pojo.booking.Transaction
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.common.getDateYMD
import com.pelvemex.mba.tsoperator.util.common.getYesterdayDate
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import java.text.SimpleDateFormat

/**
 * Acts as the ApiListener for its own booking request and as the click handler for the login and
 * signup views of the logged-out layout.
 */
class MyBookingFragment : Fragment(), ApiListener, View.OnClickListener {

    private lateinit var root: View
    private lateinit var tabs: TabLayout
    private lateinit var viewPager: ViewPager
    /**
     * Assigned in bookingApi from the built request and passed to ApiRepo as the call's url; it is
     * lateinit, so reading it before bookingApi has run throws.
     */
    private lateinit var bookingUrl: String
    /**
     * Assigned only in success, when the response body carries a non-null transaction list.
     */
    private lateinit var transactions: List<Transaction>
    /**
     * These three lists are replaced with new empty lists at the start of every success, so
     * repeated calls never add to an earlier result.
     */
    private var futureList: MutableList<Transaction> = arrayListOf()
    private var previousList: MutableList<Transaction> = arrayListOf()
    private var cancelledList: MutableList<Transaction> = arrayListOf()

    private val TAG = MyBookingFragment::class.java.simpleName

    private lateinit var progressBar: ProgressBar
    /**
     * A null value sends init into the logged-out branch; it is set only when a stored login
     * response exists.
     */
    private var authToken: String? = null

    /**
     * Applies the saved app colours to the tabs, both buttons, both headers and both titles; when
     * no colour response is stored nothing changes. It reads root, so it must run after
     * onCreateView has inflated it.
     */
    fun setColorTheme() {
        ModelPreferencesManager.getAppColorResponse()?.let { appColorCodes ->
            changeColorCode(appColorCodes.iconsAndButtonsColor, root.findViewById(R.id.tabs_booking), 5, appColorCodes.textTitleColor)
            changeColorCode(appColorCodes.iconsAndButtonsColor, root.findViewById(R.id.btnLogin), 11, appColorCodes.textTitleColor)
            changeColorCode(appColorCodes.iconsAndButtonsColor, root.findViewById(R.id.tvSignUp), 0, appColorCodes.textTitleColor)
            changeColorCode(appColorCodes.navBgColor, root.findViewById(R.id.card_view_header), 4, appColorCodes.textTitleColor)
            changeColorCode(appColorCodes.navBgColor, root.findViewById(R.id.card_view_header_not_login), 6, appColorCodes.textTitleColor)
            changeColorCode(appColorCodes.textFieldPlaceholderColor, root.findViewById(R.id.tvTitle), 0, appColorCodes.textFieldPlaceholderColor)
            changeColorCode(appColorCodes.textFieldPlaceholderColor, root.findViewById(R.id.tvTitleBooking), 0, appColorCodes.textFieldPlaceholderColor)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        root = inflater.inflate(R.layout.fragment_booking, container, false)
        // init comes before setColorTheme, and both use the root assigned just above.
        init()
        setColorTheme()
        return root
    }

    override fun onResume() {
        super.onResume()
        // Re-running init here picks up a login made while the fragment was not resumed and
        // requests the bookings again.
        init()
    }

    private fun init() {
        firebaseLogEvent(requireActivity(),
            "my_bookings",
            "my_bookings",
            "my bookings page"
        )

        // The lookups and click registration are repeated on each call; setting the same listener
        // again replaces the previous one.
        progressBar = root.findViewById(R.id.progress_bar)
        viewPager = root.findViewById(R.id.viewpager_booking)
        tabs = root.findViewById(R.id.tabs_booking)
        clickListener(root)

        //get the user's auth token
        if(ModelPreferencesManager.getLoginResponse() != null) {
            // Reads the token through body, customer and authenticationToken; any null link along
            // that path leaves authToken null.
            authToken = ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken
        }

        if (!AppData.showContactUs) {
            HomeActivity.removeTextLabel2()
        }

        Log.d(TAG, "authToken present ${authToken != null}")

        val myUserToken = authToken
        val mobileNavigationLogoURL = AppData.mobileNavigationLogoURL
        // The null check on the token alone picks which of the two layouts is shown and whether a
        // request is made.
        when (myUserToken == null) {
            false -> {
                //user is logged in
                root.findViewById<LinearLayout>(R.id.layout_booking).visible()
                root.findViewById<LinearLayout>(R.id.layout_not_logged_in).gone()
                root.findViewById<TextView>(R.id.tvTitleBooking).text = getString(R.string.title_my_bookings)

                // Loads mobileNavigationLogoURL when it is non-empty and AppData.bigLogo
                // otherwise; if the fragment has no activity, no image is loaded.
                when(mobileNavigationLogoURL.isNullOrEmpty()) {
                    false -> { //use AppData.mobileNavigationLogoURL
                        activity?.let { it1 ->
                            Glide.with(it1)
                                .load(AppData.mobileNavigationLogoURL)
                                .into(root.findViewById<ImageView>(R.id.img_logo))
                        }
                    }
                    true -> { //load global big logo
                        activity?.let { it1 ->
                            Glide.with(it1)
                                .load(AppData.bigLogo)
                                .into(root.findViewById<ImageView>(R.id.img_logo))
                        }
                    }
                }

                //check network, call booking if network
                if(activity?.let { isNetworkAvailable(it) }!!) {
                    bookingApi()
                } else {
                    activity?.let { noNetworkToast(it) }
                }
            }

            // Hides the booking list and fills the prompt layout with its logo and fixed texts; no
            // request is made.
            true -> {
                //user is not logged in
                root.findViewById<LinearLayout>(R.id.layout_booking).gone()
                root.findViewById<LinearLayout>(R.id.layout_not_logged_in).visible()

                when(mobileNavigationLogoURL.isNullOrEmpty()) {
                    false -> { //use AppData.mobileNavigationLogoURL
                        activity?.let { it1 ->
                            Glide.with(it1)
                                .load(AppData.mobileNavigationLogoURL)
                                .into(root.findViewById<ImageView>(R.id.img_logo_logout))
                        }
                    }
                    true -> { //load global big logo
                        activity?.let { it1 ->
                            Glide.with(it1)
                                .load(AppData.bigLogo)
                                .into(root.findViewById<ImageView>(R.id.img_logo_logout))
                        }
                    }
                }

                root.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.title_my_bookings)
                root.findViewById<TextView>(R.id.tvSubtitle).text = getString(R.string.bookingSubTitle)
                root.findViewById<TextView>(R.id.tvBody).text = getString(R.string.bookingBody)
            }
        }
    }

    //register click listener
    private fun clickListener(root: View) {
        // Both views route to onClick, which dispatches on the view id.
        root.findViewById<Button>(R.id.btnLogin).setOnClickListener(this)
        root.findViewById<TextView>(R.id.tvSignUp).setOnClickListener(this)
    }

    //on click listener
    override fun onClick(v: View?) {
        // A null view or any other id falls through and does nothing.
        when (v?.id) {
            R.id.btnLogin -> {
                startActivity(Intent(activity, MainActivity::class.java))
            }
            R.id.tvSignUp -> {
                startActivity(Intent(activity, SignupActivity::class.java))
            }
        }
    }

    //call booking call
    private fun bookingApi() {

        // The same token is passed for both parameters; the !! holds because bookingApi is reached
        // only from the branch where authToken is non-null.
        val bookingCall = APIClient.getClient()!!.create(ApiInterface::class.java).getBooking(authToken!!, authToken!!)

        bookingUrl = bookingCall.request().toString()

        Log.d(TAG, "bookingCall: bookingUrl $bookingUrl")
        Log.d(TAG, "bookingCall: authToken present ${authToken != null}")

        // The !! and the cast require an attached host that is an AppCompatActivity; ApiRepo
        // receives the progress bar and reports back through success, error or failure.
        ApiRepo.callRetrofit(bookingCall, this, bookingUrl, activity?.applicationContext!!, progressBar, activity as AppCompatActivity)
    }

    override fun success(url: String, response: Any) {

        futureList = ArrayList()
        previousList = ArrayList()
        cancelledList = ArrayList()

        // Expects the response to be a BookingModel; any other type throws ClassCastException
        // here.
        val bookingModel = response as BookingModel

        // For any other code, the layout is left as it was.
        if (bookingModel.code == 200) {
            if(bookingModel.body?.transactions != null) {
                root.findViewById<LinearLayout>(R.id.layout_tabs).visible()
                root.findViewById<TextView>(R.id.tvNoBooking).gone()

                transactions = bookingModel.body?.transactions!!

                // When the list is empty, the tabs stay visible and no new adapter is set, so any
                // adapter from an earlier call remains.
                if (transactions.isNotEmpty()) {
                    var transaction: Transaction

                    var i = 0
                    // Visits every index once; the try around each item lets the loop continue
                    // after a bad entry.
                    while (i <= transactions.size - 1) {
                        // a transaction that fails to sort is skipped
                        try {
                            transaction = transactions[i]
                            // The status is compared exactly and case-sensitively, and a cancelled
                            // booking goes to cancelledList whatever its date.
                            if (transaction.transactionStatus == "Cancelled") {
                                cancelledList.add(transaction)
                            } else {
                                // trips dated after yesterday count as upcoming
                                val sdformat = SimpleDateFormat("yyyy-MM-dd")
                                // Both values parse to midnight of their day, and parse ignores
                                // text after the date. A travel date of today is after yesterday
                                // and goes to futureList; a travel date equal to yesterday is not
                                // after it, so it goes to previousList. A null or malformed date
                                // throws and the item is skipped.
                                val d1 = sdformat.parse(transactions[i].travelDate)
                                val d2 = sdformat.parse(getDateYMD(getYesterdayDate()))

                                if (d1.after(d2)) {
                                    futureList.add(transaction)
                                } else {
                                    previousList.add(transaction)
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "success: could not sort transaction at index $i", e)
                        }
                        i++
                    }

                    // The response can arrive after the fragment is detached, when requireContext
                    // and childFragmentManager would throw, so the adapter is only set while the
                    // fragment is added.
                    if (isAdded) {
                        val adapter = BookingPagerAdapter(
                            requireContext(),
                            childFragmentManager,
                            futureList,
                            previousList,
                            cancelledList
                        )
                        viewPager.adapter = adapter
                        // Rebuilds the tabs from the adapter's pages, so the tab labels follow the
                        // adapter.
                        tabs.setupWithViewPager(viewPager)
                    }
                }
            } else {
                // A null list hides the tabs and shows the server's message, or the empty string
                // resource when the body or its message is null.
                root.findViewById<LinearLayout>(R.id.layout_tabs).gone()
                root.findViewById<TextView>(R.id.tvNoBooking).visible()
                root.findViewById<TextView>(R.id.tvNoBooking).text = bookingModel.body?.message ?: getString(
                    R.string.empty)
            }
        }
    }

    override fun error(error: String) {
        // The message is shown only while an activity is attached; otherwise it is dropped.
        activity?.let { toast(it, error) }
    }

    override fun failure(message: String, url: String) {
        // Handled the same way as error: the url is ignored and the message is shown only while an
        // activity is attached.
        activity?.let { toast(it, message) }
    }

}
