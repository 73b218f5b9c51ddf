/*
 * Click callback carrying the clicked view and the position of its item.
 */
package com.pelvemex.mba.tsoperator.listener

import android.view.View

interface OnItemClickListener {
    fun onClick(view: View, position: Int)
}
