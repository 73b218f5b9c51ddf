/*
 * Shows the seat map of one bus service, lets the user pick seats, and then hands the booking on
 * to the boarding/dropping, travellers or return-route screen. onCreate reads intent extras and
 * saved preferences. Every onResume, except the one right after BoardingDroppingActivity, clears
 * any selection and requests service details through one of three API calls chosen by AppData
 * flags. success() caches the ServiceDetails, builds the colour legends, the stage lists and the
 * fare chips, then draws the lower and upper decks through serviceDetailsResponse and
 * coachlistMakeNew. Seat taps go through onClick, seatSelection and seatNumberAddRemove, which
 * keep selectedSeatDetails, the fare total and the highlighted chip in step. Choosing a chip
 * redraws both decks from the cached response, with the per-deck counters reset first.
 */
package com.pelvemex.mba.tsoperator.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.BusPagerAdapter
import com.pelvemex.mba.tsoperator.adapter.ColorLegendsAdapter
import com.pelvemex.mba.tsoperator.adapter.FilterPriceAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.fragments.ActionBottomDialogFragment
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.booking.SeatStatusData
import com.pelvemex.mba.tsoperator.pojo.color_legends.ColorLegends
import com.pelvemex.mba.tsoperator.pojo.filter_price.FilterPriceModel
import com.pelvemex.mba.tsoperator.pojo.service_details.DriverPosition
import com.pelvemex.mba.tsoperator.pojo.service_details.SeatDetail
import com.pelvemex.mba.tsoperator.pojo.service_details.ServiceDetails
import com.pelvemex.mba.tsoperator.pojo.service_details.StageDetail
import com.pelvemex.mba.tsoperator.pojo.stage.Stage
import com.pelvemex.mba.tsoperator.pojo.tabs.Tabs
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.*
import com.pelvemex.mba.tsoperator.util.extentions.*
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout

import kotlinx.android.synthetic.main.dialog_legend_colors.*
import kotlinx.android.synthetic.main.layout_coach_details.*
import kotlinx.android.synthetic.main.layout_coach_details.view.*

import java.util.Locale

/**
 * Serves as the click listener for the header icons, deck tabs, bottom bar, continue button and
 * every seat cell. It is also the ApiListener for all three service-detail requests and the
 * OnItemClickListener handed to FilterPriceAdapter. All selection state lives in mutable fields,
 * and this state is rebuilt whenever the seat grids are redrawn.
 */
class CoachActivity : AppCompatActivity(), View.OnClickListener, ApiListener, OnItemClickListener {
    private val TAG = CoachActivity::class.java.simpleName
    private var resId = ""
    private var deviceId = ""
    private var authToken = ""
    private var sourceId = ""
    private var destinationId = ""
    private var source = ""
    private var destination = ""
    private var journeyDate: String? = null
    private var busType = ""
    private var busName = ""
    private var departureTime = ""
    private var isRound = false
    private var journeyDuration: String? = null
    /**
     * Sent as the round-trip argument of every service-details request. It is never changed after
     * this point, so all three calls send the same string.
     */
    private var isRoundTrip = "false"

    private var selectedFilterPrice = ""
    /**
     * Colour string used to tint whichever deck tab is active. It stays empty when no app colour
     * response has been saved.
     */
    private var selectedTabColor = ""
    /**
     * Text colour of the active deck tab. It starts as the white resource in setColorTheme and
     * becomes textTitleColor only if every earlier colour step succeeded.
     */
    var buttonTextColor = 0

    /**
     * Reassigned by coachlistMakeNew before each deck is drawn: 1 for lower, 3 for upper. An
     * available seat's tag therefore records which list (seatInfoL or seatInfoU) its view id
     * indexes into. The initial 0 is always replaced before any tag is written.
     */
    var STATUS_AVAILABLE = 0
    var LOWER_STATUS_AVAILABLE = 1
    var UPPER_STATUS_AVAILABLE = 3
    private var upperAvalibility: Boolean? = false

    /**
     * Tag statuses for seats that cannot be chosen. They differ from 1 and 3, so onClick shows a
     * toast for them instead of selecting.
     */
    var STATUS_BOOKED = 2
    var STATUS_SOCIAL_DISTANCING = 4
    /**
     * Alias set by seatSelection to seatInfoL or seatInfoU, according to the deck status in the
     * tapped view's tag.
     */
    var seatInfoDetails = ArrayList<SeatDetail>()
    /**
     * Replaced on every redraw of the matching deck by coachlistMakeNew. Index k holds the seat
     * whose cell view has id k + 1, and gangway cells are left out.
     */
    var seatInfoL = ArrayList<SeatDetail>()
    var seatInfoU = ArrayList<SeatDetail>()
    var selectedIds = ""
    /**
     * Seats the user has chosen, in tap order, matched by seat number. It is the source of the
     * seat string and the fare total, is cleared in onResume, and the continue button refuses more
     * than 10 entries.
     */
    var selectedSeatDetails = ArrayList<SeatDetail>()
    var selectedSeatNumbers = ArrayList<String>()
    var selectedSeatColor = ""
    /**
     * Available-seat counters for the deck tab labels. Every caller sets both to 0 before
     * serviceDetailsResponse, because that method only increments them.
     */
    private var upperAvailableSeat = 0
    private var lowerAvailableSeat = 0
    private var returnDate = ""
    private var taxStatus = ""
    private var isGSTAvailale = false
    private var boardingAt = ""
    private var dropOff = ""
    private var boardingPt = ""
    private var droppingPt = ""
    /**
     * Set just before BoardingDroppingActivity starts. The next onResume then keeps the current
     * selection and skips the reload, clearing the flag so this happens only once.
     */
    private var gotoBPDP = false
    private var description = ""
    private var is_show_description = false
    /**
     * Copied from each response. A seat is drawn as blocked with an X only when this flag and the
     * seat's own isSocialDistancing are both true.
     */
    private var isSocialDistancingGuaranteed = false
    /**
     * Stays false in this class, so a driver icon is added to a deck whenever no seat number there
     * contains DR_IMG.
     */
    private var is_hide_driver_seat = false
    /**
     * Sum of the fares of selectedSeatDetails, recomputed by getSelectedSeatNumbers_2. It is saved
     * as a string preference when the user continues.
     */
    var totalFare: Double = 0.0
    /**
     * Index 0 is always the "ALL" chip. It is followed by one entry per distinct fare in
     * allFareDetails.
     */
    var filterPriceList = mutableListOf<FilterPriceModel>()
    private var isGstApplicable: Boolean = false
    var serviceDetails = ServiceDetails()
    /**
     * Index into filterPriceList of the chip that is highlighted. setFilterViews keeps it,
     * seatNumberAddRemove compares against it, and setFilterViews(seletedFareTab) redraws the
     * current filter.
     */
    var seletedFareTab = 0
    /**
     * Once true, later successful responses no longer rebuild the bottom sheet tabs. It is set
     * when onResume clears a selection or a boarding/dropping picker is opened, and nothing here
     * sets it back to false.
     */
    private var reset: Boolean = false
    /**
     * Rewritten before each request from the Retrofit request's string form. It is logged and
     * handed to ApiRepo together with the call.
     */
    private lateinit var serviceDetailsUrl: String

    private var tabsList: MutableList<Tabs> = mutableListOf()

    private var colorLegendsList: MutableList<ColorLegends> = mutableListOf()
    private lateinit var layoutManagerGrid: GridLayoutManager
    private lateinit var colorLegendsAdapter: ColorLegendsAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var filterPriceAdapter: FilterPriceAdapter

    /**
     * setContentView must come first because init, resetBottomMargin and setColorTheme all reach
     * views through synthetic properties. The theme is applied last so its colours are not
     * overwritten by init. Loading the seats happens later, in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_coach_details)
        init()
        resetBottomMargin(false, mainParentLayout)
        setColorTheme()
    }
    /**
     * Applies the saved app colour response to the fare text, continue button, lower tab, header
     * card, header texts and back icon. The third argument of changeColorCode is passed through
     * unchanged. Without a saved response, only buttonTextColor is set, to white.
     */
    fun setColorTheme(){
        buttonTextColor = resources.getColor(R.color.colorWhite)
        // Any exception, for example Color.parseColor rejecting a colour string, is only logged.
        // Colours applied before the failure stay, and the later steps are skipped.
        try{
            var appColorResponse = ModelPreferencesManager.getAppColorResponse()
            if (appColorResponse != null) {
                selectedTabColor = appColorResponse.iconsAndButtonsColor ?: ""
                // Removes the lower tab's background drawable before changeColorCode styles it,
                // the same step the tab click handlers take.
                lowertab.setBackgroundResource(0)
                changeColorCode(appColorResponse.iconsAndButtonsColor,
                    tvTotalFare,0, appColorResponse.textTitleColor)
                changeColorCode(appColorResponse.iconsAndButtonsColor,
                    btnDone,4,appColorResponse.textTitleColor)
                changeColorCode(appColorResponse.iconsAndButtonsColor,
                    lowertab,1,appColorResponse.textTitleColor)
                changeColorCode(appColorResponse.navBgColor,
                    card_view_header,6,appColorResponse.textTitleColor)
                changeColorCode(appColorResponse.textFieldPlaceholderColor,
                    tvSourceDest,0,appColorResponse.textFieldPlaceholderColor)
                changeColorCode(appColorResponse.textFieldPlaceholderColor,
                    tvBusType,0,appColorResponse.textFieldPlaceholderColor)
                changeColorCode(appColorResponse.textFieldPlaceholderColor,
                    tvDateTime,0,appColorResponse.textFieldPlaceholderColor)
                img_back.setColorFilter(Color.parseColor(appColorResponse.textFieldPlaceholderColor),
                    PorterDuff.Mode.SRC_IN)
                // Set last, so a parse failure in any earlier step leaves the white default in
                // place.
                buttonTextColor = Color.parseColor(appColorResponse.textTitleColor)
            }
        }
        catch(ex: Exception){
            Log.d(TAG, "exceptionMsg "+ex.message.toString())
        }
    }

