/*
 * Shows payment options as single-choice radio rows and reports taps to the caller. The adapter
 * keeps the chosen row in lastSelectedPosition, which starts from the value passed in. Each click
 * handler sets it to the tapped row, redraws every row with notifyDataSetChanged so the check
 * follows the selection, and then calls onItemClickListener.onClick with the radio button and the
 * position. The radio button's tag tells the listener what was tapped: TAG for a selection, or a
 * string resource for either info icon. Colours come from stored preferences when there are any.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

class PaymentMethodAdapter(
    val context: Context,
    val onItemClickListener: OnItemClickListener,
    private var paymentOptionList: List<PayGayType>,
    private var lastSelectedPositionPayment: Int
) :
    RecyclerView.Adapter<PaymentMethodAdapter.ViewHolder>() {

    /**
     * Holds the row to show as checked. The value -1 matches no position, so no row is checked
     * unless AppData.selectFirstOption applies.
     */
    var lastSelectedPosition = -1
    /**
     * Starts as a default AppColorCodes and is replaced in init when preferences hold stored
     * colours.
     */
    private var colorCodes : AppColorCodes? = AppColorCodes()

    init {
        lastSelectedPosition = lastSelectedPositionPayment
        // keep the default colour codes when none are stored
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!
        }
    }

    /**
     * Declared inner so its click handlers can update lastSelectedPosition and call
     * notifyDataSetChanged on the enclosing adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val radioPayOptions = view.findViewById(R.id.radioPayOptions) as RadioButton
        val layoutPayment = view.findViewById(R.id.layout_payment) as RelativeLayout
        val imgInfo = view.findViewById(R.id.img_info) as ImageView
        val imgInfoPhoneBook = view.findViewById<ImageView>(R.id.img_info_phonebook)

        init {

            radioPayOptions.setOnClickListener {
                // The tag is set before onClick so the listener can tell a plain selection, tagged
                // with TAG, from the info icon taps below.
                radioPayOptions.tag = TAG
                lastSelectedPosition = adapterPosition
                notifyDataSetChanged()

                onItemClickListener.onClick(radioPayOptions, lastSelectedPosition)

            }
            // Tapping anywhere on the row does the same as tapping the radio button.
            layoutPayment.setOnClickListener {
                radioPayOptions.tag = TAG
                lastSelectedPosition = adapterPosition
                notifyDataSetChanged()

                onItemClickListener.onClick(radioPayOptions, lastSelectedPosition)
            }

            // An info tap also selects its row, so the listener gets that row's position together
            // with the PROMOTIONAL_INFO tag.
            imgInfo.setOnClickListener {
                radioPayOptions.tag = context.getString(R.string.PROMOTIONAL_INFO)
                lastSelectedPosition = adapterPosition
                notifyDataSetChanged()

                onItemClickListener.onClick(radioPayOptions, lastSelectedPosition)

            }


            // Works like the wallet info icon, but tags the radio button with PHONEBOOKING_INFO.
            imgInfoPhoneBook.setOnClickListener {
                radioPayOptions.tag = context.getString(R.string.PHONEBOOKING_INFO)
                lastSelectedPosition = adapterPosition
                notifyDataSetChanged()

                onItemClickListener.onClick(radioPayOptions, lastSelectedPosition)

            }


        }

    }

    companion object {
        var TAG = PaymentMethodAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            (LayoutInflater.from(context)).inflate(
                R.layout.child_payment_options,
                parent,
                false
            )
        )

    }

    override fun getItemCount(): Int {
        return paymentOptionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val paymentOption = paymentOptionList.get(position)
        Log.d(TAG, "lastSelectedPosition $lastSelectedPosition")
        holder.radioPayOptions.text = paymentOption.payGayTypeName.toString()
        // Checks only the row that matches lastSelectedPosition. For example, if
        // lastSelectedPosition is 2, rows 0, 1 and 3 are shown unchecked.
        holder.radioPayOptions.isChecked = lastSelectedPosition == position

        // When AppData.selectFirstOption is set, row 0 is shown checked whatever
        // lastSelectedPosition holds.
        if (AppData.selectFirstOption && position == 0) {
            holder.radioPayOptions.isChecked = true
        }

        colorCodes?.apply {
            changeColorCode(iconsAndButtonsColor, holder.radioPayOptions, 14, textTitleColor)
        }

        // Names are compared ignoring case, so an option named "pay from wallet" also shows the
        // icon. The else branch is needed because a recycled row keeps the icon visibility set for
        // an earlier option.
        if (paymentOption.payGayTypeName.equals("Pay From Wallet", true)) {
            holder.imgInfo.visible()
        } else {
            holder.imgInfo.gone()
        }

        // Same case-insensitive match, controlling the phone booking info icon.
        if (paymentOption.payGayTypeName.equals("Phone Booking", true)) {
            holder.imgInfoPhoneBook.visible()
        } else {
            holder.imgInfoPhoneBook.gone()
        }
    }

}
