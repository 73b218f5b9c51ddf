/*
 * Lists promotion coupons as radio rows where at most one row is checked, and shows a remove link
 * on that row. The checked index is kept in lastSelectedPosition, which every row reads when it is
 * bound. Applying a coupon changes that index and rebinds all rows. Removing clears it without a
 * rebind. Both actions go to onItemClickListener, and the clicked view's tag tells the listener
 * which action it was. Row colours come from the stored app colour response when one exists.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.deal_for_reservation.PromotionCoupon
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

/**
 * To display promotion coupons codes list
 */
class PromoCouponAdapter(val context: Context, val onItemClickListener: OnItemClickListener, private var offersList: List<PromotionCoupon>, private var lastPosition: Int) :
    RecyclerView.Adapter<PromoCouponAdapter.ViewHolder>() {

    @SuppressLint("LogNotTimber")
    companion object {
        var TAG: String = PromoCouponAdapter::class.java.simpleName
    }

    /**
     * Index of the checked coupon, or RecyclerView.NO_POSITION (-1) after a removal. It is seeded
     * from lastPosition, so a caller can restore an earlier choice.
     */
    var lastSelectedPosition = 0;
    private var colorCodes: AppColorCodes? = AppColorCodes()


    init {
        lastSelectedPosition = lastPosition
        // If no colour response is stored, the default AppColorCodes() stays in place.
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(context).inflate(R.layout.child_offer_coupons, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return offersList.size
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val offers = offersList[position]
        holder.radioOffer.text = HtmlCompat.fromHtml(offers.description.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString()

        Log.d(TAG, "selectedLastPosition $lastSelectedPosition == $position")

        colorCodes?.let {
            changeColorCode(
                colorCode = it.iconsAndButtonsColor,
                view = holder.radioOffer,
                alpha = 14,
                defaultColorCode = it.textTitleColor
            )
        }


        // Rows are recycled, so both the checked state and the link visibility must be set on
        // every bind. For example, with lastSelectedPosition 2, only row 2 is checked and shows
        // the link, and every other row is reset.
        holder.radioOffer.isChecked = lastSelectedPosition == position

        if (holder.radioOffer.isChecked) {
            holder.tvRemoveOffer.visible()
        } else {
            holder.tvRemoveOffer.gone()
        }

        // The listener reports the old index before clearing it, so the receiver learns which
        // coupon was removed. Only this row's views change, because no rebind happens.
        holder.tvRemoveOffer.setOnClickListener {
            holder.tvRemoveOffer.gone()
            holder.radioOffer.isChecked = false
            holder.tvRemoveOffer.tag = context.getString(R.string.REMOVE_OFFER)
            this.onItemClickListener.onClick(holder.tvRemoveOffer, lastSelectedPosition)
            lastSelectedPosition = RecyclerView.NO_POSITION

        }

    }

    /**
     * The holder is inner so its click handler can update the adapter's lastSelectedPosition and
     * call notifyDataSetChanged.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioOffer: RadioButton = view.findViewById(R.id.radioOffer)
        val tvRemoveOffer: TextView = view.findViewById(R.id.tvRemoveOffer)


        init {
            radioOffer.setOnClickListener {
                radioOffer.tag = context.getString(R.string.APPLY_OFFER)

                // adapterPosition is read at click time, so a recycled holder reports the row it
                // currently shows.
                lastSelectedPosition = adapterPosition
                // Rebinding every row unchecks the previously chosen coupon. The listener is
                // called afterwards with the new index.
                notifyDataSetChanged()

                onItemClickListener.onClick(radioOffer, lastSelectedPosition)
            }

        }
    }

}
