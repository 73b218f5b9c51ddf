/*
 * Spinner listener for a traveller row: when an item is selected, it stores the chosen ID card
 * type's id on that row's traveller and shows the passport fields only for id 3 when passport
 * details are enabled.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.util.Log
import android.view.View
import android.widget.AdapterView
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

class IdCardTypeSelectedListener(private val holder: TravellersAdapter.ViewHolder) : AdapterView.OnItemSelectedListener {
    override fun onNothingSelected(parent: AdapterView<*>) {
    }

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        Log.d(holder.adapter.TAG, "idCardList " + holder.adapter.idCardList[position].id)
        // The spinner position indexes idCardList, so the spinner's items must follow idCardList's
        // order.
        holder.adapter.travellersList[holder.adapterPosition].idCardType = holder.adapter.idCardList[position].id
        // Passport details are only shown for id card type 3 when enabled for the app
        if (holder.adapter.idCardList[position].id == 3 && AppData.passportDetailEnabled)
              visible(holder.layoutPassportInfo)
        else
            gone(holder.layoutPassportInfo)
    }
}
