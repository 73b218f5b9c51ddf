/*
 * Shows the dropping points passed in the fragment arguments as a list, lets the user pick one,
 * and opens the next screen based on trip state kept in preferences and AppData. onCreate reads
 * the arguments, onCreateView calls init, which loads preferences, builds the adapter and fills a
 * parallel "lat#lng" list. A row click either opens turn-by-turn navigation or records the choice
 * and starts the travellers or route-search screen. The select layout starts SearchNearPlaces, and
 * the coordinate it returns reorders the list by distance. The "pref is return type" preference is
 * switched between TRUE and FALSE here, so a round trip passes through this screen twice.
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

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.AvailableRoutesActivity
import com.pelvemex.mba.tsoperator.activity.SearchNearPlaces
import com.pelvemex.mba.tsoperator.activity.TravellersActivity
import com.pelvemex.mba.tsoperator.adapter.DroppingPointsAdapter
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.FragmentListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.stage.Stage
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.setDroppingPoint
import com.pelvemex.mba.tsoperator.util.common.setDroppingPointReturn

import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sin
import com.pelvemex.mba.tsoperator.util.extentions.lifecycleActivity

/**
 * Row clicks arrive through OnItemClickListener.onClick(View, Int), and taps on the select layout
 * arrive through View.OnClickListener.onClick(View?).
 */
class DroppingPointFragment : Fragment(), OnItemClickListener, View.OnClickListener {
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var rvDroppingPoint: RecyclerView
    private lateinit var layout_select_drop_point: LinearLayout

    /**
     * Holds "pref return date" when that preference is set. When it is non-empty and
     * AppData.isRoundTrip is true, an outbound selection leads to a search for the return leg.
     */
    private var returnDate: String = ""
    /**
     * Read again from preferences on every row click rather than kept between clicks.
     */
    private var isReturnType: String = ""



    // recyclerView
    private lateinit var boardingPointsAdapter: DroppingPointsAdapter
    /**
     * Given to each adapter when it is built. A click updates it, but only adapters built later,
     * after a search result, receive the new value.
     */
    private var lastSelectedPosition: Int = -1

    // listeners
    private lateinit var fragmentListener: FragmentListener
    /**
     * One "lat#lng" string per entry of droppingPointsList, in the same order, built in
     * setCityAdapter. It is not rebuilt when a search result replaces droppingPointsList, so it
     * keeps the full original set.
     */
    private var latLangList = ArrayList<String>()

    private var isRound:Boolean=false
    private var source:String=""
    private var destination:String=""
    /**
     * Row positions from the adapter index into this list, so it must always be the same list the
     * current adapter was built with.
     */
    private var droppingPointsList = ArrayList<Stage>()

    companion object {
        val TAG: String = DroppingPointFragment::class.java.simpleName
        // Held in the companion object, so every instance shares it. It keeps default values until
        // getPrefData finds a stored response.
        private var colorCodes: AppColorCodes = AppColorCodes()

        // The bundle should carry "isRound", "source", "destination" and a serializable
        // "droppingPointsList".
        fun newInstance(bundle: Bundle): DroppingPointFragment {
            val fragment = DroppingPointFragment()
            fragment.arguments = bundle
            return fragment
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the empty defaults stay. If the list is missing or is not an
        // ArrayList, the safe cast falls back to an empty list.
        arguments?.let {
            isRound = it.getBoolean("isRound")
            source = it.getString("source") ?: ""
            destination = it.getString("destination") ?: ""
            droppingPointsList =
                it.getSerializable("droppingPointsList") as? ArrayList<Stage> ?: ArrayList()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The host activity must implement FragmentListener, or the cast fails and is rethrown
            // as a ClassCastException with a user-facing message.
            fragmentListener = lifecycleActivity as FragmentListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Error in retrieving data. Please try again")
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_boarding_dropping_point, container, false)
        init(root)

        return root
    }


    private fun init(root: View) {
        // Runs first so that colorCodes is loaded before the header colour is applied below.
        getPrefData()
        rvDroppingPoint = root.findViewById(R.id.rvBoardingDroppingPoints)
        layout_select_drop_point = root.findViewById(R.id.layout_select_drop_point)
        layout_select_drop_point.setOnClickListener(this)

        setCityAdapter()

        // The layout is shared with a boarding-point screen, so the header text is set here.
        root.findViewById<TextView>(R.id.text_bpdp).text = getString(R.string.selectDropping)

        colorCodes.run {

            changeColorCode(sectionHeaderTextColor, root.findViewById<TextView>(R.id.text_bpdp), 0, sectionHeaderTextColor)

        }


    }

    private fun getPrefData() {

        // return date

        if (ModelPreferencesManager.getString("pref return date") != null){
            returnDate = ModelPreferencesManager.getString("pref return date")!!

        }


        // app color codes
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!


        }
    }


