/*
 * Implements the card number click callback with an empty body, so a tap on a card number field
 * has no effect.
 */
package com.pelvemex.mba.tsoperator.activity

import com.pelvemex.mba.tsoperator.adapter.IdCardTypesAdapter

class IgnoredCardNumberClickListener :
    IdCardTypesAdapter.CardNumberClickListener {
    override fun onEtCardNumberClick(
        text: String,
        position: Int,
    ) {

    }


}
