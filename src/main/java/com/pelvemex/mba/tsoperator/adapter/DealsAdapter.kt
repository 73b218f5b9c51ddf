/*
 * Shows a list of HTML-formatted description strings in a RecyclerView, one child_deals row per
 * string. Each row's text is the string parsed as HTML in compact mode and then flattened to plain
 * text, so markup is interpreted but no styling is kept.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R

class DealsAdapter (private val context: Context, private val descriptionList: List<String>) : RecyclerView.Adapter<DealsAdapter.ViewHolder>() {
    private val TAG: String = DealsAdapter::class.java.simpleName

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.child_deals, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return descriptionList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val description = descriptionList[position]
        // Calling toString on the parsed Spanned drops every span, so a tag such as <b> is removed
        // and entities are decoded, but the row shows no bold text or links.
        holder.tvDescription.text = HtmlCompat.fromHtml(description.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
    }


    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDescription: TextView = view.findViewById(R.id.tvDescription)
    }
}
