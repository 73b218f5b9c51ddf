/*
 * Runs the trip filter screen, where the user picks a sort order, departure and arrival time slots
 * and bus types, then returns the choices to the caller. The launching Intent may carry the sort
 * title, a pass-through bus-type string and lists saved from an earlier Apply; init reads these
 * first, and the adapters are then built from them. Sort choices come back through the adapter
 * callback, while bus types are toggled directly on paired selected/unselected layouts and kept in
 * busTypeList. Apply packs the selected subsets and the full lists into the result under the same
 * keys that init reads, so a caller can pass them back to restore state.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.adapter.BusTypeAdapter
import com.pelvemex.mba.tsoperator.adapter.FilterByAdapter
import com.pelvemex.mba.tsoperator.adapter.FilterByDepartureAdapter
import com.pelvemex.mba.tsoperator.adapter.SortByAdapter
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.bus_type.BusType
import com.pelvemex.mba.tsoperator.pojo.filter_by.FilterBy
import com.pelvemex.mba.tsoperator.pojo.sort_by.SortBy
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.mba.garudtravel.R
import kotlinx.android.synthetic.main.activity_filter.*

import java.io.Serializable

class FilterActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener {
    /**
     * Log tag used for the bus-type debug output below.
     */
    private val TAG: String = FilterActivity::class.java.simpleName

    /**
     * Rebuilt from scratch by every setSortAdapter call, so its three entries are always in the
     * same order.
     */
    private val sortList = mutableListOf<SortBy>()

    /**
     * Starts empty and is filled with the four default slots, or replaced by deptList when the
     * caller passed one. It is the same list object the departure adapter shows and Apply reads.
     */
    private var departureList = ArrayList<FilterBy>()
    private var arrivalList = ArrayList<FilterBy>()
    private var busTypeList = ArrayList<BusType>()

    /**
     * Filled only in the Apply branch from items whose isSelected flag is true; these lists are
     * never cleared.
     */
    private val selectedDepartureList = ArrayList<FilterBy>()
    private val selectedArrivalList = ArrayList<FilterBy>()
    private val selectedBusTypeList = ArrayList<BusType>()

    /**
     * Title of the chosen sort option; empty means no sort. setSortAdapter matches it against the
     * option titles to find the checked row.
     */
    private var sortType: String = ""
    /**
     * Index of the checked sort row, with -1 meaning none. It keeps its old value when no title
     * matches sortType.
     */
    private var selectedPosition = -1
    /**
     * Reassigned for each RecyclerView, so every list gets its own manager and this field only
     * holds the last one built.
     */
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var sortByAdapter: SortByAdapter
    private lateinit var filterByDepartureAdapter: FilterByDepartureAdapter
    private lateinit var filterByAdapter: FilterByAdapter
    /**
     * Taken from the launching Intent and put back into the result without change.
     */
    private var busTypeSingle: String = ""
    private var selectedPositionBusType = -1
    private var busTypeAdapter: BusTypeAdapter? = null

    /**
     * Lists received from the caller. When they are empty, the screen is being opened fresh and
     * the default entries are used.
     */
    private var deptList = ArrayList<FilterBy>()
    private var arrList = ArrayList<FilterBy>()
    private var busList = ArrayList<BusType>()

    /**
     * Does nothing when no color response is stored in ModelPreferencesManager; otherwise it
     * recolors the toolbar, the Apply button, the root layout and the back text.
     */
    fun setColorTheme() {
        // color theme for the UI
        ModelPreferencesManager.getAppColorResponse()?.let {
            changeColorCode(it.navBgColor, findViewById<Toolbar>(R.id.toolbar), 3, it.textTitleColor)
            changeColorCode(it.iconsAndButtonsColor, btnApply, 1, it.textTitleColor)
            changeColorCode(it.viewBgColor, main_layout, 4, it.textFieldPlaceholderColor)
            changeColorCode(it.textFieldPlaceholderColor, tv_back, 0, it.textFieldPlaceholderColor)
        }
    }

    /**
     * init must run first because it fills the lists and binds the adapters; the theming and the
     * label swap then work on views that already hold their data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter)
        init()
        setColorTheme()
        abcTravelsBusType()
    }

    /**
     * Gives the selected and unselected variant of each bus-type tile the same label and icon, so
     * switching visibility between them only changes the styling. When the sub-domain matches
     * abc_subdomain, the sleeper/seater tiles show the sprinter/shuttle labels and icons instead.
     */
    private fun abcTravelsBusType() {
        if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
            tvSleeperUnselected.text = getString(R.string.sprinter)
            tvSleeperSelected.text = getString(R.string.sprinter)
            tvSeaterUnselected.text = getString(R.string.shuttle)
            tvSeaterSelected.text = getString(R.string.shuttle)
            imgSleeperUnselected.setImageDrawable(resources.getDrawable(R.drawable.ic_sprinter))
            imgSleeperSelected.setImageDrawable(resources.getDrawable(R.drawable.ic_sprinter))
            imgSeaterUnselected.setImageDrawable(resources.getDrawable(R.drawable.ic_shuttle))
            imgSeaterSelected.setImageDrawable(resources.getDrawable(R.drawable.ic_shuttle))
        } else {
            tvSleeperUnselected.text = getString(R.string.sleeper)
            tvSleeperSelected.text = getString(R.string.sleeper)
            tvSeaterUnselected.text = getString(R.string.seater)
            tvSeaterSelected.text = getString(R.string.seater)
            imgSleeperUnselected.setImageDrawable(resources.getDrawable(R.drawable.ic_sleeper_seat))
            imgSleeperSelected.setImageDrawable(resources.getDrawable(R.drawable.ic_sleeper_seat))
            imgSeaterUnselected.setImageDrawable(resources.getDrawable(R.drawable.ic_seater))
            imgSeaterSelected.setImageDrawable(resources.getDrawable(R.drawable.ic_seater))
        }

        // Selected tiles get white icons and text; unselected ones get colorBlackShadow, so the
        // two states differ only in tint and background.
        imgSleeperSelected.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.colorWhite
            )
        )
        imgSeaterSelected.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.colorWhite
            )
        )
        imgAcSelected.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.colorWhite
            )
        )
        imgNonAcSelected.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.colorWhite
            )
        )


        imgSleeperUnselected.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.colorBlackShadow
            )
        )
        imgSeaterUnselected.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.colorBlackShadow
            )
        )
        imgAcUnSelected.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.colorBlackShadow
            )
        )
        imgNonAcUnselected.setColorFilter(
            ContextCompat.getColor(
                this,
                R.color.colorBlackShadow
            )
        )

        tvSleeperUnselected.setTextColor(resources.getColor(R.color.colorBlackShadow))
        tvSeaterUnselected.setTextColor(resources.getColor(R.color.colorBlackShadow))
        tvAcUnSelected.setTextColor(resources.getColor(R.color.colorBlackShadow))
        tvNonAcUnselected.setTextColor(resources.getColor(R.color.colorBlackShadow))

        tvSleeperSelected.setTextColor(resources.getColor(R.color.colorWhite))
        tvSeaterSelected.setTextColor(resources.getColor(R.color.colorWhite))
        tvAcSelected.setTextColor(resources.getColor(R.color.colorWhite))
        tvNonAcSelected.setTextColor(resources.getColor(R.color.colorWhite))
    }

    /**
     * Every extra is optional. A missing key leaves the field at its default (empty string or
     * empty list).
     */
    private fun init() {
        val intent = intent
        if (intent.hasExtra(getString(R.string.BOARDING_DESTINATION))) {
            val boardingDestination = intent.getStringExtra(getString(R.string.BOARDING_DESTINATION))
            tv_back.text = boardingDestination
        }
        if (intent.hasExtra(getString(R.string.SORT_TYPE))) {
            val sortByType = intent.getStringExtra(getString(R.string.SORT_TYPE))
            // If SORT_TYPE is present but null, the non-null assertion throws, so callers must not
            // put a null value under this key.
            sortType = sortByType!!
        }
        if (intent.hasExtra(getString(R.string.BUS_TYPE_SINGLE))) {
            val busTypeSIngle = intent.getStringExtra(getString(R.string.BUS_TYPE_SINGLE))
            busTypeSingle = busTypeSIngle!!
        }
        if (intent.hasExtra(getString(R.string.DEPARTURE_LIST))) {
            // The unchecked casts need the caller to have stored an ArrayList of the matching
            // type; any other Serializable fails here with a ClassCastException.
            deptList = intent.getSerializableExtra(getString(R.string.DEPARTURE_LIST))
                    as ArrayList<FilterBy>
        }
        if (intent.hasExtra(getString(R.string.ARRIVAL_LIST))) {
            arrList = intent.getSerializableExtra(getString(R.string.ARRIVAL_LIST)) as ArrayList<FilterBy>
        }
        if (intent.hasExtra(getString(R.string.BUS_TYPE_LIST))) {
            busList = intent.getSerializableExtra(getString(R.string.BUS_TYPE_LIST)) as ArrayList<BusType>
        }
        // Renames the received entries in place when the sub-domain matches abc_subdomain: an
        // entry equal to the sleeper string becomes sprinter, and one equal to seater becomes
        // shuttle. This must happen before setBusAdapter adopts busList, because both the tile
        // restore and setFilterSelection match on those names.
        for (selectedBus in busList) {
            Log.d(TAG, "selectedBusList " + selectedBus.busType + " " + selectedBus.isSelected)
            if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
                if (selectedBus.busType == getString(R.string.sleeper)) {
                    selectedBus.busType = getString(R.string.sprinter)
                }
                if (selectedBus.busType == getString(R.string.seater)) {
                    selectedBus.busType = getString(R.string.shuttle)
                }
            }
        }

        // Order matters: listeners and colors go on the layouts before setBusAdapter may switch
        // their visibility from restored selections.
        selectedLayoutBackgroundColor()
        clickListener()
        setSortAdapter()
        setDepartureAdapter()
        setArrivalAdapter()
        setBusAdapter()
    }

    /**
     * Themes only the selected variants of the four bus-type tiles; the unselected variants keep
     * their layout colors. Skipped when no color response is stored.
     */
    private fun selectedLayoutBackgroundColor() {
        // color theme for the UI
        ModelPreferencesManager.getAppColorResponse()?.let {
            changeColorCode(it.iconsAndButtonsColor, layout_sleeper_selected, 4, it.textTitleColor)
            changeColorCode(it.iconsAndButtonsColor, layout_seater_selected, 4, it.textTitleColor)
            changeColorCode(it.iconsAndButtonsColor, layout_ac_selected, 4, it.textTitleColor)
            changeColorCode(it.iconsAndButtonsColor, layout_single_selected, 4, it.textTitleColor)
        }
    }

    /**
     * All buttons and tiles go to the single onClick(View?) below, which dispatches on the view
     * id.
     */
    private fun clickListener() {
        btn_back.setOnClickListener(this)
        btnClear.setOnClickListener(this)
        btnApply.setOnClickListener(this)

        layout_sleeper_selected.setOnClickListener(this)
        layout_sleeper_unselected.setOnClickListener(this)
        layout_seater_selected.setOnClickListener(this)
        layout_seater_unselected.setOnClickListener(this)
        layout_ac_selected.setOnClickListener(this)
        layout_ac_unselected.setOnClickListener(this)
        layout_single_selected.setOnClickListener(this)
        layout_single_unselected.setOnClickListener(this)
    }

    /**
     * Can run more than once: the clear at the start keeps repeated calls, such as the one from
     * Clear, from adding duplicate options. Each call also builds a new adapter.
     */
    private fun setSortAdapter() {
        sortList.clear()
        sortList.add(SortBy().apply {
            sortByTitle = getString(R.string.cheapestFirst)
            isChecked = false
        })
        sortList.add(SortBy().apply {
            sortByTitle = getString(R.string.earlyDeparture)
            isChecked = false
        })
        sortList.add(SortBy().apply {
            sortByTitle = getString(R.string.lateDeparture)
            isChecked = false
        })
        // Finds the row whose title equals sortType. For example, a sortType equal to the
        // earlyDeparture string gives selectedPosition 1. An empty or unknown sortType leaves
        // selectedPosition unchanged, which is -1 after Clear.
        for (j in sortList.indices) {
            if (sortList[j].sortByTitle == sortType) {
                selectedPosition = j
            }
        }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvSortOptions.layoutManager = layoutManager
        sortByAdapter =
            SortByAdapter(
                this,
                this,
                sortList,
                selectedPosition
            )
        rvSortOptions.adapter = sortByAdapter
    }

    /**
     * The defaults are four six-hour slots that together cover the whole day. A non-empty deptList
     * replaces them completely, keeping the isSelected flags saved from the previous Apply.
     */
    private fun setDepartureAdapter() {
        departureList.add(FilterBy().apply {
            time = "00:00 - 06:00"
            icon = R.drawable.ic_early_morning
        })
        departureList.add(FilterBy().apply {
            time = "06:00 - 12:00"
            icon = R.drawable.ic_morning
        })
        departureList.add(FilterBy().apply {
            time = "12:00 - 18:00"
            icon = R.drawable.ic_noon
        })
        departureList.add(FilterBy().apply {
            time = "18:00 - 24:00"
            icon = R.drawable.ic_evening
        })

        // Assigns a reference, not a copy, so later flag changes also change deptList.
        if (deptList.isNotEmpty()) {
            departureList = deptList
        }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvDeparture.layoutManager = layoutManager
        filterByDepartureAdapter =
            FilterByDepartureAdapter(
                this,
                this,
                getString(R.string.DEPARTURE),
                departureList
            )
        rvDeparture.adapter = filterByDepartureAdapter
    }

    /**
     * Builds the same four default slots as the departure list, and an earlier arrList replaces
     * them in the same way.
     */
    private fun setArrivalAdapter() {
        arrivalList.add(FilterBy().apply {
            time = "00:00 - 06:00"
            icon = R.drawable.ic_early_morning
        })
        arrivalList.add(FilterBy().apply {
            time = "06:00 - 12:00"
            icon = R.drawable.ic_morning
        })
        arrivalList.add(FilterBy().apply {
            time = "12:00 - 18:00"
            icon = R.drawable.ic_noon
        })
        arrivalList.add(FilterBy().apply {
            time = "18:00 - 24:00"
            icon = R.drawable.ic_evening
        })
        if (arrList.isNotEmpty()) {
            arrivalList = arrList
        }
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvArrival.layoutManager = layoutManager
        filterByAdapter =
            FilterByAdapter(
                this,
                this,
                getString(R.string.ARRIVAL),
                arrivalList
            )
        rvArrival.adapter = filterByAdapter
    }

    /**
     * Fills busTypeList, which the tile clicks edit through setFilterSelection. Without the
     * abc_subdomain match the first two entries use the literal names Seater and Sleeper, and the
     * tile handlers must use exactly these strings to match.
     */
    private fun setBusAdapter() {
        busTypeList.add(BusType().apply {
            if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
                busType = getString(R.string.shuttle)
            } else {
                busType = "Seater"
            }
            icon = R.drawable.ic_seater
        })
        busTypeList.add(BusType().apply {
            if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
                busType = getString(R.string.sprinter)
            } else {
                busType = "Sleeper"
            }
            icon = R.drawable.ic_sleeper_seat
        })
        busTypeList.add(BusType().apply {
            busType = "AC"
            icon = R.drawable.ic_ac
        })
        busTypeList.add(BusType().apply {
            busType = "Non-AC"
            icon = R.drawable.ic_no_ac
        })
        // With a saved list, restores the tile states: each entry whose flag is true shows its
        // selected layout. Sleeper and Seater tiles also accept the sprinter and shuttle names.
        // isSelected must be non-null on every saved entry, or the assertion throws.
        if (busList.isNotEmpty()) {
            busTypeList = busList
            for (selectedBus in busTypeList) {
                if (selectedBus.isSelected!!) {
                    if (selectedBus.busType == "Sleeper" || selectedBus.busType == getString(R.string.sprinter)) {
                        layout_sleeper_unselected.gone()
                        layout_sleeper_selected.visible()
                    }
                    if (selectedBus.busType == "Seater" || selectedBus.busType == getString(R.string.shuttle)) {
                        layout_seater_unselected.gone()
                        layout_seater_selected.visible()
                    }
                    if (selectedBus.busType == "AC") {
                        layout_ac_unselected.gone()
                        layout_ac_selected.visible()
                    }
                    if (selectedBus.busType == "Non-AC") {
                        layout_single_unselected.gone()
                        layout_single_selected.visible()
                    }
                }
            }
        }
    }

    /**
     * Handles the buttons and the bus-type tiles. Each tile has a selected and an unselected
     * layout, and exactly one of the two is visible at a time.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
            // Clears all choices. The sort list is rebuilt with no row checked, the time-slot
            // flags are reset and their adapters redrawn, and every bus-type flag and tile goes
            // back to unselected. busTypeSingle is not changed.
            R.id.btnClear -> {
                sortType = ""
                selectedPosition = -1
                setSortAdapter()

                for (depature in departureList) {
                    depature.isSelected = false
                }
                filterByDepartureAdapter.notifyDataSetChanged()
                for (arrival in arrivalList) {
                    arrival.isSelected = false
                }
                filterByAdapter.notifyDataSetChanged()
                for (bus in busTypeList) {
                    bus.isSelected = false
                }
                layout_sleeper_unselected.visible()
                layout_seater_unselected.visible()
                layout_ac_unselected.visible()
                layout_single_unselected.visible()

                layout_sleeper_selected.gone()
                layout_seater_selected.gone()
                layout_ac_selected.gone()
                layout_single_selected.gone()
            }
            // Tapping a selected tile deselects it: it hides the selected layout and clears the
            // flag of the bus-type name that matches the current sub-domain.
            R.id.layout_sleeper_selected -> {
                layout_sleeper_selected.gone()
                layout_sleeper_unselected.visible()
                Log.d(TAG, "onClick: Sleeper Is selected")
                if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
                    setFilterSelection(getString(R.string.sprinter), false)
                } else {
                    setFilterSelection("Sleeper", false)
                }
            }
            // Sleeper and seater exclude each other: selecting sleeper also switches the seater
            // tile to unselected and clears its flag before setting the sleeper flag.
            R.id.layout_sleeper_unselected -> {
                layout_sleeper_selected.visible()
                layout_sleeper_unselected.gone()
                layout_seater_selected.gone()
                layout_seater_unselected.visible()
                if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
                    setFilterSelection(getString(R.string.shuttle), false)
                    setFilterSelection(getString(R.string.sprinter), true)
                } else {
                    setFilterSelection("Seater", false)
                    setFilterSelection("Sleeper", true)
                }
            }
            R.id.layout_seater_selected -> {
                layout_seater_selected.gone()
                layout_seater_unselected.visible()
                if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
                    setFilterSelection(getString(R.string.shuttle), false)
                } else {
                    setFilterSelection("Seater", false)
                }
            }
            // Mirror of the sleeper case: selecting seater clears sleeper both in the views and in
            // busTypeList.
            R.id.layout_seater_unselected -> {
                layout_seater_selected.visible()
                layout_seater_unselected.gone()
                layout_sleeper_selected.gone()
                layout_sleeper_unselected.visible()
                if (AppData.subDomainName == getString(R.string.abc_subdomain)) {
                    setFilterSelection(getString(R.string.sprinter), false)
                    setFilterSelection(getString(R.string.shuttle), true)
                } else {
                    setFilterSelection("Sleeper", false)
                    setFilterSelection("Seater", true)
                }
            }
            R.id.layout_ac_selected -> {
                layout_ac_selected.gone()
                layout_ac_unselected.visible()
                setFilterSelection("AC", false)
            }
            // AC and Non-AC (the single tiles) exclude each other in the same way as sleeper and
            // seater.
            R.id.layout_ac_unselected -> {
                layout_ac_selected.visible()
                layout_ac_unselected.gone()
                layout_single_selected.gone()
                layout_single_unselected.visible()
                setFilterSelection("Non-AC", false)
                setFilterSelection("AC", true)
            }
            R.id.layout_single_selected -> {
                layout_single_selected.gone()
                layout_single_unselected.visible()
                setFilterSelection("Non-AC", false)
            }
            R.id.layout_single_unselected -> {
                layout_single_selected.visible()
                layout_single_unselected.gone()
                layout_ac_selected.gone()
                layout_ac_unselected.visible()
                setFilterSelection("AC", false)
                setFilterSelection("Non-AC", true)
            }
            // Gathers the flagged items from each list. Every isSelected must be non-null, or the
            // assertion throws. The full lists are also returned, so the next launch can restore
            // every flag.
            R.id.btnApply -> {
                for (depature in departureList) {
                    if (depature.isSelected!!) {
                        selectedDepartureList.add(depature)
                    }
                }
                for (arrival in arrivalList) {
                    if (arrival.isSelected!!) {
                        selectedArrivalList.add(arrival)
                    }
                }
                for (bus in busTypeList) {
                    if (bus.isSelected!!) {
                        selectedBusTypeList.add(bus)
                    }
                }
                val intent = Intent()
                intent.putExtra(getString(R.string.SCREEN_TAG), getString(R.string.apply))
                intent.putExtra(getString(R.string.SORT_BY), sortType)
                intent.putExtra(getString(R.string.BUS_TYPE_SINGLE), busTypeSingle)
                intent.putExtra(getString(R.string.DEPARTURE_TIME), selectedDepartureList as Serializable)
                intent.putExtra(getString(R.string.DEPARTURE_LIST), departureList as Serializable)
                intent.putExtra(getString(R.string.ARRIVAL_TIME), selectedArrivalList as Serializable)
                intent.putExtra(getString(R.string.ARRIVAL_LIST), arrivalList as Serializable)
                intent.putExtra(getString(R.string.BUS_TYPE), selectedBusTypeList as Serializable)
                intent.putExtra(getString(R.string.BUS_TYPE_LIST), busTypeList as Serializable)
                // RESULT_OK along with the SCREEN_TAG value apply lets the caller tell this result
                // apart from a plain back press, which sets no result.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * Sets the flag on every entry whose busType equals bus exactly. A name that matches no entry
     * changes nothing.
     */
    private fun setFilterSelection(bus: String, isSelected: Boolean) {
        for (selectedBus in busTypeList) {
            if (selectedBus.busType == bus) {
                selectedBus.isSelected = isSelected
            }
        }
    }

    /**
     * Callback from the list adapters, which tell their rows apart by the view tag. A SORT_BY tag
     * stores the tapped title as sortType, e.g. position 2 gives the lateDeparture title. A
     * BUS_TYPE tag only logs. Other tags are ignored, so Apply reads the time-slot choices only
     * from each item's isSelected flag.
     */
    override fun onClick(view: View, position: Int) {
        val tag = view.tag
        if (tag != null) {
            if (tag == getString(R.string.SORT_BY)) {
                sortType = sortList[position].sortByTitle!!
            }
            if (tag == getString(R.string.BUS_TYPE)) {
                val busTag = busTypeList[position].busType!!
                Log.d(TAG, "busTag $busTag")
            }
        }
    }
}
