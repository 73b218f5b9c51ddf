/*
 * Shows a legend that maps each seat type to a color swatch. Each ColorLegends entry supplies its
 * key as the label and its value as a color string for the swatch background. A key naming blocked
 * seats for social distancing also marks the swatch with an X.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pojo.color_legends.ColorLegends

class ColorLegendsAdapter(
    private val context: Context,
    private var colorLegendList: List<ColorLegends>
) : RecyclerView.Adapter<ColorLegendsAdapter.ViewHolder>() {

    // variables
    private var TAG = ColorLegendsAdapter::class.java.simpleName

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // views
        val tvSeatColor = view.findViewById<TextView>(R.id.tvSeatColor)
        val tvSeatType = view.findViewById<TextView>(R.id.tvSeatType)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.child_legend_colors,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return colorLegendList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val colorLegendModel = colorLegendList[position]

        // A null key or value leaves the label or background as the recycled view last had it.
        if (colorLegendModel.key != null)
            holder.tvSeatType.text = colorLegendModel.key
        if (colorLegendModel.value != null)
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for a string it cannot parse.
            holder.tvSeatColor.setBackgroundColor(Color.parseColor(colorLegendModel.value))
        // This is a case-sensitive substring test, so any key containing the phrase gets the X;
        // the == true comparison makes a null key count as false.
        if (colorLegendModel.key?.contains("Blocked seat for social distancing") == true) {
            holder.tvSeatColor.text = "X"
        } else {
            // The text is cleared because a recycled swatch may still show an X from an earlier
            // row.
            holder.tvSeatColor.text = ""
        }
    }
}