    /**
     * If building the adapter throws, the exception is only logged and the RecyclerView is left
     * without an adapter.
     */
    private fun setCityAdapter() {
        try {
            layoutManager = LinearLayoutManager(
                lifecycleActivity as Context, RecyclerView.VERTICAL, false
            )
            rvDroppingPoint.layoutManager = layoutManager


            boardingPointsAdapter = DroppingPointsAdapter(
                lifecycleActivity!!.applicationContext, this@DroppingPointFragment,
                droppingPointsList, TAG, lastSelectedPosition
            )
            latLangList.clear()
            if(droppingPointsList.size>0){

                for(i in droppingPointsList){
                    // For example, latitude 19.07 and longitude 72.87 give "19.07#72.87", the same
                    // form that onActivityResult compares against.
                    var itemList = "${i.latitude}#${i.longitude}"

                    latLangList.add(itemList)
                }
            }

            rvDroppingPoint.adapter = boardingPointsAdapter

        } catch (exceptionMsg: Exception) {
            Log.d(TAG, "exceptionMsg " + exceptionMsg.message)
        }
    }

    override fun onClick(view: View, position: Int) {
        // A row view tagged with the viewonmap string opens navigation to that point's
        // coordinates. setPackage limits the intent to the Google Maps app.
        if (view.tag != null && view.tag == getString(R.string.viewonmap)) {
            val gmmIntentUri = Uri.parse(
                "google.navigation:q="+droppingPointsList[position].latitude+"," +
                        droppingPointsList[position].longitude)
            val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
            mapIntent.setPackage("com.google.android.apps.maps")
            startActivity(mapIntent)
        } else {
            lastSelectedPosition = position
            // The host is told the chosen name first. A point with a null name throws here, before
            // any preference is written.
            fragmentListener.selectedPoint(droppingPointsList[position].name!!, TAG)
            val departureAt = droppingPointsList[position]
            // The preference must already be stored, because the non-null assertion throws
            // otherwise.
            isReturnType = ModelPreferencesManager.getString("pref is return type")!!
            Log.d(TAG, "isReturnType " + isReturnType)

            ModelPreferencesManager.putString("pref dropping", departureAt.name.toString())
            // TRUE means this is the return leg: its arrival data goes into the return fields, and
            // the flag is reset to FALSE before the travellers screen opens.
            if (isReturnType == context!!.getString(R.string.TRUE)) {
                AppData.arrivalDateR = departureAt.travelDate ?: ""
                AppData.dpDateR = departureAt.travelDate ?: ""
                setDroppingPointReturn(departureAt)
                ModelPreferencesManager.putString(
                    "pref arrival time return",
                    departureAt.time
                )
                ModelPreferencesManager.putString(
                    "pref is return type",
                    getString(R.string.FALSE)
                )
                startActivity(
                    Intent(
                        lifecycleActivity as Context,
                        TravellersActivity::class.java
                    )
                    .putExtra(getString(R.string.SOURCE),source)
                    .putExtra(getString(R.string.DESTINATION),destination))
            } else {
                Log.d(
                    TAG,
                    "isRoundTrip " + AppData.isRoundTrip + " returnDate " + returnDate
                )
                // On a round trip with a return date, the outbound choice is stored and the flag
                // is set to TRUE. Route search then opens with SCREEN_IS_ROUND, so the next pass
                // here takes the return branch above. For example, FALSE then TRUE then FALSE
                // across the two passes.
                if (AppData.isRoundTrip && returnDate.isNotEmpty()) {
                    setDroppingPoint(departureAt)
                    AppData.arrivalDate = departureAt.travelDate ?: ""
                    AppData.dpDate = departureAt.travelDate ?: ""
                    ModelPreferencesManager.putString(
                        "pref arrival time",
                        departureAt.time
                    )
                    ModelPreferencesManager.putString(
                        "pref is return type",
                        getString(R.string.TRUE)
                    )
                    startActivity(
                        Intent(
                            lifecycleActivity as Context,
                            AvailableRoutesActivity::class.java
                        )
                            .putExtra(
                                getString(R.string.SCREEN_IS_ROUND),
                                true
                            )
                    )

                } else {
                    // One-way trip, or a round trip without a stored return date: the outbound
                    // choice is stored, the flag stays FALSE, and the travellers screen opens.
                    AppData.arrivalDate = departureAt.travelDate ?: ""
                    AppData.dpDate = departureAt.travelDate ?: ""
                    ModelPreferencesManager.putString(
                        "pref arrival time",
                        departureAt.time
                    )
                    setDroppingPoint(departureAt)

                    ModelPreferencesManager.putString(
                        "pref is return type",
                        getString(R.string.FALSE)
                    )

                    startActivity(
                        Intent(
                            lifecycleActivity as Context,
                            TravellersActivity::class.java
                        )
                            .putExtra(getString(R.string.SOURCE),source)
                            .putExtra(getString(R.string.DESTINATION),destination)
                    )
                }
            }

        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.mba.garudtravel.R.id.layout_select_drop_point -> {
                // Request code 1. The result is handled in onActivityResult, which checks
                // resultCode rather than requestCode.
                startActivityForResult(Intent(lifecycleActivity as Context, SearchNearPlaces::class.java), 1)
            }
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == 1 ) {
            // A result is expected to carry a "lat#lng" string under "DATA". The values "" and
            // "00" count as no location chosen.
            if (data!!.getStringExtra("DATA") != "" && data.getStringExtra("DATA") != "00") {

                val laglng = data.getStringExtra("DATA")

                if (laglng!!.length > 0) {

                    // Each entry becomes "distance#lat#lng". For example, a distance of 2.5 to
                    // "19.07#72.87" gives "2.5#19.07#72.87".
                    var distancesList = ArrayList<String>()
                    for(i in latLangList){
                        val latLng1 = laglng.split('#')
                        val latLng2 = i.split('#')
                        val distance =  calculateDistance(latLng1[0].toDouble(), latLng1[1].toDouble(), latLng2[0].toDouble(), latLng2[1].toDouble())

                        val totalItemList = "$distance#$i"
                        distancesList.add(totalItemList)
                    }

                    // Sorts by the number before the first '#', so the nearest points come first.
                    distancesList.sortBy { it.substringBefore("#").toDouble() }
                    Log.d(TAG,distancesList.toString())

                    var boardingPointListFiltered =  ArrayList<Stage>()
                    // Maps each sorted coordinate back to its Stage. substringAfter drops only the
                    // distance, which leaves "lat#lng". The identity check keeps a Stage from
                    // being added twice when several entries share its coordinates.
                    for(i in distancesList){
                        for(j in droppingPointsList){

                            if(i.substringAfter("#") == j.latitude + "#" + j.longitude && boardingPointListFiltered.none { it === j }){
                                boardingPointListFiltered.add(j)
                            }

                        }
                    }
                    // If nothing matched, for example because the list was empty, the adapter is
                    // rebuilt over the unchanged list.
                    if (boardingPointListFiltered.size > 0) {
                        // Replaced so that click positions line up with the reordered rows.
                        droppingPointsList = boardingPointListFiltered
                        boardingPointsAdapter = DroppingPointsAdapter(
                            lifecycleActivity!!.applicationContext, this@DroppingPointFragment,
                            boardingPointListFiltered, TAG, lastSelectedPosition
                        )
                        rvDroppingPoint.adapter = boardingPointsAdapter
                    } else {
                        boardingPointsAdapter = DroppingPointsAdapter(
                            lifecycleActivity!!.applicationContext, this@DroppingPointFragment,
                            droppingPointsList, TAG, lastSelectedPosition
                        )
                        rvDroppingPoint.adapter = boardingPointsAdapter
                    }

                }
            }
        }
    }

