/*
 * Shows a four-tab panel of boarding, dropping, rest stop and bus route sections, where tapping a
 * tab's plain header shows that section's bold header and body and hides the other three sections.
 * onCreateView inflates the layout, and init then binds the lists and header clicks. It fills the
 * boarding and dropping lists from the nullable `boarding` and `dropping` values, using an empty
 * list when either is null. Header clicks go through onClick(View?) to one visibility method per
 * tab. The boarding and dropping methods also build a new adapter from the list captured at setup.
 * The fields layoutManager and boardingAdapter are overwritten by each setup call, so they refer
 * to whichever was assigned last.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.BoardingAndDroppingAdapter
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.service_details.StageDetail
import com.pelvemex.mba.tsoperator.util.common.boarding
import com.pelvemex.mba.tsoperator.util.common.dropping
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.pelvemex.mba.tsoperator.util.extentions.lifecycleActivity

/**
 * Implements View.OnClickListener for the four tab headers and OnItemClickListener, which is
 * passed as `this` to every BoardingAndDroppingAdapter it creates.
 */
class BoardingAndDroppingFragment : Fragment(), View.OnClickListener, OnItemClickListener {


    private val TAG = BoardingAndDroppingFragment::class.java.simpleName

    /**
     * These are lateinit fields set in init, so reading them before onCreateView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ryBoarding : RecyclerView
    private lateinit var rvDropping : RecyclerView
    private lateinit var rvRestStop : RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        val rootView = inflater.inflate(R.layout.fragment_boarding_dropping, container, false)

        // init works on rootView rather than requireView(), since the fragment's view is not set
        // until onCreateView returns and requireView() would throw at this point.
        init(rootView)

        return rootView
    }

    private fun init(rootView: View) {
        ryBoarding = rootView.findViewById(R.id.rvBoarding)
        rvDropping = rootView.findViewById(R.id.rvDropping)
        rvRestStop = rootView.findViewById(R.id.rvRestStop)

        // The RecyclerView fields are assigned above first because setBoardingAdapter and
        // setDroppingAdapter read ryBoarding and rvDropping.
        clickListener(rootView)
        setBoardingAdapter()
        setDroppingAdapter()

        val tvNoRestStop = rootView.findViewById<TextView>(R.id.tvNoRestStop)
        tvNoRestStop.text = getString(R.string.noRestStopAvailable)
    }

    private fun clickListener(rootView: View) {
        rootView.findViewById<TextView>(R.id.tvBoardingNormal).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tvDroppingNormal).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tvRestStopNormal).setOnClickListener(this)
        rootView.findViewById<TextView>(R.id.tvBusRouteNormal).setOnClickListener(this)

    }


    /**
     * A null view or an id not listed here matches no branch, so the click is ignored.
     */
    override fun onClick(v: View?) {
        when(v?.id){

            R.id.tvBoardingNormal ->{
                boardingVisibility()
            }

            R.id.tvDroppingNormal ->{
                droppingVisibility()
            }

            R.id.tvRestStopNormal ->{
                restStopVisibility()

            }

            R.id.tvBusRouteNormal ->{
                busRouteVisibility()
            }

        }
    }

    /**
     * Refers either to the `boarding` list itself or to an empty list. It is set once here, and
     * boardingVisibility reuses it without reading `boarding` again.
     */
    private lateinit var  boardingList: List<StageDetail>
    /**
     * One field is shared by every setup method, but each RecyclerView gets its own new
     * LinearLayoutManager, since a layout manager can serve only one RecyclerView. After init,
     * this field holds the dropping list's manager.
     */
    private lateinit var layoutManager : RecyclerView.LayoutManager
    private lateinit var boardingAdapter: BoardingAndDroppingAdapter

    private fun setBoardingAdapter() {
        // Starts as an empty list so that a null `boarding` gives an empty list instead of a
        // crash.
        boardingList = ArrayList()
        if (boarding != null) {
            boardingList = boarding!!
        }
        layoutManager = LinearLayoutManager(lifecycleActivity as Context?, LinearLayoutManager.VERTICAL, false)
        ryBoarding.layoutManager = layoutManager
        // The `!!` throws NullPointerException if lifecycleActivity is null. The adapter receives
        // the application context, not the activity.
        boardingAdapter = BoardingAndDroppingAdapter(lifecycleActivity!!.applicationContext, this, boardingList)
        ryBoarding.adapter = boardingAdapter
    }

    private lateinit var  droppingList: List<StageDetail>

    /**
     * Does the same as setBoardingAdapter, but for `dropping` and rvDropping.
     */
    private fun setDroppingAdapter() {
        droppingList = ArrayList()
        if (dropping != null) {
            droppingList = dropping!!
        }
        layoutManager = LinearLayoutManager(lifecycleActivity as Context?, LinearLayoutManager.VERTICAL, false)
        rvDropping.layoutManager = layoutManager
        // Reuses the boardingAdapter field, so after init it refers to the dropping adapter, not
        // the boarding one.
        boardingAdapter = BoardingAndDroppingAdapter(lifecycleActivity!!.applicationContext, this, droppingList)
        rvDropping.adapter = boardingAdapter
    }

