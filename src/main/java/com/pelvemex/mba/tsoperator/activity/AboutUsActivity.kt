/*
 * Shows an about page whose HTML comes from the server. onCreate runs init, which sets the title
 * and version text, wires the back button and, only when the network is available, builds the
 * aboutUs Retrofit call and hands it to ApiRepo.callRetrofit with the progress bar and this
 * activity as ApiListener. success renders the returned HTML in the WebView, while error and
 * failure show a toast. setColorTheme then tints the toolbar, title and back arrow from stored
 * colours, and the back key steps through WebView history before leaving the screen.
 */
package com.pelvemex.mba.tsoperator.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.about_us.AboutUsModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast

import retrofit2.Call

class AboutUsActivity : AppCompatActivity(), View.OnClickListener, ApiListener {

    private val TAG = AboutUsActivity::class.java.simpleName
    /**
     * Set only in aboutUsApi, so it stays unassigned when the device is offline; reading it then
     * would throw UninitializedPropertyAccessException.
     */
    private lateinit var aboutUsUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        init()
        setColorTheme()
    }

    fun setColorTheme() {
        // With no stored colour response the screen keeps its layout colours.
        val appColorResponse = ModelPreferencesManager.getAppColorResponse()
        appColorResponse?.let {
            val toolbar: Toolbar = findViewById(com.mba.garudtravel.R.id.toolbar)
            changeColorCode(it.navBgColor, toolbar, 3, it.textTitleColor)
            changeColorCode(it.textFieldPlaceholderColor, findViewById<TextView>(R.id.tv_back),
                0, it.textFieldPlaceholderColor)
            // Color.parseColor throws IllegalArgumentException if the stored colour string cannot
            // be parsed.
            val backArrowColor = Color.parseColor(it.textFieldPlaceholderColor)
            findViewById<ImageView>(R.id.toolbar_image_back)
                .setColorFilter(backArrowColor, PorterDuff.Mode.SRC_IN)
        }

    }

    private fun init() {
        findViewById<TextView>(R.id.tv_back).text = getString(R.string.aboutUs)
        findViewById<TextView>(R.id.tvBuildVersion).text = "App Version : 8.0"

        clickListener()
        if (isNetworkAvailable(this)) {
            aboutUsApi()
        } else {
            noNetworkToast(this)
        }
    }

    private fun aboutUsApi() {
        // The !! throws a NullPointerException if getClient returns null.
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call: Call<AboutUsModel> = apiInterface.aboutUs()
        // The request's text form doubles as the url argument given to callRetrofit and written to
        // the log.
        aboutUsUrl = call.request().toString()
        Log.d(TAG, "aboutUsCall: aboutUsUrl $aboutUsUrl")
        ApiRepo.callRetrofit(
            call,
            this@AboutUsActivity,
            aboutUsUrl,
            this,
            findViewById<ProgressBar>(R.id.progress_bar),
            this
        )

    }


    private fun clickListener() {
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.mba.garudtravel.R.id.btn_back -> onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returning true consumes the key, so back only goes to the previous WebView page; with no
        // history the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun success(url: String, response: Any) {
        // The cast throws ClassCastException for any other response type; a null aboutUs becomes
        // the text "null" through the template.
        val aboutUsModel = response as AboutUsModel
        val webSettings: WebSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        val htmlData = "${aboutUsModel.aboutUs}"
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "")
    }

    override fun error(error: String) {
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
    }

}
