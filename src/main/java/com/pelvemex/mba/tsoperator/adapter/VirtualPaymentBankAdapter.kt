/*
 * Shows a single-choice list of virtual banks, where each row has a radio button with the bank
 * name and an icon loaded with Glide. The chosen row is held in lastSelectedPosition. Tapping
 * either the radio button or its row layout sets it, rebinds every row so only that row is
 * checked, and then reports the radio button and position to the listener. Row colors come from
 * AppColorCodes, which are read once when the adapter is built.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.rb_virtual_banks
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.bumptech.glide.Glide

class VirtualPaymentBankAdapter(
    private val context: Context,
    internal val onItemClickListener: OnItemClickListener,
    private var paymentOptionList: List<rb_virtual_banks>
) :
    RecyclerView.Adapter<VirtualPaymentBankAdapter.ViewHolder>() {

    /**
     * Starts at 0, so the first row shows as checked before any tap. With an empty list, no row is
     * checked.
     */
    internal var lastSelectedPosition = 0
    private var colorCodes: AppColorCodes? = null

    /**
     * Falls back to a default AppColorCodes when nothing is stored, so colorCodes is already
     * non-null after init and the null check in onBindViewHolder always passes.
     */
    init {
        colorCodes = AppColorCodes()
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!
        }
    }

    companion object {
        var TAG: String = VirtualPaymentBankAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.vbank_name_list, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return paymentOptionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val radioItem = paymentOptionList[position]
        holder.radioPayOptions.text = radioItem.name.toString()
        // Set on every bind, not only on tap, because a recycled holder would otherwise keep the
        // checked state of the row it showed before.
        holder.radioPayOptions.isChecked = lastSelectedPosition == position


        // If the image fails to load, the launcher icon is shown instead.
        Glide.with(context)
            .load(radioItem.imageUrl)
            .error(R.mipmap.ic_launcher)
            .into(holder.imgView)
        visible(holder.imgView)


        if (colorCodes != null) {
            changeColorCode(
                colorCodes!!.iconsAndButtonsColor, holder.radioPayOptions, 14, colorCodes!!.textTitleColor
            )

        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val radioPayOptions = view.findViewById<RadioButton>(R.id.radioPayOptions)
        val layoutPayment = view.findViewById<RelativeLayout>(R.id.layout_payment)
        val imgView = view.findViewById<ImageView>(R.id.img_info)

        init {

            radioPayOptions.setOnClickListener {
                // The tag lets the listener tell that the view it receives came from this adapter.
                radioPayOptions.tag = TAG
                lastSelectedPosition = adapterPosition
                // A full refresh is needed so the previously checked row is rebound as unchecked.
                // Refreshing only the tapped row would leave two radios checked.
                notifyDataSetChanged()
                onItemClickListener.onClick(radioPayOptions, lastSelectedPosition)
            }

            layoutPayment.setOnClickListener {
                radioPayOptions.tag = TAG
                lastSelectedPosition = adapterPosition
                notifyDataSetChanged()
                onItemClickListener.onClick(radioPayOptions, lastSelectedPosition)
            }
        }
    }
}
