/*
 * Shows the details of one bus booking identified by a PNR from the launching intent, and lets the
 * user share it, locate stops on a map, track or rate the bus, cancel, update or rebook, and
 * download a tax invoice. On creation, init reads intent extras and stored preferences, starts a
 * feedback-queries request and a ticket-details request, and sets visibility from the booking type
 * and navigate type; setColorTheme then tints views from stored color codes. Every network reply
 * arrives in success, which tells replies apart by their request URL and fills the screen through
 * updateUi, updateUiOnwards or updateUiReturn. The cancel and update buttons set a flag and
 * request the ticket details again, and that flag decides which screen success opens; ticketObj
 * keeps the last single-trip reply for those follow-up actions.
 */
package com.pelvemex.mba.tsoperator.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.PassengersBookingAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.fragments.CancelledFragment
import com.pelvemex.mba.tsoperator.fragments.PreviousFragment
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.booking.Transaction
import com.pelvemex.mba.tsoperator.pojo.tax_invoice.TaxInvoiceResponse
import com.pelvemex.mba.tsoperator.pojo.ticket_details.Onward
import com.pelvemex.mba.tsoperator.pojo.ticket_details.PassengerDetail
import com.pelvemex.mba.tsoperator.pojo.ticket_details.Return
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getDateYMD
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.inputFormatToEDMMMY
import com.pelvemex.mba.tsoperator.util.common.inputFormatToEDMY
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.google.gson.JsonArray

import java.text.SimpleDateFormat

import kotlinx.android.synthetic.main.activity_booking_details.*

