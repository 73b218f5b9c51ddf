/*
 * Lists rating questions, each with a rating bar. Binding fills the question text and its stored
 * rating. Any rating bar change is forwarded to the rating listener together with the row's layout
 * position.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.listener.OnRatingBarChangeListener
import com.pelvemex.mba.tsoperator.pojo.rate_service.RateService

class RateServiceAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    internal val onRatingBarChangeListener: OnRatingBarChangeListener,
    private var rateList: List<RateService>
) : RecyclerView.Adapter<RateServiceAdapter.ViewHolder>() {

    companion object{
        /**
         * Holds the simple class name, "RateServiceAdapter".
         */
        var TAG: String = RateServiceAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.child_rate_service, parent, false))
    }

    override fun getItemCount(): Int {
       return rateList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val rateObject: RateService? = rateList[position]
        // A null item shows the empty string resource as its question.
        holder.tvQuestion.text = rateObject?.question ?: context.getString(R.string.empty)
        // The stored rating is converted to a float, so 4 is shown as 4.0 stars; if it is missing,
        // the bar is cleared to 0.
        holder.ratingBar.rating = rateObject?.rating?.toFloat() ?: 0f
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvQuestion: TextView
        val ratingBar: RatingBar

        init {
            tvQuestion = view.findViewById(R.id.tvQuestion)
            ratingBar = view.findViewById(R.id.ratingBar)

            // Registered once per holder; layoutPosition is read when the change fires, so a
            // recycled holder reports the row it currently shows.
            ratingBar.setOnRatingBarChangeListener { ratingBar, rating, fromUser ->
                onRatingBarChangeListener.onRatingBarChange(layoutPosition, rating )
            }
        }
    }
}
