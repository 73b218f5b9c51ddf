/*
 * Shows coupon offers as single-choice rows, each with a radio, the offer description rendered
 * from HTML to plain text, and the coupon code. The selection is kept in lastSelectedPosition,
 * seeded from the constructor. The radio and the row layout both route to click(), which stores
 * the row's position, rebinds every row so only that one stays checked, and notifies the listener
 * with the layout tagged as an apply action. This list has no remove action.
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
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.OfferCoupon
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode

class OfferCouponAdapterNew(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var offersList: List<OfferCoupon>,
    private val lastPosition: Int
) :
    RecyclerView.Adapter<OfferCouponAdapterNew.ViewHolder>() {
    private var lastSelectedPosition = lastPosition
    /**
     * Default used when no app color response is cached.
     */
    private var colorCodes: AppColorCodes = AppColorCodes()

    init {
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse() ?: throw NullPointerException()
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioPromotionCoupon: RadioButton = view.findViewById(R.id.radioPromotionCoupon)
        val childLayoutPromotionType: ConstraintLayout = view.findViewById(R.id.childLayoutPromotionType)
        val tvPromotionDetails: TextView = view.findViewById(R.id.tvPromotionDetails)
        val tvPromotionCouponCode: TextView = view.findViewById(R.id.tvPromotionCouponCode)

        init {
            radioPromotionCoupon.setOnClickListener(View.OnClickListener {
                click()
            })
            childLayoutPromotionType.setOnClickListener(View.OnClickListener {
                click()
            })
        }

        /**
         * adapterPosition is read at click time, so it reflects the holder's current row. The tag
         * is set before notifying so the listener can tell an apply from other clicks.
         */
        fun click() {
            childLayoutPromotionType.tag = context.getString(R.string.APPLY_OFFER)
            lastSelectedPosition = adapterPosition
            notifyDataSetChanged()
            onItemClickListener.onClick(childLayoutPromotionType, lastSelectedPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.child_layout_promotion_type, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        colorCodes?.let { changeColorCode(it.iconsAndButtonsColor, holder.radioPromotionCoupon, 14, it.textTitleColor) }
        // The description's HTML is parsed and then flattened with toString, so styling is dropped
        // and only the text is shown.
        holder.tvPromotionDetails.text =
            HtmlCompat.fromHtml(offersList[position].description.toString(), 63).toString()
        // Any lastSelectedPosition outside the list range, such as -1, leaves every row unchecked.
        holder.radioPromotionCoupon.isChecked = lastSelectedPosition == position
        holder.tvPromotionCouponCode.text = offersList[position].couponCode
    }

    override fun getItemCount(): Int {
        return offersList.size
    }
}
