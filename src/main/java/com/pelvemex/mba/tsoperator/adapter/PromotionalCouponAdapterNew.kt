/*
 * Shows promotion coupons as a single-choice radio list whose starting selection is the index
 * passed in at construction. Tapping a row's radio button or its surrounding layout records that
 * row's adapter position as the selection. It then rebinds every row so only the chosen radio
 * stays checked, and reports the tap to the item click listener. Colors come once from the stored
 * app color response when the adapter is created.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode

class PromotionalCouponAdapterNew(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var offersList: List<PromotionCoupon>,
    private val lastPosition: Int
) :
    RecyclerView.Adapter<PromotionalCouponAdapterNew.ViewHolder>() {

    /**
     * Starts from the caller's index; a value that matches no row (for example -1) leaves every
     * radio unchecked until the first tap.
     */
    private var lastSelectedPosition: Int = lastPosition
    /**
     * Defaults are used when no color response is stored; the init block below swaps in the stored
     * one.
     */
    private var colorCodes: AppColorCodes = AppColorCodes()

    init {
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!
        }
    }

    /**
     * Inner so click() can write the adapter's selection and call notifyDataSetChanged.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioPromotionCoupon: RadioButton
        val childLayoutPromotionType: ConstraintLayout
        val tvPromotionDetails: TextView
        val tvPromotionCouponCode: TextView

        init {
            radioPromotionCoupon = view.findViewById(R.id.radioPromotionCoupon)
            childLayoutPromotionType = view.findViewById(R.id.childLayoutPromotionType)
            tvPromotionDetails = view.findViewById(R.id.tvPromotionDetails)
            tvPromotionCouponCode = view.findViewById(R.id.tvPromotionCouponCode)

            // The radio and the row container both route to click(), so tapping either one selects
            // the coupon.
            radioPromotionCoupon.setOnClickListener {
                click()
            }
            childLayoutPromotionType.setOnClickListener {
                click()
            }
        }

        /**
         * Order matters: the tag is set before the callback, the selection is updated before the
         * redraw so rebinding checks the new row, and the listener runs last with that position.
         */
        fun click() {
            childLayoutPromotionType.tag = context.getString(R.string.APPLY_OFFER)
            lastSelectedPosition = adapterPosition
            notifyDataSetChanged()
            onItemClickListener.onClick(childLayoutPromotionType, lastSelectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.child_layout_promotion_type, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        colorCodes?.let {
            changeColorCode(
                it.iconsAndButtonsColor,
                holder.radioPromotionCoupon,14,
                colorCodes.textTitleColor
            )
        }
        val promotionCouponObj: PromotionCoupon = offersList[position]
        holder.tvPromotionDetails.text =
            HtmlCompat.fromHtml(promotionCouponObj.description.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
        // Since every row is rebound after a tap, choosing row 2 after row 0 unchecks row 0 and
        // checks row 2.
        holder.radioPromotionCoupon.isChecked = lastSelectedPosition == position
        holder.tvPromotionCouponCode.text = promotionCouponObj.couponCode
    }

    override fun getItemCount(): Int = offersList.size
}
