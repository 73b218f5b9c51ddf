/*
 * Shows bus types as filter rows where only one row is highlighted at a time. The highlighted
 * index lives in lastSelectedPosition and starts from the constructor's selectedPositionBusType. A
 * tap in a ViewHolder updates that index, asks every row to rebind with notifyDataSetChanged, and
 * then reports the row view and index to the OnItemClickListener. onBindViewHolder reads the same
 * index to choose each row's background.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.bus_type.BusType

class BusTypeAdapterSingleSelection(
    internal val context: Context,
    internal val onItemClickListener: OnItemClickListener,
    private var busTypeList: List<BusType>,
    var selectedPositionBusType: Int
) : RecyclerView.Adapter<BusTypeAdapterSingleSelection.ViewHolder>() {

    // variables
    private var TAG = BusTypeAdapterSingleSelection::class.java.simpleName
    /**
     * -1 means no row is highlighted: no adapter position equals it, so every row gets the plain
     * background.
     */
    internal var lastSelectedPosition = -1

    init {
        // Example: passing selectedPositionBusType = 2 highlights the third row on first bind, and
        // passing -1 highlights none.
        lastSelectedPosition = selectedPositionBusType
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // views
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val imgIcon = view.findViewById<ImageView>(R.id.img_icon)
        val layoutFilter = view.findViewById<LinearLayout>(R.id.layout_filter)

        init {
            layoutFilter.let {
                it.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The clicked view reaches the listener with the BUS_TYPE string as its
                        // tag.
                        it.tag = context.getString(R.string.BUS_TYPE)
                        // adapterPosition is read at tap time, not when the holder is built,
                        // because a holder is reused for different rows.
                        lastSelectedPosition = adapterPosition
                        // Every row must rebind, not just the tapped one, so that the previously
                        // highlighted row also loses its color.
                        notifyDataSetChanged()
                        onItemClickListener.onClick(layoutFilter!!, lastSelectedPosition)
                    }
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.layout_filter,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return busTypeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val busTypeModel = busTypeList[position]

        holder.tvTime.text = busTypeModel.busType.toString()
        // icon is converted to an Int and used as a drawable resource id; a row with a null icon
        // keeps whatever image the recycled view last showed.
        busTypeModel.icon?.let { holder.imgIcon.setImageResource(it!!.toInt()) }

        // Both branches set a color, so a recycled view never carries over another row's
        // highlight.
        if (lastSelectedPosition == position) {
            holder.layoutFilter.setBackgroundColor(Color.parseColor("#ffdd21"))
        } else {
            holder.layoutFilter.setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }
}