    /**
     * Runs after onCreate and after every return to this screen. It clears any earlier seat choice
     * and fetches fresh seat availability, so the grid never shows a selection against stale data.
     */
    override fun onResume() {
        super.onResume()
        // The return from BoardingDroppingActivity keeps the selection and the drawn grid
        // untouched. gotoBPDP is consumed here, so the next resume reloads normally.
        if (gotoBPDP) {
            gotoBPDP = false
            return
        }
        try {
            // When seats had been selected, the summary, total, bottom sheet and continue button
            // are reset to the empty state. reset becomes true so the coming success() keeps the
            // existing bottom sheet tabs.
            if (selectedSeatDetails.size > 0) {
                selectedSeatDetails.clear()
                tvSelectedSeats.text = getString(R.string.noSeatSelected)
                tvTotalFare.text = AppData.currencyType + "  " + "0"
                visible(bottom_sheet)
                resetBottomMargin(false, mainParentLayout)
                gone(btnSeats)
                reset = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Chooses the request variant. The BP/DP-fare flag takes precedence over isBimaEnabled,
        // and the plain call is the fallback. Without a network, only a toast is shown and the old
        // grid stays.
        if (AppData.isAllowBpDpFare) {
            if (isNetworkAvailable(this)) {
                bpdpServiceDetailsApi()
            } else {
                noNetworkToast(this)
            }
        }
        else if (AppData.isBimaEnabled){
            if (isNetworkAvailable(this)) {
                bimaServiceDetailsApi()
            } else {
                noNetworkToast(this)
            }
        }
        else{
            if (isNetworkAvailable(this)) {
                serviceDetailsApi()
            } else {
                noNetworkToast(this)
            }
        }
        Log.d("val", "0")
    }

    /**
     * Builds three fixed tabs (boarding/dropping, amenities, policies) in the bottom sheet
     * ViewPager. It is called only from success() while reset is false. Old tab and page listeners
     * are removed first so a repeat call does not stack duplicate handlers.
     */
    private fun showBottomDialog() {
        tabsList.clear()
        bottom_sheet.tabs_bus.clearOnTabSelectedListeners()
        bottom_sheet.viewpager_bus.clearOnPageChangeListeners()
        val tab = Tabs()
        tab.title = getString(R.string.boardingAndDropping)
        tab.icon = R.drawable.ic_source
        tabsList.add(tab)

        val tab1 = Tabs()
        tab1.title = getString(R.string.busAmenities)
        tab1.icon = R.drawable.ic_amenities
        tabsList.add(tab1)

        val tab2 = Tabs()
        tab2.title = getString(R.string.busPolicies)
        tab2.icon = R.drawable.ic_policies
        tabsList.add(tab2)

        val pagerAdapter = BusPagerAdapter(this, tabsList, supportFragmentManager)
        bottom_sheet.viewpager_bus.adapter = pagerAdapter
        bottom_sheet.tabs_bus.setupWithViewPager(bottom_sheet.viewpager_bus)
        // Replaces each tab's default view with the adapter's custom view for the same index.
        // getTabAt is non-null here because i stays below tabCount.
        for (i in 0 until bottom_sheet.tabs_bus.tabCount) {
            val tab = bottom_sheet.tabs_bus.getTabAt(i)
            tab!!.customView = null
            tab.customView = pagerAdapter.getTabView(i)
        }


        // With isFitToContents false, the Material bottom sheet gains a half-expanded state.
        // halfExpandedRatio puts that state at half of the parent's height.
        val bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet)
        bottomSheetBehavior.isFitToContents = false
        bottomSheetBehavior.halfExpandedRatio = 0.5f

        bottom_sheet.close_slider.setOnClickListener {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
        // Selecting a tab or swiping to a page opens the sheet fully, so the chosen content is
        // visible without a drag.
        bottom_sheet.tabs_bus.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        bottom_sheet.viewpager_bus.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // The info message and close button are shown only in the fully expanded state and hidden
        // when collapsed. Half-expanded, dragging and settling leave their visibility as it was.
        bottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        bottom_sheet.info_message.visibility = View.VISIBLE
                        bottom_sheet.close_slider.visibility = View.VISIBLE
                    }
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        bottom_sheet.info_message.visibility = View.GONE
                        bottom_sheet.close_slider.visibility = View.GONE
                    }
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
    }

