/*
 * Shows terms text passed in the launching intent under a titled toolbar, themed from saved
 * colours. onCreate fills the views and wires the back button first, then applies the colour
 * theme. The back button simply goes back.
 */
package com.pelvemex.mba.tsoperator.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode

class ReadTermsActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_terms)
        init()
        setColorTheme()
    }

    private fun init() {
        val tvTerms = findViewById<TextView>(R.id.tvTerms)
        // getStringExtra returns null when the extra is absent, which leaves the TextView empty
        // rather than failing.
        val terms = intent.getStringExtra(getString(R.string.TERMS))
        tvTerms.text = terms
        val tvReadTerms = findViewById<TextView>(R.id.tv_back)
        tvReadTerms.text = getString(R.string.readTerms)
        clickListener()
    }

    /**
     * Only the toolbar, the title text and the back arrow are recoloured, and nothing changes when
     * no colours are saved. parseColor throws for a colour string it cannot parse.
     */
    fun setColorTheme() {
        val appColorCodes = ModelPreferencesManager.getAppColorResponse()
        if (appColorCodes != null) {
            changeColorCode(
                appColorCodes.navBgColor,
                findViewById<Toolbar>(R.id.toolbar),
                3,
                appColorCodes.textTitleColor
            )
            changeColorCode(
                appColorCodes.textFieldPlaceholderColor,
                findViewById<TextView>(R.id.tv_back),
                0,
                appColorCodes.textFieldPlaceholderColor
            )
            val backColor =
                Color.parseColor(appColorCodes.textFieldPlaceholderColor)
            // The arrow gets the title text's colour; SRC_IN tints only its drawn pixels.
            val back = findViewById<ImageView>(R.id.toolbar_image_back)
            back.setColorFilter(
                backColor,
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Handle click event.
     */
    private fun clickListener() {
        val back = findViewById<LinearLayout>(R.id.btn_back)
        back.setOnClickListener(this@ReadTermsActivity)
    }

    override fun onClick(view: View?) {
        // Only btn_back is registered for clicks, so any other id does nothing.
        when (view?.id) {
            R.id.btn_back -> onBackPressed()
        }
    }
}
