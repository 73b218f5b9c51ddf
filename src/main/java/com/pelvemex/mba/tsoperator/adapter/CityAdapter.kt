/*
 * Lists cities by name and reports a tapped row's position to the OnItemClickListener. filterList
 * swaps in a new list and rebinds every row, so the positions sent to the listener refer to the
 * list currently shown, not the one given at construction.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.destination_pair.CityModel

class CityAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var cityList: List<CityModel>
) : RecyclerView.Adapter<CityAdapter.ViewHolder>() {

    // variables
    private var TAG = CityAdapter::class.java.simpleName

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // views
        val tvCity = view.findViewById<TextView>(R.id.tvCity)
        val layoutCitySelection = view.findViewById<LinearLayout>(R.id.layout_city_selection)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.child_city_selection,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return cityList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cityModel = cityList[position]

        holder.tvCity.text = cityModel.name.toString()

        // A new listener is set on each bind, replacing the one left from the row this recycled
        // view last showed. The position is captured at bind time and stays correct because
        // filterList makes every row rebind after a change.
        holder.layoutCitySelection.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onItemClickListener.onClick(holder.layoutCitySelection, position)
            }
        })

    }

    /**
     * The list is replaced rather than merged; for example, passing 3 of 10 cities makes
     * getItemCount return 3.
     */
    fun filterList(filteredNames: List<CityModel>) {
        this.cityList = filteredNames
        notifyDataSetChanged() // Let the adapter know the data has changed
    }
}
