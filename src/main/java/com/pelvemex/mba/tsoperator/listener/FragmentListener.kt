/*
 * Callbacks that pass either a position or a selected point string together with a tag.
 */
package com.pelvemex.mba.tsoperator.listener

interface FragmentListener {
    fun sendData(position: Int)
    fun selectedPoint(s: String, tag: String)
}
