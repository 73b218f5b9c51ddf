/*
 * Show and hide views, as a plain call (visible(view)) or as an extension (view.visible()).
 */
package com.pelvemex.mba.tsoperator.util.extentions

import android.view.View

fun visible(view: View) { view.visibility = View.VISIBLE }

fun gone(view: View) { view.visibility = View.GONE }

fun invisible(view: View) { view.visibility = View.INVISIBLE }

@JvmName("visibleOf")
fun View.visible() = visible(this)

@JvmName("goneOf")
fun View.gone() = gone(this)
