/*
 * Keeps a traveller row's place of issue in step with its field: on every text change it copies
 * etPlace's text into the traveller at the holder's position, and the other callbacks do nothing.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.text.Editable
import android.text.TextWatcher

class PlaceOfIssueTextWatcher(private val holder: TravellersAdapter.ViewHolder) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
    }

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        holder.adapter.travellersList[holder.adapterPosition].placeOfIssue = holder.etPlace.text.toString()
    }
}
