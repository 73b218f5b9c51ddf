/*
 * Renders the transaction list given at construction in a vertically scrolling RecyclerView;
 * onCreateView inflates the wallet-transactions layout, and init, which needs that inflated root,
 * sets transaction_list's layout manager and then its TransactionDataAdapter.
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

class WalletCancellation(private var transactinslist: MutableList<TransactionData>): Fragment() {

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
        // Vertical orientation with reverseLayout false, so the first list item is drawn at the
        // top.
        layoutManager = LinearLayoutManager(lifecycleActivity as Context?, LinearLayoutManager.VERTICAL, false)
        root.findViewById<RecyclerView>(R.id.transaction_list).layoutManager = layoutManager
        // Passes the application context rather than the activity, and the !! throws if no
        // activity is attached at this point.
        ticketDetailAdapter = TransactionDataAdapter(lifecycleActivity!!.applicationContext, transactinslist)
        root.findViewById<RecyclerView>(R.id.transaction_list).adapter = ticketDetailAdapter
    }
}
