/* Radio list of the payment gateways (PayGayType); a click tags the radio with TAG and reports the
 * position to the listener. The first option starts selected, as the callers preset it. */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode

/**
 * Single-choice radio list: a row's checked state comes only from lastSelectedPosition, never from
 * the radio's own state, so rebinding every row after a click leaves exactly one radio checked.
 */
class PaymentOptionsAdapter(
    val context: Context,
    val onItemClickListener: OnItemClickListener,
    private var paymentOptionList: List<PayGayType>
) :
    RecyclerView.Adapter<PaymentOptionsAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first option is checked on the first bind; it is public, so callers can
     * read the current choice.
     */
    var lastSelectedPosition = 0
    /**
     * Read from preferences once, when the adapter is built; when it is null, rows keep the
     * layout's colors.
     */
    private var colorCodes: AppColorCodes? = ModelPreferencesManager.getAppColorResponse()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioPayOptions = view.findViewById(R.id.radioPayOptions) as RadioButton
        val layoutPayment = view.findViewById(R.id.layout_payment) as RelativeLayout

        init {
            radioPayOptions.setOnClickListener { select() }
            layoutPayment.setOnClickListener { select() }
        }

        // Row clicks and radio clicks share this path: it records the row, rebinds all rows so the
        // old radio unchecks, then reports the tagged radio and its position.
        private fun select() {
            radioPayOptions.tag = TAG
            lastSelectedPosition = adapterPosition
            notifyDataSetChanged()
            onItemClickListener.onClick(radioPayOptions, lastSelectedPosition)
        }
    }

    companion object {
        var TAG = PaymentOptionsAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.child_payment_options, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return paymentOptionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val paymentOption = paymentOptionList[position]
        holder.radioPayOptions.text = paymentOption.payGayTypeName.toString()
        // Example: with three options and row 2 clicked, rows 0 and 1 bind unchecked and row 2
        // binds checked.
        holder.radioPayOptions.isChecked = lastSelectedPosition == position
        // Recolors each row on every bind from the stored color codes.
        colorCodes?.apply {
            changeColorCode(iconsAndButtonsColor, holder.radioPayOptions, 14, textTitleColor)
        }
    }
}
