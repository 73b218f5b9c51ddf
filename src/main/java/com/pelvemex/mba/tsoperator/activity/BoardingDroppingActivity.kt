/*
 * Shows a bus journey's stops on two tabs, boarding and dropping, and records the user's pick on
 * each. onCreate runs init, which reads the intent extras and fills the header, puts two "Select"
 * tabs on the pager and loads the return date and origin id from preferences. It then saves the
 * journey date and duration and sorts every entry of stageDetails into boardingList or
 * droppingList by comparing its cityId with part of prefOriginId. When a fragment reports a pick
 * through selectedPoint, both tab labels are rebuilt and a new pager adapter is installed on the
 * dropping page. Going back during a round trip with a stored return date restarts HomeActivity in
 * a cleared task.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.BoardingDroppingPagerAdapter
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.fragments.BoardingPointFragment
import com.pelvemex.mba.tsoperator.listener.FragmentListener
import com.pelvemex.mba.tsoperator.pojo.stage.Stage
import com.pelvemex.mba.tsoperator.pojo.tabs.Tabs
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.stageDetails
import com.pelvemex.mba.tsoperator.util.custom_view_pager.SwipeLockableViewPager
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.activity_boarding_dropping.*

class BoardingDroppingActivity : AppCompatActivity(), View.OnClickListener, FragmentListener {

    private val TAG = BoardingDroppingActivity::class.java.simpleName
    private var isRound = false
    private var source = ""
    private var destination = ""
    private var sourceId = ""
    private var destinationId = ""
    private var journeyDate: String? = null
    private var busType = ""
    private var departureTime = ""
    private var resId = ""
    private var journeyDuration: String? = null
    private var returnDate = ""
    // Both picks stay "Select" until selectedPoint sets them. Keeping both lets a rebuild of the
    // tabs preserve the label of the tab that was not just changed.
    private var selectedBoardingPoint = "Select"
    private var selectedDroppingPoint = "Select"
    // Set by getPrefData. It may hold ':' or '@' separators, and init matches stage city ids
    // against one piece of it.
    private var prefOriginId = ""
    private var boardingList: ArrayList<Stage> = arrayListOf()
    private var droppingList: ArrayList<Stage> = arrayListOf()
    // Always holds exactly two entries, boarding first and dropping second. setTabAdapter's
    // currentItem 1 and disableTab index 1 both rely on that order.
    private val tabsList: MutableList<Tabs> = arrayListOf()

    // Runs only when a colour response is stored. The placeholder colour is applied to the three
    // header texts and also tints the back icon.
    fun setColorTheme()   {
        val appColorResponse = ModelPreferencesManager.getAppColorResponse()
        if (appColorResponse != null) {
            val navBgColor: String? = appColorResponse.navBgColor
            var view: View = findViewById<CardView>(R.id.card_view_header)
            changeColorCode(navBgColor, view, 6, appColorResponse.navBgColor)

            val iconsAndButtonsColor: String? = appColorResponse.iconsAndButtonsColor
            view = findViewById<TabLayout>(R.id.tabs_boarding_destination)
            changeColorCode(iconsAndButtonsColor, view, 51, appColorResponse.textTitleColor)

            val textFieldPlaceholderColor: String? = appColorResponse.textFieldPlaceholderColor
            view = findViewById<TextView>(R.id.tvSourceDest)
            changeColorCode(textFieldPlaceholderColor, view, 0, appColorResponse.textFieldPlaceholderColor)

            val textFieldPlaceholderColor1: String? = appColorResponse.textFieldPlaceholderColor
            view = findViewById<TextView>(R.id.tvBusType)
            changeColorCode(textFieldPlaceholderColor1, view, 0, appColorResponse.textFieldPlaceholderColor)

            val textFieldPlaceholderColor2: String? = appColorResponse.textFieldPlaceholderColor
            view = findViewById<TextView>(R.id.tvDateTime)
            changeColorCode(textFieldPlaceholderColor2, view, 0, appColorResponse.textFieldPlaceholderColor)

            val backgoundColorResIcons: Int = Color.parseColor(appColorResponse.textFieldPlaceholderColor)
            val imgBack: ImageView = findViewById(R.id.img_back)
            imgBack.setColorFilter(backgoundColorResIcons, PorterDuff.Mode.SRC_IN)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_boarding_dropping)
        init()
        setColorTheme()
    }

    private fun init() {
        // Each extra is read only when present, so a missing one keeps the field's default.
        var intent = intent
        if (intent.hasExtra(getString(R.string.SCREEN_IS_ROUND))) {
            isRound = intent.getBooleanExtra(getString(R.string.SCREEN_IS_ROUND), false)
        }
        if (intent.hasExtra(getString(R.string.SOURCE))) {
            source = intent.getStringExtra(getString(R.string.SOURCE)).toString()
        }
        if (intent.hasExtra(getString(R.string.DESTINATION))) {
            destination = intent.getStringExtra(getString(R.string.DESTINATION)).toString()
        }
        if (intent.hasExtra(getString(R.string.SOURCE_ID))) {
            sourceId = intent.getStringExtra(getString(R.string.SOURCE_ID)).toString()
        }
        if (intent.hasExtra(getString(R.string.DESTINATION_ID))) {
            destinationId = intent.getStringExtra(getString(R.string.DESTINATION_ID)).toString()
        }
        if (intent.hasExtra(getString(R.string.JOURNEY_DATE))) {
            // journeyDate keeps the nullable value as is, so an absent or null extra stays null
            // when it is later written to preferences.
            journeyDate = intent.getStringExtra(getString(R.string.JOURNEY_DATE))
        }
        if (intent.hasExtra(getString(R.string.BUS_TYPE))) {
            busType = intent.getStringExtra(getString(R.string.BUS_TYPE)).toString()
        }
        if (intent.hasExtra(getString(R.string.DEPARTURE_TIME))) {
            departureTime = intent.getStringExtra(getString(R.string.DEPARTURE_TIME)).toString()
        }
        if (intent.hasExtra(getString(R.string.RESERVATION_ID))) {
            resId = intent.getStringExtra(getString(R.string.RESERVATION_ID)).toString()
        }
        if (intent.hasExtra(getString(R.string.DURATION))) {
            journeyDuration = intent.getStringExtra(getString(R.string.DURATION)).toString()
        }
        val tvSourceDest = findViewById<TextView>(R.id.tvSourceDest)
        tvSourceDest.text = "$source - $destination"
        val tvBusType = findViewById<TextView>(R.id.tvBusType)
        tvBusType.text = busType
        val tvDateTime = findViewById<TextView>(R.id.tvDateTime)
        tvDateTime.gone()
        // Both tabs start with the label "Select" and are replaced in selectedPoint once a stop is
        // chosen.
        val boardingTab = Tabs()
        boardingTab.title = "BOARDING"
        boardingTab.selectedPoint = "Select"
        tabsList.add(boardingTab)
        val droppingTab = Tabs()
        droppingTab.title = "DROPPING"
        droppingTab.selectedPoint = "Select"
        tabsList.add(droppingTab)
        // The adapter is created here, before the loop below has added anything to boardingList or
        // droppingList. isInit true opens page 0.
        setTabAdapter(true)
        clickListener()
        // Must run before the branches below, since it sets returnDate and prefOriginId, which
        // both they and the loop read.
        getPrefData()
        // The return leg of a round trip stores its date and duration under the "return" keys,
        // while the outbound leg stores only its date. A one-way trip stores both date and
        // duration under the plain keys.
        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
            if (isRound) {
                ModelPreferencesManager.putString("pref journey date day return", journeyDate)
                ModelPreferencesManager.putString("pref journey duration return", journeyDuration)
            } else {
                ModelPreferencesManager.putString("pref journey date day", journeyDate)
            }
        } else {
            ModelPreferencesManager.putString("pref journey date day", journeyDate)
            ModelPreferencesManager.putString("pref journey duration", journeyDuration)
        }
        // Stages in the origin city become boarding points, all others dropping points
        for (i in 0 until stageDetails.size) {
            Log.d(
                TAG,
                "getStageDetailsId " + stageDetails[i].cityId + " == prefOriginId " + prefOriginId + " isBimaEnabled " + AppData.isBimaEnabled)

            if (!AppData.isBimaEnabled) {
                // With BP/DP fares and a ':' present, the part after the first ':' is matched, so
                // "12:34" compares cities against "34".
                if (AppData.isAllowBpDpFare && prefOriginId.contains(":")) {
                    val filterOriginId = prefOriginId.split(":")
                    var id = filterOriginId[1]
                    if (stageDetails[i].cityId.toString() == id) {
                        generateBoardingList(i)
                    } else
                        generateDroppingList(i)
                }else {
                    // This reassigns the field itself, so "34@56" becomes "34" on the first pass
                    // and later passes find no '@'.
                    if (prefOriginId.contains("@")) {
                        val origin = prefOriginId.split("@")
                        prefOriginId = origin[0]
                    }
                    if (stageDetails[i].cityId.toString() == prefOriginId)
                        generateBoardingList(i)
                    else
                        generateDroppingList(i)
                }
            }else {
                // In this branch the city id comes from a different part of prefOriginId. If
                // neither pattern below applies, bimaCityId stays empty.
                var bimaCityId = ""
                if (AppData.isAllowBpDpFare && prefOriginId.contains(":")) {
                    val filterOriginId = prefOriginId.split(":")
                    // "12:34@56" splits into "12" and "34@56", and removing '@' yields "3456". For
                    // "12:34@", the result is "34".
                    bimaCityId = if (filterOriginId[1].contains("@")) {
                        filterOriginId[1].replace("@", "")
                            .trim();
                    } else
                        filterOriginId[1]
                }
                // Without ':', the part after '@' is used, so "34@56" gives "56".
                if (prefOriginId.contains("@") && !prefOriginId.contains(":")) {
                    val origin = prefOriginId.split("@")
                    bimaCityId = origin[1]
                }

                if (stageDetails[i].cityId.toString() == bimaCityId)
                    generateBoardingList(i)
                else
                    generateDroppingList(i)
            }

        }
    }

    // Copies eight fields of stageDetails[i] into a new Stage, turning the id into a String.
    // generateBoardingList copies the same fields into boardingList.
    private fun generateDroppingList(i: Int) {
        val stageforDropping = Stage()
        stageforDropping.id = stageDetails[i].id.toString()
        stageforDropping.name = stageDetails[i].name
        stageforDropping.landMark = stageDetails[i].landmark
        stageforDropping.time = stageDetails[i].time
        stageforDropping.latitude = stageDetails[i].latitude
        stageforDropping.longitude = stageDetails[i].longitude
        stageforDropping.isNextDay = stageDetails[i].isNextDay
        stageforDropping.travelDate = stageDetails[i].travelDate
        droppingList.add(stageforDropping)
    }

    private fun generateBoardingList(i: Int) {
        val stageforBoarding = Stage()
        stageforBoarding.id = stageDetails[i].id.toString()
        stageforBoarding.name = stageDetails[i].name
        stageforBoarding.latitude = stageDetails[i].latitude
        stageforBoarding.longitude = stageDetails[i].longitude
        stageforBoarding.landMark = stageDetails[i].landmark
        stageforBoarding.time = stageDetails[i].time
        stageforBoarding.isNextDay = stageDetails[i].isNextDay
        stageforBoarding.travelDate = stageDetails[i].travelDate

        boardingList.add(stageforBoarding)
    }

    // returnDate is loaded first because the round-trip check depends on it. On the return leg the
    // stored destination id is used as the origin, and every other case uses the source id.
    private fun getPrefData() {
        if (ModelPreferencesManager.getString("pref return date") != null) {
            returnDate = ModelPreferencesManager.getString("pref return date")!!
        }
        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
            if (isRound) {
                if (ModelPreferencesManager.getString("pref dest id") != null) {
                    prefOriginId = ModelPreferencesManager.getString("pref dest id")!!
                }
            } else {
                if (ModelPreferencesManager.getString("pref source id") != null) {
                    prefOriginId = ModelPreferencesManager.getString("pref source id")!!
                }
            }
        } else {
            if (ModelPreferencesManager.getString("pref source id") != null) {
                prefOriginId = ModelPreferencesManager.getString("pref source id")!!
            }
        }
    }

    // Builds a new adapter on each call. isInit chooses page 0 on first setup, and page 1 after a
    // pick made through selectedPoint.
    private fun setTabAdapter(isInit: Boolean) {
        val pagerAdapter = BoardingDroppingPagerAdapter(
            this, supportFragmentManager, viewpager_boarding_destination,boardingList,droppingList,isRound,tabsList,source, destination
        )
        viewpager_boarding_destination.adapter = pagerAdapter
        if (isInit)
            viewpager_boarding_destination.currentItem = 0
        else
            viewpager_boarding_destination.currentItem = 1
        // setupWithViewPager rebuilds the tabs from the adapter, so disabling and custom views
        // have to be applied after this call.
        tabs_boarding_destination.setupWithViewPager(viewpager_boarding_destination)
        // Only the second tab's view is disabled, so tapping it does nothing. Setting currentItem
        // in code, as the false path above does, still moves to that page.
        disableTab(tabs_boarding_destination, 1)

        for (i in 0 until tabs_boarding_destination.tabCount) {
            val currentTabView: TabLayout.Tab = tabs_boarding_destination.getTabAt(i)!!
            // The old custom view is cleared before the adapter's view for the same index is
            // attached.
            currentTabView.customView = null
            currentTabView.customView = pagerAdapter.getTabView(i)
        }
    }

    private fun clickListener() {
        img_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> {
                onBackPressed()
            }
        }
    }

    // Takes the TabLayout's first child to be a ViewGroup holding one view per tab. The cast
    // throws if that child is not a ViewGroup.
    private fun disableTab(tabLayout: TabLayout, index: Int) {
        val tabStrip = tabLayout.getChildAt(0) as ViewGroup
        val tabView = tabStrip.getChildAt(index)
        tabView.isEnabled = false
    }

    // Only logs the reported position.
    override fun sendData(position: Int) {
        Log.d(TAG, "sendData " + position)
    }

    // Any tag other than BoardingPointFragment.TAG counts as a dropping pick. For example, a
    // boarding pick "X" sets the boarding label to "X", keeps the previous dropping label and then
    // reopens the pager on the dropping page.
    override fun selectedPoint(str: String, tag: String) {
        tabsList.clear()
        if (tag == BoardingPointFragment.TAG) selectedBoardingPoint =
            str else selectedDroppingPoint = str

        val boardingTab = Tabs()
        boardingTab.title = "BOARDING"
        boardingTab.selectedPoint = selectedBoardingPoint
        tabsList.add(boardingTab)
        val droppingTab = Tabs()
        droppingTab.title = "DROPPING"
        droppingTab.selectedPoint = selectedDroppingPoint
        tabsList.add(droppingTab)
        setTabAdapter(false)
    }

    // Also reached from the img_back click. On a round trip with a return date, "pref is return
    // type" is reset to the FALSE string and HomeActivity becomes the only activity in a new task.
    override fun onBackPressed() {
        super.onBackPressed()
        if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
            ModelPreferencesManager.putString("pref is return type", getString(R.string.FALSE))
            val intent = Intent(this, HomeActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            finish()
        }
    }
}
