/*
 * Applies the operator's "#RRGGBB" theme colours to a view; the third argument says which part is coloured.
 * A null, blank or invalid colour leaves that part unchanged (single-colour kinds fall back to the default colour).
 */
package com.pelvemex.mba.tsoperator.util.common

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import com.google.android.material.tabs.TabLayout

private fun colorOf(code: String?): Int? = runCatching { Color.parseColor(code!!.trim()) }.getOrNull()

/**
 * alpha: 0/10 text colour; 1/11 background tint, defaultColorCode as text colour; 3 toolbar background,
 * defaultColorCode as title colour; 4 background; 5/51 tab indicator and selected tab text; 6 card background;
 * 7/1001 image tint; 13/14 radio button tint.
 */
fun changeColorCode(colorCode: String?, view: View, alpha: Int, defaultColorCode: String?) {
    val main = colorOf(colorCode)
    val second = colorOf(defaultColorCode)
    val color = main ?: second ?: return
    when (alpha) {
        0, 10 -> (view as? TextView)?.setTextColor(color)
        1, 11 -> {
            main?.let { view.backgroundTintList = ColorStateList.valueOf(it) }
            second?.let { (view as? TextView)?.setTextColor(it) }
        }
        3 -> {
            main?.let { view.setBackgroundColor(it) }
            second?.let { (view as? Toolbar)?.setTitleTextColor(it) }
        }
        4, 6 -> if (view is CardView) view.setCardBackgroundColor(color) else view.setBackgroundColor(color)
        5, 51 -> (view as? TabLayout)?.run {
            setSelectedTabIndicatorColor(color)
            setTabTextColors(tabTextColors?.defaultColor ?: Color.GRAY, color)
        }
        7, 1001 -> (view as? ImageView)?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        13, 14 -> (view as? CompoundButton)?.buttonTintList = ColorStateList.valueOf(color)
    }
}

@JvmName("changeColorCodeOf")
fun String?.changeColorCode(view: View, alpha: Int, defaultColorCode: String?) =
    changeColorCode(this, view, alpha, defaultColorCode)
