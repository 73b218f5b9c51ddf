/*
 * Shows a fixed "Internet Banking" label in the fragment's text view. The text is applied from
 * onResume, after onCreateView has stored the inflated layout.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.pelvemex.mba.tsoperator.R
import kotlinx.android.synthetic.main.fragment_internet_banking.view.*

class InternetBankingFragment : Fragment() {

    // Set in onCreateView; init() relies on it, so it must run after view creation.
    private lateinit var root: View

    companion object {
        fun newInstance(): InternetBankingFragment {
            return InternetBankingFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        root = inflater.inflate(R.layout.fragment_internet_banking, container, false)
        return root
    }

    override fun onResume() {
        super.onResume()
        // Re-applies the label each time the fragment resumes, not just once.
        init()
    }

    private fun init() {
        root.tvInternetBankingFragment.text = "Internet Banking"
    }
}
