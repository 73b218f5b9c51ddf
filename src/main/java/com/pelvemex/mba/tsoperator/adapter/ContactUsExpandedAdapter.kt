/*
 * Shows a list of cities, each a header that toggles between a collapsed and an expanded title
 * and, when expanded, a nested list of that city's branches drawn by ContactUsAdapter. The
 * expanded state lives in each ContactUsCity's isExpand flag, flipped by a tap on either title and
 * followed by a full redraw. The adapter passes itself as the click listener to every nested
 * adapter, so phone and email taps arrive in onClick, which reads the view's "value,kind" tag and
 * opens the dialer or an email chooser.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.contact_us.ContactUs
import com.pelvemex.mba.tsoperator.pojo.contact_us.ContactUsCity
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

class ContactUsExpandedAdapter(
    private val context: Context,
    private var contactList: List<ContactUsCity>,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ContactUsExpandedAdapter.ViewHolder>(), OnItemClickListener {

    private var TAG = ContactUsExpandedAdapter::class.java.simpleName


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.child_contact_us_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val detailItem = contactList.get(position)

        // Restyles the expanded title only when saved app colours exist; otherwise the layout's
        // own colours stay.
        ModelPreferencesManager.getAppColorResponse()?.let {
            changeColorCode(
                it.sectionHeaderTextColor,
                holder.tvTitleExpanded,
                10,
                it.textTitleColor
            )
        }

        // isExpand must be non-null. Exactly one title view shows: expanded shows the nested list
        // and the expanded title, collapsed shows only the plain title.
        if (detailItem.isExpand!!) {
            holder.rvCity.visible()
            holder.tvTitle.gone()
            holder.tvTitleExpanded.visible()
        } else {
            holder.rvCity.gone()
            holder.tvTitle.visible()
            holder.tvTitleExpanded.gone()
        }

        holder.tvTitle.text = detailItem.cityName
        holder.tvTitleExpanded.text = detailItem.cityName

        holder.tvTitle.setOnClickListener {
            // The flag is stored on the item itself, so it survives recycling; the full rebind
            // re-runs the visibility branch above for every row.
            detailItem.isExpand = !detailItem.isExpand!!
            notifyDataSetChanged()
        }
        holder.tvTitleExpanded.setOnClickListener {
            detailItem.isExpand = !detailItem.isExpand!!
            notifyDataSetChanged()
        }

        // A new nested adapter is built on each bind, collapsed or not; branchDetails must be
        // non-null for the !! there.
        setContactUsAdapter(holder, detailItem.branchDetails)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = view.findViewById(R.id.tvTitle)
        val tvTitleExpanded: TextView = view.findViewById(R.id.tvTitleExpanded)
        val rvCity: RecyclerView = view.findViewById(com.mba.garudtravel.R.id.rvCity)
        val layoutSortWithCity: LinearLayout = view.findViewById(R.id.layout_sort_with_city)
    }

    private fun setContactUsAdapter(holder: ViewHolder, branchDetails: List<ContactUs>?) {
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        holder.rvCity.layoutManager = layoutManager
        // Passing this routes every phone and email tap from the nested rows to onClick below.
        val contactUsAdapter = ContactUsAdapter(context, branchDetails!!, this)
        holder.rvCity.adapter = contactUsAdapter
    }

    override fun onClick(view: View, position: Int) {
        try {
            if (view.tag.toString().contains("phone")
            ) {
                val phoneNoList = view.tag.toString().split(",")
                // An empty first part, as in ",phone", launches nothing.
                if (phoneNoList[0].isNotEmpty())
                    call(phoneNoList[0])
            } else {
                val emailList = view.tag.toString().split(",")
                if (emailList[0].isNotEmpty())
                    sendEmail(emailList[0])
            }
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "exceptionMsg ${e.message}")
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself.
     */
    private fun call(mobile: String) {
        val callIntent = Intent(Intent.ACTION_DIAL)
        callIntent.data = Uri.parse("tel:$mobile")
        context.startActivity(callIntent)
    }

    /**
     * The mailto URI with ACTION_SENDTO limits targets to email apps; subject, body and chooser
     * title all use the same string resource.
     */
    fun sendEmail(emailAddress: String) {
        val email = Intent(
            Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", emailAddress, null
            )
        )
        email.putExtra(Intent.EXTRA_SUBJECT,  this.context.getString(R.string.empty))
        email.putExtra(
            Intent.EXTRA_TEXT, this.context.getString(R.string.empty))
        this.context.startActivity(
            Intent.createChooser(
                email,
                this.context.getString(R.string.empty)
            )
        )

    }
}
