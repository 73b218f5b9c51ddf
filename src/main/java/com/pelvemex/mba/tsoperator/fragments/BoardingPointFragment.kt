/*
 * Shows a trip's boarding points in a RecyclerView and records the one the user taps. newInstance
 * hands the stage list and round-trip flag on as the arguments, which onCreate reads, and keeps the
 * ViewPager in a companion field; onAttach binds the host as FragmentListener before onCreateView
 * builds the list.
 * A tap either opens map navigation or saves the stage, its time and dates to preferences and
 * AppData, then moves the pager to its second page. A location picked in SearchNearPlaces comes
 * back through onActivityResult, where the points are re-ordered by distance from it and the
 * adapter is rebuilt.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.SearchNearPlaces
import com.pelvemex.mba.tsoperator.adapter.BoardingPointsAdapter
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.FragmentListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.stage.Stage
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.setBoardingPoint
import com.pelvemex.mba.tsoperator.util.common.setBoardingPointReturn
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import com.pelvemex.mba.tsoperator.util.extentions.lifecycleActivity

 class BoardingPointFragment : Fragment(), OnItemClickListener,
    View.OnClickListener {
    private lateinit var layout_select_drop_point: LinearLayout
    private lateinit var boardingPointsAdapter: BoardingPointsAdapter
    private lateinit var fragmentListener: FragmentListener
    private lateinit var rvBoardingPoint: RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * One "latitude#longitude" string per stage, in the same order as boardingPointsList;
     * setCityAdapter appends to it and onActivityResult measures distances from it.
     */
    private val latLangList: ArrayList<String> = arrayListOf()
    /**
     * Index of the last tapped row, passed to each new adapter; -1 means nothing has been tapped
     * yet.
     */
    private var lastSelectedPosition = -1
    // the leg and stages this instance shows, read in onCreate from the arguments newInstance sets
    private var isReturnLeg = false
    private var boardingPointsList: ArrayList<Stage> = arrayListOf()

    // app color codes, replaced by the saved ones from preferences
    private var colorCodes: AppColorCodes? = AppColorCodes()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isReturnLeg = it.getBoolean("isRound")
            boardingPointsList = it.getSerializable("boardingPointsList") as? ArrayList<Stage> ?: arrayListOf()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Runs before onCreateView, so init can call fragmentListener without it being
            // uninitialised; a host that does not implement FragmentListener fails here with a new
            // ClassCastException.
            fragmentListener = lifecycleActivity as FragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Error in retrieving data. Please try again")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView: View
        rootView = inflater.inflate(R.layout.fragment_boarding_dropping_point, container, false)
        init(rootView)
        layout_select_drop_point.setOnClickListener(this)
        return rootView
    }

    /**
     * Views must be found before setCityAdapter uses rvBoardingPoint, and preferences read before
     * the colours are applied; any exception is only logged, so the steps after a failing one are
     * skipped.
     */
    private fun init(root: View) {
        try {
            rvBoardingPoint = root.findViewById(R.id.rvBoardingDroppingPoints)
            layout_select_drop_point = root.findViewById(R.id.layout_select_drop_point)
            getPrefData()
            setCityAdapter()
            // Reports position 0 to the host as the initial selection, matching the first stage
            // that newInstance already stored.
            fragmentListener.sendData(0)

            // apply color codes
            colorCodes?.let {
                changeColorCode(it.sectionHeaderTextColor, root.findViewById<TextView>(R.id.text_bpdp), 0, it.sectionHeaderTextColor)
                changeColorCode(it.viewBgColor, root.findViewById<LinearLayout>(R.id.main_layout), 4, it.textFieldPlaceholderColor)
            }
        }
        catch (e: Exception) {
            Log.d(TAG, "exceptionMsg ${e.message}")
        }
    }

    private fun getPrefData() {
        // Saves the return date into the shared companion field, where onClick and later
        // newInstance calls test it for round trips.
        if (ModelPreferencesManager.getString("pref return date") != null)
            returnDate = ModelPreferencesManager.getString("pref return date")!!

        if (ModelPreferencesManager.getAppColorResponse() != null)
            colorCodes = ModelPreferencesManager.getAppColorResponse()
    }

    private fun setCityAdapter() {
        layoutManager = LinearLayoutManager(lifecycleActivity, LinearLayoutManager.VERTICAL, false)
        rvBoardingPoint.layoutManager = layoutManager
        boardingPointsAdapter = BoardingPointsAdapter(
            lifecycleActivity!!.applicationContext, this@BoardingPointFragment,
            boardingPointsList, TAG, lastSelectedPosition
        )
        // Rebuilds latLangList in the same order as the adapter's rows; an empty stage list leaves
        // it empty, so onActivityResult then has nothing to sort.
        latLangList.clear()
        if (boardingPointsList.size > 0) {
            for (boardingPoint in boardingPointsList) {
                latLangList.add(boardingPoint.latitude + "#" + boardingPoint.longitude)
            }
        }
        rvBoardingPoint.adapter = boardingPointsAdapter
    }

    override fun onClick(view: View, position: Int) {
        // Rows tagged with the viewonmap string open Google Maps turn-by-turn navigation to that
        // stage's coordinates instead of selecting it.
        if (view.tag != null && view.tag == getString(R.string.viewonmap)) {
            val gmmIntentUri =
                Uri.parse("google.navigation:q=" + boardingPointsList[position].latitude + "," + boardingPointsList[position].longitude)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        } else {

            // The selection is reported to the host both by index and by stage name, together with
            // TAG.
            lastSelectedPosition = position
            fragmentListener.sendData(position)
            fragmentListener.selectedPoint(boardingPointsList[position].name!!, TAG)
            val stage = boardingPointsList[position]
            Log.d(TAG, "stageId ${stage.id}")
            ModelPreferencesManager.putString("pref boarding", stage.name.toString())
            // Only a round trip with a saved return date uses the return-leg setters, and only
            // when this instance shows the return leg; every other case stores the forward
            // boarding point, time and dates.
            if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                if (isReturnLeg) {
                    setBoardingPointReturn(stage)
                    ModelPreferencesManager.putString("pref departure time return", stage.time)
                    AppData.departureDateR = stage.travelDate.toString()
                    AppData.bpDateR = stage.travelDate.toString()
                } else {
                    setBoardingPoint(stage)
                    ModelPreferencesManager.putString("pref departure time", stage.time)
                    AppData.departureDate = stage.travelDate.toString()
                    AppData.bpDate = stage.travelDate.toString()
                }
            } else {
                setBoardingPoint(stage)
                ModelPreferencesManager.putString("pref departure time", stage.time)
                AppData.departureDate = stage.travelDate.toString()
                AppData.bpDate = stage.travelDate.toString()
            }

            // Moves the pager to page 1 after a selection; nothing happens if newInstance never
            // stored a pager.
            viewpagerBoardingDestination?.currentItem = 1
        }
    }

    override fun onClick(v: View?) {
        if (v != null && v.id == com.mba.garudtravel.R.id.layout_select_drop_point) {
            // Request code 1; the picked place arrives in onActivityResult.
            startActivityForResult(
                Intent(
                    lifecycleActivity,
                    SearchNearPlaces::class.java
                ), 1
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Accepts only result code 1 with a DATA extra other than "" or "00"; DATA is read as
        // "latitude#longitude" in degrees.
        if (resultCode == 1
            && intent!!.getStringExtra("DATA") != ""
            && intent.getStringExtra("DATA") != "00"
        ) {
            val data = intent.getStringExtra("DATA")
            if (data!!.isNotEmpty()) {
                // "distance#latitude#longitude" for every boarding point, nearest first
                val sorted = ArrayList<String>()
                for (boardingPoint in latLangList) {
                    // For example, DATA "12.9#77.6" and a point "13.0#77.5" give the entry
                    // "<miles>#13.0#77.5".
                    val calculateDistance =
                        data.split("#").let {
                            calculateDistance(
                                it[0].toDouble(),
                                it[1].toDouble(),
                                boardingPoint.split("#")[0].toDouble(),
                                boardingPoint.split("#")[1].toDouble()
                            ).toString()
                        }
                    sorted.add("$calculateDistance#$boardingPoint")
                }
                // The distance is the text before the first "#", so sorting by it puts the nearest
                // point first.
                sorted.sortBy { it.substringBefore("#").toDouble() }
                Log.d(TAG, sorted.toString())

                val finalList = ArrayList<Stage>()
                // Rebuilds the stage order from the sorted strings; each entry adds the first
                // not-yet-added stage whose coordinates equal it, so the rows follow
                // distance order.
                for (i in sorted) {
                    for (j in boardingPointsList) {
                        if (i.substringAfter("#") == j.latitude + "#" + j.longitude && finalList.none { it === j }) {
                            finalList.add(j)
                            break
                        }
                    }
                }

                // If no stage matched, the adapter is rebuilt over the original, unsorted list
                // instead.
                if (finalList.size > 0) {
                    boardingPointsList = finalList
                    boardingPointsAdapter = BoardingPointsAdapter(
                        lifecycleActivity!!.applicationContext, this@BoardingPointFragment,
                        finalList, TAG, lastSelectedPosition
                    )
                    rvBoardingPoint.adapter = boardingPointsAdapter
                } else {
                    boardingPointsAdapter = BoardingPointsAdapter(
                        lifecycleActivity!!.applicationContext, this@BoardingPointFragment,
                        boardingPointsList, TAG, lastSelectedPosition
                    )
                    rvBoardingPoint.adapter = boardingPointsAdapter
                }
            }
        }
    }

    // great-circle distance in miles between two coordinates given in degrees
    fun calculateDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Spherical law of cosines: the sines and cosines give the cosine of the central angle
        // between the points.
        val theta = lon1 - lon2
        var dist =
            sin(lat1 * Math.PI / 180) * sin(lat2 * Math.PI / 180) + cos(lat1 * Math.PI / 180) * cos(lat2 * Math.PI / 180) * cos(
                theta * Math.PI / 180
            )
        // acos gives the angle in radians, which is turned into degrees; 60 nautical miles per
        // degree times 1.1515 gives statute miles. Identical points give acos(1) = 0, and points
        // one degree of latitude apart on one meridian give 60 × 1.1515 = 69.09 miles.
        dist = acos(dist.coerceIn(-1.0, 1.0))
        dist = dist * 180 / Math.PI
        dist = dist * 60 * 1.1515
        return dist
    }

    /**
     * These fields are shared by every instance: each newInstance call overwrites the pager
     * shared by all fragments of this class.
     */
    companion object {
        val TAG: String = BoardingPointFragment::class.java.simpleName
        private var viewpagerBoardingDestination: ViewPager? = null
        /**
         * Read from preferences by newInstance and getPrefData before the round-trip tests.
         */
        private var returnDate = ""

        /**
         * Reads "isRound" and the serialized "boardingPointsList" from the bundle, and stores the
         * first stage as the default boarding point before any tap; any exception is logged and an
         * instance is still returned.
         */
        fun newInstance(
            bundle: Bundle,
            viewPager: ViewPager
        ): BoardingPointFragment {
            val boardingPointFragment = BoardingPointFragment()
            try {
                boardingPointFragment.arguments = bundle
                val isRound = bundle.getBoolean("isRound")
                ModelPreferencesManager.getString("pref return date")?.let { returnDate = it }
                val boardingPointsList =
                    bundle.getSerializable("boardingPointsList") as ArrayList<Stage>
                if (boardingPointsList.isNotEmpty()) {
                    val stage = boardingPointsList[0]
                    Log.d(TAG, "stageId ${stage.id}")
                    // Same leg choice as in onClick, but only the boarding point is stored here,
                    // not its time or dates.
                    if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                        if (isRound) {
                            setBoardingPointReturn(stage)
                        } else {
                            setBoardingPoint(stage)
                        }
                    } else {
                        setBoardingPoint(stage)
                    }
                }
                viewpagerBoardingDestination = viewPager
            } catch (e: Exception) {
                Log.d(TAG, "exceptionMessage ${e.message}")
            }
            return boardingPointFragment
        }
    }
}
