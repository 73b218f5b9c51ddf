/*
 * Lists cancellation policies in a vertical RecyclerView. onCreateView inflates the layout and
 * calls init, which loads getCancellationPolicies into the field and then calls setPolicyAdapter.
 * That order matters, because setPolicyAdapter reads the lateinit list and would throw if it ran
 * first. There is no empty-state view, so an empty list just leaves the RecyclerView blank.
 */
package com.pelvemex.mba.tsoperator.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.CancellationPolicyAdapter
import com.pelvemex.mba.tsoperator.pojo.cancellation_policies.CancellationPolicyModel
import com.pelvemex.mba.tsoperator.util.common.getCancellationPolicies
import com.pelvemex.mba.tsoperator.util.extentions.lifecycleActivity

class BusPoliciesFragment : Fragment() {

    private val TAG = BusPoliciesFragment::class.java.simpleName
    private lateinit var cancellationPolicyList: List<CancellationPolicyModel>
    private lateinit var cancellationPolicyAdapter: CancellationPolicyAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_bus_policies, container, false)

        init(view)

        return view
    }

    private fun init(view: View) {
        cancellationPolicyList = getCancellationPolicies()
        setPolicyAdapter(view)
    }

    private fun setPolicyAdapter(view: View) {
        layoutManager =
            LinearLayoutManager(lifecycleActivity, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.rvCancellationPolicies).layoutManager = layoutManager
        // The adapter gets the application context, not the activity, and the !! throws a
        // NullPointerException if lifecycleActivity is null.
        cancellationPolicyAdapter =
            CancellationPolicyAdapter(lifecycleActivity!!.applicationContext, cancellationPolicyList)
        view.findViewById<RecyclerView>(R.id.rvCancellationPolicies).adapter =
            cancellationPolicyAdapter
    }

}
