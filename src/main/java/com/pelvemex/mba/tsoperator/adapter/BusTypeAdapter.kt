/*
 * Shows selectable bus types as filter rows, each with a label and an optional icon. Tapping a row
 * flips the isSelected flag on the BusType object itself and repaints the row. It then notifies
 * the listener with the label view, whose tag is set to the BUS_TYPE string so the listener can
 * recognize this kind of click.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.graphics.Color
import android.util.Log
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

class BusTypeAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var busTypeList: List<BusType>
) : RecyclerView.Adapter<BusTypeAdapter.ViewHolder>() {

    private var TAG = BusTypeAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater
            .from(context)
            .inflate(R.layout.layout_filter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return busTypeList.size
    }

    /**
     * isSelected is asserted non-null in both the click handler and the bind, so a BusType with a
     * null flag throws a NullPointerException.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val busType = busTypeList[position]
        holder.tvTime.text = busType.busType.toString()
        val drawableId: Int? = busType.icon
        if (drawableId != null) {
            holder.imgIcon.setImageResource(drawableId)
        }
        holder.layoutFilter.setOnClickListener {
            holder.tvTime.tag = context.getString(R.string.BUS_TYPE)
            Log.d(TAG, "busType====> " + busType.busType)
            // toggle selection and highlight the selected bus type
            busType.isSelected = !busType.isSelected!!
            if (busType.isSelected!!) {
                holder.layoutFilter.setBackgroundColor(Color.parseColor("#ffdd21"))
            } else {
                holder.layoutFilter.setBackgroundColor(Color.parseColor("#ffffff"))
            }
            // The listener receives tvTime rather than the tapped layout, so code that reads the
            // tag must look at that view.
            onItemClickListener.onClick(holder.tvTime, position)
        }

        // Because selection is stored in the model, repainting here on every bind gives a recycled
        // row the right background for its current item.
        if (busType.isSelected!!) {
            holder.layoutFilter.setBackgroundColor(Color.parseColor("#ffdd21"))
        } else {
            holder.layoutFilter.setBackgroundColor(Color.parseColor("#ffffff"))
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTime: TextView = view.findViewById(R.id.tvTime)
        val imgIcon: ImageView = view.findViewById(R.id.img_icon)
        val layoutFilter: LinearLayout = view.findViewById(R.id.layout_filter)
    }

}
