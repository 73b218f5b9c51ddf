/*
 * Lists smart-miles transactions as cards, filling each from the CustomerSmartTransaction at the
 * same index of the constructor list and coloring its status label by a case-insensitive match
 * against status strings from resources. A null or unrecognized status hides the card. The
 * transfer icon appears only for transferable, completed entries, and tapping it opens
 * SmartMilesOtpActivity carrying that entry's id and points as extras. The list is read directly
 * by size and index, so changes to it show only after the adapter is notified.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.SmartMilesOtpActivity
import com.pelvemex.mba.tsoperator.pojo.smart_miles_point.response.CustomerSmartTransaction
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import java.io.Serializable

class SmartMilesAdapter(
    val context: Context,
    val customerSmartTransactionList: MutableList<CustomerSmartTransaction>,
) : RecyclerView.Adapter<SmartMilesAdapter.ViewHolder>() {

    /**
     * Looks up each row's views once, when the row is inflated, so every later bind reuses these
     * references.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pnrNumber: TextView = view.findViewById(R.id.pnrNumber)
        val date: TextView = view.findViewById(com.mba.garudtravel.R.id.date)
        val cardView: CardView = view.findViewById(R.id.cardView)
        val pointsStatus: TextView = view.findViewById(R.id.pointsStatus)
        val tvTransactionDescription: TextView = view.findViewById(R.id.tvTransactionDescription)
        val ivTransferPoints: ImageView = view.findViewById(R.id.ivTransferPoints)
        val tvPoints: TextView = view.findViewById(R.id.tvPoints)
        val tvExpiryDate: TextView = view.findViewById(R.id.expiryDate)

    }
    

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.child_smart_miles_point, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return customerSmartTransactionList.size
    }

    override fun onBindViewHolder(holder: SmartMilesAdapter.ViewHolder, position: Int) {

        // Null fields become empty strings, so each bind replaces whatever a recycled row showed
        // before.
        holder.pnrNumber.text = customerSmartTransactionList[position].pnrNumber ?: ""
        holder.date.text = customerSmartTransactionList[position].travelDate ?: ""
        holder.tvTransactionDescription.text = customerSmartTransactionList[position].transactionMessage?:""
        holder.tvPoints.text = customerSmartTransactionList[position].points.toString()

        // The tapped entry is looked up by the position captured at bind time; casting id and
        // points to Serializable? selects the putExtra overload for serializable values, which
        // also accepts null.
        holder.ivTransferPoints.setOnClickListener {
            context.startActivity(Intent(context, SmartMilesOtpActivity::class.java).apply {
                putExtra(
                    "id",
                    customerSmartTransactionList[position].id as Serializable?
                )
                putExtra(
                    "points",
                    customerSmartTransactionList[position].points as Serializable?
                )
            })
        }

        if (customerSmartTransactionList[position].status != null) {
            // Made visible explicitly because a recycled card may have been hidden for an earlier
            // item.
            holder.cardView.visible()
            // Each test ignores letter case, so a status that differs from the resource text only
            // in capitals still picks that color.
            if(customerSmartTransactionList[position].status.equals(
                    context.getString(R.string.pending),
                    true
                )){
               holder.pointsStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPending))
            }   else if(customerSmartTransactionList[position].status.equals(
                context.getString(R.string.expired),
                true
                )) {
                  holder.pointsStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.colorExpired))
            }   else if(customerSmartTransactionList[position].status.equals(
                    context.getString(R.string.added),
                    true
                )) {
                    holder.pointsStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAdded))
            }   else if(customerSmartTransactionList[position].status.equals(
                    context.getString(R.string.completed),
                    true
                )) {
                holder.pointsStatus.setBackgroundColor(ContextCompat.getColor(context, R.color.colorCompleted))
            }   else{
                holder.cardView.gone()
            }
                holder.pointsStatus.text = customerSmartTransactionList[position].status.toString()
                // A null transferable counts as false, so the icon is hidden unless the flag is
                // true and the status matches the completed string.
                if (customerSmartTransactionList[position].transferable == true &&customerSmartTransactionList[position].status.equals(
                        context.getString(R.string.completed),
                                true
                   )) {
                        holder.ivTransferPoints.visible()
                 } else {
                        holder.ivTransferPoints.gone()
                 }

                // Null and empty expiry values both hide the date; otherwise the value is inserted
                // into the expiryDateBrackets format string.
                if(!customerSmartTransactionList[position].expiryDate.isNullOrEmpty()) {
                    holder.tvExpiryDate.visible()
                    holder.tvExpiryDate.text = context.getString(R.string.expiryDateBrackets,customerSmartTransactionList[position].expiryDate.toString())
                } else {
                    holder.tvExpiryDate.gone()
                }

        } else {
            holder.cardView.gone()
        }

    }
}
