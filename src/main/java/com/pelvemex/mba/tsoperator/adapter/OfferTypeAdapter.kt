/*
 * Shows a single-choice list of offer dropdown entries, each row a radio button with a label. The
 * adapter keeps one selected index, lastSelectedPosition, seeded from the constructor, and binding
 * checks only the row whose index matches it. A tap on the radio button or on its row layout moves
 * that index to the tapped row, redraws the whole list so the old check clears, and then reports
 * the radio button and the new index to the listener. Radio colours come from colour codes that
 * are read once, at construction.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OffersDropdown
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode

class OfferTypeAdapter(
    private val context: Context,
    internal val onItemClickListener: OnItemClickListener,
    private var offerTypeList: List<OffersDropdown>,
    private var lastPosition: Int
) :
    RecyclerView.Adapter<OfferTypeAdapter.ViewHolder>() {

    companion object {
        /**
         * Used as the log tag, and set as the view tag on the clicked radio button just before the
         * listener is called.
         */
        var TAG: String = OfferTypeAdapter::class.java.simpleName
    }

    /**
     * Index of the checked row. If it matches no row, for example -1, every radio button is shown
     * unchecked.
     */
    internal var lastSelectedPosition = lastPosition
    private var colorCodes = AppColorCodes()


    /**
     * When no colour response is saved, the defaults from a fresh AppColorCodes are kept.
     */
    init {
        colorCodes =
            if (ModelPreferencesManager.getAppColorResponse() !=
                null
            ) ModelPreferencesManager.getAppColorResponse()!!
            else AppColorCodes()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.child_offer_type, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return offerTypeList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // This is assigned on every bind, false as well as true, because recycled holders would
        // otherwise keep the check from an earlier row.
        holder.radioOffer.isChecked = lastSelectedPosition == position
        val dropdown = offerTypeList[position]
        Log.d(TAG, "lastSelectedPosition $lastSelectedPosition")
        holder.tvOfferType.text = dropdown.name.toString()
        // Applies the saved icon/button colour and title colour to the radio button, passing 14 as
        // given.
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            holder.radioOffer,
            14,
            colorCodes.textTitleColor
        )

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val tvOfferType: TextView = view.findViewById(R.id.tvOfferType)
        val radioOffer: RadioButton = view.findViewById(R.id.radioOffer)
        val layoutOfferType: LinearLayout = view.findViewById(R.id.layout_offer_type)

        init {
            // The whole list is redrawn, not only the tapped row, so that the old row also rebinds
            // and loses its check. For example, a move from 2 to 5 rebinds both rows. If
            // getAdapterPosition returns NO_POSITION (-1), no row ends up checked.
            radioOffer.setOnClickListener {
                radioOffer.setTag(TAG)
                lastSelectedPosition = getAdapterPosition()
                notifyDataSetChanged()
                onItemClickListener.onClick(radioOffer, lastSelectedPosition)
            }

            // Repeats the radio button's steps, so a tap anywhere on the row selects it.
            layoutOfferType.setOnClickListener {
                radioOffer.setTag(TAG)
                lastSelectedPosition = getAdapterPosition()
                notifyDataSetChanged()
                onItemClickListener.onClick(radioOffer, lastSelectedPosition)
            }
        }

    }
}
