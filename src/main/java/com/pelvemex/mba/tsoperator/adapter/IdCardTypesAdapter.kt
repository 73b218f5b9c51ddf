/*
 * Shows a list of identity-card entries, each with a card type field and a card number field, and
 * reports every edit to a card number to a listener along with the row's position. Each bind fills
 * both fields from the list item. It then swaps the holder's text watcher, so a recycled view
 * carries only the watcher for its current row.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pojo.personal_info.IdCardTypePersonalInfo
import com.google.android.material.textfield.TextInputEditText

class IdCardTypesAdapter(
    private val context: Context,
    val idCardTypes: List<IdCardTypePersonalInfo?>,
    val cardNumberClickListener: CardNumberClickListener
) : RecyclerView.Adapter<IdCardTypesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_id_card_types, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return idCardTypes.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Detach this view's watcher from its previous binding first. Otherwise the setText calls
        // below would fire it, reporting the new row's number under the old row's position, and
        // watchers would pile up on recycled views.
        holder.cardNumberWatcher?.let { holder.etCardNumber.removeTextChangedListener(it) }
        // A null list item leaves both fields empty through the null-safe access.
        holder.etIdCardType.setText(idCardTypes[position]?.cardType)
        holder.etCardNumber.setText(idCardTypes[position]?.idCardNo)

        val watcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every keystroke with the whole current text. The position is the one
                // captured when this row was bound.
                cardNumberClickListener.onEtCardNumberClick(s.toString(), position)
            }

        }
        holder.etCardNumber.addTextChangedListener(watcher)
        // Kept on the holder so the next bind of this view can remove it.
        holder.cardNumberWatcher = watcher
    }

    interface CardNumberClickListener {
        fun onEtCardNumberClick(cardNumber: String, position: Int)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val etIdCardType: TextInputEditText = view.findViewById<View>(R.id.etIdCardType) as TextInputEditText
        val etCardNumber: TextInputEditText = view.findViewById<View>(R.id.etCardNumber) as TextInputEditText
        var cardNumberWatcher: TextWatcher? = null
    }
}
