/*
 * Shows applied coupons in a RecyclerView, one row per coupon with its code, its price and a
 * remove button. Colours are read once from saved preferences when the adapter is built and
 * applied to each row's remove icon as it binds. Tapping remove records that row's position,
 * refreshes every row and passes the button and position to the click listener. Callers swap in a
 * new coupon list through notifyData.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.applied_coupon.AppliedCoupon
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode

class AppliedCouponAdapter(
    private val context: Context,
    val onItemClickListener: OnItemClickListener,
    private var couponList: List<AppliedCoupon>
) : RecyclerView.Adapter<AppliedCouponAdapter.ViewHolder>() {

    var lastSelectedPosition : Int = -1
    /**
     * Starts as a default instance and is replaced only when saved colour settings exist.
     */
    private var colorCodes: AppColorCodes? = AppColorCodes()

    init {
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()
                ?: throw NullPointerException()
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppliedCouponAdapter.ViewHolder {
        val layoutInflater = LayoutInflater.from(context).inflate(R.layout.child_applied_coupon, parent, false)
        return ViewHolder(layoutInflater)
    }

    override fun getItemCount(): Int {
        return couponList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Set on every bind, so it holds the last row drawn until a remove tap overwrites it.
        lastSelectedPosition = position

        val i = couponList[position]
        holder.tvCouponCode.text = "${i.couponCode}"
        // The currency type and price are joined by a space, so a currency of "$" and a price of
        // 10 show as "$ 10".
        holder.tvCouponPrice.text = "${AppData.currencyType} ${i.couponPrice}"

        colorCodes?.let {
            changeColorCode(
                it.iconsAndButtonsColor,
                holder.imgRemove, 7,
                it.textTitleColor
            )
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCouponCode: TextView = view.findViewById(R.id.tvCouponCode)
        val tvCouponPrice: TextView = view.findViewById(R.id.tvCouponPrice)
        val btnRemoveCoupon: LinearLayout = view.findViewById(R.id.btnRemoveCoupon)
        val imgRemove: ImageView = view.findViewById(R.id.img_remove)

        /**
         * The click handler is set once per holder, so it reads adapterPosition at tap time rather
         * than the position the holder was first bound to.
         */
        init {
            btnRemoveCoupon.setOnClickListener {
                btnRemoveCoupon.tag = TAG
                lastSelectedPosition = adapterPosition

                // Rows rebind on a later layout pass, so the position logged and sent below is
                // still this row's.
                notifyDataSetChanged()
                Log.d(TAG, "lastSelectedPosition $lastSelectedPosition")

                onItemClickListener.onClick(btnRemoveCoupon, lastSelectedPosition)
            }
        }
    }

    /**
     * Keeps the given list itself and redraws every row.
     */
    fun notifyData(couponList: List<AppliedCoupon>) {
        this.couponList = couponList
        notifyDataSetChanged()
    }

    companion object {
        var TAG: String = AppliedCouponAdapter::class.java.simpleName
    }
}
