/*
 * Shows the bus amenities in a vertical RecyclerView, or a placeholder layout when there are none.
 * onCreateView inflates the layout and immediately calls setBusAmenitiesAdapter. That method reads
 * the amenities from getBusAmenities, falls back to an empty list on null, and switches which of
 * the two views is visible before it attaches a layout manager and adapter.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.BusAmenitiesAdapter
import com.pelvemex.mba.tsoperator.pojo.available_routes.BusAmenity
import com.pelvemex.mba.tsoperator.util.common.getBusAmenities
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.pelvemex.mba.tsoperator.util.extentions.lifecycleActivity

class BusAmenitiesFragment : Fragment() {

    private val TAG = BusAmenitiesFragment::class.java.simpleName
    private lateinit var busAmenitiesAdapter: BusAmenitiesAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var busAmenitiesList : List<BusAmenity>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_bus_amenities, container, false)

        setBusAmenitiesAdapter(view)

        return view
    }

    private fun setBusAmenitiesAdapter(view: View) {
        // Starting from an empty list keeps the lateinit field initialized even when
        // getBusAmenities returns null, since reading it uninitialized would throw.
        busAmenitiesList = arrayListOf()
        if (getBusAmenities() != null) {
            busAmenitiesList = getBusAmenities()!!
        }
        // With 3 amenities the list shows and layout_no_amenities hides; with 0, including the
        // null case, the placeholder shows and the adapter and layoutManager fields stay unset.
        if (busAmenitiesList.size > 0) {
            view.findViewById<RecyclerView>(R.id.rvBusAmenities).visible()
            view.findViewById<LinearLayout>(R.id.layout_no_amenities).gone()
            layoutManager = LinearLayoutManager(lifecycleActivity, RecyclerView.VERTICAL, false)
            view.findViewById<RecyclerView>(R.id.rvBusAmenities).layoutManager = layoutManager
            // The !! throws if lifecycleActivity is null here.
            busAmenitiesAdapter = BusAmenitiesAdapter(lifecycleActivity!!.applicationContext, busAmenitiesList)
            view.findViewById<RecyclerView>(R.id.rvBusAmenities).adapter = busAmenitiesAdapter
        } else {
            view.findViewById<RecyclerView>(R.id.rvBusAmenities).gone()
            view.findViewById<LinearLayout>(R.id.layout_no_amenities).visible()
        }

    }
}
