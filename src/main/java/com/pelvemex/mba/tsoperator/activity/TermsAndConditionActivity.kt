/*
 * Shows the terms and conditions page in a WebView with JavaScript enabled, and colours the
 * toolbar, back label and back icon from the stored app colour settings. WebTermsAndCondition
 * shows the progress bar while a page loads, hides it when the page finishes, and keeps followed
 * links inside the same WebView. The hardware back key steps back through the WebView's history
 * first and only leaves the screen when there is no earlier page. onCreate calls init before
 * setColorTheme, so the views exist before their colours are changed.
 */
package com.pelvemex.mba.tsoperator.activity

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

class TermsAndConditionActivity : AppCompatActivity(), View.OnClickListener {

    private var url = "http://terms.example/mobile_terms?"


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_and_condition)
        init()
        setColorTheme()
    }

    /**
     * When no colour response is stored, the let block is skipped and the layout's own colours
     * stay.
     */
    fun setColorTheme() {
        val colorCodes = ModelPreferencesManager.getAppColorResponse()
        colorCodes?.let {
            var navColor = colorCodes.navBgColor
            var txtColor = it.textTitleColor
            var action = 3
            changeColorCode(navColor, findViewById<Toolbar>(com.mba.garudtravel.R.id.toolbar), action, txtColor)
            navColor = it.textFieldPlaceholderColor
            txtColor = it.textFieldPlaceholderColor
            action = 0
            changeColorCode(navColor, findViewById<TextView>(R.id.tv_back), action, txtColor)
            // Color.parseColor throws IllegalArgumentException if the stored placeholder colour is
            // not a colour string it can parse.
            val color = Color.parseColor(it.textFieldPlaceholderColor)
            findViewById<ImageView>(R.id.toolbar_image_back)
                .setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    private fun init() {
        findViewById<TextView>(R.id.tv_back).text =getString(R.string.termsAndCondition)
        // The client is attached before loadUrl, so the first page load already shows and hides
        // the progress bar.
        findViewById<WebView>(R.id.webView).webViewClient =
            WebTermsAndCondition(this, url)
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).loadUrl(url)
        clickListener()
    }


    /**
     * Keeps the Activity so it can look up the progress bar by id when the WebView reports page
     * events.
     */
    class WebTermsAndCondition(private val activity: Activity, private val url: String) :
        WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            activity.findViewById<ProgressBar>(R.id.progress_bar).visible()
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Each requested URL is loaded in this same WebView, and returning true stops the
            // system from handling the link itself; a null request leaves the page unchanged.
            super.shouldOverrideUrlLoading(view, request)
            request?.url?.let { view?.loadUrl(it.toString()) }
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            activity.findViewById<ProgressBar>(R.id.progress_bar).gone()
        }
    }

    private fun clickListener() {
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.mba.garudtravel.R.id.btn_back -> onBackPressed()
        }
    }

    /**
     * When the WebView has no earlier page, the key is passed to the default handling, which
     * closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // check that the webView can actually go 'back'
        if ((keyCode == KeyEvent.KEYCODE_BACK) && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack() // Yes, so go back in the web history
            return true // Say that we handled this action
        }
        return super.onKeyDown(keyCode, event) // Let the system handle it
    }

}