@Suppress("DEPRECATION")
class BookingDetailsActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener,
    ApiListener {
    private val TAG = BookingDetailsActivity::class.java.simpleName
    private var sourceDest: String = ""
    private var journeyDate: String = ""
    private var landmark: String = ""
    private var boardingPoint: String = ""
    // Origin coordinates start at "0.0", and the origin map button treats "0.0" as missing. They
    // are only replaced when the transaction extra carries non-null values.
    private var latitude: String = "0.0"
    private var longitude: String = "0.0"
    // Destination fields stay empty until a ticket-details reply supplies drop-off coordinates.
    // While latitudeDest or longitudeDest is empty, the destination map button shows a toast
    // instead of opening the map.
    private var latitudeDest: String = ""
    private var longitudeDest: String = ""
    private var landmarkDest: String = ""
    private var droppingPoint: String = ""
    private var pnrNumber: String = ""
    // Set by the cancel and update buttons just before ticket details are requested again. success
    // reads them to decide whether to open the cancel or the update screen. init clears both so
    // that the first reply only fills the screen.
    private var navigateToCancelBooking: Boolean = false
    private var navigateToUpdateBooking: Boolean = false
    private var returnDate: String = ""
    // Holds the request URL of the latest ticket-details call. It is written each time
    // ticketDetailsApi runs.
    private lateinit var ticketDetailUrl: String
    private var transaction: Transaction = Transaction()
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var passengersBookingAdapter: PassengersBookingAdapter
    // Ticket details passed in the intent. They are read only by updateUiOnwards, and only when
    // navigateType is empty.
    private var ticketDetailsModel: TicketDetailsModel = TicketDetailsModel()
    // Last successful single-trip reply. callTicketDetailsApi and the phone-booking button rely on
    // it, so it stays an empty model until such a reply arrives.
    private var ticketObj: TicketDetailsModel = TicketDetailsModel()
    // Empty versus non-empty switches between the back and home icons, hides or shows My Bookings
    // and Book Another Ticket, and decides whether the round-trip layout can appear.
    private var navigateType: String = ""
    // Compared with the TAG of PreviousFragment and of CancelledFragment to choose which of Track
    // Bus, Rate Service and Tax Invoice are shown.
    private var bookingType: String = ""
    private var colorCodes: AppColorCodes = AppColorCodes()
    // Null when there is no stored login response, or when any link in the body, customer, token
    // chain is null.
    private var authToken: String? = null
    // Request URL of the feedback-queries call, kept so that success can recognise its reply by an
    // exact match.
    private var rateUrl: String = ""


    // Returns early when no color response is stored. In that case the colors keep the defaults of
    // AppColorCodes, which trackBusDialog still reads later. The integer argument of each
    // changeColorCode call is passed through unchanged.
    fun setColorTheme() {
        colorCodes = ModelPreferencesManager.getAppColorResponse() ?: return
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            tvTrackBus,
            0,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            tvLocateOrigin,
            0,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            tvLocateDesination,
            0,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            tvShareDetails,
            10,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            text_round_trip_details,
            0,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            tvLocateOriginReturn,
            0,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            tvLocateDesinationReturn,
            0,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            tvOnwardJourneyTitle,
            0,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            tvRateService,
            0,
            colorCodes.textTitleColor
        )

        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            btnGoBack,
            1,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            btnGoBack2,
            11,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            btnCancelBooking,
            11,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            btnUpdateBooking,
            11,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.navBgColor,
            findViewById<CardView>(R.id.card_view_header),
            6,
            colorCodes.textTitleColor
        )
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored placeholder color must be in a format it accepts, such as "#RRGGBB".
        var tintColor = Color.parseColor(colorCodes.textFieldPlaceholderColor)
        changeColorCode(
            colorCodes.textFieldPlaceholderColor,
            findViewById<TextView>(R.id.tv_roundtrip_tckdt),
            0,
            colorCodes.textFieldPlaceholderColor
        )
        // The three icons are tinted with SRC_IN, so each keeps its shape but takes the
        // placeholder color.
        findViewById<ImageView>(R.id.img_home_toolbar).setColorFilter(
            tintColor,
            PorterDuff.Mode.SRC_IN
        )
        findViewById<ImageView>(R.id.img_back).setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        findViewById<ImageView>(R.id.img_home).setColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
        changeColorCode(
            colorCodes.textFieldPlaceholderColor,
            findViewById<TextView>(R.id.tvOriginDest),
            0,
            colorCodes.textFieldPlaceholderColor
        )

        changeColorCode(
            colorCodes.textFieldPlaceholderColor,
            findViewById<TextView>(R.id.tvDate),
            0,
            colorCodes.textFieldPlaceholderColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            findViewById(R.id.btnBookAnotherTicket),
            11,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            findViewById(R.id.btnViewMyBookings),
            11,
            colorCodes.textTitleColor
        )
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            findViewById(R.id.tvTaxInvoice),
            0,
            colorCodes.textTitleColor
        )

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init and setColorTheme, because both reach views through
        // synthetic references and findViewById.
        setContentView(R.layout.activity_booking_details)

        init()
        setColorTheme()
    }

    private fun init() {
        // The feedback request starts first. Its reply can later hide or show Rate Service
        // regardless of what the booking-type branch below decides.
        if (isNetworkAvailable(this)) {
            feedbackQueriesApi()
        } else {
            noNetworkToast(this)
        }
        // This runs before the visibility checks, because returnDate and authToken are read by
        // them.
        getPrefData()
        // A failed cast of a serializable extra is caught and only logged. It skips the rest of
        // this block, so the later extras keep their defaults and the booking-type visibility
        // branch does not run.
        try {
            val intent = this.intent
            if (intent.hasExtra(getString(R.string.BOARDING_DESTINATION))) {
                // getStringExtra is nullable and toString turns null into the text "null". An
                // extra that is present but null therefore becomes "null", not an empty string.
                sourceDest =
                    intent.getStringExtra(getString(R.string.BOARDING_DESTINATION)).toString()
            }

            if (intent.hasExtra(getString(R.string.JOURNEY_DATE))) {
                journeyDate = intent.getStringExtra(getString(R.string.JOURNEY_DATE)).toString()
            }

            if (intent.hasExtra(getString(R.string.PNR_NUMBER))) {
                pnrNumber = intent.getStringExtra(getString(R.string.PNR_NUMBER)).toString()
            }
            if (intent.hasExtra(getString(R.string.TRANSACTION))) {
                transaction =
                    intent.getSerializableExtra(getString(R.string.TRANSACTION)) as Transaction
            }
            if (intent.hasExtra(getString(R.string.NAVIGATE_TYPE))) {
                navigateType = intent.getStringExtra(getString(R.string.NAVIGATE_TYPE)).toString()
            }
            if (intent.hasExtra(getString(R.string.TICKET_DETAILS))) {
                ticketDetailsModel = intent.getSerializableExtra(getString(R.string.TICKET_DETAILS))
                        as TicketDetailsModel
            }
            if (intent.hasExtra(getString(R.string.BOOKING_TYPE))) {
                bookingType = intent.getStringExtra(getString(R.string.BOOKING_TYPE)).toString()
            }
            // The in-app review sheet is requested only when the extra is present, that extra is
            // true, and AppData.enableInAppStoreRating is on.
            if (intent.hasExtra(getString(R.string.showGooglePlayInAppReview)) && intent.getBooleanExtra(
                    getString(R.string.showGooglePlayInAppReview), false) &&
                AppData.enableInAppStoreRating
            ) {
                showGooglePlayInAppReviewSheet()
            }

            // Previous bookings hide Track Bus and show Rate Service. Cancelled bookings hide
            // Track Bus, Rate Service and Tax Invoice. Any other or empty booking type shows Track
            // Bus and hides Rate Service.
            if (bookingType.isNotEmpty() && bookingType == PreviousFragment.TAG) {
                gone(tvTrackBus)
                visible(tvRateService)
            } else if (bookingType.isNotEmpty() && bookingType == CancelledFragment.TAG) {
                gone(tvTrackBus)
                gone(tvRateService)
                gone(tvTaxInvoice)
            } else {
                visible(tvTrackBus)
                gone(tvRateService)
            }
        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg ${e.message}")
        }
        Log.d(TAG, "journeyDate===> $journeyDate")
        // My Bookings stays visible only when there is no navigate type and a non-empty login
        // token exists.
        if (navigateType.isEmpty()) {
            if (authToken == null || authToken!!.isEmpty()) {
                gone(btnViewMyBookings)
            }
        } else {
            gone(btnViewMyBookings)
        }
        if (navigateType.isEmpty()) {
            visible(img_back)
            gone(img_home)
            gone(btnBookAnotherTicket)
        } else {
            gone(img_back)
            visible(img_home)

            // The round-trip layout replaces the header card only when AppData.isRoundTrip is set
            // and a return date is stored. success applies the same test, plus a non-empty
            // navigateType, to choose the round-trip rendering.
            if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                visible(layout_round_trip)
                visible(layoutOnwardJourneyTitle)
                visible(toolbar_round)
                gone(findViewById<CardView>(R.id.card_view_header))
                gone(tvTaxInvoice)
            } else {
                gone(layout_round_trip)
                gone(layoutOnwardJourneyTitle)
                gone(toolbar_round)
                visible(findViewById<CardView>(R.id.card_view_header))
            }
        }
        // Both flags are cleared so that the reply to the request below only fills the screen and
        // does not navigate.
        navigateToUpdateBooking = false
        navigateToCancelBooking = false
        // Both branches make the same call: a ticket-details lookup by PNR alone, with email and
        // journey date left empty.
        if (this.navigateType.isEmpty()) {
            if (isNetworkAvailable(this)) {
                ticketDetailsApi(pnrNumber, "", "")
            } else {
                noNetworkToast(this)
            }
        } else {
            if (isNetworkAvailable(this)) {
                ticketDetailsApi(pnrNumber, "", "")
            } else {
                noNetworkToast(this)
            }
        }
        // The header starts from the intent values. A successful ticket-details reply later
        // overwrites both views.
        findViewById<TextView>(R.id.tvOriginDest).text = sourceDest
        findViewById<TextView>(R.id.tvDate).text = journeyDate
        // Only non-null transaction fields overwrite the defaults. A transaction without
        // coordinates leaves latitude and longitude at "0.0", and the origin map button then shows
        // a toast.
        if (transaction.time != null) {
            findViewById<TextView>(R.id.tvTimeBoarding).text = transaction.time
        }
        if (transaction.originName != null) {
            findViewById<TextView>(R.id.tvOrigin).text = transaction.originName
        }
        if (transaction.landmark != null) {
            landmark = transaction.landmark!!
        }
        if (transaction.destinationName != null) {
            findViewById<TextView>(R.id.tvDestination).text = transaction.destinationName
        }
        if (transaction.boardingPoint != null) {
            boardingPoint = transaction.boardingPoint!!
        }
        if (transaction.latitude != null) {
            latitude = transaction.latitude!!
        }
        if (transaction.longitude != null) {
            longitude = transaction.longitude!!
        }
        // Listeners are attached last. Every one of them routes to onClick, which dispatches on
        // the view id.
        clickListener()
    }

    private fun getPrefData() {
        if (ModelPreferencesManager.getString("pref return date") != null) {
            // Stored under the key "pref return date". It stays empty when nothing is stored, and
            // that keeps the screen out of round-trip mode.
            returnDate = ModelPreferencesManager.getString("pref return date")!!
        }
        authToken =
            ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken
    }

    private fun clickListener() {
        findViewById<TextView>(R.id.tvShareDetails).setOnClickListener(this)
        findViewById<TextView>(R.id.tvShareDetailsReturn).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLocateOrigin).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTrackBus).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRateService).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLocateDesination).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_home).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_home_toolbar).setOnClickListener(this)
        findViewById<Button>(R.id.btnGoBack2).setOnClickListener(this)
        findViewById<Button>(R.id.btnCancelBooking).setOnClickListener(this)
        findViewById<Button>(R.id.btnUpdateBooking).setOnClickListener(this)
        findViewById<Button>(R.id.btnBookAnotherTicket).setOnClickListener(this)
        findViewById<Button>(R.id.btnViewMyBookings).setOnClickListener(this)
        findViewById<TextView>(R.id.tvTaxInvoice).setOnClickListener(this)
    }

    // A new layout manager and adapter are created on each call. The layoutManager and
    // passengersBookingAdapter fields are shared with setPassengersAdapterReturn, so they refer to
    // whichever list was filled last.
    private fun setPassengersAdapter(posts: List<PassengerDetail>, ticketNumber: String) {
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPassengers).layoutManager = layoutManager
        passengersBookingAdapter =
            PassengersBookingAdapter(this, this, posts, ticketNumber)
        findViewById<RecyclerView>(R.id.rvPassengers).adapter = passengersBookingAdapter
    }

    // Same as setPassengersAdapter, but it fills the return-leg passenger list.
    private fun setPassengersAdapterReturn(posts: List<PassengerDetail>, ticketNumber: String) {
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvPassengersReturn).layoutManager = layoutManager
        passengersBookingAdapter =
            PassengersBookingAdapter(this, this, posts, ticketNumber)
        findViewById<RecyclerView>(R.id.rvPassengersReturn).adapter = passengersBookingAdapter
    }

    // For the back key: an "UPDATE" extra equal to "update" goes back; any other "UPDATE" value
    // does nothing; with no such extra, the screen goes back only when navigateType is empty. It
    // returns false in every case, reporting the key as not handled.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.intent.hasExtra("UPDATE")) {
                if (this.intent.getStringExtra("UPDATE") == "update") {
                    onBackPressed()
                }
            } else if (navigateType.isEmpty()) {
                onBackPressed()
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvShareDetails -> {
                shareVehicleDetails()
            }
            R.id.tvShareDetailsReturn -> {
                shareVehicleDetails()
            }
            R.id.tvLocateOrigin -> {
                // The check rejects both empty values and the "0.0" default. For example, a
                // transaction extra with no latitude keeps "0.0", so this shows the toast.
                if (latitude.isNotEmpty() && longitude.isNotEmpty() && latitude != "0.0" && longitude != "0.0") {
                    val intent = Intent(this, LocateMapActivity::class.java)
                    intent.putExtra(
                        getString(R.string.BOARDING_OR_DROPPING),
                        getString(R.string.BoardingPoint)
                    )
                    intent.putExtra(getString(R.string.LANDMARK), landmark)
                    intent.putExtra(getString(R.string.BoardingPoint), boardingPoint)
                    intent.putExtra(getString(R.string.LATITUDE), latitude)
                    intent.putExtra(getString(R.string.LONGITUDE), longitude)
                    startActivity(intent)
                } else {
                    toast(this, "No latitude longitude found")
                }
            }
            R.id.tvTrackBus -> {
                trackBusDialog()
            }
            R.id.tvRateService -> {
                val intent = Intent(this, RateServiceActivity::class.java)
                intent.putExtra(getString(R.string.PNR_NUMBER), pnrNumber)
                startActivity(intent)
            }
            R.id.tvLocateDesination -> {
                // Only emptiness is checked here, because the destination coordinates come solely
                // from a reply that already had non-empty values.
                if (latitudeDest.isNotEmpty() && longitudeDest.isNotEmpty()) {
                    val intent = Intent(this, LocateMapActivity::class.java)
                    intent.putExtra(
                        getString(R.string.BOARDING_OR_DROPPING),
                        getString(R.string.DroppingPoint)
                    )
                    intent.putExtra(getString(R.string.LANDMARK), landmarkDest)
                    // The dropping point goes under the same BoardingPoint key used in the origin
                    // case, while BOARDING_OR_DROPPING carries DroppingPoint.
                    intent.putExtra(getString(R.string.BoardingPoint), droppingPoint)
                    intent.putExtra(getString(R.string.LATITUDE), latitudeDest)
                    intent.putExtra(getString(R.string.LONGITUDE), longitudeDest)
                    startActivity(intent)
                } else {
                    toast(this, "No latitude longitude found")
                }
            }
            R.id.img_home , R.id.img_home_toolbar-> {
                // This replaces the activity's own intent property before starting Home. Any later
                // read of this.intent would see the new intent, not the launch extras.
                this.intent = Intent(this, HomeActivity::class.java)
                startActivity(this.intent)
                finish()
            }
            R.id.img_back -> {
                // Unlike onKeyDown, this branch goes back without an "UPDATE" extra even when a
                // navigate type is set.
                if (this.intent.hasExtra("UPDATE")) {
                    if (this.intent.getStringExtra("UPDATE") == "update") {
                        onBackPressed()
                    }
                } else {
                    onBackPressed()
                }
            }
            R.id.btnGoBack2 -> {
                Log.d(TAG, "ticketDetailsModel ${ticketObj.seatNumbers}")
                Log.d(TAG, "ticketDetails ${Gson().toJson(ticketObj)}")
                // The transaction and the last ticket reply are sent as JSON strings. ticketObj is
                // still an empty model if no single-trip reply has arrived.
                this.intent = Intent(this, PhoneBookingActivity::class.java)
                this.intent.putExtra(getString(R.string.TRANSACTION), Gson().toJson(transaction))
                this.intent.putExtra("DATA", Gson().toJson(ticketObj))
                startActivity(this.intent)
                finish()
            }
            // Navigation does not happen here. The flag is set and ticket details are requested
            // again, and success opens the cancel screen or reports that the ticket is already
            // cancelled.
            R.id.btnCancelBooking -> {
                navigateToCancelBooking = true
                navigateToUpdateBooking = false
                callTicketDetailsApi()
            }
            // The flag is set first so that the reply from callTicketDetailsApi opens
            // UpdateTicketDataActivity.
            R.id.btnUpdateBooking -> {
                navigateToUpdateBooking = true
                navigateToCancelBooking = false
                callTicketDetailsApi()
            }
            R.id.btnBookAnotherTicket -> {
                this.intent = Intent(this, HomeActivity::class.java)
                // CLEAR_TASK with NEW_TASK drops every activity in the current task, so Home
                // becomes the only screen in the back stack.
                this.intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(this.intent)
                finish()
            }
            R.id.btnViewMyBookings -> {
                this.intent = Intent(this, HomeActivity::class.java)
                this.intent.flags =
                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                // Home receives the "isViewMyBookings" flag on a cleared task.
                this.intent.putExtra("isViewMyBookings", true)
                startActivity(this.intent)
                finish()
            }
            R.id.tvTaxInvoice -> {
                callTaxInvoiceApi()
            }
        }
    }

    // Sends the request only when ticketObj has a travel date. The date is parsed with the format
    // that getServerDateFormat detects from the date string itself, then re-formatted with the
    // stored server format. The first passenger's email, or an empty string, goes with the PNR.
    // With no travel date, the button press has no effect.
    private fun callTicketDetailsApi() {
        if (ticketObj.travelDate != null && ticketObj.travelDate!!.isNotEmpty()) {
            val format = SimpleDateFormat(ModelPreferencesManager.getServerDateFormat())
            val formattedDate = format.format(
                SimpleDateFormat(getServerDateFormat(ticketObj.travelDate!!)).parse(
                    ticketObj.travelDate!!
                )
            )
            // A non-empty passenger list is needed because the email is taken from the first
            // passenger.
            if (!ticketObj.passengerDetails!!.isEmpty()) {
                val email = ticketObj.passengerDetails!![0].email
                if (isNetworkAvailable(this)) {
                    ticketDetailsApi(pnrNumber, email ?: "", formattedDate)
                } else {
                    noNetworkToast(this)
                }
            }
        }
    }

    private fun shareVehicleDetails() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // Only the ticket number is shared, as plain text. The chooser title comes from the empty
        // string resource.
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Ticket Number : $pnrNumber")
        startActivity(Intent.createChooser(shareIntent, getString(R.string.empty)))
    }

    // The request URL is kept as the key passed to ApiRepo.callRetrofit. success recognises this
    // reply by the substring "ticket_details" in the URL, not by an exact match with
    // ticketDetailUrl.
    private fun ticketDetailsApi(
        ticketNumber: String,
        email: String,
        journeyDate: String
    ) {
        val apiService: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)
        val tickerDetails = apiService.ticketDetails(
            ticketNumber, email, journeyDate
        )
        ticketDetailUrl = tickerDetails.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl $ticketDetailUrl")
        ApiRepo.callRetrofit(
            tickerDetails,
            this,
            ticketDetailUrl,
            this,
            findViewById(R.id.progress_bar),
            this
        )
    }

    // The three checks below are independent. A reply is handled by every block whose URL test
    // matches, and by none if it matches nothing.
    override fun success(url: String, response: Any) {
        if (url.contains("ticket_details")) {
            val serviceModelResponse = response as TicketDetailsModel
            // journeyDate is replaced with the server travel date, or "null" when that is missing.
            // callTaxInvoiceApi later uses this value.
            journeyDate = serviceModelResponse.travelDate.toString()
            try {
                // Blank or non-numeric tax text throws and is only logged. For example, " 12.5 "
                // trims to 12.5, which is above zero, so the heading switches to "incl. of taxes";
                // "0" keeps the default heading.
                val tempTax: Double? = serviceModelResponse.serviceTaxAmount?.trim()?.toDouble()
                if (tempTax != null && tempTax > 0) {
                    findViewById<TextView>(R.id.tvFareHeading)
                        .text = getString(R.string.fareInclOfTaxes)
                }
            } catch (e: Exception) {
                Log.d(TAG, "Error in ServiceTaxAmount : ${e.message}")
            }

            // In round-trip mode each leg is drawn only when it is present and has no code.
            // Otherwise its message, if any, is shown as a toast. ticketObj is not updated on this
            // path.
            if (AppData.isRoundTrip && returnDate.isNotEmpty() && navigateType.isNotEmpty()) {
                if (serviceModelResponse.onwardJourney != null && serviceModelResponse.onwardJourney?.code == null) {
                    val onwardJourney: Onward = serviceModelResponse.onwardJourney!!
                    updateUiOnwards(onwardJourney)
                } else {
                    if (serviceModelResponse.onwardJourney?.message != null) {
                        toast(this, serviceModelResponse.onwardJourney?.message!!)
                    }
                }
                if (serviceModelResponse.returnJourney != null && serviceModelResponse.returnJourney?.code == null) {
                    val returnJourney: Return = serviceModelResponse.returnJourney!!
                    updateUiReturn(returnJourney)
                } else {
                    if (serviceModelResponse.returnJourney?.message != null) {
                        toast(this, serviceModelResponse.returnJourney?.message!!)
                    }
                }
                // The single-trip contact block is hidden in round-trip mode.
                findViewById<LinearLayout>(R.id.layout_contactDetails).visibility = View.GONE
            } else {
                // A reply without a ticket number is treated as an error. The details are hidden,
                // the server message (or the empty string) is shown in their place, and Track Bus
                // and Rate Service are hidden.
                if (serviceModelResponse.ticketNumber.isNullOrEmpty()) {
                    findViewById<NestedScrollView>(R.id.layout_bookingDetails).visibility =
                        View.GONE
                    findViewById<TextView>(R.id.layout_bookingDetailsError).visibility =
                        View.VISIBLE
                    findViewById<TextView>(R.id.layout_bookingDetailsError).text =
                        serviceModelResponse.message ?: getString(R.string.empty)
                    findViewById<TextView>(R.id.tvRateService).visibility = View.GONE
                    findViewById<TextView>(R.id.tvTrackBus).visibility = View.GONE
                    serviceModelResponse.message?.let { toast(this, it) }
                } else {
                    updateUi(serviceModelResponse)
                    // The reply is stored only after a successful render. Cancel, update and phone
                    // booking act on this copy.
                    ticketObj = serviceModelResponse
                    if (ticketObj.passengerDetails != null && !ticketObj.passengerDetails!!.isEmpty()) {
                        findViewById<TextView>(R.id.tvMobile).text =
                            ticketObj.passengerDetails?.get(0)?.mobile
                        findViewById<TextView>(R.id.tvEmail).text =
                            ticketObj.passengerDetails?.get(0)?.email
                        findViewById<TextView>(R.id.tvName).text =
                            ticketObj.passengerDetails?.get(0)?.name
                    }
                    // totalFare.toString() is not empty even for a zero fare, so this branch runs
                    // whenever totalFare is non-null.
                    if (ticketObj.totalFare != null && !ticketObj.totalFare.toString().isEmpty()) {
                        findViewById<LinearLayout>(R.id.layout_fare).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.layout_fare_rv).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.layout_fare_onward).visibility = View.GONE
                        findViewById<TextView>(R.id.tvFare)
                            .text = AppData.currencyType + " " + ticketObj.totalFare
                    }
                    if (navigateToUpdateBooking) {
                        // The phone number comes from the first passenger, or the empty string
                        // resource when there is none.
                        val phoneNumber = serviceModelResponse.passengerDetails?.get(0)?.mobile
                            ?: getString(R.string.empty)
                        val intent = Intent(this, UpdateTicketDataActivity::class.java)
                        intent.putExtra("DATA", Gson().toJson(serviceModelResponse))
                        intent.putExtra("PHNUMBER", phoneNumber)
                        intent.putExtra("CITYID", serviceModelResponse.originId.toString())
                        intent.putExtra(
                            "RESID",
                            serviceModelResponse.reservationId.toString()
                        )
                        startActivity(intent)
                    } else if (navigateToCancelBooking) {
                        val ticketStatus = serviceModelResponse.ticketStatus
                        // The case-insensitive match means "cancelled" or "CANCELLED" also block
                        // the cancel screen.
                        if (ticketStatus.equals("Cancelled", true)) {
                            toast(this, getString(R.string.alreadyCancelled))
                        } else {
                            val intent = Intent(this, CancelTicketDetailsActivity::class.java)
                            intent.putExtra("DATA", Gson().toJson(serviceModelResponse))
                            startActivity(intent)
                        }
                    }
                }
            }
        }

        if (rateUrl == url) {
            try {
                // Rate Service is shown only when the feedback list has at least one entry and the
                // booking is a previous one. Any other reply, including a reply that is not a
                // JsonArray, hides it or is only logged.
                val jsonArray = response as JsonArray
                Log.d(TAG, "jsonArray ${jsonArray.size()}")
                if (jsonArray.size() > 0 && bookingType.isNotEmpty() && bookingType == PreviousFragment.TAG) {
                    visible(findViewById<View>(R.id.tvRateService))
                } else {
                    gone(findViewById<View>(R.id.tvRateService))
                }
            } catch (e: Exception) {
                Log.d(TAG, "exceptionMsg ${e.message}")
            }
        }

        if (taxInvoiceUrl == url) {
            try {
                val taxInvoiceResponse = response as TaxInvoiceResponse
                // A status of 200 starts the PDF download. A code of 500 shows the server message.
                // Anything else shows the generic server-error text.
                if (taxInvoiceResponse.status == 200) {
                    beginDownload(taxInvoiceResponse.pdfUrl.toString())
                } else if (taxInvoiceResponse.code == 500) {
                    toast(this, taxInvoiceResponse.message.toString())
                } else {
                    toast(this, getString(R.string.server_error))
                }
            }catch (e: Exception) {
                Log.d(TAG, "Error occurred in taxInvoiceApi :${e.message}")
            }
        }
    }

    // success calls this after updateUiOnwards. The shared header, tvOriginDest and tvDate,
    // therefore end up showing the return leg.
    private fun updateUiReturn(returnModelBody: Return) {
        findViewById<TextView>(R.id.tvOriginDest).text =
            returnModelBody.origin + " - " + returnModelBody.destination
        findViewById<TextView>(R.id.tvOriginReturn).text = returnModelBody.origin
        findViewById<TextView>(R.id.tvDestinationReturn).text = returnModelBody.destination
        val boardingTiming: String = returnModelBody.boardingDetails?.depTime ?: "-"
        findViewById<TextView>(R.id.tvTimeBoardingReturn).text = boardingTiming
        // The drop-off arrival time is preferred. When it is null or empty, the arrival time of
        // the leg itself is used.
        if (returnModelBody.dropOffDetails?.arrTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTimeDroppingReturn).text =
                returnModelBody.arrTime
        } else {
            findViewById<TextView>(R.id.tvTimeDroppingReturn).text =
                returnModelBody.dropOffDetails?.arrTime
        }
        findViewById<TextView>(R.id.tvOriginLandmarkReturn).text =
            returnModelBody.boardingDetails?.address
        findViewById<TextView>(R.id.tvDestLandmarkReturn).text =
            returnModelBody.dropOffDetails?.address
        findViewById<TextView>(R.id.tvBusTypeReturn).text = returnModelBody.busType
        // The travel date is formatted twice from the same detected format: with inputFormatToEDMY
        // for the leg label and with inputFormatToEDMMMY for the header date.
        val dateParseFormat: String? =
            returnModelBody.travelDate?.let { getServerDateFormat(it) }
        val currentDateInFormat = if (dateParseFormat != null) {
            inputFormatToEDMY(returnModelBody.travelDate!!, dateParseFormat)
        } else {
            getString(R.string.empty)
        }
        findViewById<TextView>(R.id.tvReturnDate).text = "Date: $currentDateInFormat"
        findViewById<TextView>(R.id.tvBusNoReturn).text = returnModelBody.serviceNumber

        val currentDateParseFormat: String? = returnModelBody.travelDate?.let { getServerDateFormat(it) }
        val currentDate = if (currentDateParseFormat != null) {
            inputFormatToEDMMMY(returnModelBody.travelDate!!, currentDateParseFormat)
        } else {
            getString(R.string.empty)
        }
        findViewById<TextView>(R.id.tvDate).text = currentDate
        if (returnModelBody.passengerDetails != null && !returnModelBody.passengerDetails!!.isEmpty()) {
            val posts: List<PassengerDetail> = returnModelBody.passengerDetails!!
            val ticketNumber: String = returnModelBody.ticketNumber!!
            setPassengersAdapterReturn(posts, ticketNumber)
        }
        // These overwrite the destination set by the onward leg. When the return drop-off has
        // coordinates, the destination map button then points at that drop-off.
        if (returnModelBody.dropOffDetails != null) {
            if (!returnModelBody.dropOffDetails!!.latitude.isNullOrEmpty() && !returnModelBody.dropOffDetails!!.longitude.isNullOrEmpty()) {
                latitudeDest = returnModelBody.dropOffDetails!!.latitude!!
                longitudeDest = returnModelBody.dropOffDetails!!.longitude!!
                landmarkDest = returnModelBody.dropOffDetails!!.landmark ?: ""
                droppingPoint = returnModelBody.dropOffDetails!!.address ?: ""
            }
        }
        // Both legs reach this call, but updateDialogShown lets only the first one show the
        // dialog.
        if (this.intent.hasExtra("UPDATE") && this.intent.getStringExtra("UPDATE") == "update") {
            showDialog()
        }
        // The round-trip fare row replaces the single fare row and shows the return leg's total.
        findViewById<LinearLayout>(R.id.layout_fare_rv).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_fare).visibility = View.GONE
        findViewById<TextView>(R.id.tvFare_rv).text = returnModelBody.totalFare.toString()
    }

    // Fills the onward-leg views. Missing text values fall back to the empty string resource, and
    // a missing boarding time falls back to "-".
    private fun updateUiOnwards(onwardModelBody: Onward) {
        findViewById<TextView>(R.id.tvOriginDest).text =
            onwardModelBody.origin + " - " + onwardModelBody.destination
        findViewById<TextView>(R.id.tvOrigin).text =
            onwardModelBody.origin ?: getString(R.string.empty)
        findViewById<TextView>(R.id.tvDestination).text =
            onwardModelBody.destination ?: getString(R.string.empty)
        findViewById<TextView>(R.id.tvTimeBoarding).text =
            onwardModelBody.boardingDetails?.depTime ?: "-"
        if (onwardModelBody.dropOffDetails?.arrTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTimeDropping).text =
                onwardModelBody.arrTime
        } else {
            findViewById<TextView>(R.id.tvTimeDropping).text =
                onwardModelBody.dropOffDetails?.arrTime
        }
        findViewById<TextView>(R.id.tvOriginLandmark).text =
            onwardModelBody.boardingDetails?.address ?: getString(R.string.empty)
        findViewById<TextView>(R.id.tvDestLandmark).text =
            onwardModelBody.dropOffDetails?.address ?: getString(R.string.empty)
        findViewById<TextView>(R.id.tvBusType).text =
            onwardModelBody.busType ?: getString(R.string.empty)
        val dateParseFormat: String? =
            onwardModelBody.travelDate?.let { getServerDateFormat(it) }
        val currentDateInFormat = if (dateParseFormat != null) {
            inputFormatToEDMY(onwardModelBody.travelDate!!, dateParseFormat)
        } else {
            getString(R.string.empty)
        }
        findViewById<TextView>(R.id.tvOnwardsDate).text = "Date: $currentDateInFormat"
        findViewById<TextView>(R.id.tvBusNo).text = onwardModelBody.serviceNumber
        if (navigateType.isEmpty()) {
            // Without a navigate type the header date comes from the ticket details passed in
            val currentDateFormatTicketDetails: String? =
                ticketDetailsModel.travelDate?.let {
                    getServerDateFormat(
                        it
                    )
                }
            val currentDate = if (currentDateFormatTicketDetails != null) {
                inputFormatToEDMMMY(
                    ticketDetailsModel.travelDate!!,
                    currentDateFormatTicketDetails
                )
            } else {
                getString(R.string.empty)
            }
            findViewById<TextView>(R.id.tvDate).text = currentDate
        } else {
            val currentDateFormatOnward: String? =
                onwardModelBody.travelDate?.let { getServerDateFormat(it) }
            val currentDate = if (currentDateFormatOnward != null) {
                inputFormatToEDMMMY(
                    onwardModelBody.travelDate!!,
                    currentDateFormatOnward
                )
            } else {
                getString(R.string.empty)
            }
            findViewById<TextView>(R.id.tvDate).text = currentDate
        }
        if (onwardModelBody.passengerDetails != null && !onwardModelBody.passengerDetails!!.isEmpty()) {
            val posts: List<PassengerDetail> = onwardModelBody.passengerDetails!!
            val ticketNumber: String = onwardModelBody.ticketNumber!!
            setPassengersAdapter(posts, ticketNumber)
        }
        // The destination is taken from the onward drop-off. It applies only when both coordinates
        // are non-empty.
        if (onwardModelBody.dropOffDetails != null) {
            if (!onwardModelBody.dropOffDetails!!.latitude.isNullOrEmpty() && !onwardModelBody.dropOffDetails!!.longitude.isNullOrEmpty()) {
                latitudeDest = onwardModelBody.dropOffDetails!!.latitude!!
                longitudeDest = onwardModelBody.dropOffDetails!!.longitude!!
                landmarkDest = onwardModelBody.dropOffDetails!!.landmark ?: ""
                droppingPoint = onwardModelBody.dropOffDetails!!.address ?: ""
            }
        }
        if (this.intent.hasExtra("UPDATE") && this.intent.getStringExtra("UPDATE") == "update") {
            showDialog()
        }
        // The onward fare row is shown in place of the single fare row.
        findViewById<LinearLayout>(R.id.layout_fare_onward).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_fare).visibility = View.GONE
        findViewById<TextView>(R.id.tvFare_onward).text =
            onwardModelBody.totalFare.toString()
    }

    // Renders a single-trip reply using the same fallbacks as the per-leg methods: boarding time
    // "-" and arrival time from the drop-off before the ticket.
    private fun updateUi(serviceModelResponse: TicketDetailsModel) {
        findViewById<TextView>(R.id.tvOriginDest).text =
            serviceModelResponse.origin + " - " + serviceModelResponse.destination
        findViewById<TextView>(R.id.tvOrigin).text = serviceModelResponse.origin
        findViewById<TextView>(R.id.tvDestination).text = serviceModelResponse.destination
        val boardingTiming: String = serviceModelResponse.boardingDetails?.depTime ?: "-"
        findViewById<TextView>(R.id.tvTimeBoarding).text = boardingTiming
        if (serviceModelResponse.dropOffDetails?.arrTime.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvTimeDropping).text =
                serviceModelResponse.arrTime
        } else {
            findViewById<TextView>(R.id.tvTimeDropping).text =
                serviceModelResponse.dropOffDetails?.arrTime
        }
        findViewById<TextView>(R.id.tvOriginLandmark).text =
            serviceModelResponse.boardingDetails?.address
        findViewById<TextView>(R.id.tvDestLandmark).text =
            serviceModelResponse.dropOffDetails?.address
        findViewById<TextView>(R.id.tvBusType).text = serviceModelResponse.busType
        findViewById<TextView>(R.id.tvBusNo).text = serviceModelResponse.serviceNumber

        // The header date is shown in the EDMMMY style, matching the header set by the round-trip
        // path.
        val dateParseFormat: String? =
            serviceModelResponse.travelDate?.let { getServerDateFormat(it) }
        val currentDateInFormat = if (dateParseFormat != null) {
            inputFormatToEDMMMY(
                serviceModelResponse.travelDate!!,
                dateParseFormat
            )
        } else {
            getString(R.string.empty)
        }
        findViewById<TextView>(R.id.tvDate).text = currentDateInFormat
        if (serviceModelResponse.passengerDetails != null && !serviceModelResponse.passengerDetails!!.isEmpty()) {
            val posts: List<PassengerDetail> = serviceModelResponse.passengerDetails!!
            val ticketNumber: String = serviceModelResponse.ticketNumber!!
            setPassengersAdapter(posts, ticketNumber)
        }
        if (serviceModelResponse.dropOffDetails != null) {
            if (!serviceModelResponse.dropOffDetails!!.latitude.isNullOrEmpty() &&
                !serviceModelResponse.dropOffDetails!!.longitude.isNullOrEmpty()
            ) {
                latitudeDest = serviceModelResponse.dropOffDetails!!.latitude!!
                longitudeDest = serviceModelResponse.dropOffDetails!!.longitude!!
                landmarkDest = serviceModelResponse.dropOffDetails!!.landmark ?: ""
                droppingPoint = serviceModelResponse.dropOffDetails!!.address ?: ""
            }
        }
        if (this.intent.hasExtra("UPDATE") && this.intent.getStringExtra("UPDATE") == "update") {
            showDialog()
        }
        // A phone booking that is not cancelled shows the phone-booking button and layout and
        // hides Tax Invoice. Every other booking hides both phone-booking views.
        if (serviceModelResponse.isEPhoneBooking != null && serviceModelResponse.isEPhoneBooking!! && !serviceModelResponse.ticketStatus.equals(
                "Cancelled",
                true
            )
        ) {
            visible(btnGoBack2)
            gone(tvTaxInvoice)
            visible(findViewById<LinearLayout>(R.id.layout_booking))
        } else {
            gone(btnGoBack2)
            gone(findViewById<LinearLayout>(R.id.layout_booking))
        }
    }

    // Set once the success dialog has shown. It keeps the dialog to one showing for the life of
    // this activity.
    private var updateDialogShown: Boolean = false

    // Shows a cancelable "Updated successfully" dialog whose OK button only dismisses it.
    private fun showDialog() {
        if (updateDialogShown) return
        updateDialogShown = true
        val builder: AlertDialog.Builder = AlertDialog.Builder(
            this
        )
        builder.setTitle("SUCCESS")
        builder.setTitle("SUCCESS")
        builder.setMessage("Updated successfully")
        builder.setCancelable(true)
        builder.setPositiveButton(
            "OK"
        ) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    // Item clicks from the passenger adapters are received here and ignored.
    override fun onClick(view: View, position: Int) {

    }

    // API errors and failures are only logged. No message is shown to the user.
    override fun error(error: String) {
        Log.d(TAG, "error $error")
    }

    override fun failure(message: String, url: String) {
        Log.d(TAG, "message $message")
    }


    // Logs a track-bus event through updateFirebase, then shows a dialog with two buttons. Each
    // button cancels the dialog and opens an external link. The download button swaps the title
    // and icon colors compared with the other themed buttons.
    private fun trackBusDialog() {
        val context = this
        updateFirebase("trackbusbutton", "trackBusButton", context)
        val alertDialog: AlertDialog.Builder = AlertDialog.Builder(context)
        val inflater: LayoutInflater = this.layoutInflater
        // The layout is inflated without a parent because the AlertDialog supplies the container
        // through setView.
        @SuppressLint("InflateParams") val ticket = inflater.inflate(R.layout.dialog_track_bus, null)
        alertDialog.setCancelable(true)
        val dialog = alertDialog.create()

        val trackText = ticket.findViewById<Button>(R.id.btn_download)
        changeColorCode(
            colorCodes.textTitleColor,
            trackText,
            11,
            colorCodes.iconsAndButtonsColor
        )

        ticket.findViewById<Button>(R.id.btn_open_browser).setOnClickListener {
            dialog.cancel()
            openUrl("http://www.bus-locator.example/")
        }

        ticket.findViewById<Button>(R.id.btn_download).setOnClickListener {
            dialog.cancel()
            openUrl("https://play.google.com/store/apps/details?id=com.example.locator&hl=en")
        }

        dialog.setView(ticket)
        dialog.show()
    }

    // Opens the URL with ACTION_VIEW. startActivity throws ActivityNotFoundException if no
    // installed app can handle it.
    private fun openUrl(url: String) {
        val intent = Intent(Intent.ACTION_VIEW)
        val data = Uri.parse(url)
        intent.data = data
        startActivity(intent)
    }

    override fun onBackPressed() {
        // For one configured sub-domain, back always restarts HomeActivity and closes this screen.
        // For any other sub-domain, the default back handling runs.
        if (AppData.subDomainName == "idn-stg") {
            Log.d(TAG, "onBackPressed: is called")
            startActivity(Intent(this, HomeActivity::class.java))
            finish()
        } else {
            super.onBackPressed()
        }
    }

    private fun feedbackQueriesApi() {
        val apiService: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)
        val rateServiceCall = apiService.feedbackQueries()
        // The URL is saved before the call is sent, so that success can match the reply exactly.
        rateUrl = rateServiceCall.request().toString()
        Log.d(TAG, "feedbackQueriesCall: rateUrl $rateUrl")
        ApiRepo.callRetrofit(
            rateServiceCall,
            this,
            rateUrl,
            this,
            findViewById(R.id.progress_bar),
            this
        )
    }

    // URL of the latest tax-invoice request. success compares replies against it.
    private var taxInvoiceUrl: String = ""

    // The contact values are read from the displayed views, so they are empty until a
    // ticket-details reply has filled them. When the mobile number is empty, the email is sent in
    // its place. When both are empty, the request is not sent.
    private fun callTaxInvoiceApi() {
        val apiService: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)
        var phNumber = findViewById<TextView>(R.id.tvMobile).text.toString()
        val email = findViewById<TextView>(R.id.tvEmail).text.toString()
        if(phNumber.isEmpty()){
            if(email.isEmpty()){
                toast(this, "Mobile Number or Email Not Found")
                return
            }
            phNumber = email
        }

        Log.d(TAG, "Journey Date DD/MM/YYYY $journeyDate ")
        // Slashes in journeyDate become dashes before getDateYMD converts the date to
        // year-month-day order.
        val dateYMD = getDateYMD(journeyDate.replace("/", "-"))
        Log.d(TAG, "Journey Date YYYY-MM-DD  $dateYMD ")
        // authToken.toString() sends the text "null" when no login token is stored.
        val taxInvoiceCall = apiService.taxInvoiceApi(
            authToken.toString(),
            pnrNumber,
            dateYMD,
            phNumber
        )
        taxInvoiceUrl = taxInvoiceCall.request().toString()
        Log.d(TAG, "taxInvoiceCall: taxInvoiceURL $taxInvoiceUrl")
        ApiRepo.callRetrofit(
            taxInvoiceCall,
            this,
            taxInvoiceUrl,
            this,
            findViewById(R.id.progress_bar),
            this
        )
    }

    // Downloads the invoice only when the write permission is not denied. Otherwise it requests
    // the permission with code 1007 and returns. This class does not override the framework's
    // permission-result callback, so the user has to tap again after granting it.
    private fun beginDownload(url: String) {
        if(checkPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                this
            )){
            // The file name is the last path segment with its first character upper-cased. For
            // example, ".../invoice_42.pdf" becomes "Invoice_42.pdf".
            val fileName = url.substring(url.lastIndexOf('/') + 1).run {
                replaceFirstChar { firstChar ->
                    firstChar.uppercaseChar()
                }
            }
            // The file is saved to the public Downloads folder, with a notification that stays
            // visible after completion, and the download may run on metered and roaming networks.
            val file = DownloadManager.Request(Uri.parse(url))
                .setNotificationVisibility(
                    DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED,
                )
                .setTitle(fileName)
                .setDescription("Downloading")
                .setDestinationInExternalPublicDir(
                    Environment.DIRECTORY_DOWNLOADS,
                    fileName
                )
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)
            val downloadManager= getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            downloadManager.enqueue(file)
        } else {
            onRequestPermissionsResult(1007, Manifest.permission.WRITE_EXTERNAL_STORAGE, this)
        }
    }

    // Any result other than denied counts as granted.
    fun checkPermission(permission: String, activity: Activity): Boolean {
        val result = ContextCompat.checkSelfPermission(activity, permission)
        // -1 is PackageManager.PERMISSION_DENIED
        return result != -1
    }

    // Asks the system for one permission with the given request code. The answer arrives through
    // the framework callback, not through this method.
    fun onRequestPermissionsResult(requestCode: Int, permission: String, context: Activity) {
        ActivityCompat.requestPermissions(
            context,
            arrayOf(permission),
            requestCode
        )
    }
    // Requests review information asynchronously and launches the review flow only if that request
    // succeeds. The completion and failure listeners are empty, so every outcome is ignored.
    private fun showGooglePlayInAppReviewSheet() {
        val reviewManager = ReviewManagerFactory.create(this)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = reviewManager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { }
                flow.addOnFailureListener { }
            }
        }
    }
}
