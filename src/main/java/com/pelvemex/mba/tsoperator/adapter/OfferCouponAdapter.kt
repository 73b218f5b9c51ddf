/*
 * Lists offer coupons as single-choice radio rows, tracks which row is selected, and shows a
 * remove link only on the selected row. The selection lives in lastSelectedPosition, seeded from
 * the constructor. Tapping a row's radio or its layout stores the new position, rebinds every row
 * so only that one stays checked, and tells the listener with the radio tagged as an apply action.
 * Tapping a remove link unchecks the row, tags the link as a remove action and reports it with the
 * stored position. Colors come from the cached app color response when one exists, otherwise from
 * a default AppColorCodes.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.OfferCoupon
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

class OfferCouponAdapter(
    internal val context: Context, private val offerType: String,
    internal val onItemClickListener: OnItemClickListener,
    private var offersList: List<OfferCoupon>, private val lastPosition: Int
) : RecyclerView.Adapter<OfferCouponAdapter.ViewHolder>() {
    /**
     * Starts as a fresh AppColorCodes so binding still has values when no color response is
     * cached.
     */
    private var colorCodes: AppColorCodes = AppColorCodes()

    init {
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse() ?: throw NullPointerException()
        }
    }

    companion object {
        var TAG: String = OfferCouponAdapter::class.java.simpleName
    }

    /**
     * Position of the checked row. Any value outside 0 until itemCount, such as -1, leaves every
     * row unchecked.
     */
    internal var lastSelectedPosition = lastPosition


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.child_offer_coupons, parent, false))
    }

    override fun getItemCount(): Int {
        return offersList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.radioOffer.text = offersList[position].description.toString()
        // The checked state is derived from lastSelectedPosition on every bind rather than kept in
        // the view, so a recycled holder does not keep a check from its old row.
        holder.radioOffer.isChecked = lastSelectedPosition == position
        colorCodes?.let { changeColorCode(it.iconsAndButtonsColor, holder.radioOffer, 14, it.textTitleColor) }

        // On the checked row, an offerType exactly equal to the redeem points label shows
        // tvRemoveOfferRedeem, and any other type shows tvRemoveOffer. Unchecked rows show neither
        // link.
        if (holder.radioOffer.isChecked) {
            if (offerType == "Redeem Smart Miles points") {
                holder.tvRemoveOffer.gone()
                holder.tvRemoveOfferRedeem.visible()
            } else {
                holder.tvRemoveOffer.visible()
                holder.tvRemoveOfferRedeem.gone()
            }
        } else {
            holder.tvRemoveOffer.gone()
            holder.tvRemoveOfferRedeem.gone()
        }

        // Remove listeners are set again on each bind. The tag lets the shared listener tell a
        // removal from an apply, since both arrive through the same onClick.
        holder.tvRemoveOffer.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                holder.tvRemoveOffer.gone()
                holder.radioOffer.isChecked = false
                holder.tvRemoveOffer.tag = context.getString(R.string.REMOVE_OFFER)
                // Reports lastSelectedPosition, not this row's bind position. The stored selection
                // itself is not cleared here.
                onItemClickListener.onClick(holder.tvRemoveOffer, lastSelectedPosition)
            }
        })
        holder.tvRemoveOfferRedeem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                holder.tvRemoveOfferRedeem.gone()
                holder.radioOffer.isChecked = false
                holder.tvRemoveOfferRedeem.tag = context.getString(R.string.REMOVE_OFFER)
                onItemClickListener.onClick(holder.tvRemoveOfferRedeem, lastSelectedPosition)
            }
        })
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val radioOffer: RadioButton = view.findViewById(R.id.radioOffer)
        val tvRemoveOffer: TextView = view.findViewById(R.id.tvRemoveOffer)
        val tvRemoveOfferRedeem: TextView = view.findViewById(R.id.tvRemoveOfferRedeem)
        val layoutOffers: RelativeLayout = view.findViewById(R.id.layout_offers)

        init {

            // Set once per holder. adapterPosition is read at click time, so it reflects whatever
            // row the holder currently shows.
            radioOffer.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    radioOffer.tag = context.getString(R.string.APPLY_OFFER)
                    lastSelectedPosition = adapterPosition
                    // The full rebind is what unchecks the previously selected row and moves the
                    // remove link to the new one.
                    notifyDataSetChanged()
                    onItemClickListener.onClick(radioOffer, lastSelectedPosition)
                }
            })

            // Tapping anywhere on the row layout acts the same as tapping the radio.
            layoutOffers.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    radioOffer.tag = context.getString(R.string.APPLY_OFFER)
                    lastSelectedPosition = adapterPosition
                    notifyDataSetChanged()
                    onItemClickListener.onClick(radioOffer, lastSelectedPosition)
                }
            })
        }
    }
}