    /**
     * Copies the search context from intent extras into fields; each field keeps its default when
     * its extra is missing. It also sets up the optional boarding/dropping pickers, the
     * description, and the header texts. getPrefData must run here, before onResume sends any
     * request, because it fills authToken.
     */
    private fun init() {
        firebaseLogEvent(
            this, "coach_layout", "coach_layout",
            "coach layout page"
        )
        if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.SCREEN_IS_ROUND))) {
            isRound = intent.getBooleanExtra(getString(com.pelvemex.mba.tsoperator.R.string.SCREEN_IS_ROUND), false)
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.SOURCE))) {
            source = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.SOURCE)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.DESTINATION))) {
            destination = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.DESTINATION)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.SOURCE_ID))) {
            sourceId = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.SOURCE_ID)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.DESTINATION_ID))) {
            destinationId = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.DESTINATION_ID)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.JOURNEY_DATE))) {
            journeyDate = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.JOURNEY_DATE))
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.BUS_TYPE))) {
            busType = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.BUS_TYPE)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.BUS_NAME))) {
            busName = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.BUS_NAME)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.DEPARTURE_TIME))) {
            departureTime = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.DEPARTURE_TIME)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.RESERVATION_ID))) {
            resId = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.RESERVATION_ID)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.BOARDING_AT))) {
            boardingAt = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.BOARDING_AT)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.DROP_OFF))) {
            dropOff = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.DROP_OFF)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.DESCRIPTION))) {
            description = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.DESCRIPTION)).toString()
        }
         if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.IS_SHOW_DESCRIPTION))) {
            is_show_description =
                intent.getBooleanExtra(getString(com.pelvemex.mba.tsoperator.R.string.IS_SHOW_DESCRIPTION), false)
        }
        // Only in BP/DP-fare mode are the boarding and dropping rows shown, with their texts
        // prefilled from the extras. A tap opens BoardingDroppingPointActivity with request code
        // 1001 or 1002, and the result arrives in onActivityResult before the following onResume
        // reloads fares with the new points.
        if (AppData.isAllowBpDpFare) {
            visible(BPDPlayout)
            if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.BOARDING_DETAILS))) {
                tv_source.text = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.BOARDING_DETAILS))
            }
            if (intent.hasExtra(getString(com.pelvemex.mba.tsoperator.R.string.DROPPING_DETAILS))) {
                tv_destination.text = intent.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.DROPPING_DETAILS))
            }
            destination_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val destinationIntent = Intent(this@CoachActivity, BoardingDroppingPointActivity::class.java)
                    destinationIntent.putExtra(
                        getString(com.pelvemex.mba.tsoperator.R.string.CITY_SELECTION_TYPE), getString(com.pelvemex.mba.tsoperator.R.string.DESTINATION_SELECTION)
                    )
                    startActivityForResult(destinationIntent, 1002)
                    reset = true
                }
            })
            source_layout.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val sourceIntent = Intent(this@CoachActivity, BoardingDroppingPointActivity::class.java)
                    sourceIntent.putExtra(
                        getString(com.pelvemex.mba.tsoperator.R.string.CITY_SELECTION_TYPE), getString(com.pelvemex.mba.tsoperator.R.string.SOURCE_SELECTION)
                    )
                    startActivityForResult(sourceIntent, 1001)
                    reset = true
                }
            })
        } else {
            gone(BPDPlayout)
        }
        // The description shows only when the show flag is set and the text is not blank after
        // trimming. In every other case it is hidden.
        if (is_show_description) {
            if (description.trim().isNotEmpty()) {
                tv_descriptioninner.visibility = VISIBLE
                tv_descriptioninner.text = description
            } else {
                tv_descriptioninner.visibility = GONE
            }
        } else {
            tv_descriptioninner.visibility = GONE
        }
        gone(tvSourceDest)

        tvBusType.text = busType
        // The date is written twice. The second, getDateDMY2 format wins when it succeeds, and if
        // it throws, the getDateDMYY text from the first assignment remains.
        tvDateTime.text = journeyDate?.let { getDateDMYY(it) } + " - " + departureTime
        try {
            tvDateTime.text =
                journeyDate?.let { getDateDMY2(it) } + " - " + departureTime
        } catch (e: Exception) {
            e.printStackTrace()
        }
        visible(img_info)

        getPrefData()
        clickListener()
        gone(btnSeats)
    }

    /**
     * Reads the login token, return date and tax status from preferences. A missing token leaves
     * authToken at its default. A non-empty returnDate is what the seat-count checks and
     * navigation treat, together with AppData.isRoundTrip, as a round trip.
     */
    private fun getPrefData() {
        if (null != ModelPreferencesManager.getLoginResponse()) {
            val loginResponse = ModelPreferencesManager.getLoginResponse()
            if (null != loginResponse?.body?.customer?.authenticationToken) {
                authToken = loginResponse.body?.customer?.authenticationToken!!
            }
        }

        if (null != ModelPreferencesManager.getString("pref return date")) {
            returnDate = ModelPreferencesManager.getString("pref return date")!!
        }
        if (null != ModelPreferencesManager.getString("pref tax status")) {
            taxStatus = ModelPreferencesManager.getString("pref tax status")!!
            tvTaxStatus.text = taxStatus
        }
    }

    /**
     * All six views share this activity's onClick(View?), which dispatches on the view id.
     */
    private fun clickListener() {
        img_back.setOnClickListener(this)
        img_info.setOnClickListener(this)
        btnSeats.setOnClickListener(this)
        bottombar.setOnClickListener(this)
        lowertab.setOnClickListener(this)
        uppertab.setOnClickListener(this)
    }

    /**
     * Builds the plain service-details Retrofit call and hands it to ApiRepo. This activity is
     * passed as both context and listener, so the result comes back through success, error or
     * failure, and progress_bar is passed along with the call.
     */
    private fun serviceDetailsApi() {
        val apiService = APIClient.getClient()!!.create(ApiInterface::class.java)
        val serviceDetailsCall = apiService.serviceDetails(
            resId, sourceId,
            destinationId, isRoundTrip, deviceId, authToken
        )

        serviceDetailsUrl = serviceDetailsCall.request().toString()
        Log.d(
            TAG,
            "serviceDetailsCall: serviceDetailsUrl $serviceDetailsUrl"
        )
        ApiRepo.callRetrofit(
            serviceDetailsCall, this, serviceDetailsUrl, this, progress_bar, this

        )
    }

    /**
     * Variant that also sends the chosen boarding and dropping ids. It rereads both ids from
     * preferences on every call, replacing values from the intent or from onActivityResult, and
     * needs both keys present because of the !!.
     */
    private fun bpdpServiceDetailsApi() {
        if (AppData.isAllowBpDpFare) {
            boardingAt = ModelPreferencesManager.getString("pref boarding id")!!
            dropOff = ModelPreferencesManager.getString("pref dropping id")!!
        }
        val apiService = APIClient.getClient()!!.create(ApiInterface::class.java)
        val serviceDetailsCall = apiService.serviceDetailsBPDP(
            resId, sourceId,
            destinationId, isRoundTrip, deviceId, authToken, boardingAt, dropOff
        )
        serviceDetailsUrl = serviceDetailsCall.request().toString()
        Log.d(
            TAG,
            "serviceDetailsCall: serviceDetailsUrl $serviceDetailsUrl"
        )
        ApiRepo.callRetrofit(
            serviceDetailsCall, this, serviceDetailsUrl, this, progress_bar, this
        )
    }

    /**
     * Same request shape as serviceDetailsApi, sent to the serviceDetailsBima endpoint.
     */
    private fun bimaServiceDetailsApi() {
        val apiService = APIClient.getClient()!!.create(ApiInterface::class.java)
        val serviceDetailsCall = apiService.serviceDetailsBima(
            resId, sourceId,
            destinationId, isRoundTrip, deviceId, authToken
        )

        serviceDetailsUrl = serviceDetailsCall.request().toString()
        Log.d(
            TAG,
            "serviceDetailsCall: serviceDetailsUrl $serviceDetailsUrl"
        )
        ApiRepo.callRetrofit(
            serviceDetailsCall, this, serviceDetailsUrl, this, progress_bar, this
        )
    }

    /**
     * Handles results for every request this class starts, and casts each to ServiceDetails. An
     * empty or null message means the data is usable; any other message is shown as a toast and
     * nothing is redrawn.
     */
    override fun success(url: String, response: Any) {
        val serviceDetailsResponse = response as ServiceDetails
        if (serviceDetailsResponse.message.isNullOrEmpty()) {
            setPaymentPageBannerURL(serviceDetailsResponse.paymentPageBanner ?: "")

            // Counters start from zero because serviceDetailsResponse only adds to them. With fare
            // details present, the grid is drawn here once with chip 0 and again through
            // setFilterAdapter further down.
            upperAvailableSeat = 0
            lowerAvailableSeat = 0
            isSocialDistancingGuaranteed = serviceDetailsResponse.isSocialDistancingGuaranteed

            serviceDetails = serviceDetailsResponse
            serviceDetailsResponse(serviceDetails, 0)

            journeyDuration = serviceDetailsResponse.duration
            // The popup is saved under the round-trip key only for the return leg of a round trip,
            // and under popupDetails otherwise. The old value is removed first, and the key is
            // simply cleared when the popup or its id is missing.
            if (AppData.isRoundTrip && isRound) {
                if (null != serviceDetailsResponse.popupDetails) {
                    if (null != serviceDetailsResponse.popupDetails?.id) {
                        ModelPreferencesManager.removeString("isRoundTripPopupDetails")
                        ModelPreferencesManager.put(
                            serviceDetailsResponse.popupDetails,
                            "isRoundTripPopupDetails"
                        )
                    } else {
                        ModelPreferencesManager.removeString("isRoundTripPopupDetails")
                    }
                } else {
                    ModelPreferencesManager.removeString("isRoundTripPopupDetails")
                }
            } else {
                if (null != serviceDetailsResponse.popupDetails) {
                    if (null != serviceDetailsResponse.popupDetails?.id) {
                        ModelPreferencesManager.removeString("popupDetails")
                        ModelPreferencesManager.put(
                            serviceDetailsResponse.popupDetails,
                            "popupDetails"
                        )
                    } else {
                        ModelPreferencesManager.removeString("popupDetails")
                    }
                } else {
                    ModelPreferencesManager.removeString("popupDetails")
                }
            }

            serviceDetailsResponse.stageDetails?.let { setStageDetails(it) }

            serviceDetailsResponse.isGstApplicable?.let { setIsGSTApplicable(it) }

            // Six fixed legend entries: available, selected, reserved, reserved ladies, available
            // gents and available ladies. Each key is a label string and each value is a colour
            // resource read through getString, shown in the legend dialog.
            val colorLegendsAvailable = ColorLegends()
            colorLegendsAvailable.key = getString(com.pelvemex.mba.tsoperator.R.string.available)
            colorLegendsAvailable.value = resources.getString(com.pelvemex.mba.tsoperator.R.color.colorAvailable)
            val colorLegendsSelected = ColorLegends()
            colorLegendsSelected.key = getString(com.pelvemex.mba.tsoperator.R.string.selected)
            colorLegendsSelected.value = resources.getString(com.pelvemex.mba.tsoperator.R.color.colorSelected)
            val colorLegendsReserved = ColorLegends()
            colorLegendsReserved.key = getString(com.pelvemex.mba.tsoperator.R.string.reserved)
            colorLegendsReserved.value = resources.getString(com.pelvemex.mba.tsoperator.R.color.colorReserved)
            val colorLegendsReservedLadies = ColorLegends()
            colorLegendsReservedLadies.key = getString(com.pelvemex.mba.tsoperator.R.string.reservedL)
            colorLegendsReservedLadies.value = resources.getString(com.pelvemex.mba.tsoperator.R.color.colorReservedLadies)
            val colorLegendsAvailableGents = ColorLegends()
            colorLegendsAvailableGents.key = getString(com.pelvemex.mba.tsoperator.R.string.availableG)
            colorLegendsAvailableGents.value = resources.getString(com.pelvemex.mba.tsoperator.R.color.colorAvailableGents)
            val colorLegendsAvailableLadies = ColorLegends()
            colorLegendsAvailableLadies.key = getString(com.pelvemex.mba.tsoperator.R.string.availableL)
            colorLegendsAvailableLadies.value = resources.getString(com.pelvemex.mba.tsoperator.R.color.colorAvailableLadies)


            colorLegendsList = ArrayList()
            colorLegendsList.add(colorLegendsAvailable)
            colorLegendsList.add(colorLegendsSelected)
            colorLegendsList.add(colorLegendsReserved)
            colorLegendsList.add(colorLegendsReservedLadies)
            colorLegendsList.add(colorLegendsAvailableGents)
            colorLegendsList.add(colorLegendsAvailableLadies)

            // A seventh legend entry for social-distancing seats is added only when the service
            // guarantees social distancing.
            if (serviceDetailsResponse.isSocialDistancingGuaranteed) {
                val colorLegendsSocialDistancing = ColorLegends()
                colorLegendsSocialDistancing.key = resources.getString(com.pelvemex.mba.tsoperator.R.string.socialDistancingTitle)
                colorLegendsSocialDistancing.value = resources.getString(com.pelvemex.mba.tsoperator.R.color.colorSocialDistancing)
                colorLegendsList.add(colorLegendsSocialDistancing)
            }

            serviceDetailsResponse.cancellationPolicies?.let { setCancellationPolicies(it) }
            // Splits stages by type: 0 goes to the boarding list, 1 to the dropping list, and any
            // other type is dropped. Both lists are stored even when empty.
            if (serviceDetailsResponse.stageDetails != null) {
                val boardingPointsList = ArrayList<StageDetail>()
                val droppingPointsList = ArrayList<StageDetail>()
                for (i in 0..serviceDetailsResponse.stageDetails!!.size - 1) {
                    when (serviceDetailsResponse.stageDetails!![i].type) {
                        0 -> {
                            boardingPointsList.add(serviceDetailsResponse.stageDetails!![i])
                        }
                        1 -> {
                            droppingPointsList.add(serviceDetailsResponse.stageDetails!![i])
                        }
                    }
                }
                setBoarding(boardingPointsList)
                setDropping(droppingPointsList)
            }
            if (serviceDetailsResponse.allFareDetails != null) {
                filterPriceList = ArrayList()
                var allFareDetailsList = serviceDetailsResponse.allFareDetails!!.distinct()
                val allFareDetailsFilter = FilterPriceModel()
                allFareDetailsFilter.price = "ALL"
                filterPriceList.add(allFareDetailsFilter)
                for (item in allFareDetailsList) {
                    val priceInt = item.toDouble()
                    val allFareDetails = FilterPriceModel()
                    allFareDetails.price = priceInt.toString()
                    filterPriceList.add(allFareDetails)
                }
                // setFilterAdapter ends by selecting chip 0, which resets the counters and redraws
                // both decks.
                setFilterAdapter()
            }
            // The bottom sheet tabs are built only while reset is false, so later reloads keep the
            // current tabs and listeners.
            if (!reset) {
                showBottomDialog()
            }

        } else {
            // message is non-empty in this branch, so the toast always has text.
            toast(this, serviceDetailsResponse.message!!)
        }

    }

    override fun error(error: String) {
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
    }

    /**
     * Sorts the response's seats into lower and upper lists, marks berths, gangways and breaks,
     * and counts available seats per deck. It then draws the lower deck always and the upper deck
     * only if any upper seat exists. selectedPosition 0 counts every available seat; a higher
     * index counts only seats whose fare equals selectedFilterPrice. When origin is null, nothing
     * is drawn.
     */
    private fun serviceDetailsResponse(
        serviceDetailsResponse: ServiceDetails?,
        selectedPosition: Int
    ) {
        if (null != serviceDetailsResponse?.origin) {
            val noOfCol: Int = serviceDetailsResponse.coachDetails?.noOfCols!! + 3
            val noOfRow: Int = serviceDetailsResponse.coachDetails?.noOfRows!! + 4
            var mColumn = 0
            var columnCounter = 0
            var mRows = 0
            var rowCounter = 1
            var lowerRowCount = 0
            var upperRowCounter = 1
            var upperRowCount = 0
            var hasUpperSeats = false

            val array = ArrayList<SeatDetail>()
            val listArray = ArrayList<SeatDetail>()
            val driverPos = serviceDetailsResponse.coachDetails?.driverPosition.toString()
            var is_has_driver_seat: Boolean = false
            // rowId and colId must be non-null for every seat because of the !!. columnCounter
            // ends as the largest colId seen, which sets the grid width.
            for (i in 0 until serviceDetailsResponse.coachDetails?.seatDetails!!.size) {
                val available = serviceDetailsResponse.coachDetails?.seatDetails!![i].available
                val seatType = serviceDetailsResponse.coachDetails?.seatDetails!![i].type
                mRows = (serviceDetailsResponse.coachDetails!!.seatDetails!![i].rowId)!!
                mColumn = (serviceDetailsResponse.coachDetails!!.seatDetails!![i].colId)!!
                var mData = serviceDetailsResponse.coachDetails!!.seatDetails!![i]
                if (columnCounter < mColumn) {
                    columnCounter = mColumn
                }

                var seat_number = serviceDetailsResponse.coachDetails?.seatDetails!![i].number

                // A seat number containing DR_IMG means the layout already has a driver cell, so
                // coachlistMakeNew will not add its own driver icon.
                if (seat_number?.contains("DR_IMG")!!) {
                    is_has_driver_seat = true
                }
                // A type is treated as a berth when its lower-cased text contains "berth", "ub",
                // "lb" or "window single lower". For example, "Sleeper UB" becomes a berth
                // spanning 2 rows, while "Seater" spans 1.
                if (seatType?.lowercase(Locale.getDefault())?.contains("berth") == true || seatType?.lowercase(Locale.getDefault())?.contains("ub") == true || seatType?.lowercase(Locale.getDefault())?.contains("lb") == true || seatType?.lowercase(Locale.getDefault())?.contains(
                        "window single lower"
                    ) == true
                ) {
                    mData.isBerth = true
                    mData.rowSpan = 2
                    mData.isSeat = false
                } else {
                    mData.isBerth = false
                    mData.rowSpan = 1
                }
                mData.reservable = mData.available
                mData.isUpper = false

                // A seat is upper when its type contains "upper", equals "ub", or its floorType
                // contains "2". For example, type "Seater" with floorType "2" goes to the upper
                // deck, and every other seat is lower.
                if (seatType?.lowercase(Locale.getDefault())?.contains("upper") == true) {
                    mData.isUpper = true
                    upperAvalibility = mData.isUpper
                    hasUpperSeats = true
                } else if (seatType?.lowercase(Locale.getDefault()) == "ub") {
                    mData.isUpper = true
                    upperAvalibility = mData.isUpper
                    hasUpperSeats = true
                } else if (!(mData.floorType.isNullOrBlank()) && mData.floorType?.contains("2") == true) {
                    mData.isUpper = true
                    upperAvalibility = mData.isUpper
                    hasUpperSeats = true
                }
                mData.isLower = !mData.isUpper!!
                // Gangway cells come from an existing flag or from types containing Gang, .GY,
                // Break or Un Reservable Seat, compared without case. Because both deck checks
                // below include gangways, each gangway cell is placed in both the lower and the
                // upper list.
                mData.isGangway =
                    if (mData.isGangway == true || seatType?.contains("Gang", true) == true || seatType?.contains(
                            ".GY",
                            true
                        ) == true || seatType?.contains("Break", true) == true || seatType?.contains(
                            "Un Reservable Seat",
                            true
                        ) == true
                    ) {
                        true
                    } else {
                        false
                    }
                mData.isBreak = seatType?.equals("Break", true) == true
                // Counting under a price filter uses base_fare_filter when present, then fare,
                // then 0.0. With "650.0" selected, an available seat with fare 650 is counted and
                // one with fare 500 is not.
                if (mData.isLower == true || mData.isGangway == true) {
                    //LOWER
                    if (available == true) {
                        if (selectedPosition > 0) {
                            val price =
                                if (serviceDetailsResponse.coachDetails!!.seatDetails!![i].base_fare_filter != null) {
                                    serviceDetailsResponse.coachDetails!!.seatDetails!![i].base_fare_filter.toString()
                                        .toDouble()
                                } else if (serviceDetailsResponse.coachDetails!!.seatDetails!![i].fare != null) {
                                    serviceDetailsResponse.coachDetails!!.seatDetails!![i].fare.toString()
                                        .toDouble()
                                } else {
                                    0.0
                                }
                            if (price == selectedFilterPrice.toDouble()) {
                                lowerAvailableSeat++
                            }
                        } else {
                            lowerAvailableSeat++
                        }
                    }
                    if (lowerRowCount == 0) {
                        rowCounter = mRows
                    }
                    array.add(mData)
                    if (rowCounter != mRows) {
                        rowCounter = mRows
                        lowerRowCount++
                    }
                }
                // The upper counterpart of the lower block, with the same price rule, writing to
                // listArray and upperAvailableSeat.
                if (mData.isUpper == true || mData.isGangway == true) {
                    //UPPER
                    if (available == true) {
                        if (selectedPosition > 0) {
                            val price =
                                if (serviceDetailsResponse.coachDetails!!.seatDetails!![i].base_fare_filter != null) {
                                    serviceDetailsResponse.coachDetails!!.seatDetails!![i].base_fare_filter.toString()
                                        .toDouble()
                                } else if (serviceDetailsResponse.coachDetails!!.seatDetails!![i].fare != null) {
                                    serviceDetailsResponse.coachDetails!!.seatDetails!![i].fare.toString()
                                        .toDouble()
                                } else {
                                    0.0
                                }
                            if (price == selectedFilterPrice.toDouble()) {
                                upperAvailableSeat++
                            }
                        } else {
                            upperAvailableSeat++
                        }
                    }
                    if (upperRowCount == 0) {
                        upperRowCounter = mRows
                    }
                    listArray.add(mData)
                    if (upperRowCounter != mRows) {
                        upperRowCounter = mRows
                        upperRowCount++
                    }
                }
            }

            // The grid gets columnCounter + 2 columns. A largest colId of 4 gives 6 columns, which
            // leaves room for index 4 and the driver column computed in coachlistMakeNew.
            var myLayout: RelativeLayout?
            myLayout =
                seatlayout.findViewById<RelativeLayout>(com.pelvemex.mba.tsoperator.R.id.layoutSeatlower)
            coachlistMakeNew(
                myLayout as ViewGroup,
                array,
                true,
                columnCounter + 2,
                noOfRow,
                serviceDetailsResponse,
                driverPos,
                is_has_driver_seat
            )
            // The deck tabs and the filter title appear only when the upper deck has seats.
            // Without upper seats only the lower grid is drawn.
            if (hasUpperSeats) {
                myLayout = seatlayout.findViewById<RelativeLayout>(com.pelvemex.mba.tsoperator.R.id.layoutSeatUpper)
                coachlistMakeNew(
                    myLayout as ViewGroup,
                    listArray,
                    false,
                    columnCounter + 2,
                    noOfRow,
                    serviceDetailsResponse,
                    driverPos,
                    is_has_driver_seat
                )
                loweruppertab.visibility = View.VISIBLE
                visible(tvFilterTitle)
            } else {
                loweruppertab.visibility = View.GONE
                gone(tvFilterTitle)
            }
            // These labels replace the text that coachlistMakeNew set on lowertab.
            lowertab.text = "LOWER (" + lowerAvailableSeat + ")"
            uppertab.text = "UPPER (" + upperAvailableSeat + ")"

            // With only lower seats available the lower tab is shown by default, and vice versa
            if (lowerAvailableSeat > 0 && upperAvailableSeat == 0) {
                lowertab.setBackgroundResource(0)
                changeColorCode(selectedTabColor,lowertab,1,selectedTabColor)
                lowertab.setTextColor(buttonTextColor)
                uppertab.setBackgroundColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow5))
                uppertab.backgroundTintList =
                    ColorStateList.valueOf(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow5))
                uppertab.setTextColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow6))
                seatlayout.layoutSeatUpper.visibility = View.GONE
                seatlayout.layoutSeatlower.visibility = View.VISIBLE
            } else if (lowerAvailableSeat == 0 && upperAvailableSeat > 0) {
                uppertab.setBackgroundResource(0)
                changeColorCode(selectedTabColor,uppertab,1,selectedTabColor)
                uppertab.setTextColor(buttonTextColor)
                lowertab.setBackgroundColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow5))
                lowertab.backgroundTintList =
                    ColorStateList.valueOf(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow5))
                lowertab.setTextColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow6))
                seatlayout.layoutSeatUpper.visibility = View.VISIBLE
                seatlayout.layoutSeatlower.visibility = View.GONE
            }
        }
        // Runs even when no grid was drawn. The service-tax flag must be non-null and is saved as
        // "pref gst applicable" for the following screens.
        selectedSeatColor = resources.getString(com.pelvemex.mba.tsoperator.R.color.colorSelected)
        isGstApplicable = serviceDetailsResponse?.isServiceTaxApplicable!!
        ModelPreferencesManager.putBoolean("pref gst applicable", isGstApplicable)
    }

    /**
     * Builds one deck as a GridLayout of TextViews inside layout. Row 0 is kept for the driver
     * icon, and each seat goes to row rowId + 1 at column colId. Each seat cell gets a
     * SeatStatusData tag with its status and fare, and only non-gangway cells get ids and entries
     * in seatInfoL or seatInfoU. Both callers pass isDriverExistSeat explicitly.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun coachlistMakeNew(
        layout: ViewGroup,
        listArray: ArrayList<SeatDetail>,
        isLower: Boolean,
        noOfCol: Int,
        noOfRow: Int,
        fullServiceResponse: ServiceDetails,
        driverPos: String,
        isDriverExistSeat: Boolean = true
    ) {

        layout.removeAllViews()
        layout.removeAllViewsInLayout()
        var seatsInfoList = ArrayList<SeatDetail>()
        var seatIndex = 0

        val gridLayout = GridLayout(applicationContext)
        gridLayout.alignmentMode = GridLayout.ALIGN_BOUNDS
        gridLayout.columnCount = noOfCol
        gridLayout.rowCount = noOfRow + 1
        // Must be set before any tag is created, so available seats on this deck carry 1 (lower)
        // or 3 (upper).
        if (isLower) {
            STATUS_AVAILABLE = LOWER_STATUS_AVAILABLE
        } else {
            STATUS_AVAILABLE = UPPER_STATUS_AVAILABLE
        }
        // With the driver on the left, the icon takes the first listed seat's column. Otherwise it
        // takes noOfCol - 2, which equals the largest colId: with noOfCol 6 the icon sits in
        // column 4.
        var driverPosition = DriverPosition()
        if (driverPos.lowercase(Locale.getDefault()).contains("left")) {
            driverPosition.col = listArray[0].colId
        } else {
            driverPosition.col = noOfCol - 2
        }
        // The icon is added at child index 0, in row 0, only when no DR_IMG cell exists.
        if (!isDriverExistSeat && !is_hide_driver_seat) {

            val driver_seat = TextView(this)
            driver_seat.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.ic_driver)
            gridLayout.addView(driver_seat, 0)
            val params = GridLayout.LayoutParams()
            params.setGravity(Gravity.CENTER);
            params.width = resources.getDimension(com.pelvemex.mba.tsoperator.R.dimen.grid_layout_dimens).toInt()
            params.height = resources.getDimension(com.pelvemex.mba.tsoperator.R.dimen.grid_layout_dimens).toInt()
            params.columnSpec = GridLayout.spec(driverPosition.col ?: -1)
            params.rowSpec = GridLayout.spec(0)
            driver_seat.layoutParams = params
        }

        for (i in 0..listArray.size - 1) {
            val isAvailable: Boolean? = listArray[i].available
            val isLadies: Boolean? = listArray[i].isLadiesSeat
            val isGents: Boolean? = listArray[i].isGentsSeat
            val number: String? = listArray[i].number
            val isGangway = listArray[i].isGangway
            val isHorizontal = listArray[i].isHorizontal ?: false
            val isBirth = listArray[i].isBerth
            val isSocialDistancing = listArray[i].isSocialDistancing
            val price = listArray[i].fare
            var rowID = listArray[i].rowId ?: -1
            val colID = listArray[i].colId ?: -1
            val button = TextView(this)
            button.setPadding(10, 10, 10, 10)
            button.gravity = Gravity.CENTER
            button.textSize = 10.0f
            // Only non-gangway cells are numbered and recorded, so gangways and icons can never be
            // resolved by seatSelection.
            if (isGangway == false) {
                button.text = ""
                // Seat views are numbered from 1 and indexed into seatInfoL / seatInfoU by id - 1
                seatIndex++
                button.id = seatIndex
                // seatsInfoList already holds seatIndex - 1 items, so this appends. The third seat
                // gets id 3 and lands at index 2.
                seatsInfoList.add(seatIndex - 1, listArray[i])

                // For an available seat, the shape drawable is set first. Then one of two things
                // happens: a guaranteed social-distancing seat gets a flat colour, an X and status
                // 4, or the seat gets its ladies, gents or plain drawable and status
                // STATUS_AVAILABLE. The fare string is the tag value that seatNumberAddRemove
                // later matches against the chips.
                if (isAvailable == true) {
                    button.setTextColor(Color.BLACK)
                    if (isHorizontal) {
                        button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_available_horizontal)
                    } else {
                        if (isBirth == true) {
                            button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_available)
                        } else {
                            button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_available)
                        }
                    }


                    if (isSocialDistancingGuaranteed && isSocialDistancing) {
                        button.setBackgroundColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorSocialDistancing))
                        button.text = "X"
                        val seatStatusData = SeatStatusData()
                        seatStatusData.status = STATUS_SOCIAL_DISTANCING
                        seatStatusData.value = price.toString()
                        button.tag = seatStatusData
                    } else {
                        if (isLadies == true) {
                            if (isHorizontal) {
                                button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_ladies_available_horizontal)
                            } else {
                                if (isBirth!!) {
                                    button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_ladies_available)
                                } else {
                                    button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_ladies_available)
                                }
                            }
                            val seatStatusData = SeatStatusData()
                            seatStatusData.status = STATUS_AVAILABLE
                            seatStatusData.value = price.toString()
                            button.tag = seatStatusData
                        } else if (isGents == true) {
                            if (isHorizontal) {
                                button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_gents_available_horizontal)
                            } else {
                                if (isBirth!!) {
                                    button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_gents_available)
                                } else {
                                    button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_gents_available)
                                }
                            }
                            val seatStatusData = SeatStatusData()
                            seatStatusData.status = STATUS_AVAILABLE
                            seatStatusData.value = price.toString()
                            button.tag = seatStatusData
                        } else {
                            if (isHorizontal) {
                                button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_available_horizontal)
                            } else {
                                if (isBirth == true) {
                                    button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_available)
                                } else {
                                    button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_available)
                                }
                            }
                            val seatStatusData = SeatStatusData()
                            seatStatusData.status = STATUS_AVAILABLE
                            seatStatusData.value = price.toString()
                            button.tag = seatStatusData
                        }
                    }

                    // The fare filter is applied only when a specific price chip is active. "ALL"
                    // and the empty initial value leave every seat undimmed.
                    if (selectedFilterPrice.isNotEmpty() && selectedFilterPrice != "ALL") {
                        seatFilterColor(
                            button,
                            i,
                            selectedFilterPrice,
                            isHorizontal,
                            isBirth,
                            fullServiceResponse,
                            number,
                            isLadies,
                            isGents
                        )
                    }
                    // After a redraw, seats whose number is already in selectedSeatDetails get the
                    // selected drawable again. This keeps the selection visible when a chip change
                    // rebuilds the grid. Any exception here is swallowed and the seat keeps its
                    // earlier drawable.
                    try {
                        if (selectedSeatDetails.size > 0 && number != null) {
                            for (seatNumber in 0 until selectedSeatDetails.size) {
                                if (selectedSeatDetails[seatNumber].number == number) {
                                    if (isHorizontal) {
                                        button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_selected_horizontal)
                                        break
                                    } else {
                                        if (isBirth!!) {
                                            button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_selected)
                                        } else {
                                            button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_selected)
                                        }
                                        break
                                    }
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        ex.message
                    }
                } else {
                    try {
                        if (isHorizontal) {
                            button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.ic_horizontal)
                        } else {
                            if (isBirth!!) {
                                button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_available)
                            } else {
                                button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_available)
                            }
                        }
                        if (isSocialDistancingGuaranteed && isSocialDistancing) {
                            button.setTextColor(Color.BLACK)
                            button.setBackgroundColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorSocialDistancing))
                            button.text = "X"
                            val seatStatusData = SeatStatusData()
                            seatStatusData.status = STATUS_SOCIAL_DISTANCING
                            seatStatusData.value = price.toString()
                            button.tag = seatStatusData
                        } else {
                            if (isLadies == true) {
                                button.setTextColor(Color.BLACK)
                                button.setBackgroundColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorReservedLadies))
                                if (isHorizontal) {
                                    button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_ladies_reserved_horizontal)
                                } else {
                                    if (isBirth!!) {
                                        button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_ladies_reserved)
                                    } else {
                                        button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_ladies_reserved)
                                    }
                                }
                                val seatStatusData = SeatStatusData()
                                seatStatusData.status = STATUS_BOOKED
                                seatStatusData.value = price.toString()
                                button.tag = seatStatusData
                            } else {
                                button.setTextColor(Color.BLACK)
                                if (isHorizontal) {
                                    button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_reserved_horizontal)
                                } else {
                                    if (isBirth!!) {
                                        button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_reserved)
                                    } else {
                                        button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_reserved)
                                    }
                                }
                                val seatStatusData = SeatStatusData()
                                seatStatusData.status = STATUS_BOOKED
                                seatStatusData.value = price.toString()
                                button.tag = seatStatusData
                            }
                        }
                    } catch (e: Exception) {
                        e.message
                    }
                }
            } else {
                button.setTextColor(Color.WHITE)
                when {
                    number!!.contains("DR_IMG") -> button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.ic_driver)
                    number.contains("TV_IMG") -> button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.television)
                    number.contains("PA_IMG") -> button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.restaurant)
                    number.contains("WR_IMG") -> button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.wash_room)
                    number.contains("SM_IMG") -> button.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.smoking_area)
                    number.contains("ST_IMG") -> button.setBackgroundResource(R.drawable.stair)
                }
            }
            // Berths use the taller height unless horizontal. Horizontal seats use their own width
            // and height and span 2 columns, and gangway cells use a separate width.
            gridLayout.addView(button)
            val param = GridLayout.LayoutParams()
            if (isBirth == true) {
                param.height =
                    resources.getDimension(com.pelvemex.mba.tsoperator.R.dimen.is_birth_true_height).toInt()
            } else {
                param.height =
                    resources.getDimension(com.pelvemex.mba.tsoperator.R.dimen.is_birth_false_height).toInt()
            }

            if (isHorizontal) {
                param.width =
                    resources.getDimension(com.pelvemex.mba.tsoperator.R.dimen.is_horizontal_width).toInt()
                param.height =
                    resources.getDimension(com.pelvemex.mba.tsoperator.R.dimen.is_horizontal_height).toInt()
            } else {
                if (isGangway != false) {
                    param.width =
                        resources.getDimension(com.pelvemex.mba.tsoperator.R.dimen.gangway_true_width).toInt()
                } else {
                    param.width =
                        resources.getDimension(com.pelvemex.mba.tsoperator.R.dimen.gangway_false_width).toInt()
                }
            }
            param.rightMargin = 5
            param.topMargin = 5
            param.leftMargin = 5
            param.bottomMargin = 5
            param.setGravity(Gravity.CENTER);
            if (isHorizontal) {
                param.columnSpec = GridLayout.spec(colID, 2)
            } else {
                param.columnSpec = GridLayout.spec(colID)
            }
            // Rows are shifted by one below the driver row, and a vertical berth spans two rows.
            // For example, rowId 2 occupies grid rows 3 and 4.
            if (isBirth == true) {
                if (isHorizontal) {
                    param.rowSpec = GridLayout.spec(rowID + 1)
                } else {
                    param.rowSpec = GridLayout.spec(rowID + 1, 2)
                }
            } else {
                param.rowSpec = GridLayout.spec(rowID + 1)
            }
            button.layoutParams = param
            // Every cell gets the listener, but onClick ignores views without a tag, so gangway
            // cells do nothing.
            button.setOnClickListener(this)
        }

        // The finished list replaces seatInfoL or seatInfoU. Its view ids only make sense against
        // the grid drawn in this same call.
        if (isLower) {
            seatInfoL = seatsInfoList
            if (lowertab.isSelected) {
                lowertab.text = getString(com.pelvemex.mba.tsoperator.R.string.lower).uppercase(Locale.getDefault()) + " (" + lowerAvailableSeat + ")"
            } else {
                lowertab.text = getString(com.pelvemex.mba.tsoperator.R.string.lower).uppercase(Locale.getDefault())
            }

        } else {
            seatInfoU = seatsInfoList
        }
        layout.addView(gridLayout)
        layout.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.available_border)
        visible(seatlayout)
    }

    //:::::::::::::::::::::::::::::::::::::::::::::::::::::::Select Seats::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
    fun isSeatNumberExists(totalSeat: String, selectedSeat: String): Boolean {
        val s = totalSeat.split(",")
        var found = false
        for (str in s) {
            if (str == selectedSeat) {
                found = true
                break
            }
        }
        Log.d(TAG, "seats count => " + s.size)
        Log.d(TAG, "seats found => " + found)
        return found
    }

    /**
     * Returns the comma list without any entry equal to selectedSeat. For example, "A1,A2,A1"
     * without "A1" becomes "A2".
     */
    fun SeatNumbersReturn(totalSeat: String, selectedSeat: String): String {
        Log.d(TAG, "seats totalSeat => " + totalSeat)
        val str = totalSeat.split(",")
        val s = ArrayList<String>()
        for (returnseat in str) {
            if (returnseat != selectedSeat) {
                s.add(returnseat)
            }
        }
        return s.joinToString(",")
    }

    /**
     * Toggles currentseat in selectedSeatDetails by seat number and repaints the tapped view. When
     * a seat is added, the fare chip switches to the seat's price. When a seat is removed, the
     * current chip is redrawn. The summary is refreshed at the end. price is the fare string taken
     * from the view's tag.
     */
    fun seatNumberAddRemove(currentseat: SeatDetail, view: View, price: String) {

        var isSeatNumberExists = -1
        Log.d(TAG, "selectedSeatDetails==> ${selectedSeatDetails.size}")
        if (selectedSeatDetails.size > 0) {
            // If the number occurs more than once, the last matching index is the one that gets
            // removed.
            for (i in 0..selectedSeatDetails.size - 1) {
                val existingSeat = selectedSeatDetails[i]
                if (currentseat.number.equals(existingSeat.number)) {
                    isSeatNumberExists = i
                }
            }
            // On the return leg of a round trip, a new seat is refused once the selection already
            // holds as many seats as getSelectedSeats reports for the outbound leg. For example,
            // with 2 outbound seats a third return tap only shows a toast.
            if (isSeatNumberExists == -1) {
                var isValidateReturnJourney = false
                try {
                    val seatDetails = getSelectedSeats()
                    if (AppData.isRoundTrip && returnDate.isNotEmpty() && isRound && selectedSeatDetails.size == seatDetails.size) {
                        isValidateReturnJourney = true
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (isValidateReturnJourney) {
                    toast(this, getString(com.pelvemex.mba.tsoperator.R.string.returnJourneySeatCountMoreNote))
                } else {
                    selectedSeatDetails.add(currentseat)
                    if (currentseat.isBerth!!) {
                        view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_selected)
                    } else {
                        view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_selected)
                    }
                    // Moves the highlight to the chip whose price equals the seat's fare, compared
                    // as doubles. Tapping a 650.0 seat while "ALL" is active selects chip "650.0".
                    // The seat is added before this call, so the redraw it triggers shows the seat
                    // as selected.
                    if (filterPriceList.size > 0) {
                        for (mm in 0 until filterPriceList.size) {
                            if (filterPriceList[mm].price != "" && filterPriceList[mm].price != "ALL") {
                                if (filterPriceList[mm].price!!.toDouble() == price.toDouble()) {
                                    if (seletedFareTab != mm) {
                                        setFilterViews(mm)
                                    }
                                    break
                                }
                            }
                        }
                    }
                }

            } else {
                // Restores an available drawable, removes any colour filter, and reapplies the
                // ladies or gents drawable when set. It then redraws with the current chip, which
                // repaints the whole deck.
                selectedSeatDetails.removeAt(isSeatNumberExists)
                if (currentseat.isHorizontal == true) {
                    view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.ic_horizontal)
                } else {
                    if (null != currentseat.isBerth) {
                        if (currentseat.isBerth!!) {
                            view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_available)
                        } else {
                            view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_available)
                        }
                    } else {
                        view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_available)
                    }
                }
                view.background.colorFilter = null

                if (currentseat.isLadiesSeat == true) {
                    view.setBackgroundResource(
                        if (currentseat.isHorizontal == true) com.pelvemex.mba.tsoperator.R.drawable.b_ladies_available_horizontal
                        else if (currentseat.isBerth == true) com.pelvemex.mba.tsoperator.R.drawable.b_ladies_available
                        else com.pelvemex.mba.tsoperator.R.drawable.s_ladies_available
                    )
                } else if (currentseat.isGentsSeat == true) {
                    view.setBackgroundResource(
                        if (currentseat.isHorizontal == true) com.pelvemex.mba.tsoperator.R.drawable.b_gents_available_horizontal
                        else if (currentseat.isBerth == true) com.pelvemex.mba.tsoperator.R.drawable.b_gents_available
                        else com.pelvemex.mba.tsoperator.R.drawable.s_gents_available
                    )
                }
                setFilterViews(seletedFareTab)
            }
        } else {
            selectedSeatDetails.add(currentseat)
            if (currentseat.isBerth!!) {
                view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_selected)
            } else {
                view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_selected)
            }
            if (filterPriceList.size > 0) {
                for (mm in 0 until filterPriceList.size) {
                    if (filterPriceList[mm].price != "" && filterPriceList[mm].price != "ALL") {
                        if (filterPriceList[mm].price!!.toDouble() == price.toDouble()) {
                            if (seletedFareTab != mm) {
                                setFilterViews(mm)
                            }
                            break
                        }
                    }
                }
            }
        }
        getSelectedSeatNumbers_2()
    }

    /**
     * Joins the selected seat numbers in tap order and sums their fares. For example, A1 at 500.0
     * and A2 at 650.0 show "Seats: A1,A2" and a total of 1150.00, and the seat string is saved for
     * later screens. With an empty selection, the summary goes back to the no-seat state, the
     * bottom sheet returns and the continue button is hidden.
     */
    fun getSelectedSeatNumbers_2() {
        if (selectedSeatDetails.size > 0) {
            var seatsIntoString = ""
            var tempFare = 0.0
            for (i in 0..selectedSeatDetails.size - 1) {
                val seatNum = selectedSeatDetails[i].number
                val seatFare = selectedSeatDetails[i].fare.toString()
                Log.d(TAG, "Selected Seat $seatNum")
                if (i == 0) {
                    seatsIntoString = "$seatNum"
                } else {
                    seatsIntoString += ",$seatNum"
                }
                tempFare = tempFare.plus(seatFare.toDouble())
            }
            totalFare = tempFare
            tvSelectedSeats.text = "Seats: $seatsIntoString"
            tvTotalFare.text = AppData.currencyType + "  " + String.format(
                "%.2f",
                tempFare
            )
            ModelPreferencesManager.putString("pref seats with comma", seatsIntoString)
        } else {
            tvSelectedSeats.text = getString(com.pelvemex.mba.tsoperator.R.string.noSeatSelected)
            tvTotalFare.text = AppData.currencyType + " " + "0"
            visible(bottom_sheet)
            resetBottomMargin(false, mainParentLayout)
            gone(btnSeats)
        }

    }

    /**
     * Finds the SeatDetail behind a tapped cell: the tag status picks the deck list, and the view
     * id minus one is the index. Any failure, such as a bad cast or index, is only logged.
     */
    fun seatSelection(context: Context, v: View) {
        try {
            val seatStatusData = v.tag as SeatStatusData
            if (seatStatusData.status == LOWER_STATUS_AVAILABLE) {
                seatInfoDetails = seatInfoL
            } else if (seatStatusData.status == UPPER_STATUS_AVAILABLE) {
                seatInfoDetails = seatInfoU
            }
            val selectedSeatDetail = seatInfoDetails[v.id - 1]

            seatNumberAddRemove(selectedSeatDetail, v, seatStatusData.value!!)
        } catch (e: Exception) {
            Log.d("line661", e.message!!)
        }
    }

    /**
     * Looks up the drawn seat in the full seat list by number, skipping empty numbers and
     * gangways. A fare equal to the chosen filter price gets the normal available drawable. Any
     * other fare keeps the drawable but is dimmed to alpha 0.2 and stays enabled, so it can still
     * be tapped. Ladies and gents seats then get their own drawables.
     */
    private fun seatFilterColor(
        view: TextView,
        position: Int,
        selectedFilterPrice: String,
        isHorizontal: Boolean?,
        isBerth: Boolean?,
        fullServiceResponse: ServiceDetails,
        seatNumber: String?,
        is_ladies_seat: Boolean?,
        is_gents_seat: Boolean?
    ) {
        if (view.tag == LOWER_STATUS_AVAILABLE) {
            seatInfoDetails = seatInfoL
        } else if (view.tag == UPPER_STATUS_AVAILABLE) {
            seatInfoDetails = seatInfoU
        }

        for (seatPos in 0..fullServiceResponse.coachDetails?.seatDetails!!.size - 1) {
            Log.d(
                TAG,
                "seatNumber1 $seatNumber seatNumber2 ${fullServiceResponse.coachDetails?.seatDetails!![seatPos].number}"
            )
            if (seatNumber == fullServiceResponse.coachDetails?.seatDetails!![seatPos].number
                && fullServiceResponse.coachDetails?.seatDetails!![seatPos].number!!.isNotEmpty() && fullServiceResponse.coachDetails?.seatDetails!![seatPos].isGangway == false
            ) {
                if (selectedFilterPrice.toDouble() == fullServiceResponse.coachDetails?.seatDetails!![seatPos].fare) {
                    if (isHorizontal!!) {
                        view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.ic_horizontal_seat)
                    } else {
                        if (isBerth!!) {
                            view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_available)
                        } else {
                            view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_available)
                        }
                    }
                    view.isEnabled = true
                } else {
                    if (isHorizontal!!) {
                        view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.ic_horizontal_seat)
                    } else {
                        if (isBerth!!) {
                            view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_available)
                        } else {
                            view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_available)
                        }
                    }
                    view.isEnabled = true
                    view.alpha = 0.2f
                }
                if (is_ladies_seat == true) {
                    if (isHorizontal == true) {
                        view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_ladies_available_horizontal)
                    } else {
                        if (isBerth == true) {
                            view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_ladies_available)
                        } else {
                            view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_ladies_available)
                        }
                    }
                } else if (is_gents_seat == true) {
                    if (isHorizontal == true) {
                        view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_gents_available_horizontal)
                    } else {
                        if (isBerth == true) {
                            view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.b_gents_available)
                        } else {
                            view.setBackgroundResource(com.pelvemex.mba.tsoperator.R.drawable.s_gents_available)
                        }
                    }
                }
                Log.d(
                    TAG,
                    "isViewEnabled====> ${view.isEnabled} ---- ${fullServiceResponse.coachDetails?.seatDetails!!.any { it.fare == selectedFilterPrice }} isLowerOrUpper ${view.tag}"
                )
            }

        }
    }

    /**
     * Dispatches on view id for the back, info, bottom bar, continue and deck tab views. Any other
     * view is treated as a seat and read through its tag.
     */
    override fun onClick(v: View?) {
        if (v?.id == com.mba.garudtravel.R.id.img_back) {
            onBackPressed()
        } else if (v?.id == com.mba.garudtravel.R.id.img_info) {
            legendColorsDialog()
        } else if (v?.id == com.mba.garudtravel.R.id.bottombar) {
            ActionBottomDialogFragment(tabsList).show(supportFragmentManager, "ActionBottomDialog")
        } else if (v?.id == com.mba.garudtravel.R.id.btnSeats) {
            // A selection of up to 10 seats may continue; 11 or more only shows a toast.
            if (selectedSeatDetails.size > 10) {
                toast(this, getString(com.pelvemex.mba.tsoperator.R.string.selectSeatRestrictionMsg))
            } else {
                // On the return leg of a round trip, the return fare and seats are saved first,
                // then the seat count must equal the outbound count before moving on. The outbound
                // leg and one-way trips save the fare and seats and continue directly.
                if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                    if (isRound) {
                        ModelPreferencesManager.putString("pref total fare return", "$totalFare")
                        setSelectedSeatsReturn(selectedSeatDetails)


                        val seatDetails = getSelectedSeats()
                        if (selectedSeatDetails.size > seatDetails.size) {
                            toast(this, getString(com.pelvemex.mba.tsoperator.R.string.returnJourneySeatCountMoreNote))
                        } else if (selectedSeatDetails.size < seatDetails.size) {
                            toast(this, getString(com.pelvemex.mba.tsoperator.R.string.returnJourneySeatCountLessNote))
                        } else {
                            navigateBoardingDroppingActivity()
                        }
                    } else {
                        ModelPreferencesManager.putString("pref total fare", "$totalFare")
                        setSelectedSeats(selectedSeatDetails)
                        navigateBoardingDroppingActivity()
                    }
                } else {
                    ModelPreferencesManager.putString("pref total fare", "$totalFare")
                    setSelectedSeats(selectedSeatDetails)
                    navigateBoardingDroppingActivity()
                }
            }
        } else if (v?.id == com.mba.garudtravel.R.id.lowertab) {
            // Styles the lower tab as active and the upper one as dimmed, puts the available count
            // only on the active label, and shows only the lower grid. The uppertab branch below
            // mirrors this.
            Log.d(TAG, "selectedTabColor lower "+selectedTabColor)
            lowertab.setBackgroundResource(0)
            changeColorCode(selectedTabColor,lowertab,1,selectedTabColor)
            lowertab.setTextColor(buttonTextColor)
            lowertab.text = getString(com.pelvemex.mba.tsoperator.R.string.lower) + " (" + lowerAvailableSeat + ")"
            uppertab.text = getString(com.pelvemex.mba.tsoperator.R.string.upper)
            uppertab.setBackgroundColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow5))
            uppertab.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow5))
            uppertab.setTextColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow6))
            layoutSeatlower.visibility = View.VISIBLE
            layoutSeatUpper.visibility = View.GONE
        } else if (v?.id == com.mba.garudtravel.R.id.uppertab) {
            Log.d(TAG, "selectedTabColor upper "+selectedTabColor)
            uppertab.setBackgroundResource(0)
            changeColorCode(selectedTabColor,uppertab,1,selectedTabColor)
            uppertab.setTextColor(buttonTextColor)
            lowertab.text = getString(com.pelvemex.mba.tsoperator.R.string.lower).uppercase(Locale.getDefault())
            uppertab.text = getString(com.pelvemex.mba.tsoperator.R.string.upper).uppercase(Locale.getDefault()) + " (" + upperAvailableSeat + ")"
            lowertab.setBackgroundColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow5))
            lowertab.backgroundTintList =
                ColorStateList.valueOf(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow5))
            lowertab.setTextColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorDimShadow6))
            layoutSeatUpper.visibility = View.VISIBLE
            layoutSeatlower.visibility = View.GONE
        } else {
            // Booked and social-distancing seats only show a toast. For an available seat, the
            // bottom sheet is hidden and the continue button shown before the toggle. If that
            // toggle empties the selection, getSelectedSeatNumbers_2 restores the sheet.
            if (v?.tag != null) {
                val seatStatusData = v.tag as SeatStatusData
                if (seatStatusData.status != UPPER_STATUS_AVAILABLE && seatStatusData.status != LOWER_STATUS_AVAILABLE) {
                    if (seatStatusData.status == STATUS_BOOKED) {
                        toast(this, getString(com.pelvemex.mba.tsoperator.R.string.seatIsBooked))
                    } else if (seatStatusData.status == STATUS_SOCIAL_DISTANCING) {
                        toast(this, getString(com.pelvemex.mba.tsoperator.R.string.socialDistanceBlockMsg))
                    }
                } else {
                    gone(bottom_sheet)
                    resetBottomMargin(true, mainParentLayout)
                    visible(btnSeats)
                    seatSelection(this, v)
                }
            }
        }
    }

    /**
     * Requires at least one seat. In BP/DP-fare mode, both point texts must be filled. Boarding
     * and dropping stages are then read from preferences, and the next screen is chosen:
     * travellers for the return leg or a one-way trip, or AvailableRoutesActivity, flagged as
     * round, for choosing the return bus. Without BP/DP fares, BoardingDroppingActivity receives
     * the full journey context instead.
     */
    private fun navigateBoardingDroppingActivity() {
        if (!selectedSeatDetails.isEmpty()) {
            if (AppData.isAllowBpDpFare) {
                if (tv_source.text.isEmpty()) {
                    toast(this, getString(com.pelvemex.mba.tsoperator.R.string.pleaseSelectBP))
                } else if (tv_destination.text.isEmpty()) {
                    toast(this, getString(com.pelvemex.mba.tsoperator.R.string.pleaseSelectDP))
                } else {
                    // In the outbound-leg branch, "pref is return type" is set to TRUE before the
                    // return routes open, while one-way trips set it to FALSE.
                    if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                        val boardingPoint = Stage()
                        boardingPoint.id = ModelPreferencesManager.getString("pref boarding id")!!
                        boardingPoint.name = ModelPreferencesManager.getString("pref boarding")!!
                        val droppingPoint = Stage()
                        droppingPoint.id = ModelPreferencesManager.getString("pref dropping id")!!
                        droppingPoint.name = ModelPreferencesManager.getString("pref dropping")!!
                        if (isRound) {
                            setBoardingPointReturn(boardingPoint)
                            setDroppingPointReturn(droppingPoint)
                            val travellersScreenIntent = Intent(this, TravellersActivity::class.java)
                            travellersScreenIntent.putExtra(
                                getString(com.pelvemex.mba.tsoperator.R.string.SOURCE),
                                boardingPt
                            )
                            travellersScreenIntent.putExtra(
                                getString(com.pelvemex.mba.tsoperator.R.string.DESTINATION),
                                droppingPt
                            )
                            startActivity(travellersScreenIntent)
                        } else {
                            setBoardingPoint(boardingPoint)
                            setDroppingPoint(droppingPoint)
                            ModelPreferencesManager.putString(
                                "pref journey date day",
                                journeyDate
                            )
                            ModelPreferencesManager.putString(
                                "pref is return type",
                                getString(com.pelvemex.mba.tsoperator.R.string.TRUE)
                            )
                            val availableRoutesIntent =
                                Intent(this, AvailableRoutesActivity::class.java)
                            availableRoutesIntent.putExtra(
                                getString(com.pelvemex.mba.tsoperator.R.string.SCREEN_IS_ROUND),
                                true
                            )
                            startActivity(availableRoutesIntent)
                        }
                    } else {
                        val boardingPoint = Stage()
                        boardingPoint.id = ModelPreferencesManager.getString("pref boarding id")!!
                        boardingPoint.name = ModelPreferencesManager.getString("pref boarding")!!
                        setBoardingPoint(boardingPoint)
                        val droppingPoint = Stage()
                        droppingPoint.id = ModelPreferencesManager.getString("pref dropping id")!!
                        droppingPoint.name = ModelPreferencesManager.getString("pref dropping")!!
                        setDroppingPoint(droppingPoint)
                        ModelPreferencesManager.putString(
                            "pref source id",
                            sourceId
                        )
                        ModelPreferencesManager.putString("pref dest id", destinationId)
                        ModelPreferencesManager.putString("pref boarding", boardingAt)
                        ModelPreferencesManager.putString("pref dropping", dropOff)
                        ModelPreferencesManager.putString(
                            "pref journey date day",
                            journeyDate
                        )
                        ModelPreferencesManager.putString(
                            "pref is return type",
                            getString(com.pelvemex.mba.tsoperator.R.string.FALSE)
                        )
                        val travellersScreenIntent = Intent(this, TravellersActivity::class.java)
                        travellersScreenIntent.putExtra(
                            getString(com.pelvemex.mba.tsoperator.R.string.SOURCE),
                            boardingPt
                        )
                        travellersScreenIntent.putExtra(
                            getString(com.pelvemex.mba.tsoperator.R.string.DESTINATION),
                            droppingPt
                        )
                        startActivity(travellersScreenIntent)
                    }
                }
            } else {
                // gotoBPDP must be set before startActivity so that the onResume after coming back
                // keeps this selection.
                gotoBPDP = true
                val boardingAndDropping = Intent(this, BoardingDroppingActivity::class.java)
                boardingAndDropping.putExtra(getString(com.pelvemex.mba.tsoperator.R.string.SCREEN_IS_ROUND), isRound)
                boardingAndDropping.putExtra(getString(com.pelvemex.mba.tsoperator.R.string.SOURCE), source)
                boardingAndDropping.putExtra(
                    getString(com.pelvemex.mba.tsoperator.R.string.DESTINATION),
                    destination
                )
                boardingAndDropping.putExtra(
                    getString(com.pelvemex.mba.tsoperator.R.string.SOURCE_ID),
                    sourceId
                )
                boardingAndDropping.putExtra(
                    getString(com.pelvemex.mba.tsoperator.R.string.DESTINATION_ID),
                    destinationId
                )
                boardingAndDropping.putExtra(
                    getString(com.pelvemex.mba.tsoperator.R.string.DURATION),
                    journeyDuration
                )
                boardingAndDropping.putExtra(
                    getString(com.pelvemex.mba.tsoperator.R.string.JOURNEY_DATE),
                    journeyDate
                )
                boardingAndDropping.putExtra(getString(com.pelvemex.mba.tsoperator.R.string.BUS_TYPE), busType)
                boardingAndDropping.putExtra(getString(com.pelvemex.mba.tsoperator.R.string.BUS_NAME), busName)
                boardingAndDropping.putExtra(
                    getString(com.pelvemex.mba.tsoperator.R.string.DEPARTURE_TIME),
                    departureTime
                )
                boardingAndDropping.putExtra(getString(com.pelvemex.mba.tsoperator.R.string.RESERVATION_ID), resId)
                startActivity(boardingAndDropping)
            }
        } else {
            toast(this, getString(com.pelvemex.mba.tsoperator.R.string.pleaseSelectSeat))
        }
    }

    /**
     * Handles both picker request codes alike and tells them apart by the returned selection type.
     * With no data, all three strings become "null", neither type matches, and nothing changes.
     * The following onResume reloads fares using the points saved in preferences.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val citySelectionType =
                data?.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.SELECTED_CITY_TYPE)).toString()
            val returnString = data?.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.SELECTED_CITY_DETAILS)).toString()
            val cityId = data?.getStringExtra(getString(com.pelvemex.mba.tsoperator.R.string.SELECTED_CITY_ID)).toString()
            if (citySelectionType == getString(com.pelvemex.mba.tsoperator.R.string.selectBoarding)) {
                tv_source.text = returnString
                boardingAt = cityId
            } else if (citySelectionType == getString(com.pelvemex.mba.tsoperator.R.string.selectDropping)) {
                tv_destination.text = returnString
                dropOff = cityId
            }
        }
    }

    /**
     * The dialog cannot be dismissed with back but closes on an outside tap, and its close button
     * is hidden. A Handler dismisses it after 5000 ms in any case. The legend grid is filled only
     * after a successful response has built colorLegendsList.
     */
    private fun legendColorsDialog() {
        val legendColorsDialog = Dialog(this)
        legendColorsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        legendColorsDialog.setContentView(com.pelvemex.mba.tsoperator.R.layout.dialog_legend_colors)
        legendColorsDialog.window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        legendColorsDialog.setCancelable(false)
        legendColorsDialog.setCanceledOnTouchOutside(true)
        Log.d(TAG, "colorLegendsList ${colorLegendsList.size}")
        if (colorLegendsList.isNotEmpty()) {
            setColorLegendAdapter(legendColorsDialog)
        }
        gone(legendColorsDialog.button_close)
        legendColorsDialog.button_close.setOnClickListener { legendColorsDialog.dismiss() }
        legendColorsDialog.show()
        Handler().postDelayed(
            { legendColorsDialog.dismiss() },
            5000
        )
    }

    private fun setColorLegendAdapter(mDialog: Dialog) {
        // The legends are laid out three per row.
        layoutManagerGrid = GridLayoutManager(this, 3)
        mDialog.rvLegendColors.layoutManager = layoutManagerGrid
        colorLegendsAdapter = ColorLegendsAdapter(
            this,
            colorLegendsList
        )
        mDialog.rvLegendColors.adapter = colorLegendsAdapter
    }

    /**
     * Binds the fare list to a horizontal RecyclerView whose item taps reach onClick(view,
     * position). It then builds the separate inflated chip row and selects chip 0, which redraws
     * the decks.
     */
    private fun setFilterAdapter() {
        layoutManager = LinearLayoutManager(
            this,
            LinearLayoutManager.HORIZONTAL, false
        )
        rvFilter.layoutManager = layoutManager
        filterPriceAdapter = FilterPriceAdapter(
            this,
            this,
            filterPriceList
        )
        rvFilter.adapter = filterPriceAdapter
        setFilterViews(0)
    }

    /**
     * Rebuilds every chip view in layout_filter_price on each call. The chip at selectedPosition
     * is highlighted, becomes selectedFilterPrice, and triggers a redraw with the counters reset.
     * With [ALL, 500.0, 650.0] and position 2, only 650.0 seats are counted and the others are
     * dimmed.
     */
    private fun setFilterViews(selectedPosition: Int) {
        if ((filterPriceList.size) > 0) {
            seletedFareTab = selectedPosition
            layout_filter_price.removeAllViews()

            for (ii in 0 until filterPriceList.size) {
                val view =
                    layoutInflater.inflate(com.pelvemex.mba.tsoperator.R.layout.item_fare_list, null)
                val tvFilterPrice = view.findViewById<TextView>(com.pelvemex.mba.tsoperator.R.id.tvFilterPrice)
                val layoutFilter = view.findViewById<LinearLayout>(com.pelvemex.mba.tsoperator.R.id.layoutFilter)
                if (filterPriceList[ii].price == "ALL") {
                    tvFilterPrice.text = "" + filterPriceList[ii].price.toString()
                } else {
                    tvFilterPrice.text = "" + AppData.currencyType + " " + filterPriceList[ii].price
                }
                if (selectedPosition == ii) {
                    layoutFilter.setBackgroundColor(Color.parseColor("#4a4a4a"))
                    tvFilterPrice.setTextColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorWhite))
                    lowerAvailableSeat = 0
                    upperAvailableSeat = 0
                    selectedFilterPrice = filterPriceList[(selectedPosition)].price.toString()
                    serviceDetailsResponse(
                        serviceDetails,
                        (selectedPosition)
                    )
                } else {
                    layoutFilter.background = resources.getDrawable(com.pelvemex.mba.tsoperator.R.drawable.layout_rounded_shape_without_corner)
                    tvFilterPrice.setTextColor(resources.getColor(com.pelvemex.mba.tsoperator.R.color.colorBlackShadow))
                }
                layoutFilter.tag = ii
                // A tap on the chip that is already selected is ignored. Any other chip goes
                // through setFilterViews, then the counters are reset and the decks are redrawn
                // once more with the same index.
                layoutFilter.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (seletedFareTab != (layoutFilter.tag) as Int) {
                            setFilterViews((layoutFilter.tag) as Int)
                            lowerAvailableSeat = 0
                            upperAvailableSeat = 0
                            selectedFilterPrice =
                                filterPriceList[(layoutFilter.tag) as Int].price.toString()
                            serviceDetailsResponse(serviceDetails, (layoutFilter.tag) as Int)
                        }
                    }
                })

                layout_filter_price.addView(view)
            }
        }
    }

    /**
     * Called from FilterPriceAdapter. It applies the chosen price and redraws the decks but leaves
     * seletedFareTab and the chip highlights unchanged. Position 0 is the "ALL" entry, which
     * counts every available seat.
     */
    override fun onClick(view: View, position: Int) {
        lowerAvailableSeat = 0
        upperAvailableSeat = 0
        selectedFilterPrice = filterPriceList[position].price.toString()
        serviceDetailsResponse(serviceDetails, (position))
    }
}
