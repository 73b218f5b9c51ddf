/*
 * Shows a list of phone booking hints, one row each, with the hint text and a banner image that
 * Glide loads and the hint's own colour tints. Each row is bound on its own, and a failure while
 * binding a row is only logged.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pojo.phone_booking_hint.PhoneBookHint
import com.bumptech.glide.Glide

class PhoneBookingHintAdapter (
    private val context: Context,
    private var phoneBookHintList: List<PhoneBookHint>
) :
    RecyclerView.Adapter<PhoneBookingHintAdapter.ViewHolder>() {

    @SuppressLint("LogNotTimber")
    companion object {
        var TAG: String = PhoneBookingHintAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.child_phone_book_hint_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return phoneBookHintList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val phoneBookingHintObject = phoneBookHintList[position]

        // One try covers all three steps. If Color.parseColor throws on a colour string it cannot
        // parse, the text and the Glide request are already set, so the row still shows both, just
        // without a tint.
        try {
            holder.tv_phone_book_text.text = phoneBookingHintObject.pbhText.toString()
            Glide.with(context).load(phoneBookingHintObject.pbhBanner).into(holder.phone_book_img)
            holder.phone_book_img.setColorFilter(Color.parseColor(phoneBookingHintObject.pbhColor))

        } catch (e: Exception) {
            Log.d(TAG, "exceptionMessage " + e.message)
        }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The two ids must exist in child_phone_book_hint_item, or findViewById returns null and
         * these non-null fields fail when the holder is created.
         */
        val phone_book_img: ImageView = view.findViewById(R.id.phone_book_img)
        val tv_phone_book_text: TextView = view.findViewById(R.id.phone_book_text)
    }
}
