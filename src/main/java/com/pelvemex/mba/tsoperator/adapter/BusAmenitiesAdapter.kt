/*
 * Binds bus amenities into RecyclerView rows, each showing the amenity name and an icon loaded
 * from its image URL with Glide.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pojo.available_routes.BusAmenity
import com.bumptech.glide.Glide

class BusAmenitiesAdapter(private val context: Context, private var busAmenitiesList: List<BusAmenity>) : RecyclerView.Adapter<BusAmenitiesAdapter.ViewHolder>() {

    private var TAG = BusAmenitiesAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater
            .from(context)
            .inflate(R.layout.child_bus_amenties, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return busAmenitiesList.size
    }

    /**
     * Both the text and the image are written on every bind, including the empty case, so a
     * recycled row never keeps the previous amenity's text or icon.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val busAmenity = busAmenitiesList[position]

        if (!busAmenity.amenitiesName.isNullOrEmpty()){
            holder.tvAmenities.text = busAmenity.amenitiesName
        } else {
            holder.tvAmenities.text = ""
        }

        if (!busAmenity.imageUrl.isNullOrEmpty()) {
            // The image is requested at 30 by 30 pixels and then tinted with the colorDimShadow
            // resource color.
            Glide.with(context).load(busAmenity.imageUrl).override(30, 30).into(holder.imgAmenities)
            holder.imgAmenities.setColorFilter(ContextCompat.getColor(context, R.color.colorDimShadow))
        } else {
            // Clearing cancels any load still pending for this view, so an earlier request cannot
            // finish into a row whose amenity has no URL.
            Glide.with(context).clear(holder.imgAmenities)
            holder.imgAmenities.setImageDrawable(null)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgAmenities: ImageView = view.findViewById(R.id.img_amenities)
        val tvAmenities: TextView = view.findViewById(R.id.tv_amenities)
    }
}
