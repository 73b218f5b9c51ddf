/*
 * Shows a list of wallet transactions in a RecyclerView, one row per item of the list passed to
 * the constructor. onCreateViewHolder inflates each row and ViewHolder looks up its views once;
 * onBindViewHolder then fills them from the TransactionData at that position. Binding formats the
 * date, prints amount and balance with two decimals after the AppData currency, and picks the
 * amount color and icon from the transaction type. Any exception while binding is logged and the
 * date view falls back to the raw date string.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pojo.payment.TransactionData
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.inputFormatToEDMY

import java.text.DecimalFormat

class TransactionDataAdapter(private val context: Context, private var transactionDataList: List<TransactionData>) : RecyclerView.Adapter<TransactionDataAdapter.ViewHolder>() {

    /**
     * Log tag, the class's simple name.
     */
    private var TAG: String = TransactionDataAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is passed
        // only so the layout's own params apply.
        val view = LayoutInflater.from(context).inflate(R.layout.item_wallet_transactions_new, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
       // Row count is the size of the list given at construction; nothing in this class reassigns
       // it.
       return transactionDataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val data = transactionDataList.get(position)

        // Always two decimals, so 5 prints as "5.00" and 0.5 as "0.50", using the default locale's
        // separator.
        val formatter = DecimalFormat("0.00")

        try {
            // A null transactionDate throws here and jumps to the catch block, skipping every
            // assignment below.
            val dateFormat = getServerDateFormat(data.transactionDate!!)
            Log.d(TAG, "dateFormat=> ${dateFormat}")

            holder.transactionNumber.text = context.getString(R.string.transactionNumber) + ": " + data.transactionNumber
            holder.transactionType.text = data.transactionType
            holder.paymentType.text = data.paymentTransactionType.toString()
            // Reformats the date using the format detected above.
            holder.transactionDate.text = data.transactionDate?.let { inputFormatToEDMY(it, dateFormat) }

            // A null amount prints as "0.00"; with a currency of "USD", an amount of 5 shows as
            // "USD 5.00".
            val amount: String = formatter.format(data.amount?.toDouble() ?: 0.0)
            holder.amount.text = AppData.currencyType + " " + amount

            val balance: String = formatter.format(data.balanceAmount?.toDouble() ?: 0.0)
            holder.balance.text = context.getString(R.string.bal) + ": " + AppData.currencyType + " " + balance

            holder.description.text = context.getString(R.string.desc) + ": " + data.description

            // Compared case-insensitively, so "credit" and "CREDIT" both match. A null type
            // becomes "null", which matches no branch, leaving the amount color and icon as the
            // layout or an earlier binding left them.
            if (data.transactionType.toString().equals("CREDIT", ignoreCase = true)) {

                holder.amount.setTextColor(ContextCompat.getColor(context, R.color.walletCredit))

                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_wallet_credit))
                /*To change vector asset color from code */
                var wrappedDrawable: Drawable = DrawableCompat.wrap(holder.icon.drawable)
                // Tints the icon just set with the same color as the amount text.
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.walletCredit))
                changeColorCode("#01875", holder.icon, 1001, "")

            } else if (data.transactionType.toString().equals("DEBIT", ignoreCase = true)) {

                holder.amount.setTextColor(ContextCompat.getColor(context, R.color.walletDebit))

                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_wallet_debit))
                /*To change vector asset color from code */
                var wrappedDrawable: Drawable = DrawableCompat.wrap(holder.icon.drawable)
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.walletDebit))

            } else if (data.transactionType.toString().equals("EXPIRE", ignoreCase = true)) {

                holder.amount.setTextColor(ContextCompat.getColor(context, R.color.walletExpire))

                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_wallet_expired))
                /*To change vector asset color from code */
                var wrappedDrawable: Drawable = DrawableCompat.wrap(holder.icon.drawable)
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.walletExpire))

            } else if (data.transactionType.toString().equals("PENDING", ignoreCase = true)) {

                holder.amount.setTextColor(ContextCompat.getColor(context, R.color.walletPending))

                holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_wallet_pending))
                /*To change vector asset color from code */
                var wrappedDrawable: Drawable = DrawableCompat.wrap(holder.icon.drawable)
                DrawableCompat.setTint(wrappedDrawable, ContextCompat.getColor(context, R.color.walletPending))
            }
        } catch (e: Exception) {
            // Logs the message and shows the unformatted date string instead.
            Log.d(TAG, "exceptionMessage ${e.message}")
            holder.transactionDate.text = data.transactionDate
        }

    }

    /**
     * Caches each row's child views at creation, so binding does no findViewById lookups.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var transactionNumber: TextView = view.findViewById(R.id.transactionNumber)
        var transactionType: TextView = view.findViewById(R.id.transactionType)
        var paymentType: TextView = view.findViewById(R.id.paymentType)
        var transactionDate: TextView = view.findViewById(R.id.date)
        var amount: TextView = view.findViewById(R.id.amount)
        var balance: TextView = view.findViewById(R.id.balance)
        var description: TextView = view.findViewById(R.id.description)
        var icon: ImageView = view.findViewById(R.id.icon)
    }

}
