/*
 * Shows a list of offer banner images loaded with Glide and reports taps on an image to the
 * listener. Each bind either starts a load of bigImageUrl or, when that URL is null or empty,
 * cancels any Glide request on the view and blanks the image.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.OfferPage
import com.bumptech.glide.Glide

class OffersAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var offersList: List<OfferPage>
) :
    RecyclerView.Adapter<OffersAdapter.ViewHolder>() {

    companion object {
        var TAG: String = OffersAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.child_offers_item, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return offersList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val offerPage = offersList[position]
        if (!offerPage.bigImageUrl.isNullOrEmpty()) {
            Glide.with(context).load(offerPage.bigImageUrl).into(holder.imgOffers)
        } else {
            Glide.with(context).clear(holder.imgOffers)
            holder.imgOffers.setImageDrawable(null)
        }

        // The click listener is replaced on each bind and reports the position captured at that
        // bind. It sets TAG on the image view before calling onClick.
        holder.imgOffers.setOnClickListener {
            holder.imgOffers.setTag(TAG)
            onItemClickListener.onClick(holder.imgOffers, position)
        }

    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val imgOffers: ImageView = view.findViewById(R.id.img_offers)

    }
}
