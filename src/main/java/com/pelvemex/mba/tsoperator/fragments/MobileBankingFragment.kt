/*
 * Displays a fixed, step-by-step list of payment instructions in a single text view. The inflated
 * layout is kept in root, and the text is set on every resume rather than when the view is
 * created.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvemex.mba.tsoperator.R
import kotlinx.android.synthetic.main.fragment_mobile_banking.view.*

class MobileBankingFragment : Fragment() {

    private lateinit var root: View

    companion object {
        fun newInstance(): MobileBankingFragment {
            return MobileBankingFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_mobile_banking, container, false)
        return root
    }

    override fun onResume() {
        super.onResume()
        init()
    }

    private fun init() {
        // Each \n puts one instruction step on its own line in the text view.
        root.tvMobileBankingFragment.text = "Go to Mandiri Internet Banking website: https://ibank.bankmandiri.co.id/retail3/ \nLogin with your USER ID and PIN \nSelect Payment \nSelect Multi Payment \nSelect My Account Number \nSelect Xendit 88908 as service provider \nSelect Virtual Account Number \nEnter your virtual account number \nGo to confirmation page 1"
    }
}
