/*
 * Binds each ContactUs entry into a contact row with name, address, one or two phone numbers and a
 * location link. Email addresses and phone numbers get a tag of the form "value,kind" and a click
 * listener that hands the view and position to the supplied OnItemClickListener, which reads the
 * tag to act. Failures while parsing email or phone text are only logged, so the location step
 * still runs.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.contact_us.ContactUs
import com.pelvemex.mba.tsoperator.util.common.getColoredSpanned
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

import java.util.Locale

class ContactUsAdapter(
    private val context: Context,
    private var contactList: List<ContactUs>,
    private val onItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ContactUsAdapter.ViewHolder>() {

    private var TAG = ContactUsAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.child_contact_us, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val detailItem = contactList.get(position)
        // Names containing "E-ticket" keep their case; all others are upper-cased with the device
        // locale. A null name makes the !! throw here, before the try block below.
        if (detailItem.name!!.contains("E-ticket"))
            holder.tvName.text = detailItem.name!!
        else
            holder.tvName.text = detailItem.name!!.toUpperCase()
        holder.tvAddress.text = detailItem.address.toString()

        try {
            if (holder.tvAddress.text.contains("Email", true)) {
                holder.tvAddress.setTextColor(context.resources.getColor(R.color.colorBlue))
                val emailList = holder.tvAddress.text.toString().split(":")
                holder.tvAddress.tag = "${emailList[1].trim()},email"
                // Grey label and blue value are joined with two spaces and parsed as HTML,
                // replacing the raw address text.
                holder.tvAddress.text =
                    Html.fromHtml(
                        getColoredSpanned("Email :", "#7e7e8c")
                                + "  " + getColoredSpanned(
                            emailList[1].trim(),
                            "#1034d9"
                        )
                    )
                holder.tvAddress.setOnClickListener {
                    onItemClickListener.onClick(holder.tvAddress, position)
                }
            } else {
                holder.tvAddress.setTextColor(context.resources.getColor(R.color.colorDimShadow))
            }
            // Two comma-separated numbers are shown separately; anything else is shown as a single number
            holder.tvPhoneNo2.gone()
            if (detailItem.contactDetails != null && detailItem.contactDetails!!.contains(",")) {
                val phoneNoList = detailItem.contactDetails!!.split(",")
                // Example: "111,222" shows "111" in the first view and ",222" in the second;
                // "111," splits to ["111", ""], so the second view stays hidden.
                if (phoneNoList.size == 2) {
                    holder.tvPhoneNo1.text =
                        Html.fromHtml(
                            getColoredSpanned("Phone No. :", "#7e7e8c")
                                    + "  " + getColoredSpanned(
                                phoneNoList[0],
                                "#1034d9"
                            )
                        )
                    if(phoneNoList[1].isNotEmpty()) {
                        holder.tvPhoneNo2.visible()
                        holder.tvPhoneNo2.text = ",${phoneNoList[1]}"
                    }
                    holder.tvPhoneNo1.tag = "${phoneNoList[0]},phone"
                    // Tagged even when empty; the click handler skips empty values, so ",phone"
                    // dials nothing.
                    holder.tvPhoneNo2.tag = "${phoneNoList[1]},phone"
                    holder.tvPhoneNo1.setOnClickListener {
                        onItemClickListener.onClick(holder.tvPhoneNo1, position)
                    }
                    holder.tvPhoneNo2.setOnClickListener {
                        onItemClickListener.onClick(holder.tvPhoneNo2, position)
                    }
                }
            } else if (detailItem.contactDetails == null) {
                holder.tvPhoneNo1.text = ""
                holder.tvPhoneNo1.setOnClickListener(null)
            } else {
                // With no comma, the whole string is shown and tagged as one number.
                holder.tvPhoneNo1.text = Html.fromHtml(
                    getColoredSpanned("Phone No. :", "#7e7e8c")
                            + "  " + getColoredSpanned(
                        detailItem.contactDetails.toString(),
                        "#1034d9"
                    )
                )
                holder.tvPhoneNo1.tag = "${detailItem.contactDetails},phone"
                holder.tvPhoneNo1.setOnClickListener {
                    onItemClickListener.onClick(holder.tvPhoneNo1, position)
                }
            }
        } catch (e: java.lang.Exception) {
            Log.d(TAG, "exceptionMsg ${e.message}")
        }

        // Shown only when both values are non-null and their string forms are neither empty nor
        // "0.0"; a latitude of exactly 0.0 hides it.
        if (detailItem.latitude != null && detailItem.longitude != null) {
            if (detailItem.latitude.toString().isNotEmpty() && detailItem.latitude.toString() != "0.0"
                && detailItem.longitude.toString().isNotEmpty() && detailItem.longitude.toString() != "0.0"
            ) {
                holder.layoutLocation.visible()
            }else holder.layoutLocation.gone()
        }else holder.layoutLocation.gone()

        // Locale.ENGLISH keeps a dot as the decimal separator in the query; %f writes six
        // decimals, so 12.5 becomes 12.500000. Both values are reparsed from their string forms.
        holder.layoutLocation.setOnClickListener {
            val strUri = String.format(
                Locale.ENGLISH,
                "http://maps.google.com/maps?q=loc:%f,%f",
                detailItem.latitude.toString().toDouble(), detailItem.longitude.toString().toDouble()
            )
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(strUri)
            )
            context.startActivity(intent)
        }
    }

    /**
     * Property names are offset from the layout ids: tvPhoneNo1 holds R.id.tvPhoneNo and
     * tvPhoneNo2 holds R.id.tvPhoneNo1.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tvName)
        val tvAddress: TextView = view.findViewById(R.id.tvAddress)
        val tvPhoneNo1: TextView = view.findViewById(R.id.tvPhoneNo)
        val tvPhoneNo2: TextView = view.findViewById(R.id.tvPhoneNo1)
        val layoutLocation: LinearLayout = view.findViewById(R.id.layout_location)

    }
}