    private lateinit var  restStopList: MutableList<StageDetail>

    /**
     * Builds a one-item list holding a default StageDetail and gives rvRestStop a vertical layout
     * manager, without setting an adapter.
     */
    private fun setRestStopAdapter() {
        restStopList = ArrayList()
        restStopList.add(StageDetail())
        layoutManager = LinearLayoutManager(lifecycleActivity as Context?, LinearLayoutManager.VERTICAL, false)
        rvRestStop.layoutManager = layoutManager
    }

    /**
     * Item-click callback from the adapters. Its empty body means taps on list rows have no
     * effect.
     */
    override fun onClick(view: View, position: Int) {}



    /**
     * Example: tapping tvBusRouteNormal shows the bus route bold header and body, shows the other
     * three plain headers, hides its own plain header, and hides the other six bold and body
     * layouts. requireView() throws IllegalStateException if the view has been destroyed.
     */
    private fun busRouteVisibility() {
        requireView().findViewById<LinearLayout>(R.id.layout_bus_route_bold).visible()
        requireView().findViewById<LinearLayout>(R.id.layout_bus_route_body).visible()

        // normal
        requireView().findViewById<TextView>(R.id.tvDroppingNormal).visible()
        requireView().findViewById<TextView>(R.id.tvBoardingNormal).visible()
        requireView().findViewById<TextView>(R.id.tvRestStopNormal).visible()
        requireView().findViewById<TextView>(R.id.tvBusRouteNormal).gone()

        // make normal layout type
        requireView().findViewById<LinearLayout>(R.id.layout_boarding_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_boarding_body).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_dropping_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_dropping_body).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_rest_stop_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_rest_stop_body).gone()
    }

    /**
     * Follows the same pattern for the rest stop tab, but replaces no adapter, unlike the boarding
     * and dropping methods.
     */
    private fun restStopVisibility() {
        requireView().findViewById<LinearLayout>(R.id.layout_rest_stop_bold).visible()
        requireView().findViewById<LinearLayout>(R.id.layout_rest_stop_body).visible()

        // normal
        requireView().findViewById<TextView>(R.id.tvDroppingNormal).visible()
        requireView().findViewById<TextView>(R.id.tvBoardingNormal).visible()
        requireView().findViewById<TextView>(R.id.tvBusRouteNormal).visible()
        requireView().findViewById<TextView>(R.id.tvRestStopNormal).gone()

        // make normal layout type
        requireView().findViewById<LinearLayout>(R.id.layout_boarding_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_boarding_body).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_dropping_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_dropping_body).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_bus_route_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_bus_route_body).gone()
    }

    /**
     * Hides tvDroppingNormal and shows the dropping bold layout, so the plain header and the bold
     * header of one tab are never visible together.
     */
    private fun droppingVisibility() {
        requireView().findViewById<LinearLayout>(R.id.layout_dropping_bold).visible()
        requireView().findViewById<LinearLayout>(R.id.layout_dropping_body).visible()

        // normal
        requireView().findViewById<TextView>(R.id.tvBoardingNormal).visible()
        requireView().findViewById<TextView>(R.id.tvRestStopNormal).visible()
        requireView().findViewById<TextView>(R.id.tvBusRouteNormal).visible()
        requireView().findViewById<TextView>(R.id.tvDroppingNormal).gone()

        // make normal layout type
        requireView().findViewById<LinearLayout>(R.id.layout_boarding_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_boarding_body).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_rest_stop_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_rest_stop_body).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_bus_route_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_bus_route_body).gone()

        // Creates a new adapter over droppingList, the list captured in setDroppingAdapter. A
        // later reassignment of `dropping` is therefore not picked up here.
        boardingAdapter = BoardingAndDroppingAdapter(lifecycleActivity!!.applicationContext, this, droppingList)
        rvDropping.adapter = boardingAdapter
    }

    /**
     * The boarding counterpart of droppingVisibility. It shows the boarding section, hides the
     * other three, and then rebuilds ryBoarding's adapter from boardingList.
     */
    private fun boardingVisibility() {
        requireView().findViewById<LinearLayout>(R.id.layout_boarding_bold).visible()
        requireView().findViewById<LinearLayout>(R.id.layout_boarding_body).visible()

        // normal
        requireView().findViewById<TextView>(R.id.tvDroppingNormal).visible()
        requireView().findViewById<TextView>(R.id.tvRestStopNormal).visible()
        requireView().findViewById<TextView>(R.id.tvBusRouteNormal).visible()
        requireView().findViewById<TextView>(R.id.tvBoardingNormal).gone()

        // make normal layout type
        requireView().findViewById<LinearLayout>(R.id.layout_dropping_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_dropping_body).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_rest_stop_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_rest_stop_body).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_bus_route_bold).gone()
        requireView().findViewById<LinearLayout>(R.id.layout_bus_route_body).gone()

        boardingAdapter = BoardingAndDroppingAdapter(lifecycleActivity!!.applicationContext, this, boardingList)
        ryBoarding.adapter = boardingAdapter
    }


}
