/*
 * Shows the list passed to the constructor as a vertical scrolling list: onCreateView inflates the
 * shared wallet-transactions layout and hands the root to init, which finds the transaction_list
 * RecyclerView and gives it a linear layout manager and a TransactionDataAdapter over that list.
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

class WalletAllTransactions(private var transactinslist: MutableList<TransactionData>): Fragment() {

    // Used when the system re-creates the fragment; its list then comes back from the arguments.
    constructor() : this(mutableListOf())

    init { arguments = Bundle().apply { putSerializable("list", ArrayList(transactinslist)) } }

    /**
     * Assigned only inside init's non-empty branch, so with an empty list this and the adapter
     * stay uninitialized and reading them throws.
     */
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
        // An empty list leaves the RecyclerView without a layout manager or adapter, so it draws
        // no rows.
        if (transactinslist != null && transactinslist.size > 0){
            layoutManager = LinearLayoutManager(lifecycleActivity as Context?, LinearLayoutManager.VERTICAL, false)
            root.findViewById<RecyclerView>(R.id.transaction_list).layoutManager = layoutManager
            ticketDetailAdapter = TransactionDataAdapter(lifecycleActivity!!.applicationContext, transactinslist)
            root.findViewById<RecyclerView>(R.id.transaction_list).adapter = ticketDetailAdapter
        }
    }
}
