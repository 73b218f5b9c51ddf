/*
 * Shows each cancellation policy as one line of text built from localized strings. The adapter
 * only reads the list given at construction. onBindViewHolder joins the from and to time limits
 * and the percent into a sentence, putting the R.string.empty resource in place of any null field.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pojo.cancellation_policies.CancellationPolicyModel

class CancellationPolicyAdapter(
    private val context: Context,
    private var cancellationPolicyList: List<CancellationPolicyModel>
) : RecyclerView.Adapter<CancellationPolicyAdapter.ViewHolder>() {

    // variables
    private var TAG = CancellationPolicyAdapter::class.java.simpleName

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // views
        val tvCancellationPolicies = view.findViewById<TextView>(R.id.tvCancellationPolicies)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(
                R.layout.child_cancellation_policy,
                parent, false
            )
        )
    }

    override fun getItemCount(): Int {
        return cancellationPolicyList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cancellationPolicyModel = cancellationPolicyList[position]

        // Example: from 2, to 6 and percent 50 give the between word, " 2 ", the to word, " 6 ",
        // the busPoliciesMsg text, ": 50%", with each word taken from resources and separated by
        // single spaces.
        holder.tvCancellationPolicies.text =
            context.getString(R.string.between) + " " +
            (cancellationPolicyModel.timeLimitFrom ?: context.getString(R.string.empty)) + " " +
            context.getString(R.string.to) + " " + (cancellationPolicyModel.timeLimitTo ?:
            context.getString(R.string.empty)) + " " + context.getString(R.string.busPoliciesMsg) +
                    ": " + (cancellationPolicyModel.percent ?: context.getString(R.string.empty)) + "%"
    }
}
