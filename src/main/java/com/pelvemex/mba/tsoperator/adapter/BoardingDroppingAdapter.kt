/*
 * Shows a list of StageDetail stops as tappable rows and reports each tap to the supplied
 * OnItemClickListener with the row's position. filterList swaps the backing list and redraws every
 * row, so positions passed to the listener index into whichever list was set last.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.service_details.StageDetail

internal class BoardingDroppingAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var cityList: List<StageDetail>
) :
    RecyclerView.Adapter<BoardingDroppingAdapter.ViewHolder>() {
    private val TAG = BoardingDroppingAdapter::class.java.simpleName


    @SuppressLint("NewApi")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.child_city_selection, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cityList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cityObject: StageDetail =  cityList.get(position)
        // Joins the fields with no space after the comma: name "Main Gate", city "Pune", time
        // "06:30" gives "Main Gate,Pune - 06:30".
        holder.tvCity.text = cityObject.name+"," + cityObject.city+" - "+cityObject.time
        holder.tvCity.gravity = Gravity.LEFT
        holder.layoutCitySelection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The position is the one captured at bind time. After filterList it refers to the
                // filtered list, not the original one.
                onItemClickListener.onClick(holder.layoutCitySelection, position)
            }

        })
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCity: TextView = view.findViewById(R.id.tvCity)
        val layoutCitySelection: LinearLayout = view.findViewById(R.id.layout_city_selection)


    }

    // replaces the shown items with the filtered list
    fun filterList(filteredNames: List<StageDetail>) {
        // Keeps the given list by reference, so getItemCount and onBindViewHolder read from it
        // from now on.
        cityList = filteredNames
        // Redraws every row, because the new list can differ from the old one in any position.
        notifyDataSetChanged()
    }
}
