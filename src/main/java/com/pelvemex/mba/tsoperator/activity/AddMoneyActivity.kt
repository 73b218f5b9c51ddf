/*
 * Lets a logged-in customer top up a wallet by posting the entered amount and chosen payment type
 * to the addMoney API, then letting the reply decide how payment goes on. A reply code of 400
 * shows the server message. A reply carrying order_id, merchant_id and is_razorpay_payment opens
 * the Razorpay checkout in place, and its result callbacks report back to the server with the
 * transaction id, amount and order id that success stored in fields. Any other reply is turned
 * into an auto-submitting HTML form handed to PaymentGatewayActivity. init runs before
 * setPaymentAdapter because it loads authToken and payCharges, while setPaymentAdapter preselects
 * the first payment type.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.PaymentOptionsAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.payment_html_response.HtmlResponse
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.common.getPayGateWay
import com.pelvemex.mba.tsoperator.util.common.getPgCharges
import com.pelvemex.mba.tsoperator.util.common.roundOff2DecimalPlaces
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.gson.JsonObject
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener

import java.io.Serializable
import java.net.URLEncoder

import org.json.JSONObject

import retrofit2.Call

class AddMoneyActivity : AppCompatActivity(), View.OnClickListener, ApiListener, OnItemClickListener,
        PaymentResultWithDataListener{
    private val TAG: String = AddMoneyActivity::class.java.simpleName
    /**
     * Customer token from the saved login response; it stays empty when no login is stored and is
     * sent as is to addMoney.
     */
    private var authToken = ""
    /**
     * Id of the chosen payment type as text. Empty means none is chosen and blocks the Add button.
     * setPaymentAdapter sets it to the first option, and adapter taps change it.
     */
    private var payGayType = ""
    private lateinit var ticketDetailUrl: String
    /**
     * Gateway charge entries from getPgCharges. success only checks whether any entry has a
     * particular payGayTypeName, to pick which HTML form to build.
     */
    private var payCharges: List<PayGayType> = ArrayList()
    /**--------------recycler view payment options----**/
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var paymentOptionsAdapter: PaymentOptionsAdapter
    private lateinit var paymentOptionList: List<PayGayType>
    /**--------------end recycler view----**/
    private lateinit var radioCcavenue: RadioButton
    private lateinit var radioCredit: RadioButton
    /**
     * Pieces of the form built when no payCharges entry matches the tested gateway name: the outer
     * page with the form tag, and the hidden inputs. They are joined at the end, so the inputs
     * land inside the form whatever the key order.
     */
    var paymentpagehtml = ""
    var paymentinnerpagehtml=""
    /**
     * pnr_number from the reply, passed to PaymentGatewayActivity as the PNR extra.
     */
    var ppnnr=""
    /**
     * customerTransactionId, amount and orderId are filled by success and read later by the
     * Razorpay callbacks, so those callbacks depend on success having run for the same order.
     */
    var customerTransactionId = ""
    var amount = ""
    var orderId=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_add_money)
        init()
        // Runs after init; the list from getPayGateWay sets the default payGayType. setColorTheme
        // comes last and recolours views already in the inflated layout.
        setPaymentAdapter()
        setColorTheme()

    }

    /**
     * set color theme
     */
    fun setColorTheme() {
        // Does nothing when no colour response is stored. Inside, the !! reads mean a stored
        // response without navBgColor, iconsAndButtonsColor or textFieldPlaceholderColor throws a
        // NullPointerException.
        val colorCode = ModelPreferencesManager.getAppColorResponse()

        colorCode?.let {
            val mainColor: String = colorCode.navBgColor!!
            changeColorCode(
                mainColor,
                findViewById(R.id.toolbar), 3, colorCode.textTitleColor
            )

            val iconAndButtonsColorCode: String = colorCode.iconsAndButtonsColor!!
            changeColorCode(
                iconAndButtonsColorCode,
                findViewById(R.id.button_add), 11, colorCode.textTitleColor
            )
            changeColorCode(
                iconAndButtonsColorCode,
                findViewById(R.id.text_enter_amount), 0, colorCode.textTitleColor
            )
            changeColorCode(
                iconAndButtonsColorCode,
                findViewById(R.id.text_payment_options), 0, colorCode.textTitleColor
            )

            val backButtonColor: String = colorCode.textFieldPlaceholderColor!!
            changeColorCode(
                backButtonColor,
                findViewById(R.id.tv_back), 0, colorCode.textFieldPlaceholderColor
            )
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
            // colour given without the leading #.
            val backButtonColorItem = Color.parseColor(backButtonColor)
            findViewById<ImageView>(R.id.toolbar_image_back)
                .setColorFilter(backButtonColorItem, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * set payment option adapter
     */
    private fun setPaymentAdapter() {
        paymentOptionList = ArrayList()
        paymentOptionList = getPayGateWay()
        layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL,
            false
        )
        findViewById<RecyclerView>(R.id.rvPaymentOptions).layoutManager=layoutManager
        paymentOptionsAdapter =
            PaymentOptionsAdapter(this, this, paymentOptionList)

        findViewById<RecyclerView>(R.id.rvPaymentOptions).adapter=
            paymentOptionsAdapter

        // With an empty list payGayType stays empty, so pressing Add shows "Please select payment
        // type".
        if (paymentOptionList.isNotEmpty()) {
        payGayType = paymentOptionList[0].payGayTypeId.toString()

        }


    }

    private fun init() {
        firebaseLogEvent(
            this,
            "add_money",
            "add_money",
            "add money page"
        )
        findViewById<TextView>(R.id.tv_back).text = getString(R.string.addMoney)
        // Keeps the layout's own currency label when no currency type is set.
        AppData.currencyType?.let {
            findViewById<TextView>(R.id.text_rupee).text = AppData.currencyType
        }
        radioCcavenue = findViewById(R.id.radio_ccavenue)
        radioCredit = findViewById(R.id.radio_paytm)

        val loginResponse = ModelPreferencesManager.getLoginResponse()
        loginResponse?.let {
            // Falls back to an empty token when any link in the body chain is null.
            authToken = loginResponse.body?.customer?.authenticationToken?:""
            }
        clickListener()
        // Loaded once here so that success can test the gateway name for each key of a reply.
        payCharges = getPgCharges()
        }


    private fun clickListener() {
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_ccavenue).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_paytm).setOnClickListener(this)
        findViewById<Button>(R.id.button_add).setOnClickListener(this)
    }

    /**
     * Handles clicks on the views registered in clickListener; other ids are ignored.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_back -> onBackPressed()

            // The two radio buttons are toggled by hand so that only one is checked. They do not
            // change payGayType, which comes only from the payment options list.
            R.id.radio_ccavenue -> {
                findViewById<RadioButton>(R.id.radio_ccavenue).isChecked = true
                findViewById<RadioButton>(R.id.radio_paytm).isChecked = false

            }

            R.id.radio_paytm -> {
                findViewById<RadioButton>(R.id.radio_ccavenue).isChecked = false
                findViewById<RadioButton>(R.id.radio_paytm).isChecked = true

            }

            R.id.button_add -> {
                if (findViewById<EditText>(R.id.edit_amount).text.toString().isNotEmpty()) {
                // The analytics event is sent before payGayType is checked, so it also fires when
                // no type is chosen.
                updateFirebase("addwallet","addWallet", this)
                    if (payGayType.isEmpty()) {
                        this.toast("Please select payment type")
                    } else {
                        addMoney()
                    }
                } else {
                    this.toast("Enter amount")
                }

            }
        }
    }

    private fun addMoney() {
        // Sends the token, the amount parsed and passed through roundOff2DecimalPlaces, and the
        // payGayType id.
        val ticketDetailsCall: Call<JsonObject> =
            APIClient.getClient()!!.create(ApiInterface::class.java).addMoney(
                authToken,
                roundOff2DecimalPlaces(findViewById<EditText>(R.id.edit_amount).text.toString().toDouble()),
                payGayType
            )
        // The request's text serves both as a log line and as the url argument to
        // ApiRepo.callRetrofit. This activity is passed as the listener, and its success, error
        // and failure methods below handle the reply.
        ticketDetailUrl = ticketDetailsCall.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl $ticketDetailUrl")
        ApiRepo.callRetrofit(
            ticketDetailsCall,
            this,
            ticketDetailUrl,
            this,
            findViewById(R.id.progress_bar),
            this
        )

    }

    override fun success(url: String, response: Any) {
        // A reply that is not a JsonObject is dropped without any message.
        val mJsonObject: JsonObject = response as? JsonObject ?: return
        var requestBody = ""
        var paymentLink = ""
        var paramList = HashMap<String, String>()
        val code = if (mJsonObject.has("code")) {
            mJsonObject.get("code").asString
        } else {
            ""
        }
        // code is compared as text. A missing code becomes an empty string and falls through to
        // the payment branches.
        if (code == "400") {
            if (mJsonObject.has("message")) {
                showDialog("", mJsonObject.get("message").asString)
            } else {
                this.toast(getString(R.string.server_error))
            }
        } else {
            // All three keys must be present for the checkout route; otherwise the reply is
            // treated as form fields for a web gateway.
            if (mJsonObject.has("order_id") && mJsonObject.has("merchant_id") &&
                mJsonObject.has("is_razorpay_payment")) {

                if (mJsonObject.has("customer_transaction_id")) {
                    customerTransactionId =
                        mJsonObject.get("customer_transaction_id").asString
                }

                if (mJsonObject.has("amount")) {
                    amount = mJsonObject.get("amount").asString
                }

                orderId = mJsonObject.get("order_id").asString
                val merchantId = mJsonObject.get("merchant_id").asString
                val isRazorPayPayment = mJsonObject["is_razorpay_payment"].asString
                // This local amount shadows the field inside the block. The checkout receives this
                // value, while the success and failure callbacks send the field set above.
                val amount = mJsonObject["amount"].asString
                // decryptMerchantId turns the received value into the key passed to
                // Checkout.setKeyID.
                val decodedMerchantId: String = decryptMerchantId(merchantId)
                Log.d(TAG, "success: decoded merchantId $decodedMerchantId")
                val cust_email = mJsonObject["email_id"].asString
                val cust_contact = mJsonObject["phone_no"].asString

                // The literal text "null" is rejected as well as an empty value. If any test
                // fails, nothing else happens, because the form-building code belongs to the outer
                // else.
                if (orderId.isNotEmpty() && orderId != "null" &&
                    decodedMerchantId.isNotEmpty() && decodedMerchantId != "null" &&
                    isRazorPayPayment.equals("true", true)
                ) {
                    razorPayPayment(
                        decodedMerchantId, AppData.operatorName,
                        "Add Money to Wallet", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png",
                        "#3399cc", "INR",
                        orderId, amount, cust_email, cust_contact
                    )

                    // Returning stops the rest of success once checkout is opened; its outcome
                    // arrives in onPaymentSuccess or onPaymentError.
                    return
                }
            } else {
                // When no payCharges entry has the tested name, paymentpagehtml restarts from the
                // waiting message. The matching case builds its page in requestBody and htmlBody
                // instead.
                if(!payCharges.any { it.payGayTypeName == "PayPelvemex" }){
                paymentpagehtml =
                    "<div class='size20 bold center'>Please wait we are redirecting to the payment page...... <br/><span class='red'>Please do not use Backbutton.</span></div>"
            }
                paymentinnerpagehtml = ""

                // Each key of the reply becomes one form field, taken in the object's key order.
                val keys = mJsonObject.keySet()
                for (key in keys) {
                    Log.d(
                        TAG,
                        "keys====> " + key + "  values===> " + mJsonObject.get(key).toString().replace(
                            "\"",
                            ""
                        )
                    )

                    if (payCharges.any { it.payGayTypeName == "PayPelvemex" }) {
                        // A value whose JSON text contains a brace is read as an embedded string,
                        // trimmed and URL-encoded as UTF-8; for example {"a":1} becomes
                        // %7B%22a%22%3A1%7D.
                        if (mJsonObject[key].toString().contains("{")) {

                            val requestBody = mJsonObject[key].asString.trim()
                            Log.d(TAG, "keys====> requestBody $requestBody")
                            val encodedRequest =
                                URLEncoder.encode(mJsonObject[key].asString.trim(), "utf-8")
                            paramList[key] = encodedRequest


                        } else if (key.contains("payment_url")) {

                            // toString keeps the JSON quotes. A value abc is stored as "abc", so
                            // the unquoted action=$paymentLink below still yields a quoted
                            // attribute.
                            paymentLink = mJsonObject.get(key).toString()
                            paramList[key] = paymentLink

                        } else {
                            // A JSON null prints as null and is replaced by the empty string
                            // resource with quotes removed. Other values lose their quotes, so "7"
                            // is sent as 7.
                            if (mJsonObject[key].toString() == "null") {
                                paramList[key] =
                                    getString(R.string.empty).replace("\"", "")
                            } else {
                                paramList[key] =
                                    mJsonObject[key].toString().trim().replace("\"", "")
                            }
                        }
                        // Every key, payment_url included, is added as a hidden input of the
                        // auto-submitted form.
                        requestBody += ("<input type=\"hidden\" name=\"" + key
                                + "\" value=\"" + paramList[key] + "\"/>")
                    }
                   else {
                        // Only payment_url opens the form tag, with quotes stripped from its
                        // address. All other keys, pnr_number included, become hidden inputs
                        // collected separately.
                        if (key == "payment_url") {
                            paymentpagehtml = paymentpagehtml + "<form id='payment-form' name = 'payment-form' method='post' action='" + mJsonObject[key].toString()
                                .replace("\"", "") + "'>"
                        } else {
                            paymentinnerpagehtml = paymentinnerpagehtml + "<input type='hidden' name='" + key + "' value='" + mJsonObject[key].toString().replace("\"", "") + "'>"
                        }

                        if (key == "pnr_number") {
                            ppnnr = mJsonObject.get(key).toString().replace("\"", "")

                        }
                    }




                }

                    // The page posts its form on load through submitForm, which submits
                    // document.forms[0], the only form in the page.
                    if (payCharges.any { it.payGayTypeName == "PayPelvemex" }) {
                          var htmlBody="<html lang=\"en\">\n" +
                                  "    <head>\n" +
                                  "      <title>Perform Payment</title>\n" +
                                  "      <meta charset=\"utf-8\">\n" +
                                  "      <meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n" +
                                  "      <title> Processing Payment ... .. . TicketSimply </title>\n" +
                                  "    \n" +
                                  "       <script type=\"text/javascript\">\n" +
                                  "          function submitForm(){\n" +
                                  "           var form = document.forms[0];\n" +
                                  "           form.submit();\n" +
                                  "          }\n" +
                                  "    </script>\n" +
                                  "    </head>\n" +
                                  "    <body  onload=\"javascript:submitForm()\"  style=\"background:none;\">\n" +
                                  "        <center>Do not \"close the window\" or press \"refresh\" or \"browser back button\".</center> <form id=\"pg_form\" name = \"pg_form\" method=\"post\" action=$paymentLink>\n" +
                                  requestBody+
                                  "\n        </form>\n" +
                                  "      <script type=\"text/javascript\">\n" +
                                  "           \n" +
                                  "      </script>\n" +
                                  "    </body>\n" +
                                  "    </head></html>"
                        // setIntent replaces this activity's own intent. intent below refers to
                        // the new one, which starts PaymentGatewayActivity with the page as a
                        // Serializable HtmlResponse.
                        val htmlResponse = HtmlResponse()
                        setIntent(Intent(this, PaymentGatewayActivity::class.java))
                        htmlResponse.htmlBody = htmlBody
                        intent.putExtra("ADDMONEY","ADDMONEY")
                        intent.putExtra(this.resources.getString(R.string.HTML_BODY), htmlResponse as Serializable)
                        startActivity(intent)
                        // This path finishes the activity, while the other form path leaves it in
                        // the back stack.
                        finish()

                    } else {
                        // Joining the outer page, the inputs and the closing tag puts the inputs
                        // inside payment-form, and the script then submits it. Without a
                        // payment_url key, no payment-form exists for the script to find.
                        paymentpagehtml =
                            paymentpagehtml + paymentinnerpagehtml + "</form><script type='text/javascript'>document.getElementById('payment-form').submit();</script>"
                        Log.d(TAG, "Full form " + paymentpagehtml)
                        val htmlResponse = HtmlResponse()
                        setIntent(Intent(this, PaymentGatewayActivity::class.java))
                        htmlResponse.htmlBody = paymentpagehtml
                        intent.putExtra("ADDMONEY","ADDMONEY")
                        intent.putExtra(this.resources.getString(R.string.HTML_BODY), htmlResponse as Serializable)
                        intent.putExtra(getString(R.string.PNR_NUMBER), ppnnr)
                        startActivity(intent)
                    }

            }

        }
    }

    /**decrypt merchant id**/
    private fun decryptMerchantId(merchantId: String):String
    {
        // The marker is the base64 of subDomainName plus serverDate with dashes removed, and it is
        // deleted from the base64-decoded merchantId. For example, ab and 1-2 give ab12, whose
        // base64 is YWIxMg==, so a decoded KEYYWIxMg== yields KEY. trim drops the line break that
        // Base64.DEFAULT appends.
        val stringToEncodetobase64= (AppData.subDomainName.trim()+ AppData.serverDate.replace("-","").trim()).encryptToBase64().trim()
        return merchantId.decryptToBase64().trim().replace(stringToEncodetobase64,"")

    }

    /** decode base64 to string**/
    private fun String.decryptToBase64():String
    {
        // Base64.decode throws IllegalArgumentException on malformed input; the bytes are read
        // with the platform default charset.
        return String(Base64.decode(this.toByteArray(),Base64.DEFAULT))
    }
    /** encode string to bsse64**/
    private fun String.encryptToBase64(): String {
        return String(Base64.encode(this.toByteArray(),Base64.DEFAULT))
    }

    /**
     * error and failure give the same feedback: a toast plus a failure analytics event, leaving
     * the screen open for another try.
     */
    override fun error(error: String) {
        this.toast(error)
        updateFirebase("addwallet","addWalletFailure", this)
        firebaseLogEvent(
            this,
            "add_money",
            "payment_failed",
            "payment failed"
        )
    }

    override fun failure(message: String, url: String) {
        this.toast(message)
        updateFirebase("addwallet","addWalletFailure", this)
        firebaseLogEvent(
            this,
            "add_money",
            "payment_failed",
            "payment failed"
        )
    }

    /** show dialog**/
    private fun showDialog(title:String,message: String)
    {
        // Used for 400 replies; the dialog can be cancelled, and OK only dismisses it.
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setCancelable(true)
        builder.setPositiveButton(
            "OK"
        ) { dialogInterface, _ -> dialogInterface.dismiss() }
        builder.show()

    }

    override fun onClick(view: View, position: Int) {
        // Only taps tagged by PaymentOptionsAdapter change the type. position indexes the same
        // list the adapter was given.
        when (view.tag) {
            PaymentOptionsAdapter.TAG -> {
                payGayType = paymentOptionList[position].payGayTypeId.toString()
            }

        }
    }

    /**openRazorpay for payment**/
    private fun razorPayPayment(
        merchantkey:String, name:String, description:String,
        image:String, theamcolor:String,currency:String,
        order_id:String, amount:String, cust_email:String,
        cust_contact:String
    ){
        val activity : Activity = this
        val checkout = Checkout()
        // The key comes from decryptMerchantId. The other options describe the order the server
        // created, and its id and amount are passed through unchanged as strings.
        checkout.setKeyID(merchantkey)

        try {
            val options = JSONObject()
            options.put("name", name)
            options.put("description", description)
            options.put("image", image)
            options.put("theme.color", theamcolor)
            options.put("currency", currency)
            options.put(
                "order_id",
                order_id
            )

            options.put("amount", amount)

            val preFill = JSONObject()
            preFill.put("email", cust_email)
            preFill.put("contact", cust_contact)
            options.put("prefill", preFill)

            // Results come back through the PaymentResultWithDataListener methods this activity
            // implements. Any exception while building options or opening checkout is only logged,
            // so neither checkout nor a message appears.
            checkout.open(activity, options)
        } catch (e: Exception) {
            Log.d(TAG, "Error in payment: " + e.message)
            e.printStackTrace()
        }
    }

    override fun onPaymentSuccess(message: String?, data: PaymentData?) {
        Log.d(TAG, "RazorPaySuccess Message" + message)
        Log.d(TAG, "RazorPaySuccess Paymentid" + data?.paymentId.toString())
        Log.d(TAG, "RazorPaySuccess orderid" + data?.orderId.toString())
        val context:Context=this
        firebaseLogEvent(
            context,
            "add_money",
            "payment_success",
            "razorpay payment success"
        )
        // Reports the payment with the customerTransactionId and amount stored by success. A null
        // data gives the text "null" as the payment id. The reply goes to success like any other
        // call made with this listener.
        val razorPayPaymentSuccessCall=
            APIClient.getClient()!!.create(ApiInterface::class.java).razorPayWebWalletSuccess(customerTransactionId,amount,
                data?.paymentId.toString()
            )
        val razorPayPaymentSuccessUrl=razorPayPaymentSuccessCall.request().toString()
        Log.d(TAG, "onRazorPayPaymentSuccessCall: razorPayPaymentSuccessUrl $razorPayPaymentSuccessUrl")
        ApiRepo.callRetrofit(
            razorPayPaymentSuccessCall,
            this,
            razorPayPaymentSuccessUrl,
            context,
            findViewById(R.id.progress_bar),
            this
        )

        // The dialog cannot be dismissed by back or outside taps. Its button closes it and
        // finishes the activity.
        val dialog = AlertDialog.Builder(context).create()
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback,null)
        dialog.setCancelable(false)
        dialogView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.ic_right)
        dialogView.findViewById<TextView>(R.id.tvContent).text = "Money added to wallet successfully"
        dialogView.findViewById<Button>(R.id.btn_okay).text = "VIEW WALLET"
        dialogView.findViewById<Button>(R.id.btn_okay).setOnClickListener {
            dialog.cancel()
            finish()
        }
        dialog.setView(dialogView)
        dialog.show()


    }

    override fun onPaymentError(code: Int, message: String?, data: PaymentData?) {
        Log.d( TAG,"RazorPayFailure Message" + message)
        Log.d(TAG, "RazorPayFailure Paymentid" + data?.paymentId.toString())
        Log.d( TAG,"RazorPayFailure orderid"+data?.orderId.toString())

        val context:Context=this

        firebaseLogEvent(
            context,
            "add_money",
            "payment_failed",
            "razorpay payment failed"
        )

        // Failure is reported with the stored orderId in place of a payment id.
        val razorPayPaymentFailureCall=
            APIClient.getClient()!!.create(ApiInterface::class.java).razorPayWebWalletFailure(customerTransactionId,amount,
                orderId.toString()
            )
        val razorPayPaymentFailureUrl=razorPayPaymentFailureCall.request().toString()
        Log.d(TAG, "onRazorPayPaymentFailureApiCall: razorPayPaymentFailureUrl $razorPayPaymentFailureUrl")
        ApiRepo.callRetrofit(
            razorPayPaymentFailureCall,
            this,
            razorPayPaymentFailureUrl,
            context,
            findViewById(R.id.progress_bar),
            this
        )
        //show dialog
        val dialog = AlertDialog.Builder(context).create()
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback,null)
        // Okay only closes the dialog, so the user stays on this screen and can try again.
        dialog.setCancelable(false)
        dialogView.findViewById<ImageView>(R.id.img_icon).setImageResource(R.drawable.ic_right)
        dialogView.findViewById<TextView>(R.id.tvContent).text = getString(R.string.paymentFailed)
        dialogView.findViewById<Button>(R.id.btn_okay).text = getString(R.string.okay)
        dialogView.findViewById<Button>(R.id.btn_okay).setOnClickListener {
            dialog.cancel()
        }
        dialog.setView(dialogView)
        dialog.show()

    }

}