    /**
     * To Find Distance Between Two Latitudes and Longitudes
     */
    fun calculateDistance(
        lat1: Double,
        lon1: Double,
        lat2: Double,
        lon2: Double
    ): Double {
        // Spherical law of cosines: the cosine of the central angle between the two points,
        // computed from their latitudes and the longitude difference.
        val theta = lon1 - lon2
        var dist = (sin(deg2rad(lat1))
                * sin(deg2rad(lat2)) + (cos(deg2rad(lat1))
                * cos(deg2rad(lat2)) * cos(deg2rad(theta))))
        // Rounding can push the value slightly past ±1, where acos would return NaN, so it is
        // clamped first. The angle is then converted to degrees.
        dist = rad2deg(acos(dist.coerceIn(-1.0, 1.0)))
        // Degrees times 60 gives nautical miles, and times 1.1515 gives statute miles. For
        // example, one degree along a meridian gives 60 × 1.1515 = 69.09 miles.
        dist = dist * 60.0 * 1.1515
        return dist
    }

    private fun rad2deg(rad: Double): Double {
        // Converts radians to degrees for the distance formula. For example, π gives 180.
        return rad * 180.0 / Math.PI
    }

    private fun deg2rad(deg: Double): Double {
        // Converts degrees to radians for sin and cos. For example, 180 gives π.
        return deg * Math.PI / 180.0
    }
}
