/*
 * Shows the bus services found for one route and date, and lets the user change the date, filter
 * and sort the list, and open one service. onCreate paints the theme and then calls init, which
 * reads the route from the intent and preferences, builds the four quick-filter bus types and
 * starts availableRoutesApi. ApiRepo reports back through success, error or failure, and success
 * fills availableRoutesList and builds the adapter. From then on the two radio groups and the
 * FilterActivity result rebuild filteredList, listForFilter and updatedList and pass the chosen
 * list to the adapter's filterList. Many of these list fields are assigned to each other, so
 * several can point at one list object at the same time. Tapping a row in the shown list saves the
 * service's details to preferences and starts CoachActivity.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.AvailableRoutesAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.available_routes.AvailableRoutesModel
import com.pelvemex.mba.tsoperator.pojo.available_routes.BusAmenity
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pojo.bus_type.BusType
import com.pelvemex.mba.tsoperator.pojo.filter_by.FilterBy
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.amPmToTwentyFour
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getAvailableRoutes
import com.pelvemex.mba.tsoperator.util.common.getDateMD
import com.pelvemex.mba.tsoperator.util.common.getDateYMD
import com.pelvemex.mba.tsoperator.util.common.getNextDate
import com.pelvemex.mba.tsoperator.util.common.getNextDate2
import com.pelvemex.mba.tsoperator.util.common.getPreviousDate
import com.pelvemex.mba.tsoperator.util.common.getTodayDate
import com.pelvemex.mba.tsoperator.util.common.isNextDate
import com.pelvemex.mba.tsoperator.util.common.isPreviousDate
import com.pelvemex.mba.tsoperator.util.common.setAvailableRoutes
import com.pelvemex.mba.tsoperator.util.common.setBusAmenities
import com.pelvemex.mba.tsoperator.util.common.setSchedule
import com.pelvemex.mba.tsoperator.util.common.setScheduleReturn
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible

import kotlinx.android.synthetic.main.activity_available_routes.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * One activity serves as its own listener for several things: row taps from the adapter through
 * the two-argument onClick, view clicks, API callbacks, radio group changes and touches on the
 * four quick-filter radio buttons.
 */
class AvailableRoutesActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener,
    ApiListener, RadioGroup.OnCheckedChangeListener, View.OnTouchListener {
    /**
     * Holds the request text of the last call built in availableRoutesApi, which is also passed to
     * ApiRepo as that call's url argument. It is assigned only there, so it must not be read
     * before the first fetch.
     */
    private lateinit var availableRoutesUrl: String
    private lateinit var layoutManagerBooking: RecyclerView.LayoutManager
    private val TAG = AvailableRoutesActivity::class.java.simpleName
    private lateinit var searchListAdapter: AvailableRoutesAdapter
    /**
     * The list the adapter is built from. A successful fetch replaces it, a sort replaces it with
     * the saved list from getAvailableRoutes, and a row tap can point it at filteredList.
     */
    private var availableRoutesList: MutableList<Result> = mutableListOf<Result>()

    /**
     * Comes from the intent. When true, the screen searches the return leg: the route is swapped
     * and the date is picked in valueInterchange, and the chosen reservation is saved under the
     * return key.
     */
    private var isRound = false
    /**
     * Must be non-null once init has run, because onCreate, availableRoutesApi and
     * setPreNextDateVisibility dereference it with !!. valueInterchange parses it as yyyy-MM-dd,
     * so that is the form the code expects.
     */
    private var journeyDate: String? = null
    private var source = ""
    private var destination = ""
    private var sourceId = ""
    private var destinationId = ""
    private var returnDate = ""
    /**
     * Holds the last sort and single bus-type choices returned by FilterActivity. They are sent
     * back when the filter screen reopens and are cleared when any result other than Apply or the
     * calendar comes back.
     */
    private var sortType = ""
    private var busTypeSingle = ""
    /**
     * These lists go out to FilterActivity and come back from it unchanged in role, so the filter
     * screen can show the user's previous choices.
     */
    private var departureList: ArrayList<FilterBy> = ArrayList()
    private var arrivalList: ArrayList<FilterBy> = ArrayList()
    /**
     * Holds the four types built in init. Its selected flags are set to match the radio choice
     * just before FilterActivity opens, and an Apply result replaces the list with the one the
     * filter screen returns.
     */
    private var busList: ArrayList<BusType> = ArrayList()
    /**
     * The last list produced by getSelectedFilter. It is kept only so the filter buttons can mark
     * the matching busList entries.
     */
    private var selectedBusType: ArrayList<String> = ArrayList()
    private var authToken = ""
    /**
     * filteredList holds the result of the latest filter pass, and the row tap uses it whenever it
     * is not empty. listForFilter is the base list for the single-type and time-window passes, and
     * updatedList is the base for the two-type pass.
     */
    private var filteredList: MutableList<Result> = mutableListOf()
    private var listForFilter: MutableList<Result> = mutableListOf()
    private var updatedList: MutableList<Result> = mutableListOf()
    /**
     * Time windows picked on the filter screen. Each FilterBy.time is split on "-" into a start
     * and an end in HH:mm, for example "06:00 - 12:00".
     */
    private var departureTime: ArrayList<FilterBy> = ArrayList()
    private var arrivalTime: ArrayList<FilterBy> = ArrayList()
    /**
     * Set to a non-null value when an Apply result carries bus types. While it is non-null,
     * setFilterSelection does not reseed listForFilter from availableRoutesList.
     */
    private var individualList: List<Result>? = null
    /**
     * Both values are copied from the saved theme in setColorTheme and are used only to paint the
     * depart and return tabs.
     */
    private var selectedColorBg: String? = ""
    private var selectedColor: String? = ""
    /**
     * These ids are used only when BP/DP fares are off. They are reset on every tap, so a service
     * with no boarding or drop-off id sends an empty value.
     */
    private var boardingAt = ""
    private var dropOff = ""

    /**
     * If no colors are saved, nothing changes and the layout keeps its own colors.
     * Color.parseColor throws IllegalArgumentException for text it cannot parse, so each saved
     * color must be in a form such as "#RRGGBB".
     */
    fun setColorTheme() {

        var colorData = ModelPreferencesManager.getAppColorResponse()
        if (colorData != null) {
            selectedColorBg = colorData.iconsAndButtonsColor
            selectedColor = colorData.textTitleColor
            changeColorCode(
                colorData.navBgColor,
                toolbar,
                3,
                colorData.textTitleColor
            )
            changeColorCode(
                colorData.iconsAndButtonsColor,
                layout_sort_filter,
                4,
                colorData.textTitleColor
            )
            changeColorCode(
                colorData.textFieldPlaceholderColor,
                tv_back,
                0,
                colorData.textFieldPlaceholderColor
            )
            changeColorCode(
                colorData.textTitleColor,
                tvSortFilter,
                0,
                colorData.textTitleColor
            )
            changeColorCode(
                colorData.textFieldPlaceholderColor,
                tvDate,
                0,
                colorData.textFieldPlaceholderColor
            )

            changeColorCode(
                colorData.viewBgColor,
                main_layout,
                4,
                colorData.textFieldPlaceholderColor
            )


            // The floating filter button takes the same color as icons and buttons, so it matches
            // the sort/filter bar painted above.
            filterFab.setBackgroundTintList(
                ColorStateList.valueOf(
                    Color.parseColor(
                        colorData.iconsAndButtonsColor
                    )
                )
            );
            // One placeholder color is parsed once and used to tint the back arrow and both date
            // arrows. SRC_IN replaces each icon's color but keeps its shape.
            var colorCode = Color.parseColor(colorData.textFieldPlaceholderColor)
            searchtoolbar_image_back.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN)
            imgNextDate.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN)
            imgPreDate.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * The order is required. setContentView must run before setColorTheme because the synthetic
     * view references need the layout. init must run before the date arrows are checked, because
     * init is what sets journeyDate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_available_routes)
        setColorTheme()

        init()

        setPreNextDateVisibility()
        if (isPreviousDate(journeyDate!!)) {
            gone(imgPreDate)
        } else {
            visible(imgPreDate)
        }

        // updateFirebase receives a different event name for the return-leg search than for the
        // onward search.
        if (isRound) {
            updateFirebase(
                "tripSearch",
                "roundTripSearch",
                this
            )
        } else {
            updateFirebase(
                "tripSearch",
                "homeTripSearch",
                this
            )
        }

    }


    /**
     * Intent extras are read first, and then getPrefData overwrites each field whose preference is
     * non-null. For the route and dates, a saved preference therefore wins over the extra. The
     * hasExtra checks keep the empty-string defaults when an extra is missing.
     */
    private fun init() {
        val intent = intent
        if (intent.hasExtra(getString(R.string.SCREEN_IS_ROUND))) {
            isRound = intent.getBooleanExtra(getString(R.string.SCREEN_IS_ROUND), false)
        }

        if (intent.hasExtra(getString(R.string.SOURCE))) {
            source = intent.getStringExtra(this.getString(R.string.SOURCE)).toString()
        }
        if (intent.hasExtra(getString(R.string.DESTINATION))) {
            destination = intent.getStringExtra(getString(R.string.DESTINATION)).toString()
        }
        if (intent.hasExtra(getString(R.string.SOURCE_ID))) {
            sourceId = intent.getStringExtra(this.getString(R.string.SOURCE_ID)).toString()
        }
        if (intent.hasExtra(getString(R.string.DESTINATION_ID))) {
            destinationId = intent.getStringExtra(getString(R.string.DESTINATION_ID)).toString()
        }
        if (intent.hasExtra(getString(R.string.JOURNEY_DATE))) {
            journeyDate = intent.getStringExtra(getString(R.string.JOURNEY_DATE))
        }
        Log.d(TAG, "journeyDate==> $journeyDate")
        getPrefData()
        // This default title uses the full names and is replaced below when BP/DP fares are on.
        this.tv_back.text = "$source-$destination"
        // With BP/DP fares on, the title uses only the text after the last comma of each name.
        // This is skipped when the id starts with "-1:" or the name has no comma. Example: "Gate
        // 2,Northton" to "Depot,Southby" gives "Northton-Southby". The parts are not trimmed, so a
        // space after the comma stays in the title.
        if (AppData.isAllowBpDpFare) {
            var boardingName = ""
            if (!this.sourceId.startsWith("-1:") && source.contains(",")) {
                var arr = source.split(",")
                boardingName +=  "" + arr.get(arr.size-1)
            }else{
                boardingName +=  "" + source
            }
            if (!this.destinationId.startsWith("-1:") && destination.contains(",")) {
                var arr = destination.split(",")
                boardingName += "-" + arr.get(arr.size-1)
            }else{
                boardingName += "-" + destination
            }
            this.tv_back.text =
                "" +boardingName
        }

        if (journeyDate!!.isNotEmpty()) {
            this.tvDate.text = getDateMD(journeyDate!!)
        }
        // The list is rebuilt in a fixed order: seat type, sleeper type, AC and Non-AC. The labels
        // depend on whether the subdomain equals the abc_subdomain string. These same labels are
        // what getSelectedFilter, setFilterSelection and the Apply result compare against, so any
        // change must be made in all of them.
        busList.clear()
        var bus_type1 = BusType()
        if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
            bus_type1.busType = getString(R.string.shuttle)
        } else {
            bus_type1.busType = "Seater"
        }
        bus_type1.icon = R.drawable.ic_seater
        busList.add(bus_type1)

        var bus_type = BusType()
        if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
            bus_type.busType = getString(R.string.sprinter)
        } else {
            bus_type.busType = "Sleeper"
        }
        bus_type.icon = R.drawable.ic_sleeper_seat
        busList.add(bus_type)

        var bus_type4 = BusType()
        bus_type4.busType = "AC"
        bus_type4.icon = R.drawable.ic_ac
        busList.add(bus_type4)

        var bus_type6 = BusType()
        bus_type6.busType = "Non-AC"
        bus_type6.icon = R.drawable.ic_no_ac
        busList.add(bus_type6)


        clickListener()

        // The depart/return tabs appear only when round trips are enabled and a return date is
        // saved. Both tabs are disabled in each branch, so they show which leg is active but
        // cannot be pressed.
        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
            visible(layout_journey_type)
            // valueInterchange swaps the route and picks the date. The title and date label are
            // then rebuilt from the swapped names. Full names are used here, so the shortened
            // BP/DP title is not applied to the return leg.
            if (isRound) {
                valueInterchange()
                this.tv_back.text = "$source-$destination"
                if (journeyDate!!.isNotEmpty()) {
                    this.tvDate.text = getDateMD(journeyDate!!)
                }
                visible(img_tick)
                btn_return.setBackgroundResource(R.drawable.tab_button_selected_)
                btn_return.setTextColor(resources.getColor(R.color.colorRed))

                btn_depart.setBackgroundResource(R.drawable.tab_button_unselected_)
                txt_depart.setTextColor(resources.getColor(R.color.colorDimShadow6))

                btn_return.isEnabled = false
                btn_depart.isEnabled = false
            } else {
                // The onward leg reloads the route from preferences, which leaves source and
                // destination in their stored direction.
                getPrefData()
                gone(img_tick)

                btn_return.setBackgroundResource(R.drawable.tab_button_unselected_)
                btn_return.setTextColor(resources.getColor(R.color.colorDimShadow6))
                btn_return.isEnabled = false
                btn_depart.isEnabled = false
            }
        } else {
            gone(layout_journey_type)
        }


        // Without a network connection only a toast is shown, no request is made, and the list
        // area stays as laid out.
        if (isNetworkAvailable(this)) {
            availableRoutesApi()
        } else {
            noNetworkToast(this)
        }
    }


    /**
     * For the return leg, the stored destination becomes the source and the stored source becomes
     * the destination, ids included. The date comes from "pref journey date changed", which the
     * date arrows write, and is then compared with the saved return date. If journeyDate is empty,
     * the return date itself becomes the search date.
     */
    private fun valueInterchange() {
        if (ModelPreferencesManager.getString("pref source") != null) {
            destination = ModelPreferencesManager.getString("pref source")!!
        }
        if (ModelPreferencesManager.getString("pref source id") != null) {
            destinationId = ModelPreferencesManager.getString("pref source id")!!
        }
        if (ModelPreferencesManager.getString("pref dest") != null) {
            source = ModelPreferencesManager.getString("pref dest")!!
        }
        if (ModelPreferencesManager.getString("pref dest id") != null) {
            sourceId = ModelPreferencesManager.getString("pref dest id")!!
        }

        if (ModelPreferencesManager.getString("pref journey date changed") != null) {
            journeyDate = ModelPreferencesManager.getString("pref journey date changed")!!
        }
        if (ModelPreferencesManager.getString("pref return date") != null) {
            val returnJourneyDate = ModelPreferencesManager.getString("pref return date")!!
            Log.d(TAG, "journeyDate===> $journeyDate returnJourneyDate $returnJourneyDate")
            // SimpleDateFormat.parse throws ParseException for text not in yyyy-MM-dd form, so
            // both stored dates must use that form.
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            if (journeyDate != null && journeyDate!!.isNotEmpty()) {

                val formattedDate = sdf.parse(journeyDate)
                val returnDate = sdf.parse(returnJourneyDate)

                // the onward date must not fall after the return date
                if (formattedDate.after(returnDate)) {
                    journeyDate = journeyDate?.let { getNextDate(it) }
                }
            } else {
                journeyDate = returnJourneyDate
            }
        }
    }

    /**
     * The login token decides which request availableRoutesApi sends: an empty token sends the
     * plain call, and any other value sends the call that carries it. Each route and date field is
     * overwritten only when its preference is non-null.
     */
    private fun getPrefData() {
        if (ModelPreferencesManager.getLoginResponse() != null) {
            val loginResponse = ModelPreferencesManager.getLoginResponse()!!

            if (loginResponse.body?.customer?.authenticationToken != null) {
                authToken = loginResponse.body?.customer?.authenticationToken!!

            }
        }

        if (ModelPreferencesManager.getString("pref source") != null) {
            source = ModelPreferencesManager.getString("pref source")!!
        }
        if (ModelPreferencesManager.getString("pref source id") != null) {
            sourceId = ModelPreferencesManager.getString("pref source id")!!
        }
        if (ModelPreferencesManager.getString("pref dest") != null) {
            destination = ModelPreferencesManager.getString("pref dest")!!
        }
        if (ModelPreferencesManager.getString("pref dest id") != null) {
            destinationId = ModelPreferencesManager.getString("pref dest id")!!
        }
        if (ModelPreferencesManager.getString("pref journey date") != null) {
            journeyDate = ModelPreferencesManager.getString("pref journey date")
        }

        if (ModelPreferencesManager.getString("pref return date") != null) {
            returnDate = ModelPreferencesManager.getString("pref return date")!!
        }
        Log.d(TAG, "destination=> pref  $destination destinationId $destinationId sourceId $sourceId")
    }

    /**
     * All buttons share the view-click handler. Both radio groups feed onCheckedChanged, which
     * reads both groups together. The touch listener on the four quick-filter buttons lets a
     * second tap clear a group.
     */
    private fun clickListener() {
        this.btn_back.setOnClickListener(this)
        this.imgPreDate.setOnClickListener(this)
        this.imgNextDate.setOnClickListener(this)
        this.layout_sort_filter.setOnClickListener(this)
        btn_depart.setOnClickListener(this)
        btn_return.setOnClickListener(this)
        tvDate.setOnClickListener(this)

        rg1.setOnCheckedChangeListener(this)
        rg2.setOnCheckedChangeListener(this)

        layout_sleeper.setOnTouchListener(this)
        layout_seater.setOnTouchListener(this)
        layout_ac.setOnTouchListener(this)
        layout_non_ac.setOnTouchListener(this)

        filterFab.setOnClickListener(this)
    }


    /**
     * Both branches build a Retrofit call for the same route and date and differ only in whether
     * authToken is added. call.request() returns the OkHttp request without running it, and its
     * text is kept as the url tag. ApiRepo runs the call with progress_bar, and the outcome
     * arrives in success, error or failure on this activity.
     */
    private fun availableRoutesApi() {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        if (authToken.isEmpty()) {
            val call1 = apiInterface.availableRoutes(sourceId, destinationId, journeyDate!!)
            availableRoutesUrl = call1.request().toString()

            Log.d(TAG, "availableRoutesCall: availableRoutesUrl $availableRoutesUrl")
            Log.d(TAG, "availableRoutesCall: sourceId $sourceId")
            Log.d(TAG, "availableRoutesCall: destinationId $destinationId")
            Log.d(
                TAG,
                "availableRoutesCall: journeyDate $journeyDate"
            )
            ApiRepo.callRetrofit(
                call1, this, availableRoutesUrl, this,
                progress_bar, this
            )
        } else {
            val call1 =
                apiInterface.availableRoutesWithToken(sourceId, destinationId, journeyDate!!, authToken)
            availableRoutesUrl = call1.request().toString()

            Log.d(TAG, "availableRoutesCall: availableRoutesUrl $availableRoutesUrl")
            Log.d(TAG, "availableRoutesCall: sourceId $sourceId")
            Log.d(TAG, "availableRoutesCall: destinationId $destinationId")
            Log.d(
                TAG,
                "availableRoutesCall: journeyDate $journeyDate"
            )
            ApiRepo.callRetrofit(
                call1, this, availableRoutesUrl, this,
                progress_bar, this
            )
        }
    }


    /**
     * The default color applies unless textTitleColor is exactly seven characters long, for
     * example "#112233". In that case iconsAndButtonsColor is passed instead.
     */
    private fun setSearchListAdapter() {
        var selectedColor = "#3e4095"
        var colorData = ModelPreferencesManager.getAppColorResponse()
        if (colorData != null) {
            if (colorData.textTitleColor?.length == 7) {
                selectedColor = colorData.iconsAndButtonsColor.toString()
            }
        }
        layoutManagerBooking = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        this.rvSearchList.layoutManager = layoutManagerBooking
        // Every call creates a new layout manager and adapter over the current availableRoutesList
        // object. Later filterList calls change which rows this adapter shows.
        searchListAdapter = AvailableRoutesAdapter(
            this,
            this,
            availableRoutesList,
            selectedColor
        )
        this.rvSearchList.adapter = searchListAdapter
    }

    /**
     * position indexes the rows the adapter currently shows. When filteredList is non-empty it is
     * taken as that list, and availableRoutesList is pointed at it and stays that way afterwards.
     * The whole body is inside one try, so any exception is only logged and no screen opens.
     */
    override fun onClick(view: View, position: Int) {
        try {
            if (!filteredList.isEmpty()) {
                availableRoutesList = filteredList
            }

            Log.d(
                TAG,
                "originId====> " + availableRoutesList[position].originId.toString() + " destinationId " + availableRoutesList[position].destinationId.toString() + " reservationId " + availableRoutesList[position].reservationId + " filteredList " + filteredList.size
            )
            // Only a return-leg search in round-trip mode saves the reservation under the return
            // key. Every other case saves it under "pref reservation id", which the return leg
            // does not overwrite.
            if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                if (isRound) {
                    setScheduleReturn(availableRoutesList[position])
                    ModelPreferencesManager.putString(
                        "pref reservation id return",
                        availableRoutesList[position].reservationId.toString()
                    )
                } else {
                    setSchedule(availableRoutesList[position])
                    ModelPreferencesManager.putString(
                        "pref reservation id",
                        availableRoutesList[position].reservationId.toString()
                    )
                }
            } else {
                setSchedule(availableRoutesList[position])
                ModelPreferencesManager.putString(
                    "pref reservation id",
                    availableRoutesList[position].reservationId.toString()
                )
            }

            // When a service has no amenities, an empty list is stored, so the next screen never
            // sees the previous service's amenities.
            if (availableRoutesList[position].busAmenities != null) {
                setBusAmenities(availableRoutesList[position].busAmenities!!)
            } else {
                setBusAmenities(ArrayList<BusAmenity>())
            }

            ModelPreferencesManager.putString(
                "pref tax status",
                availableRoutesList[position].taxStatus
            )
            // isBima falls back to false when the service does not set it.
            AppData.isBimaEnabled = availableRoutesList[position].isBima ?: false

            // The service's own origin and destination ids replace the searched ids, and these are
            // the ids sent to CoachActivity.
            if (availableRoutesList[position].originId != null) {
                sourceId = availableRoutesList[position].originId.toString()
            }
            if (availableRoutesList[position].destinationId != null) {
                destinationId = availableRoutesList[position].destinationId.toString()
            }

            updateFirebase(
                "serviceselection",
                "serviceSelection",
                this
            )
            // A failure while computing the next date is printed and leaves AppData.nextDate at
            // its earlier value. The rest of the tap continues.
            try {
                AppData.nextDate = journeyDate?.let { getNextDate2(it) }.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            ModelPreferencesManager.putString(
                "pref bus name",
                availableRoutesList[position].number
            )
            ModelPreferencesManager.putString(
                "pref bus type",
                availableRoutesList[position].busType
            )
            // CoachActivity receives the leg flag, the date, and the service's type, description,
            // number, departure time and reservation id, along with the route names and ids worked
            // out above.
            val intent = Intent(this, CoachActivity::class.java)
            intent.putExtra(getString(R.string.SCREEN_IS_ROUND), isRound)
            intent.putExtra(getString(R.string.JOURNEY_DATE), journeyDate)
            intent.putExtra(getString(R.string.BUS_TYPE), availableRoutesList[position].busType)
            intent.putExtra(
                getString(R.string.DESCRIPTION),
                availableRoutesList[position].description
            )
            intent.putExtra(
                getString(R.string.IS_SHOW_DESCRIPTION),
                availableRoutesList[position].is_show_description
            )
            intent.putExtra(getString(R.string.BUS_NAME), availableRoutesList[position].number)
            intent.putExtra(
                getString(R.string.DEPARTURE_TIME),
                availableRoutesList[position].depTime
            )
            intent.putExtra(
                getString(R.string.RESERVATION_ID),
                availableRoutesList[position].reservationId.toString()
            )
            intent.putExtra(getString(R.string.SOURCE), source)
            intent.putExtra(getString(R.string.DESTINATION), destination)
            intent.putExtra(getString(R.string.SOURCE_ID), sourceId)
            intent.putExtra(getString(R.string.DESTINATION_ID), destinationId)
            // The boarding point kept is the first whose name equals the text before the first
            // comma of source. For example, "Gate 2,Northton" picks a point named "Gate 2" and
            // sends "Gate 2,<origin> - <time>". If no name matches, no boarding preference or
            // extra is written for this tap. The drop-off loop below works the same way with
            // destination.
            if (AppData.isAllowBpDpFare) {
                val boardingList = availableRoutesList[position].boardingPointDetails
                if (boardingList != null && boardingList.size > 0) {
                    // the first boarding point named like the source is used
                    for (boardingPoint in boardingList) {
                        var boardingName = source.split(",")
                        if (boardingName[0]
                                .equals(boardingPoint.name.toString())) {
                            ModelPreferencesManager.putString("pref boarding",
                                boardingPoint.name.toString())
                            ModelPreferencesManager.putString(
                                "pref boarding id",
                                boardingPoint.id.toString()
                            )
                            intent.putExtra(
                                getString(R.string.BOARDING_DETAILS),
                                boardingPoint.name.toString() + "," + availableRoutesList[position].origin + " - " + boardingPoint.time.toString()
                            )
                            break
                        }
                    }
                }

                val dropPointsList = availableRoutesList[position].dropOffDetails
                if (dropPointsList != null && dropPointsList.size > 0) {

                    // the first drop-off point named like the destination is used
                    for (dropPoint in dropPointsList) {
                        var dropName = destination.split(",")
                        if (dropName[0].equals(dropPoint.name.toString())) {
                            ModelPreferencesManager.putString(
                                "pref dropping id",
                                dropPoint.id.toString()
                            )
                            ModelPreferencesManager.putString(
                                "pref dropping",
                                dropPoint.name.toString()
                            )
                            intent.putExtra(
                                getString(R.string.DROPPING_DETAILS),
                                dropPoint.name.toString() + "," + availableRoutesList[position].destination + " - " + dropPoint.time.toString()
                            )
                            break
                        }

                    }


                }
            } else {
                // Without BP/DP fares, the first boarding point and the first drop-off point are
                // sent by id. get(0) on an empty list throws, and the outer catch logs it, so such
                // a service opens no screen.
                boardingAt = ""
                dropOff = ""
                if (availableRoutesList[position].boardingPointDetails?.get(0)?.id != null)
                    boardingAt =
                        availableRoutesList[position].boardingPointDetails?.get(0)?.id.toString()


                if (availableRoutesList[position]?.dropOffDetails?.get(0)?.id != null) {
                    dropOff =
                        availableRoutesList[position]?.dropOffDetails?.get(0)?.id.toString()
                }
                intent.putExtra(getString(R.string.BOARDING_AT), boardingAt)
                intent.putExtra(getString(R.string.DROP_OFF), dropOff)
            }

            startActivity(intent)
        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg " + e.message)
        }

    }


    /**
     * Views without a branch here fall through the when and do nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Both date arrows follow the same steps. They move the date by one day and save it
            // under "pref journey date changed", which valueInterchange reads for the return leg.
            // They then refresh the arrows and label, clear the quick filters, unmark all bus
            // types and fetch again.
            R.id.imgNextDate -> {
                journeyDate = journeyDate?.let { getNextDate(it) }
                ModelPreferencesManager.putString("pref journey date changed", journeyDate)
                setPreNextDateVisibility()
                tvDate.text = journeyDate?.let { getDateMD(it) }
                bottomLayoutVisibility()
                busList.forEach {
                    it.isSelected = false
                }
                if (isNetworkAvailable(this)) {
                    availableRoutesApi()
                } else {
                    noNetworkToast(this)
                }
            }
            R.id.imgPreDate -> {
                journeyDate = journeyDate?.let { getPreviousDate(it) }

                ModelPreferencesManager.putString("pref journey date changed", journeyDate)
                setPreNextDateVisibility()
                tvDate.text = journeyDate?.let { getDateMD(it) }
                bottomLayoutVisibility()
                busList.forEach {
                    it.isSelected = false
                }
                if (isNetworkAvailable(this)) {
                    availableRoutesApi()
                } else {
                    noNetworkToast(this)
                }
            }
            R.id.btn_back -> {
                onBackPressed()
            }
            // The depart tab is painted with the theme colors, and the return tab is reset to the
            // unselected drawable. layout_depart is shown only while the depart tab is selected.
            R.id.btn_depart -> {
                changeColorCode(
                    selectedColor,
                    btn_depart,
                    1,
                    selectedColorBg
                )

                txt_depart.setTextColor(resources.getColor(R.color.colorWhite))
                btn_return.setBackgroundResource(R.drawable.tab_button_unselected_)
                btn_return.setTextColor(resources.getColor(R.color.colorDimShadow6))
                visible(layout_depart)

            }
            R.id.btn_return -> {

                changeColorCode(
                    selectedColor,
                    btn_return,
                    1,
                    selectedColorBg
                )
                btn_return.setTextColor(resources.getColor(R.color.colorWhite))
                btn_depart.setBackgroundResource(R.drawable.tab_button_unselected_)
                txt_depart.setTextColor(resources.getColor(R.color.colorDimShadow6))
                gone(layout_depart)
            }
            // The calendar result comes back through onActivityResult, which recognizes it by the
            // screen tag it carries and not by the request code.
            R.id.tvDate -> {
                val newsFeedIntent = Intent(this, CalendarActivity::class.java)
                startActivityForResult(newsFeedIntent, 1012)
            }
            // The sort/filter bar and the floating button run the same steps. Every bus type is
            // first unmarked, and then each entry whose label equals a current radio choice is
            // marked. Example: selectedBusType ["Sleeper", "AC"] marks the second and third
            // entries.
            R.id.layout_sort_filter -> {
                if (selectedBusType.isEmpty()) {
                    busList.forEach {
                        it.isSelected = false
                    }
                } else {
                    busList.forEach {
                        it.isSelected = false
                    }
                    // mark the bus types chosen with the radio buttons
                    for (pos in 0..busList.size - 1) {
                        for (i in 0 until selectedBusType.size) {
                            if (busList[pos].busType == selectedBusType[i]) {
                                busList[pos].isSelected = true
                            }
                        }
                    }
                }

                // This assigns the activity's own intent property through setIntent, so the
                // launching intent is replaced by this one. Here init is the only code that reads
                // the launching intent, and it has already run.
                intent = Intent(this, FilterActivity::class.java)
                intent.putExtra(getString(R.string.BOARDING_DESTINATION), this.tv_back.text.toString())
                intent.putExtra(getString(R.string.SORT_TYPE), sortType)
                intent.putExtra(getString(R.string.BUS_TYPE_SINGLE), busTypeSingle)
                intent.putExtra(getString(R.string.DEPARTURE_LIST), departureList)
                intent.putExtra(getString(R.string.ARRIVAL_LIST), arrivalList)
                intent.putExtra(getString(R.string.BUS_TYPE_LIST), busList)

                // The filter screen's reply is handled in onActivityResult through its SCREEN_TAG
                // extra.
                startActivityForResult(intent, 1008)
            }
            // Same steps as the sort/filter bar: mark the bus types from the radio choice, then
            // open FilterActivity.
            R.id.filterFab -> {
                if (selectedBusType.isEmpty()) {
                    busList.forEach {
                        it.isSelected = false
                    }
                } else {
                    busList.forEach {
                        it.isSelected = false
                    }
                    // mark the bus types chosen with the radio buttons
                    for (pos in 0..busList.size - 1) {
                        for (i in 0 until selectedBusType.size) {
                            if (busList[pos].busType == selectedBusType[i]) {
                                busList[pos].isSelected = true
                            }
                        }
                    }
                }

                intent = Intent(this, FilterActivity::class.java)
                intent.putExtra(getString(R.string.BOARDING_DESTINATION), this.tv_back.text.toString())
                intent.putExtra(getString(R.string.SORT_TYPE), sortType)
                intent.putExtra(getString(R.string.BUS_TYPE_SINGLE), busTypeSingle)
                intent.putExtra(getString(R.string.DEPARTURE_LIST), departureList)
                intent.putExtra(getString(R.string.ARRIVAL_LIST), arrivalList)
                intent.putExtra(getString(R.string.BUS_TYPE_LIST), busList)

                startActivityForResult(intent, 1008)
            }

        }
    }


    /**
     * When a button was checked, clearCheck notifies the group's listener. Clearing therefore runs
     * setFilterSelection again, this time with whatever the other group still holds.
     */
    private fun bottomLayoutVisibility() {
        rg1.clearCheck()
        rg2.clearCheck()
    }


    /**
     * Three cases exist. Two choices keep rows of updatedList that match both. No choice restores
     * the saved list. One choice filters listForFilter. busType is split on commas, and each part
     * is trimmed before it is compared. The filtered rows are then shown through a newly built
     * adapter.
     */
    private fun setFilterSelection(selectedFilters: ArrayList<String>) {

        selectedBusType = selectedFilters
        filteredList = ArrayList<Result>()
        // In the two-choice case, the first choice matches a part that equals it or contains it. A
        // part containing "Semi" does not count for "Sleeper" but does count for "Seater". The
        // second choice must equal a part exactly. Example: "Semi Sleeper, AC" is dropped for
        // [Sleeper, AC] and kept for [Seater, AC].
        if (selectedFilters.isNotEmpty() && selectedFilters.size > 1) {
            Log.d(
                TAG,
                "selectedFilters0===> ${selectedFilters[0]} selectedFilters1===> ${selectedFilters[1]}"
            )
            for (position in 0..updatedList.size - 1) {
                var isFirstFilterAvailable = false
                var isSecondFilterAvailable = false
                var busTypes = updatedList[position].busType?.split(",")

                if (busTypes != null) {
                    // The else-if chain means a part that already counted for the first choice
                    // cannot also count for the second.
                    for (name in busTypes) {
                        if (name.trim().equals(selectedFilters[0], true)) {
                            isFirstFilterAvailable = true
                        } else if (name.trim().contains(selectedFilters[0], true)) {

                            if (selectedFilters[0] == "Sleeper") {
                                if (name.trim().contains("Semi", true)) {
                                    isFirstFilterAvailable = false
                                } else {
                                    isFirstFilterAvailable = true
                                }
                            } else {
                                isFirstFilterAvailable = true
                            }
                        } else if (name.trim().contains("Semi", true) && selectedFilters[0] == "Seater") {
                            isFirstFilterAvailable = true
                        } else if (name.trim().equals(selectedFilters[1], true)) {
                            isSecondFilterAvailable = true
                        }
                    }
                }
                Log.d(
                    TAG,
                    "isFirstFilterAvailable $isFirstFilterAvailable isSecondFilterAvailable $isSecondFilterAvailable"
                )
                if (isFirstFilterAvailable && isSecondFilterAvailable) {
                    // The contains check stops the same row being added twice when updatedList
                    // repeats it.
                    if (!filteredList.contains(updatedList[position])) {
                        filteredList.add(updatedList[position])
                    }
                }

            }
        } else if (selectedFilters.isEmpty()) {
            // No choice means the saved, unfiltered list from getAvailableRoutes is shown.
            filteredList = getAvailableRoutes()
        } else {
            // listForFilter is seeded from the full list only when no bus-type result has set
            // individualList and it is still empty. Otherwise the base left by the last Apply
            // result is kept.
            if (individualList == null && listForFilter.isEmpty()) {
                listForFilter = availableRoutesList
            }
            for (position in 0..listForFilter.size - 1) {
                var busTypes = listForFilter[position].busType?.split(",")
                // mainService ends as the last part that contains the choice, ignoring case. It
                // stays "" when no part matches, and an empty string contains none of the labels.
                var mainService: String? = ""
                if (busTypes != null) {
                    for (name in busTypes) {
                        if (name.trim().contains(selectedFilters[0], true)) {
                            mainService = name.trim()
                        }
                    }
                }
                // Each busList label is tried in turn. For sleeper-type choices, a row is kept
                // when mainService has no "Semi" and contains a label.
                for (busType in busList.indices) {
                    if (selectedFilters[0] == "Sleeper" || selectedFilters[0] == getString(R.string.sprinter)) {
                        if (!mainService!!.contains("Semi", true)) {

                            if (mainService.contains(busList[busType].busType!!)) {
                                if (!filteredList.contains(listForFilter[position])) {
                                    filteredList.add(listForFilter[position])
                                }
                            }
                        }
                    } else if (selectedFilters[0] == "Seater" || selectedFilters[0] == getString(R.string.shuttle)) {
                        if (mainService!!.contains(busList[busType].busType!!) || listForFilter[position].busType!!.contains(
                                "Semi"
                            )
                        ) {
                            if (!filteredList.contains(listForFilter[position])) {
                                filteredList.add(listForFilter[position])
                            }
                        }
                    } else {
                        // For AC and Non-AC, only an exact part counts, and a busList label must
                        // equal that part. Example: "Seater, Non-AC" does not pass a choice of
                        // "AC".
                        var isBusTypeAvailable = false
                        var firstFilter = ""
                        if (busTypes != null) {
                            for (name in busTypes) {
                                if (name.trim().equals(selectedFilters[0], true)) {
                                    firstFilter = name.trim()
                                }
                            }
                        }
                        if (busList[busType].busType.equals(firstFilter, true)) {
                            isBusTypeAvailable = true
                        }
                        if (isBusTypeAvailable) {
                            if (!filteredList.contains(listForFilter[position])) {
                                filteredList.add(listForFilter[position])
                            }
                        }
                    }

                }

            }
        }


        // The adapter is rebuilt over availableRoutesList, and filterList then shows filteredList
        // in it. updatedList, the base for the next two-choice pass, ends as the full list unless
        // departure or arrival windows are active. In that case it ends as the filtered list.
        setSearchListAdapter()
        if (filteredList.isNotEmpty()) {
            updatedList = filteredList
        }
        layoutVisibility(filteredList)
        searchListAdapter.filterList(filteredList)
        if (departureTime.isEmpty() && arrivalTime.isEmpty()) {
            updatedList = availableRoutesList
        } else {
            updatedList = filteredList
        }
    }

    /**
     * A row is kept when its whole busType contains busTypeSingle, with case counting. busType
     * must be non-null for every row because of the !!.
     */
    private fun setFilterSingleSelection(busTypeSingle: String) {
        this.busTypeSingle = busTypeSingle
        filteredList = ArrayList<Result>()

        for (position in 0..availableRoutesList.size - 1) {
            var service = availableRoutesList[position]
            if (service.busType!!.contains(busTypeSingle)) {
                if (!filteredList.contains(availableRoutesList[position])) {
                    filteredList.add(availableRoutesList[position])
                }
            }
        }

        layoutVisibility(filteredList)
        searchListAdapter.filterList(filteredList)
    }


    /**
     * Each arrow is hidden when the matching util check returns true for journeyDate, and shown
     * otherwise.
     */
    private fun setPreNextDateVisibility() {
        if (isPreviousDate(journeyDate!!)) {
            gone(imgPreDate)
        } else {
            visible(imgPreDate)
        }

        if (isNextDate(journeyDate!!)) {
            gone(imgNextDate)
        } else {
            visible(imgNextDate)
        }

        Log.d(
            TAG,
            "journeyDate => " + journeyDate + " getTodayDate() => " + getTodayDate()
        )
    }


    /**
     * response is cast to AvailableRoutesModel because the only call started here is the routes
     * request. Any code other than 200 shows the no-service layout.
     */
    override fun success(url: String, response: Any) {
        var getAvailableRoutes: AvailableRoutesModel = response as AvailableRoutesModel
        if (getAvailableRoutes.code == 200) {
            visible(layout_available_route)
            gone(layout_no_service_bottom)
            if (getAvailableRoutes.result != null) {
                var aList = getAvailableRoutes.result!!

                // clear() empties the old list object before the field is replaced. Any other
                // field still pointing at that object, such as listForFilter or updatedList,
                // becomes empty too.
                availableRoutesList.clear()
                availableRoutesList = aList
                // setAvailableRoutes keeps this unfiltered list, and getAvailableRoutes returns it
                // whenever a sort or reset needs the full set again.
                setAvailableRoutes(availableRoutesList)
                filteredList = mutableListOf()
                listForFilter = mutableListOf()
                individualList = null

            }
            // The adapter is rebuilt for every result. An empty result shows the no-service
            // layout over an empty adapter.
            layoutVisibility(availableRoutesList)
            setSearchListAdapter()

        } else {
            gone(layout_available_route)
            visible(layout_no_service_bottom)
        }
    }

    /**
     * An empty list shows layout_no_service. tvNoService stays hidden in both branches even though
     * its text is set.
     */
    private fun layoutVisibility(filteredList: List<Result>) {
        if (filteredList.isNotEmpty()) {
            visible(rvSearchList)
            gone(tvNoService)
            gone(layout_no_service)
        } else {
            visible(layout_no_service)
            gone(rvSearchList)
            gone(tvNoService)
            tvNoService.text = getString(R.string.NO_SERVICE_AVAILABLE)
        }
    }

    /**
     * Both error and failure are only logged and shown as a toast. The list keeps its last
     * contents.
     */
    override fun error(error: String) {
        Log.d(TAG, "error " + error)
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        Log.d(TAG, "message " + message)
        toast(this, message)
    }

    /**
     * Only RESULT_OK is handled. The branch is picked by the SCREEN_TAG extra, not by the request
     * code: "Apply" from the filter screen, the calendar's tag, or anything else for a reset. The
     * quick filters are cleared first, which already runs setFilterSelection with an empty choice.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            bottomLayoutVisibility()
            val screenTag = data?.getStringExtra(getString(R.string.SCREEN_TAG))
            if (data != null && screenTag != null) {

                // The Apply steps run in a fixed order: sort, then departure windows, then arrival
                // windows, then bus types. Each extra read below uses !! or an unchecked cast, so
                // FilterActivity must send every one of them. listForFilter is captured here,
                // before the sort step replaces availableRoutesList.
                if (screenTag.equals("Apply", true)) {
                    filteredList = ArrayList<Result>()
                    listForFilter = availableRoutesList
                    sortType = data.getStringExtra(getString(R.string.SORT_BY))!!
                    busTypeSingle = data.getStringExtra(getString(R.string.BUS_TYPE_SINGLE))!!
                    departureTime =
                        (data.getSerializableExtra(getString(R.string.DEPARTURE_TIME)) as ArrayList<FilterBy>?)!!

                    departureList =
                        (data.getSerializableExtra(getString(R.string.DEPARTURE_LIST)) as ArrayList<FilterBy>?)!!

                    arrivalTime =
                        (data.getSerializableExtra(getString(R.string.ARRIVAL_TIME)) as ArrayList<FilterBy>?)!!

                    arrivalList =
                        (data.getSerializableExtra(getString(R.string.ARRIVAL_LIST)) as ArrayList<FilterBy>?)!!

                    var busType =
                        data.getSerializableExtra(getString(R.string.BUS_TYPE)) as ArrayList<BusType>
                    busList.clear()
                    busList =
                        data.getSerializableExtra(getString(R.string.BUS_TYPE_LIST)) as ArrayList<BusType>

                    Log.d(
                        TAG,
                        "sortType===> $sortType busType==> " + busType.size + " arrivalTime===> " + arrivalTime.size + " departureTime===> " + departureTime.size
                    )
                    // Every sort starts from the saved unfiltered list, so an earlier filter does
                    // not limit the rows being sorted.
                    if (sortType.isNotEmpty()) {
                        Log.d(TAG, "getAvailableRoutes "+getAvailableRoutes().size)
                        availableRoutesList = getAvailableRoutes()
                        if (sortType == "Early departure") {
                            if (availableRoutesList.any {
                                    it.depTime!!.contains(
                                        "AM",
                                        true
                                    ) || it.depTime!!.contains("PM", true)
                                }) {
                                // compareBy on depTime == "N/A" puts those rows last, because
                                // false sorts before true. The rest are ordered by the 24-hour
                                // form of depTime, for example "10:15 AM" before "09:30 PM".
                                // The depTime text and arrTime only break ties.
                                availableRoutesList.sortWith(compareBy<Result> {
                                    it.depTime == "N/A"
                                }.thenBy {
                                    it.depTime?.let { time -> amPmToTwentyFour(time) }
                                }
                                    .thenBy {
                                        it.depTime
                                    }
                                    .thenBy {
                                        it.arrTime
                                    })
                            } else {
                                availableRoutesList.sortWith(compareBy<Result> {
                                    it.depTime == "N/A"
                                }.thenBy {
                                    it.depTime
                                }
                                    .thenBy {
                                        it.depTime
                                    }
                                    .thenBy {
                                        it.arrTime
                                    })
                            }

                            layoutVisibility(availableRoutesList)
                            searchListAdapter.filterList(availableRoutesList)

                        } else if (sortType == "Cheapest first") {
                            // Rows are ordered by fare as a number, cheapest first.
                            availableRoutesList = sort(availableRoutesList)
                            layoutVisibility(availableRoutesList)
                            searchListAdapter.filterList(availableRoutesList)

                        } else {
                            if (availableRoutesList.any {
                                    it.depTime!!.contains(
                                        "AM",
                                        true
                                    ) || it.depTime!!.contains("PM", true)
                                }) {
                                // compareByDescending on "N/A" puts those rows first. The rest
                                // follow in descending order of the 24-hour depTime, with the
                                // same tie-breakers as the early departure sort.
                                availableRoutesList.sortWith(compareByDescending<Result> {
                                    it.depTime == "N/A"
                                }.thenByDescending {
                                    it.depTime?.let { time -> amPmToTwentyFour(time) }
                                }
                                    .thenBy {
                                        it.depTime
                                    }
                                    .thenBy {
                                        it.arrTime
                                    })
                            } else {
                                availableRoutesList.sortWith(compareByDescending<Result> {
                                    it.depTime == "N/A"
                                }.thenByDescending {
                                    it.depTime
                                }
                                    .thenBy {
                                        it.depTime
                                    }
                                    .thenBy {
                                        it.arrTime
                                    })
                            }

                            layoutVisibility(availableRoutesList)
                            searchListAdapter.filterList(availableRoutesList)
                        }
                    }

                    // A row is kept when its departure falls in any chosen window, from the start
                    // time up to but not including the end. Example: window "06:00 - 12:00" keeps
                    // "06:00" and "11:59" but not "12:00". Times with AM or PM are converted with
                    // amPmToTwentyFour first. Inside the loop, departureTime names the parsed
                    // Date, not the field.
                    if (departureTime.isNotEmpty()) {
                        try {
                            val pattern = "HH:mm"
                            for (i in 0..listForFilter.size - 1) {
                                var departureTimeString = listForFilter[i].depTime
                                try {

                                for (j in 0..departureTime.size - 1) {
                                    if (departureTime[j].time != null) {
                                        var timeFrameDepTime = departureTime[j].time?.split("-")
                                        var startTime = timeFrameDepTime!![0].trim()
                                        var endTime = timeFrameDepTime[1].trim()

                                        val format = SimpleDateFormat(pattern)

                                        var departureTime: Date? = null
                                        if (departureTimeString!!.contains("AM", true) || departureTimeString.contains("PM", true)) {
                                            departureTime =
                                                format.parse(amPmToTwentyFour(departureTimeString))
                                        } else {
                                            departureTime = format.parse(departureTimeString)
                                        }
                                        val minTime = format.parse(startTime)
                                        val maxTime = format.parse(endTime)
                                        if (departureTime!!.after(minTime) || departureTime == minTime) {
                                            if (departureTime.before(maxTime)) {
                                                if (!filteredList.contains(listForFilter[i])) {
                                                    filteredList.add(listForFilter[i])
                                                }
                                            }
                                        }

                                    }
                                }
                                } catch (e: Exception) {
                                    Log.d(TAG, "exceptionMsg " + e.message)
                                }
                            }
                        } catch (e: Exception) {
                            Log.d(TAG, "exceptionMsg " + e.message)
                        }


                        layoutVisibility(filteredList)
                        searchListAdapter.filterList(filteredList)
                    }
                    // When departure windows were also chosen, arrival windows filter their
                    // result, so both conditions must hold. Otherwise arrival windows filter the
                    // sorted full list.
                    if (arrivalTime.isNotEmpty()) {
                        listForFilter = if (departureTime.isNotEmpty()) {
                            filteredList
                        } else {
                            availableRoutesList
                        }
                        filteredList = ArrayList<Result>()
                        try {
                            val pattern = "HH:mm"

                            for (i in 0..listForFilter.size - 1) {
                                var arrivalTimeString = listForFilter[i].arrTime
                                try {

                                for (j in 0..arrivalTime.size - 1) {
                                    if (arrivalTime[j].time != null) {
                                        var timeFrameArrTime = arrivalTime[j].time?.split("-")
                                        var startTime = timeFrameArrTime!![0].trim()
                                        var endTime = timeFrameArrTime[1].trim()

                                        val format = SimpleDateFormat(pattern)

                                        var arrivalTime: Date? = null
                                        if (arrivalTimeString!!.contains("AM", true) ||
                                            arrivalTimeString.contains("PM", true)
                                        ) {
                                            arrivalTime =
                                                format.parse(amPmToTwentyFour(arrivalTimeString))
                                        } else {
                                            arrivalTime = format.parse(arrivalTimeString)
                                        }
                                        val minTime = format.parse(startTime)
                                        val maxTime = format.parse(endTime)
                                        if (arrivalTime!!.after(minTime) || arrivalTime == minTime) {
                                            if (arrivalTime.before(maxTime)) {
                                                if (!filteredList.contains(listForFilter[i])) {
                                                    filteredList.add(listForFilter[i])
                                                }
                                            }
                                        }
                                    }
                                }
                                } catch (e: Exception) {
                                    Log.d(TAG, "exceptionMsg " + e.message)
                                }
                            }
                        } catch (e: Exception) {
                            Log.d(TAG, "exceptionMsg " + e.message)
                        }
                        layoutVisibility(filteredList)
                        searchListAdapter.filterList(filteredList)

                    }



                    // Bus types from the filter screen are applied by checking the quick-filter
                    // buttons. Each check fires onCheckedChanged, which runs setFilterSelection
                    // over listForFilter. individualList is set so that pass keeps this base.
                    if (busType.isNotEmpty()) {

                        listForFilter = if (departureTime.isEmpty() && arrivalTime.isEmpty()) {
                            availableRoutesList
                        } else {
                            filteredList
                        }
                        individualList = ArrayList<Result>()
                        individualList = listForFilter
                        Log.d(TAG, "listForFilter ${listForFilter.size}")
                        // One type checks a single button, and the sprinter and shuttle labels map
                        // to the same buttons as Sleeper and Seater.
                        if (busType.size == 1) {
                            when (busType[0].busType) {
                                "Sleeper" -> {
                                    layout_sleeper.isChecked = true
                                }
                                getString(R.string.sprinter) -> {
                                    layout_sleeper.isChecked = true
                                }
                                "Seater" -> {
                                    layout_seater.isChecked = true
                                }
                                getString(R.string.shuttle) -> {
                                    layout_seater.isChecked = true
                                }
                                "AC" -> {
                                    layout_ac.isChecked = true
                                }
                                "Non-AC" -> {
                                    layout_non_ac.isChecked = true
                                }
                            }
                        } else {
                            // With several types, only the first two entries are read, and
                            // matching ignores case. Example: [AC, Sleeper] checks both
                            // layout_sleeper and layout_ac. The two checks produce two passes, and
                            // the second sees ["Sleeper", "AC"].
                            var isSleeper = false
                            var isSeater = false
                            var isAC = false
                            var isNonAC = false

                            if (getString(R.string.sprinter).equals(busType[0].busType, true) ||
                                getString(R.string.sprinter).equals(busType[1].busType, true) ||
                                "Sleeper".equals(busType[0].busType, true) ||
                                "Sleeper".equals(busType[1].busType, true)
                            ) {
                                isSleeper = true
                            }

                            if (getString(R.string.shuttle).equals(busType[0].busType, true) ||
                                getString(R.string.shuttle).equals(busType[1].busType, true) ||
                                "Seater".equals(busType[0].busType, true) ||
                                "Seater".equals(busType[1].busType, true)
                            ) {
                                isSeater = true
                            }

                            if ("AC".equals(busType[0].busType, true) ||
                                "AC".equals(busType[1].busType, true)
                            ) {
                                isAC = true
                            }
                            if ("Non-AC".equals(busType[0].busType, true) ||
                                "Non-AC".equals(busType[1].busType, true)
                            ) {
                                isNonAC = true
                            }

                            if (isSleeper) {
                                layout_sleeper.isChecked = true
                            }
                            if (isSeater) {
                                layout_seater.isChecked = true
                            }
                            if (isAC) {
                                layout_ac.isChecked = true
                            }
                            if (isNonAC) {
                                layout_non_ac.isChecked = true
                            }
                        }
                    }

                    // If the user applied with nothing chosen, the saved full list is shown again.
                    if (sortType.isEmpty() && busType.isEmpty() && arrivalTime.isEmpty() && departureTime.isEmpty()) {
                        availableRoutesList = getAvailableRoutes()
                        layoutVisibility(availableRoutesList)
                        searchListAdapter.filterList(availableRoutesList)
                    }
                } else if (screenTag == CalendarActivity.TAG) {

                    // The calendar date is converted to the yyyy-MM-dd form with getDateYMD before
                    // it is used for the label, the arrow and the new fetch.
                    journeyDate =
                        data.getStringExtra(getString(R.string.CALENDER_DATE)).toString()
                    journeyDate = journeyDate?.let { getDateYMD(it) }

                    if (isPreviousDate(journeyDate!!)) {
                        gone(imgPreDate)
                    } else {
                        visible(imgPreDate)
                    }

                    tvDate.text = journeyDate?.let { getDateMD(it) }

                    busList.forEach {
                        it.isSelected = false
                    }
                    if (isNetworkAvailable(this)) {
                        availableRoutesApi()
                    } else {
                        noNetworkToast(this)
                    }

                } else {
                    // Any other tag resets the sort, the single type and the departure, arrival
                    // and bus-type lists, and then shows the saved full list.
                    sortType = ""
                    busTypeSingle = ""

                    departureList.clear()
                    arrivalList.clear()
                    busList.forEach {
                        it.isSelected = false
                    }

                    availableRoutesList = getAvailableRoutes()
                    layoutVisibility(availableRoutesList)
                    searchListAdapter.filterList(availableRoutesList)

                }
            }
        }
    }

    /**
     * The list is sorted in place and returned. Fares are read as Doubles, and compareValues
     * treats null as smallest, so fares that do not parse come first. Example: "450", "abc", "300"
     * becomes "abc", "300", "450".
     */
    private fun sort(availableRoutes: MutableList<Result>): MutableList<Result> {
        availableRoutes.sortWith(Comparator { first, second ->
            compareValues(first.fare.toString().toDoubleOrNull(), second.fare.toString().toDoubleOrNull())
        })
        return availableRoutes
    }

    /**
     * checkedId is not used. getSelectedFilter reads both groups, so a change in either group
     * filters on the combined choice.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        setFilterSelection(getSelectedFilter(checkedId))
    }

    /**
     * Touching an already checked button clears its whole group and returns true, which consumes
     * the touch so the button is not checked again. An unchecked button returns false and is
     * checked in the normal way. Clearing the group notifies onCheckedChanged.
     */
    override fun onTouch(view: View?, motionEvent: MotionEvent?): Boolean {
        val r = view as RadioButton
        // touching a checked button clears its group
        if (r.isChecked) {
            when (view.id) {
                R.id.layout_sleeper,
                R.id.layout_seater,
                -> {
                    rg1.clearCheck()
                    return true
                }
                R.id.layout_ac,
                R.id.layout_non_ac,
                -> {
                    rg2.clearCheck()
                    return true
                }
            }
        }
        return false
    }

    /**
     * The seat-type choice is always added before the AC choice, and the two-choice pass in
     * setFilterSelection relies on that order. Example: sleeper and Non-AC checked without the
     * abc_subdomain gives ["Sleeper", "Non-AC"]. Only AC checked gives ["AC"], a single choice.
     */
    private fun getSelectedFilter(checkedId: Int): ArrayList<String> {
        val selectedFilters = ArrayList<String>()
        if (rg1.checkedRadioButtonId != -1) {
            if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
                if (layout_sleeper.isChecked) {
                    selectedFilters.add(getString(R.string.sprinter))
                } else {
                    selectedFilters.add(getString(R.string.shuttle))
                }
            } else {
                if (layout_sleeper.isChecked) {
                    selectedFilters.add("Sleeper")
                } else {
                    selectedFilters.add("Seater")
                }
            }
        }
        if (rg2.checkedRadioButtonId != -1) {
            if (layout_ac.isChecked) {
                selectedFilters.add("AC")
            } else {
                selectedFilters.add("Non-AC")
            }
        }

        return selectedFilters
    }
}
