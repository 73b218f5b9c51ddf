/*
 * Shows a payment page inside a WebView and turns the URLs that page navigates to into success or
 * failure outcomes. onCreate first runs init, which reads the intent extras and fills htmlBody. It
 * then records in the shared AppData.addMoney flag whether this is a wallet top-up or a ticket
 * booking, configures the WebView, attaches PaymentGatewayClient and loads the HTML. On every
 * history update the client reads that flag and the virtual-payment preference, matches marker
 * substrings in the URL, logs analytics events and shows a non-cancelable dialog whose button
 * opens the next screen. Leaving with the back button is always logged as a failure and returns to
 * the add-money or home screen.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pojo.VoucherActivityPojo
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.payment_html_response.HtmlResponse
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.common.getPassengerDetailsArrayList
import com.pelvemex.mba.tsoperator.util.common.getVoucherActivityPojo
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible

import java.io.Serializable
import java.util.ArrayList

class PaymentGatewayActivity : AppCompatActivity() {

    private val TAG: String = PaymentGatewayActivity::class.java.simpleName
    /**
     * Filled by init from the HTML_BODY extra. When that extra is absent it stays empty, and the
     * WebView loads an empty document.
     */
    private var htmlBody = ""
    private var voucherActivityPojo: VoucherActivityPojo? = null
    /**
     * Assigned only when the PassengerList extra is present. Reading it without that extra throws
     * UninitializedPropertyAccessException.
     */
    lateinit var passengerArrayList : ArrayList<Seats>
    /**
     * Stays empty for wallet top-ups. For bookings it must be set before the client is built,
     * because the client receives the value at construction.
     */
    private var pnrNumber: String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_gateway)
        // init must run before the loading step at the end of onCreate, because it is the only
        // place htmlBody gets its content.
        init()
        // the ADDMONEY extra marks a wallet top-up; anything else is a ticket booking
        if (intent.hasExtra("ADDMONEY") && intent.getStringExtra("ADDMONEY")!! == "ADDMONEY") {
            // AppData.addMoney is global state that PaymentGatewayClient and onBackPressed both
            // read. It must be set here, before the page can trigger any navigation, so that every
            // URL is judged in the right mode.
            AppData.addMoney = true
        } else {
            if (intent.hasExtra(getString(R.string.PNR_NUMBER))) {
                // The !! throws if the extra exists but holds null.
                pnrNumber = intent.getStringExtra(getString(R.string.PNR_NUMBER))!!
            }
            // The flag is reset explicitly because it outlives this activity: a value left over
            // from an earlier top-up would otherwise carry into this booking.
            AppData.addMoney = false
        }
        val webView = findViewById<WebView>(R.id.webView)
        val webSettings = webView.settings
        // The settings below enable scripts, DOM storage, app cache and wide-viewport scaling for
        // the gateway page built from htmlBody.
        webSettings.javaScriptEnabled = true
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        webSettings.domStorageEnabled = true
        webSettings.setAppCacheEnabled(true)
        webSettings.loadsImagesAutomatically = true
        webView.isScrollbarFadingEnabled = true
        webView.isVerticalScrollBarEnabled = true
        webView.addJavascriptInterface("test", "android")
        // The client gets this activity as its Context and later casts it back to Activity to
        // finish it. pnr is copied now, so any later change to pnrNumber does not reach the
        // client.
        webView.webViewClient = PaymentGatewayClient(this,pnrNumber)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies only exists from Lollipop on, so the call is guarded by
            // the SDK version.
            CookieManager.getInstance().setAcceptThirdPartyCookies(findViewById(R.id.webView), true)
        }
        // The page comes from the intent's HTML with an empty base URL. Every later navigation it
        // starts passes through PaymentGatewayClient.
        findViewById<WebView>(R.id.webView).loadDataWithBaseURL("", htmlBody, "text/html", "UTF-8", null);
        setColorTheme()
    }

    /**
     * Routes every navigation back into the same WebView and classifies each visited URL by
     * substring, case-insensitively, to decide which dialog or screen comes next.
     */
    class PaymentGatewayClient(private val context: Context,private val pnr: String) : WebViewClient() {
        /**
         * Returning true after loading the URL itself keeps the flow in this WebView and stops the
         * system from handing the link to another app. Each load then reaches
         * doUpdateVisitedHistory.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            Log.d("tester url1", url)
            view.loadUrl(url)
            return true
        }

        /**
         * Example in booking mode: a URL ending in "result?status=0" is a success and shows the
         * ticket dialog. ".../payment_gateway_redirect_page?status=0" matches no booking branch
         * because of the exclusion. Within each mode the first matching branch wins.
         */
        override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
            Log.d("tester url2", url.toString())
            try {
                if (AppData.addMoney){
                    Log.d("PaymentGatewayClient ", "paymentUrl addMoney $url")
                    // Success is tested before failure, so a URL containing both status=0 and
                    // ticket_failure is treated as a success.
                    if (url !=null && url.isNotEmpty() && (url.contains("status=0", ignoreCase = true) || url.contains("pnr_number", ignoreCase = true))) {
                        // success or pnr part
                        firebaseLogEvent(
                            context,
                            "payment_gateway",
                            "payment_success",
                            "add money to wallet payment success"
                        )
                        var errorMessageDialog = AlertDialog.Builder(context).create()
                        errorMessageDialog = AlertDialog.Builder(context).create()

                        // Create the View object from the layout file
                        val dialogLayout: View = LayoutInflater.from(context).inflate(
                            R.layout.dialog_feedback,
                            null
                        )
                        // The dialog cannot be dismissed with back or an outside tap. Only its
                        // button leaves it.
                        errorMessageDialog.setCancelable(false)
                        // Set the image to be displayed on the Dialog View
                        val imageView = dialogLayout.findViewById<ImageView>(R.id.img_icon)
                        imageView.setImageResource(R.drawable.ic_right)
                        // Set the text to be displayed on the Dialog View

                        val messageTextView = dialogLayout.findViewById<TextView>(R.id.tvContent)
                        messageTextView.text =
                            "Money added to wallet successfully"

                        val btnOkay = dialogLayout.findViewById<Button>(R.id.btn_okay)
                        btnOkay.text = "VIEW WALLET"
                        // Opens the wallet and finishes this activity. The cast requires the
                        // client's context to be an Activity.
                        btnOkay.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                errorMessageDialog.cancel()
                                val intent = Intent(context, WalletInfoActivity::class.java)
                                context.startActivity(intent)
                                (context as Activity).finish()
                            }
                        })

                        // Set the Dialog Layout
                        errorMessageDialog.setView(dialogLayout)
                        errorMessageDialog.show()
                    } else if (url != null && url.isNotEmpty() && (url.contains("ticket_failure",ignoreCase = true)
                            ||url.contains("status=1", ignoreCase = true))) {
                        firebaseLogEvent(
                            context,
                            "payment_gateway",
                            "payment_failed",
                            "add money to wallet payment failed"
                        )
                        var errorMessageDialog = AlertDialog.Builder(context).create()
                        errorMessageDialog = AlertDialog.Builder(context).create()

                        val dialogLayout: View = LayoutInflater.from(context).inflate(
                            R.layout.dialog_feedback,
                            null
                        )
                        errorMessageDialog.setCancelable(false)
                        // Set the text to be displayed on the Dialog View
                        val messageTextView = dialogLayout.findViewById<TextView>(R.id.tvContent)
                        messageTextView.text =
                            "Failed to add money"

                        val btnOkay = dialogLayout.findViewById<Button>(R.id.btn_okay)
                        btnOkay.text = "OK"
                        btnOkay.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                errorMessageDialog.cancel()
                                // After a failed top-up the user goes back to AddMoneyActivity,
                                // and this screen is finished.
                                val intent = Intent(context, AddMoneyActivity::class.java)
                                context.startActivity(intent)
                                (context as Activity).finish()
                            }
                        })

                        // Set the Dialog Layout
                        errorMessageDialog.setView(dialogLayout)
                        errorMessageDialog.show()
                    }else if (url != null && url.isNotEmpty() && url.contains("local-cancel", ignoreCase = true)){
                        // A local-cancel URL only shows a toast. No dialog appears and the WebView
                        // stays on screen.
                        context.toast("Timeout")
                    }
                }else {
                    // status=0 or pnr_number means the booking succeeded, ticket_failure or status=1 means it failed
                    if (url != null && url.isNotEmpty() && (url.contains("status=0", ignoreCase = true)||  url.contains("pnr_number", ignoreCase = true)) && !url.contains(
                            "payment_gateway_redirect_page",ignoreCase = true)) {
                        // The analytics update happens whether or not virtual payment is on. The
                        // dialog below appears only when the preference is exactly false, so a
                        // null preference also skips it.
                        updateFirebase("paymentpage", "payment_success", context)
                        if (ModelPreferencesManager.getVirtualPayment() == false){
                            firebaseLogEvent(
                                context,
                                "payment_gateway",
                                "payment_success",
                                "ticket booking payment success"
                            )
                            var errorMessageDialog = AlertDialog.Builder(context).create()
                            errorMessageDialog = AlertDialog.Builder(context).create()

                            // Create the View object from the layout file
                            val dialogLayout: View = LayoutInflater.from(context).inflate(
                                R.layout.dialog_feedback,
                                null
                            )
                            errorMessageDialog.setCancelable(false)
                            // Set the image to be displayed on the Dialog View
                            val imageView = dialogLayout.findViewById<ImageView>(R.id.img_icon)
                            imageView.setImageResource(R.drawable.ic_right)
                            // Set the text to be displayed on the Dialog View
                            val messageTextView = dialogLayout.findViewById<TextView>(R.id.tvContent)
                            messageTextView.text =
                                context.getString(R.string.viewTicketMessage)

                            val btnOkay = dialogLayout.findViewById<Button>(R.id.btn_okay)
                            btnOkay.text = "VIEW TICKET"
                            // Sends the PNR passed in at construction, plus the in-app review
                            // flag, to BookingDetailsActivity. Unlike the wallet branch, this
                            // activity is not finished.
                            btnOkay.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View) {
                                    errorMessageDialog.cancel()
                                    val intent =
                                        Intent(context, BookingDetailsActivity::class.java)
                                    intent.putExtra(
                                        context.getString(R.string.PNR_NUMBER),
                                        pnr
                                    )
                                    intent.putExtra(context.getString(R.string.showGooglePlayInAppReview),true)
                                    context.startActivity(intent)
                                }
                            })

                            // Set the Dialog Layout
                            errorMessageDialog.setView(dialogLayout)
                            errorMessageDialog.show()
                        }


                    } else if (url != null && url.isNotEmpty() && (url.contains("ticket_failure",ignoreCase = true) ||
                                url.contains("status=1", ignoreCase = true)) && !url.contains("payment_gateway_redirect_page",ignoreCase = true)) {
                        // Booking failure carries the same redirect-page exclusion as success, so
                        // the intermediate redirect URL never triggers a dialog.
                        updateFirebase("paymentpage", "payment_failure", context)
                        firebaseLogEvent(
                            context,
                            "payment_gateway",
                            "payment_failed",
                            "ticket booking payment failed"
                        )
                        var errorMessageDialog = AlertDialog.Builder(context).create()
                        errorMessageDialog = AlertDialog.Builder(context).create()

                        val dialogLayout: View = LayoutInflater.from(context).inflate(
                            R.layout.dialog_feedback,
                            null
                        )
                        errorMessageDialog.setCancelable(false)
                        val messageTextView = dialogLayout.findViewById<TextView>(R.id.tvContent)
                        messageTextView.text =
                                "Booking Failed"
                        val btnOkay = dialogLayout.findViewById<Button>(R.id.btn_okay)
                        btnOkay.text = "OK"
                        btnOkay.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                errorMessageDialog.cancel()
                                val intent =
                                    Intent(context, HomeActivity::class.java)
                                // Returns to HomeActivity without finishing this activity.
                                context.startActivity(intent)
                            }
                        })

                        // Set the Dialog Layout
                        errorMessageDialog.setView(dialogLayout)
                        errorMessageDialog.show()

                    } else if (url != null && url.isNotEmpty() && url.contains("local-cancel", ignoreCase = true)){
                        context.toast("Timeout")
                    }
                }


                // This check runs on every call after the mode-specific branches, whatever
                // AppData.addMoney holds. Only a true preference enables it; false and null both
                // skip it.
                if (ModelPreferencesManager.getVirtualPayment() == true){
                    if (url != null && url.isNotEmpty() && url.contains("virtual_pay_vurl", ignoreCase = true)) {
                        updateFirebase("paymentpage", "payment_confirm", context)
                        val urlValue = Uri.parse(url)
                        // The voucherId query parameter is used only in the log line below. It is
                        // null when the URL lacks it.
                        val voucherID = urlValue.getQueryParameter("voucherId")
                        // The WebView is hidden before VoucherActivity opens. The voucher data and
                        // passenger list sent with it come from the common helpers, not from this
                        // activity's fields.
                        view?.visibility = View.GONE
                        val intent  = Intent(context, VoucherActivity::class.java)
                        intent.putExtra("URL", url)
                        // If either helper's result is not Serializable, the cast throws. The
                        // catch below only logs that, so no screen would open.
                        intent.putExtra("VoucherActivityPojo", getVoucherActivityPojo() as Serializable)
                        intent.putExtra("PassengerList", getPassengerDetailsArrayList() as Serializable)
                        context.startActivity(intent)
                        Log.d("TAG", "doUpdateVisitedHistory: VoucherId is $voucherID")
                    }

                    // This check is separate from the virtual_pay_vurl check above, so a URL
                    // containing both markers runs both blocks.
                    if (url != null && url.isNotEmpty() && url.contains("/furl", ignoreCase = true)) {
                        updateFirebase("paymentpage", "payment_failure", context)
                        var errorMessageDialog = AlertDialog.Builder(context).create()
                        errorMessageDialog = AlertDialog.Builder(context).create()

                        val dialogLayout: View = LayoutInflater.from(context).inflate(
                            R.layout.dialog_feedback,
                            null
                        )

                        errorMessageDialog.setCancelable(false)
                        // Set the text to be displayed on the Dialog View
                        val messageTextView = dialogLayout.findViewById<TextView>(R.id.tvContent)
                        messageTextView.text = "Booking Failed"

                        val btnOkay = dialogLayout.findViewById<Button>(R.id.btn_okay)
                        btnOkay.text = "OK"
                        btnOkay.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                errorMessageDialog.cancel()
                                val intent = Intent(context, HomeActivity::class.java)
                                context.startActivity(intent)
                            }
                        })

                        // Set the Dialog Layout
                        errorMessageDialog.setView(dialogLayout)
                        errorMessageDialog.show()
                    }
                }
                // The superclass call is inside the try. Any exception in this method is only
                // logged, which leaves the page open with no dialog.
                super.doUpdateVisitedHistory(view, url, isReload)
            }catch (e: Exception){
                Log.d("exceptionMsg", e.message.toString())
            }

        }
    }

    /**
     * Colours the toolbar and the back label from the stored app colour response. Nothing changes
     * when no response has been saved.
     */
    fun setColorTheme(){
        getString(R.string.HTML_BODY)
        val appColorResponse: AppColorCodes? = ModelPreferencesManager.getAppColorResponse()
        appColorResponse?.let { appColorCodes ->
            val toolbar: Toolbar = findViewById(com.mba.garudtravel.R.id.toolbar)
            changeColorCode(appColorCodes.navBgColor, toolbar,3, appColorCodes.textTitleColor)
            changeColorCode(appColorCodes.textFieldPlaceholderColor, findViewById<TextView>(R.id.tv_back),0, appColorCodes.textFieldPlaceholderColor)
        }

    }

    /**
     * Sets the title and shows the virtual-pay progress bar when that preference is true. It then
     * copies the extras into fields. The casts throw if an extra holds another type, and the !!
     * throws if the HTML response has a null body.
     */
    private fun init() {
        findViewById<TextView>(R.id.tv_back).text = "Payment Gateway"
        if (ModelPreferencesManager.getVirtualPayment() == true){
            findViewById<ProgressBar>(R.id.progress_bar_v_pay).visible()
        }
        intent = intent
        if (intent.hasExtra(getString(R.string.HTML_BODY))){
            val response = intent.getSerializableExtra(getString(R.string.HTML_BODY)) as HtmlResponse
            htmlBody = response.htmlBody!!
        }
        if (intent.hasExtra("VoucherActivityPojo")){
            voucherActivityPojo = intent.getSerializableExtra("VoucherActivityPojo") as VoucherActivityPojo
        }
        if (intent.hasExtra("PassengerList")){
            passengerArrayList = intent.getSerializableExtra("PassengerList") as ArrayList<Seats>
        }

        Log.d(TAG, "htmlBody=> $htmlBody")
        // Wires the toolbar back button. That button needs no extras, so this order is free.
        clickListener()
    }

    private fun clickListener() {
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener{
            // A toolbar back tap goes through onBackPressed, so it is logged as a failed payment
            // just like the system back key.
            this.onBackPressed()
        }
    }

    /**
     * The back key first steps back through the WebView's history. Only when no history remains
     * does it reach the superclass, which leads to onBackPressed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Check if the key event was the Back button and if there's history
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
            return true
        }
        // If it wasn't the Back key or there's no web page history, handoff to the app
        return super.onKeyDown(keyCode, event)
    }

    fun hideWebView() {
        val webView = findViewById<WebView>(R.id.webView)
        // GONE removes the WebView from layout, not just from view. This matches what the client
        // does before opening VoucherActivity.
        webView.visibility = View.GONE
    }

    /**
     * Every exit through back records a payment failure. A top-up returns to AddMoneyActivity and
     * a booking returns to HomeActivity; this activity is finished in both cases.
     */
    override fun onBackPressed() {
        updateFirebase("paymentpage", "payment_failure", this)
        firebaseLogEvent(
            this,
            "payment_gateway",
            "payment_failed",
            "payment failed"
        )
        // The flag set in onCreate decides the destination here. Because it is global, it reflects
        // the last PaymentGatewayActivity that was created.
        if (AppData.addMoney){
            intent = Intent(this, AddMoneyActivity::class.java)
            startActivity(intent)
            finish()
        }else {
            intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
            finish()
        }
    }
}
