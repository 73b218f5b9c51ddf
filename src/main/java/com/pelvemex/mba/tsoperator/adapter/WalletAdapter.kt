/*
 * Builds one wallet tab per pager position from a single shared transaction list. Position 0 shows
 * all transactions, 1 shows bookings, 2 shows cancellations, and 3 shows cashback and credit
 * types; any other position falls back to all. filterList swaps the shared list and notifies the
 * pager. Because getItemPosition marks every page as stale, each visible tab is recreated through
 * getItem and re-filters the new list.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.pelvemex.mba.tsoperator.fragments.WalletAllTransactions
import com.pelvemex.mba.tsoperator.fragments.WalletBooking
import com.pelvemex.mba.tsoperator.fragments.WalletCancellation
import com.pelvemex.mba.tsoperator.fragments.WalletCaskBack
import com.pelvemex.mba.tsoperator.pojo.payment.TransactionData

/**
 * totalTabs alone sets the page count, and getItem only distinguishes positions 0 to 3. For
 * example, with totalTabs of 5, position 4 also shows all transactions.
 */
class WalletAdapter(
    private val myContext: Context, fm: FragmentManager, internal var totalTabs: Int,
    var transactionData: ArrayList<TransactionData>
) :
    FragmentStatePagerAdapter(fm) {
    private var TAG = "WalletAdapter"

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> {
                return WalletAllTransactions(transactionData)
            }
            1 -> {
                val walletBookingList: ArrayList<TransactionData> = arrayListOf()

                for (x in transactionData) {
                    // This match is case-sensitive, unlike tab 3. A type of "booking" appears only
                    // in the all-transactions tab.
                    if (x.paymentTransactionType.equals("Booking") || x.paymentTransactionType.equals(
                            "Phone Booking")) {
                        walletBookingList.add(x)
                    }
                }
                return WalletBooking(walletBookingList)
            }
            2 -> {
                val walletCancellationList: ArrayList<TransactionData> = arrayListOf()

                for (x in transactionData) {
                    if (x.paymentTransactionType.equals("Cancellation")) {
                        walletCancellationList.add(x)
                    }
                }
                return WalletCancellation(walletCancellationList)
            }
            3 -> {
                val walletCaskBackList: ArrayList<TransactionData> = arrayListOf()

                for (x in transactionData) {
                    // Matching here ignores case, so "RECHARGE" and "Recharge" both land in this
                    // tab.
                    if (x.paymentTransactionType.equals("Recharge", ignoreCase = true)
                        || x.paymentTransactionType.equals("Booking Cash Back", ignoreCase = true)
                        || x.paymentTransactionType.equals("Refer and Earn", ignoreCase = true)
                        || x.paymentTransactionType.equals("Birthday Cashback", ignoreCase = true)
                        || x.paymentTransactionType.equals("Wallet Recharge", ignoreCase = true)
                        || x.paymentTransactionType.equals("Validity Configurations", ignoreCase = true)
                        || x.paymentTransactionType.equals("New Customer Registration", ignoreCase = true)) {
                        walletCaskBackList.add(x)
                    }
                }
                return WalletCaskBack(walletCaskBackList)
            }
            else -> return WalletAllTransactions(transactionData)
        }


    }

    /**
     * Reassigning the list is enough, because each tab filters transactionData again when getItem
     * rebuilds its fragment.
     */
    fun filterList(filteredList: ArrayList<TransactionData>) {
        Log.d(TAG, "filteredList=> ${filteredList.size}")
        transactionData = filteredList
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return totalTabs
    }

    /**
     * Returning POSITION_NONE makes notifyDataSetChanged drop every existing page fragment.
     * Without it, the pager would keep showing the fragments built from the old list.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }
}
