/*
 * RecyclerView adapter that turns a list of available-route results into rows showing departure
 * and arrival times, a formatted duration, a discount badge, a fare, seats left, bus type, number
 * and an optional description. onCreateViewHolder inflates the row layout and onBindViewHolder
 * does all formatting for one position. Binding reads currency and tax settings from AppData and a
 * stored colour scheme from ModelPreferencesManager. Taps on a row's route layout go to the
 * supplied listener with that position, and filterList swaps the backing list and redraws. Binding
 * also writes a tax-status string back onto each Result, so results carry state set while they are
 * displayed.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

class AvailableRoutesAdapter(private val context: Context, private val onItemClickListener: OnItemClickListener, private var availableRoutesList: List<Result>, private val textColor: String) : RecyclerView.Adapter<AvailableRoutesAdapter.ViewHolder>() {
    private val TAG = AvailableRoutesAdapter::class.java.simpleName
    /**
     * Holds the parsed fares of the most recently bound row whose fare string contained commas; it
     * is replaced only on such binds, not for single-fare rows.
     */
    var fareList = mutableListOf<Float>()

    /**
     * Looks up every child view of child_available_routes once per holder so rebinding a recycled
     * row needs no further findViewById calls.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDeptTime: TextView = view.findViewById(R.id.tvDeptTime)
        val tvArrivalTime: TextView = view.findViewById(R.id.tvArrivalTime)
        val tvDuration: TextView = view.findViewById(R.id.tvDuration)
        val tvFare: TextView = view.findViewById(R.id.tvFare)
        val tvAvailableSeats: TextView = view.findViewById(R.id.tvAvailableSeats)
        val tvBusType: TextView = view.findViewById(R.id.tvBusType)
        val tvNumber: TextView = view.findViewById(R.id.tvNumber)
        val tvDiscountPercent: TextView = view.findViewById(R.id.tvDiscountPercent)
        val tvFarePrice: TextView = view.findViewById(R.id.tvFarePrice)
        val tvTaxStatus: TextView = view.findViewById(R.id.tvTaxStatus)
        val tvSocialDistancing: TextView = view.findViewById(R.id.tvSocial)
        val layoutRoute: LinearLayout = view.findViewById(R.id.layout_route)
        val layoutDiscount: RelativeLayout = view.findViewById(R.id.layout_discount)
        val tv_description: TextView = view.findViewById(R.id.tv_description)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.child_available_routes, parent, false))
    }

    override fun getItemCount(): Int {
        // Logs the list size on every call, and RecyclerView calls this often.
        Log.d(TAG, "availableRoutesList ${availableRoutesList.size}")
        return availableRoutesList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val routesList = availableRoutesList[position]
        holder.tvDeptTime.text = routesList.depTime ?: context.getString(R.string.empty)
        holder.tvArrivalTime.text = routesList.arrTime ?: context.getString(R.string.empty)
        ModelPreferencesManager.getAppColorResponse()?.let {
            changeColorCode(it.iconsAndButtonsColor, holder.tvDiscountPercent, 10, it.textTitleColor)
        }


        try {
            // Expects "hh:mm": "05:30" strips one leading zero to "5h 30m", "10:00" keeps "10"
            // because its zero is not first and shows "10h", and "00:45" becomes "0h 45m". A value
            // without a colon throws on list[1], which is caught and logged, leaving the duration
            // text as it was.
            if(routesList.duration !=null){
                val list = routesList.duration!!.trim().split(":")
                var hr = list[0]
                val min = list[1]

                if (hr.indexOf("0") == 0) {
                    hr = hr.substring(1)
                }

                if (min == "00") {
                    holder.tvDuration.text = "${hr}h"

                } else{
                    holder.tvDuration.text = "${hr}h ${min}m"

                }
            }

        }catch (e: Exception){
            Log.d(TAG, "exceptionMessage ${e.message}")
        }

        // Compares the string form, so both integer and float zero hide the badge; for example
        // 15.0 shows "15.0 % OFF".
        if (routesList.discountPercentage != null && routesList.discountPercentage.toString().trim() != "0" && routesList.discountPercentage.toString().trim() != "0.0") {
            visible(holder.layoutDiscount)
            holder.tvDiscountPercent.text = "${routesList.discountPercentage ?: context.getString(R.string.empty)} % OFF"
        } else {
            gone(holder.layoutDiscount)
        }

        // A comma means several fares: "450,380,abc,500" skips the non-numeric part and collects
        // 450.0, 380.0 and 500.0. A single fare is shown as its raw string.
        if (routesList.fareStr != null && routesList.fareStr.toString().contains(",")) {
            val fare = routesList.fareStr.toString()
            fareList = mutableListOf()
            val fareListArray = fare.split(",")
            for (i in fareListArray.indices) {
                try {
                    val list = fareListArray[i]
                    if (list.isNotEmpty() && list.toFloatOrNull() != null) {
                        fareList.add(list.toFloat())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
// Show the lowest of the listed fares
            holder.tvFare.text = " ${AppData.currencyType} ${fareList.min()}"

        }else{
            holder.tvFare.text = " ${AppData.currencyType} ${routesList.fareStr ?: context.getString(R.string.empty)}"

        }


        // The badge shows only when the flag is true; both false and null hide it. Its colour
        // comes from the constructor's textColor string, parsed by Color.parseColor.
        if (routesList.socialDistancingGuaranteed != null) {
            if (routesList.socialDistancingGuaranteed!!) {
                visible(holder.tvSocialDistancing)
                holder.tvSocialDistancing.setTextColor(Color.parseColor(textColor))
            } else {
                gone(holder.tvSocialDistancing)
            }
        } else {
            gone(holder.tvSocialDistancing)
        }
        // Wording comes from two settings: a subdomain matching abc_subdomain picks the VAT
        // wording, and chargesInclusive picks the inclusive wording. For example, inclusive
        // charges on that subdomain give inclusiveVat.
        var taxStatusText = context.getString(R.string.exclusiveTaxes)
        if (AppData.subDomainName == context.getString(R.string.abc_subdomain )) {
            taxStatusText = context.getString(R.string.exclusiveVat)
        }
        if (AppData.chargesInclusive) {
            taxStatusText = context.getString(R.string.inclusiveTaxes)
            if (AppData.subDomainName == context.getString(R.string.abc_subdomain )) {
                taxStatusText = context.getString(R.string.inclusiveVat)
            }
        }
        // This branch decides what gets stored on the result below: the chosen wording when tax
        // applies, otherwise an empty string.
        if (routesList.isServiceTaxApplicable != null) {
            if (routesList.isServiceTaxApplicable!!) {
                visible(holder.tvTaxStatus)
                holder.tvTaxStatus.text = taxStatusText
            } else {
                holder.tvTaxStatus.text = ""
                gone(holder.tvTaxStatus)
            }
        } else {
            holder.tvTaxStatus.text = ""
            gone(holder.tvTaxStatus)
        }
        // The tax status text is kept on the result, but the view stays hidden
        routesList.taxStatus = holder.tvTaxStatus.text.toString()
        holder.tvTaxStatus.text = ""
        gone(holder.tvTaxStatus)

        holder.tvAvailableSeats.text = "${routesList.availableSeats ?: context.getString(R.string.empty)} Seats left"
        holder.tvBusType.text = routesList.busType ?: context.getString(R.string.empty)
        holder.tvNumber.text = routesList.number ?: context.getString(R.string.empty)

        // The position is captured when the row is bound and passed with the route layout view to
        // the listener.
        holder.layoutRoute.setOnClickListener {
            onItemClickListener.onClick(holder.layoutRoute, position)
        }

        try {
            // If the flag is true but description is null, the !! throws and the catch hides the
            // description view. Whitespace-only text is hidden too.
            if(routesList.is_show_description == true){
                val description = routesList.description!!
                if (description.trim().isNotEmpty()){
                    holder.tv_description.visibility = View.VISIBLE
                    holder.tv_description.text = description .trim()
                } else{
                    holder.tv_description.visibility = View.GONE
                }

            } else{
                holder.tv_description.visibility = View.GONE
            }
        }catch (e: Exception){
            holder.tv_description.visibility = View.GONE
        }
    }

    /**
     * Replaces the whole list reference and redraws every row. The annotation only silences the
     * lint warning about using a full refresh.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun filterList(filteredList: List<Result>) {
        availableRoutesList = filteredList
        notifyDataSetChanged()
    }


}
