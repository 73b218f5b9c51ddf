/*
 * Displays the constructor's transaction list in a vertical RecyclerView: onCreateView inflates
 * the same wallet-transactions layout and passes the root to init, which attaches a linear layout
 * manager and a TransactionDataAdapter to transaction_list.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.TransactionDataAdapter
import com.pelvemex.mba.tsoperator.pojo.payment.TransactionData
import com.pelvemex.mba.tsoperator.util.extentions.lifecycleActivity

class WalletBooking(private var transactinslist: MutableList<TransactionData>): Fragment() {

    // Used when the system re-creates the fragment; its list then comes back from the arguments.
    constructor() : this(mutableListOf())

    init { arguments = Bundle().apply { putSerializable("list", ArrayList(transactinslist)) } }

    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var ticketDetailAdapter: TransactionDataAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView = inflater.inflate(R.layout.layout_wallet_transactions, container, false)
        transactinslist = requireArguments().getSerializable("list") as MutableList<TransactionData>
        init(rootView)
        return rootView
    }

    private fun init(root: View) {
        // Runs for every list, including an empty one, so the RecyclerView always gets both a
        // layout manager and an adapter.
        layoutManager = LinearLayoutManager(lifecycleActivity as Context?, LinearLayoutManager.VERTICAL, false)
        root.findViewById<RecyclerView>(R.id.transaction_list).layoutManager = layoutManager
        // The !! needs the fragment attached to its activity while the view is built; otherwise it
        // throws.
        ticketDetailAdapter = TransactionDataAdapter(lifecycleActivity!!.applicationContext, transactinslist)
        root.findViewById<RecyclerView>(R.id.transaction_list).adapter = ticketDetailAdapter
    }
}
