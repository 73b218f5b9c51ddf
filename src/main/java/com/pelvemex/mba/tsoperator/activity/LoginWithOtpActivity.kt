/*
 * Drives a two-step sign-in by mobile number and one-time code, then loads operator settings
 * before moving to the home screen. Each server call is built from ApiInterface, its request URL
 * is saved in a field, and ApiRepo.callRetrofit reports back through success, error or failure on
 * this activity; success picks a branch by comparing the reported URL with those saved fields. The
 * normal order is: send code, confirm code (which stores the login and sets authToken), re-send
 * the push token, fetch operator meta, fetch recent searches, then open HomeActivity. Most of the
 * meta response is copied into the shared AppData object and ModelPreferencesManager for other
 * screens to read.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AngularMetaModel
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.WhatsappConfiguration
import com.pelvemex.mba.tsoperator.pojo.forgot_password.ForgotPasswordModel
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearchModel
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.encryptToBase64
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.setPayGateWay
import com.pelvemex.mba.tsoperator.util.common.setPgCharges
import com.pelvemex.mba.tsoperator.util.common.setRbVirtualBanks1
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_login_with_otp.*

class LoginWithOtpActivity : AppCompatActivity(), View.OnClickListener,
    ApiListener {
    private val TAG = LoginWithOtpActivity::class.java.simpleName
    // Session token taken from the confirmed login and passed to the push-token, meta and
    // recent-search calls; those made before login carry its initial value.
    private var authToken = ""
    private var resend = false
    private val deviceId = ""
    // Key returned by the send-code call; it must be set before confirmOtpApi runs, because the
    // confirm request sends it alongside the typed code.
    private var otpKey = ""
    private val platform = "Android"
    // Set in apiCall from the text field and reused by confirmOtpApi, so the code is always
    // confirmed against the number that was last submitted for sending.
    private lateinit var mobileNumber: String
    // Request URLs saved here are the only way success tells responses apart, so each must be
    // assigned before its call is handed to ApiRepo.
    private lateinit var loginWithOtpUrl: String
    private lateinit var confirmOtpUrl: String
    private lateinit var angularMetaUrl: String
    private lateinit var recentSearchApiUrl: String
    // Built once in init from the device's secure ID and package name, and sent with every
    // push-token request.
    private var androidUniqueID = ""
    // Filled only by chatconfig; until then the chat-config branch in success cannot match.
    private var chatConfigUrl = ""
    // Applies the operator colours saved by ModelPreferencesManager to the toolbar, links and
    // buttons; with nothing saved the layout keeps its default colours.
    fun setColorTheme() {
        val clr: AppColorCodes? = ModelPreferencesManager.getAppColorResponse()
        if (clr != null) {
            val navBgColor = clr.navBgColor
            val textTitleColor = clr.textTitleColor
            val iconsAndButtonsColor = clr.iconsAndButtonsColor
            val textFieldPlaceholderColor = clr.textFieldPlaceholderColor

            // The numeric argument picks how changeColorCode styles the view; it is passed through
            // as it stands.
            changeColorCode(navBgColor, toolbar, 3, textTitleColor)
            // Color.parseColor takes forms such as "#FF0000" and throws IllegalArgumentException
            // on a malformed string, and nothing here catches it, so a bad saved colour stops
            // onCreate.
            val myColor: Int = Color.parseColor(textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(myColor, PorterDuff.Mode.SRC_IN)
            changeColorCode(
                textFieldPlaceholderColor,
                tv_back,
                0,
                textFieldPlaceholderColor
            )

            changeColorCode(
                iconsAndButtonsColor,
                tvForgotPassword,
                0,
                textTitleColor
            )
            changeColorCode(
                iconsAndButtonsColor,
                tvSignUp,
                0,
                textTitleColor
            )

            // The send and login buttons use the button colour as fill with title-coloured text,
            // while the username and resend buttons swap the two, so the two pairs look reversed.
            changeColorCode(
                iconsAndButtonsColor,
                btnSendOtp,
                11,
                textTitleColor
            )

            changeColorCode(
                textTitleColor,
                btnLoginWithUsername,
                11,
                iconsAndButtonsColor
            )

            changeColorCode(
                textTitleColor,
                btnResendOtp,
                11,
                iconsAndButtonsColor
            )

            changeColorCode(
                iconsAndButtonsColor,
                btnLogin,
                11,
                textTitleColor
            )

        }
    }

    // Theme is applied after init so that the views already have their listeners and text before
    // colours are set.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_with_otp)

        init()
        setColorTheme()

        // Records a screen event for this page through updateFirebase before any user action.
        updateFirebase("login", "loginWithOtp", this@LoginWithOtpActivity)

        // The operator's login-page logo wins when present; a null or empty URL falls back to
        // AppData.bigLogo.
        var urlimg = AppData.mobileLoginPageLogoURL
        when {
            urlimg.isNullOrEmpty() -> {
                Glide.with(this).load(AppData.bigLogo).into(img_logo1)
            }
            else -> {
                Glide.with(this).load(urlimg).into(img_logo1)
            }
        }
    }

    // Sets the title, builds the device identifier and sends the push token once before login,
    // then wires the clicks.
    private fun init() {
        tv_back.text = "Login with OTP"

        // The package name is appended so two apps on one device report different identifiers, and
        // the result is passed through encryptToBase64 before use.
        androidUniqueID = Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID) + applicationContext.packageName
        androidUniqueID = androidUniqueID.encryptToBase64()

        // Without a network the token is not sent now; it is sent again after a confirmed login.
        if (this.isNetworkAvailable()) {
            sendFCMTokenApi()
        } else {
            this.noNetworkToast()
        }

        clickListener()
    }

    // All clickable views share this activity as listener, so onClick must handle every ID
    // registered here.
    private fun clickListener() {
        btnSendOtp.setOnClickListener(this)
        btnResendOtp.setOnClickListener(this)
        btnLoginWithUsername.setOnClickListener(this)
        tvForgotPassword.setOnClickListener(this)
        tvSignUp.setOnClickListener(this)
        btnLogin.setOnClickListener(this)
        btn_back.setOnClickListener(this)
    }

    // Send and resend go through the same validation and request; the navigation branches replace
    // the activity's intent and finish this screen so Back does not return here.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSendOtp -> {
                apiCall()
            }

            R.id.btnResendOtp -> {
                apiCall()
            }

            R.id.btnLogin -> {
                // An empty code is rejected locally; a non-empty code is sent only when a network
                // is available, and confirmOtpApi uses the current mobileNumber and otpKey.
                if (etOtp.text!!.isEmpty()) {
                    this@LoginWithOtpActivity.toast("Please Enter OTP")
                } else {
                    if (this.isNetworkAvailable()) {
                        confirmOtpApi(etOtp.text.toString())
                    } else {
                        this.noNetworkToast()
                    }

                }
            }

            R.id.btnLoginWithUsername -> {
                intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                finish()
            }

            R.id.tvForgotPassword -> {
                intent = Intent(this, ForgotPasswordActivity::class.java)
                startActivity(intent)
                finish()
            }

            R.id.tvSignUp -> {
                intent = Intent(this, SignupActivity::class.java)
                startActivity(intent)
                finish()
            }

            R.id.btn_back -> {
                onBackPressed()
            }
        }
    }

    // Validates the number before requesting a code: empty input shows one message, fewer digits
    // than AppData.phoneNumCount show another, and only a long enough number with a network
    // reaches loginWithOtpApi.
    private fun apiCall() {
        mobileNumber = etMobileNumber.text.toString()
        if (mobileNumber.isEmpty()) {
            this@LoginWithOtpActivity.toast(resources.getString(R.string.enterMobileNumber))
        } else if (mobileNumber.length < AppData.phoneNumCount) {
            this@LoginWithOtpActivity.toast(
                resources.getString(R.string.pleaseEnter) + " " +
                        "${AppData.phoneNumCount}" + " " + resources.getString(R.string.digitMobileNumber)
            )
        } else {
            if (this.isNetworkAvailable()) {
                loginWithOtpApi()
            } else {
                this.noNetworkToast()
            }
        }
    }

    // Requests a code for mobileNumber; the reply lands in success under loginWithOtpUrl.
    private fun loginWithOtpApi() {
        val apiService = APIClient.client!!.create(ApiInterface::class.java)
        val loginWithOtpCall = apiService.loginWithOtp(mobileNumber, deviceId)

        // Saved before the call starts so the URL is in place when success compares against it;
        // resending to the same number rebuilds the same URL.
        loginWithOtpUrl = loginWithOtpCall.request().toString()

        Log.d(TAG, "loginOtpCallCall: loginWithOtpUrl $loginWithOtpUrl")
        ApiRepo.callRetrofit(
            loginWithOtpCall,
            this@LoginWithOtpActivity,
            loginWithOtpUrl,
            this,
            progress_bar,
            this@LoginWithOtpActivity
        )
    }

    // Sends the typed code with the saved otpKey and mobile number; the reply is a LoginModel
    // handled in the confirmOtpUrl branch.
    private fun confirmOtpApi(otp: String) {
        val apiService = APIClient.client!!.create(ApiInterface::class.java)
        val confirmOtpCall = apiService.confirmLoginWithOtp(
            platform,
            mobileNumber, deviceId, otp, platform, "json", otpKey
        )

        confirmOtpUrl = confirmOtpCall.request().toString()

        Log.d(TAG, "confirmOtpCallCall: confirmOtpUrl $confirmOtpUrl")
        ApiRepo.callRetrofit(
            confirmOtpCall,
            this@LoginWithOtpActivity,
            confirmOtpUrl,
            this,
            progress_bar,
            this@LoginWithOtpActivity
        )
    }

    // Fetches the operator configuration with the new authToken; called only after a confirmed
    // login.
    private fun angularMetaApi() {
        val apiService = APIClient.client!!.create(ApiInterface::class.java)
        val angularMetaCall = apiService.getAngularMeta(platform, authToken)

        angularMetaUrl = angularMetaCall.request().toString()

        Log.d(TAG, "angularMetaCall: angularMetaUrl $angularMetaUrl")
        ApiRepo.callRetrofit(
            angularMetaCall,
            this@LoginWithOtpActivity,
            angularMetaUrl,
            this,
            progress_bar,
            this@LoginWithOtpActivity
        )
    }

    // Fetches the user's recent searches; its reply is the last step before HomeActivity opens.
    private fun recentSearchApi() {
        val apiService = APIClient.client!!.create(ApiInterface::class.java)
        val recentSearchApiCall = apiService.getRecentSearch(authToken)

        recentSearchApiUrl = recentSearchApiCall.request().toString()

        Log.d(TAG, "recentSearchApiCall: recentSearchApiUrl $recentSearchApiUrl")
        ApiRepo.callRetrofit(
            recentSearchApiCall,
            this@LoginWithOtpActivity,
            recentSearchApiUrl,
            this,
            progress_bar,
            this@LoginWithOtpActivity
        )
    }

    // Every reply from ApiRepo arrives here; the when picks the first field whose saved URL equals
    // the reported one, and a reply matching none, such as the push-token reply whose URL is kept
    // only locally, is ignored.
    override fun success(url: String, response: Any) {
        Log.d(TAG, "url " + url)
        try {
            // Any exception in a branch, including failed casts or null assertions, is caught at
            // the bottom and only logged, so the rest of that branch is skipped and the screen
            // stays as it was.
            when {
                (url == loginWithOtpUrl) -> {
                    // The send-code reply reuses ForgotPasswordModel, and its code is compared as
                    // the string "200", unlike the integer codes of the other replies.
                    val loginWithOtpResponse: ForgotPasswordModel = response as ForgotPasswordModel
                    val code = loginWithOtpResponse.code
                    val message = loginWithOtpResponse.message
                    if (code == "200") {
                        this@LoginWithOtpActivity.toast(resources.getString(R.string.otpSentSuccess))
                        // A missing body or key leaves otpKey empty.
                        otpKey = loginWithOtpResponse.body?.key ?: ""
                        Log.d(TAG, "otp received")
                        // With a key the screen swaps the mobile field for the code field and
                        // login button; without one it stays on the mobile field. Either way Send
                        // is replaced by Resend.
                        if (otpKey.isNotEmpty()) {
                            txtInputOtp.visible()
                            btnLogin.visible()
                            txtInputMobile.gone()

                        } else {
                            txtInputOtp.gone()
                            btnLogin.gone()
                            txtInputMobile.visible()
                        }
                        btnSendOtp.gone()
                        btnResendOtp.visible()
                    } else {
                        // On a non-200 code the screen resets to its starting state with only Send
                        // visible.
                        this@LoginWithOtpActivity.toast(message!!)
                        txtInputOtp.gone()
                        btnLogin.gone()
                        txtInputMobile.visible()
                        btnSendOtp.visible()
                        btnResendOtp.gone()
                    }
                }
                ((confirmOtpUrl != null) && (url == confirmOtpUrl)) -> {
                    // The confirm reply carries an integer code; its message prefers the body's
                    // text and falls back to the top-level one.
                    val confirmOtpResponse: LoginModel = response as LoginModel
                    val code = confirmOtpResponse.code
                    val message = confirmOtpResponse.body?.message ?: confirmOtpResponse.message
                    when (code) {
                        200 -> {
                            val body = confirmOtpResponse.body!!
                            val message1 = body.message
                            // authToken is set before the calls below so the push token and meta
                            // requests carry the logged-in session.
                            authToken = confirmOtpResponse.body!!.customer!!.authenticationToken!!
                            // The whole login reply is saved for other screens before the
                            // follow-up calls start.
                            ModelPreferencesManager.putLoginResponse(confirmOtpResponse)
                            updateFirebase("login", "loginWithOtpSuccess", this@LoginWithOtpActivity)


                            // Without a network the login is stored but neither call is made, so
                            // the flow stops here until the user tries again.
                            if (this@LoginWithOtpActivity.isNetworkAvailable()) {
                                sendFCMTokenApi()
                                angularMetaApi()
                            }
                        }
                        // A 401 shows only the top-level message, while 422 and other codes show
                        // the body message first; all three log the same failure event.
                        401 -> {
                            val message1 = confirmOtpResponse.message
                            if (message1 != null) {
                                this@LoginWithOtpActivity.toast(message1)
                            }
                            updateFirebase(
                                "login",
                                "loginWithOtpFailure",
                                this@LoginWithOtpActivity
                            )
                        }

                        422 -> {
                            if (message != null) {
                                this@LoginWithOtpActivity.toast(message)
                            }
                            updateFirebase(
                                "login",
                                "loginWithOtpFailure",
                                this@LoginWithOtpActivity
                            )
                        }

                        else -> {
                            if (message != null) {
                                this@LoginWithOtpActivity.toast(message)
                            }
                            updateFirebase(
                                "login",
                                "loginWithOtpFailure",
                                this@LoginWithOtpActivity
                            )
                        }
                    }
                }
                ((angularMetaUrl != null) && (url == angularMetaUrl)) -> {
                    // Only the first entry of result is read; every field below comes from that
                    // one object.
                    val angularMetaResponse: AngularMetaModel = response as AngularMetaModel

                    val code = angularMetaResponse.code
                    when {
                        // recentSearchApi is started before the settings are copied; its reply is
                        // what opens HomeActivity.
                        code == 200 -> {
                            if (this@LoginWithOtpActivity.isNetworkAvailable()) {
                                recentSearchApi()
                            } else {
                                this.noNetworkToast()
                            }
                            // These fields are copied with null assertions, so a null in any of
                            // them throws and the outer catch skips every later assignment in this
                            // branch.
                            AppData.subDomainName = angularMetaResponse.result!![0].subdomain!!
                            AppData.operatorName = angularMetaResponse.result!![0].travelsName!!
                            AppData.headOfficeNumber =
                                angularMetaResponse.result!![0].headOfficeNumber!!
                            AppData.smallLogo = angularMetaResponse.result!![0].favicon!!
                            AppData.maxSeats = angularMetaResponse.result!![0].maxseatsPerEticket!!
                            AppData.hideBusTicketText =
                                angularMetaResponse.result!![0].hideBusTicketText

                            AppData.hideHomeBackgroundColor =
                                angularMetaResponse.result!![0].hideHomeBackgroundColor
                            AppData.mobileHomeLogoCenterURL =
                                angularMetaResponse.result!![0].mobileHomeLogoCenterURL
                            AppData.mobileHomeLogoURL =
                                angularMetaResponse.result!![0].mobileHomeLogoURL
                            AppData.mobileNavigationLogoURL =
                                angularMetaResponse.result!![0].mobileNavigationLogoURL
                            AppData.mobileLoginPageLogoURL =
                                angularMetaResponse.result!![0].mobileLoginPageLogoURL

                            // A null phoneNumberCount turns into the text "null" and then throws
                            // at the assertion; the inner catch logs it and the previous
                            // AppData.phoneNumCount stays in force.
                            try {
                                val phoneCount =
                                    "${angularMetaResponse.result!![0].phoneNumberCount}"
                                if (phoneCount.isNotEmpty()) {
                                    AppData.phoneNumCount =
                                        angularMetaResponse.result!![0].phoneNumberCount!!
                                }
                            } catch (e: Exception) {
                                Log.d(TAG, "Exception in angularMeta " + e.message)

                            }

                            AppData.androidUrl = angularMetaResponse.result!![0].androidUrl!!
                            AppData.iosUrl = angularMetaResponse.result!![0].iosUrl!!
                            AppData.operatorEmail = angularMetaResponse.result!![0].operatorEmail!!
                            AppData.currencyType = angularMetaResponse.result!![0].currencyType!!
                            AppData.offerMessage =
                                "${angularMetaResponse.result!![0].offerMessage}"
                            AppData.isBimaEnabled = angularMetaResponse.result!![0].isBimaEnabled!!
                            AppData.isWhatsappChatEnabled =
                                angularMetaResponse.result!![0].showWhatsappChatInPublic!!

                            AppData.nationalityList = angularMetaResponse.result!![0].nationality

                            AppData.allowCashCouponValidationWithPhoneNumber =
                                angularMetaResponse.result!![0].allowCashCouponValidationWithPhoneNumber

                            // The chat configuration is fetched only when public WhatsApp chat is
                            // on; a failure while starting that call is printed and does not stop
                            // the rest of this branch.
                            try {
                                if (AppData.isWhatsappChatEnabled) {
                                    chatconfig()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Comparing with true maps null to false, and a missing percentage
                            // becomes 0.0, so these settings never hold null.
                            AppData.cancelProtect =
                                angularMetaResponse.result!![0].isCancelProtect == true
                            AppData.cancelProtectMandatory =
                                angularMetaResponse.result!![0].isCancelProtectMandatory == true
                            AppData.popUpEnabled =
                                angularMetaResponse.result!![0].isPopUpEnabled == true
                            AppData.cancelProtectPercentage =
                                angularMetaResponse.result!![0].cancelProtectPercentage ?: 0.0

                            AppData.isRoundTrip = angularMetaResponse.result!![0].isRoundTrip!!
                            AppData.enableOtpOnSignUp =
                                angularMetaResponse.result!![0].enableOtpOnSignup!!
                            AppData.feedbackTypesHash =
                                angularMetaResponse.result!![0].feedbackType!!
                            AppData.offerDropDown =
                                angularMetaResponse.result!![0].offersDropdown!!
                            AppData.hidePostPone =
                                angularMetaResponse.result!![0].hidePrepostPone!!
                            AppData.isRoundTrip = angularMetaResponse.result!![0].isRoundTrip!!
                            AppData.offerPages = angularMetaResponse.result!![0].offerPages!!

                            AppData.sendBookingViaWhatsapp =
                                angularMetaResponse.result!![0].sendBookingViaWhatsapp!!
                            AppData.passengerDetailsConfig =
                                angularMetaResponse.result!![0].passengerDetailsConfig!!
                            AppData.allowedCountryCodes =
                                angularMetaResponse.result!![0].allowedCountryCodes!!
                            AppData.passportDetailEnabled =
                                angularMetaResponse.result!![0].isPassportDetailEnabled!!
                            AppData.chargesInclusive =
                                angularMetaResponse.result!![0].chargesInclusive!!


                            AppData.phoneBookingAllowed =
                                angularMetaResponse.result!![0].isPhoneBookingAllowed!!
                            AppData.walletBooking =
                                angularMetaResponse.result!![0].walletBooking!!
                            AppData.couponAllowed =
                                angularMetaResponse.result!![0].isCouponAllowed!!
                            AppData.isAllowBpDpFare =
                                angularMetaResponse.result!![0].allowBpDpFare!!
                            AppData.removeCancelOptionFromPublicSide =
                                angularMetaResponse.result!![0].isRemoveCancelOptionFromPublicSide!!
                            AppData.promotionalWallet =
                                angularMetaResponse.result!![0].isPromotionalWallet

                            AppData.payment_types = angularMetaResponse.result!![0].paymentTypes
                            // The raw payment type string is checked here before it is parsed into
                            // gateways further down.
                            isVirtualPaymentEnabled(AppData.payment_types)
                            AppData.couponValidateWithOtp =
                                angularMetaResponse.result!![0].isCouponValidateWithOtp!!
                            AppData.customerHelplineNumber =
                                angularMetaResponse.result!![0].customerHelplineNumber!!
                            // A null or empty login type falls back to "Manual".
                            if (!angularMetaResponse.result!![0].loginType.isNullOrEmpty()) {
                                AppData.loginType = angularMetaResponse.result!![0].loginType!!
                            } else {
                                AppData.loginType = "Manual"
                            }
                            AppData.searchAutocomplete =
                                angularMetaResponse.result!![0].searchAutocomplete ?: false
                            AppData.recentSearches =
                                angularMetaResponse.result!![0].isRecentSearches ?: false

                            AppData.sortWithCity =
                                angularMetaResponse.result!![0].sortWithCity ?: false
                            AppData.allowSmartMiles =
                                angularMetaResponse.result!![0].isAllowSmartMiles ?: false

                            // Clearing first means a repeated meta reply replaces the bank list
                            // instead of adding duplicates.
                            AppData.rbVirtualBanks.clear()
                            angularMetaResponse.result!![0].rbVirtualBanks.forEach {
                                AppData.rbVirtualBanks.add(it)
                                Log.d("TAG", "success: ${it.name}")
                            }

                            setRbVirtualBanks1(AppData.rbVirtualBanks)


                            // backgroundImage and allowPackageRequest share one try, so if the
                            // second throws, the first is already set and the later settings still
                            // run.
                            try {
                                AppData.backgroundImage =
                                    angularMetaResponse.result!![0].backgroundImage
                                AppData.allowPackageRequest =
                                    angularMetaResponse.result!![0].allowPackageRequest!!
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            AppData.showContactUs =
                                angularMetaResponse.result!![0].showContactUs ?: false

                            AppData.razorPayPGUsed =
                                angularMetaResponse.result!![0].isRazorPayPGUsed

                            // A null serverDate becomes the text "null" through the string
                            // template.
                            AppData.serverDate = "${angularMetaResponse.result!![0].serverDate}"

                            AppData.enableInAppStoreRating =
                                angularMetaResponse.result!![0].enableInAppStoreRating
                            // Tracking values are replaced only when both URL and key are present;
                            // otherwise earlier values are kept.
                            if (!angularMetaResponse.result!![0].trackingoUrl.isNullOrEmpty()
                                && !angularMetaResponse.result!![0].trackingoApiKey.isNullOrEmpty()
                            ) {
                                AppData.trackingo_url =
                                    angularMetaResponse.result!![0].trackingoUrl!!
                                AppData.trackingo_api_key =
                                    angularMetaResponse.result!![0].trackingoApiKey!!
                            }

                            angularMetaResponse.result!![0].pgCharges?.let {
                                setPgCharges(it)
                            }

                            // For example "1:Razorpay,2:EBS Direct,3:ebs" yields one gateway with
                            // ID "1" and name "Razorpay", since the name is upper-cased before the
                            // EBS check.
                            if (!angularMetaResponse.result!![0].paymentTypes.isNullOrEmpty()) {

                                // entries come as "id:name"; EBS gateways are left out
                                val splitListOfPayment =
                                    angularMetaResponse.result!![0].paymentTypes!!.split(",")
                                val mutableListOfPayment = ArrayList<PayGayType>()
                                splitListOfPayment.forEach {
                                    val split = it.split(":")
                                    val payGayType = PayGayType()
                                    // Each entry is expected to hold a colon; one without it makes
                                    // split[1] throw, which the outer catch turns into a log line
                                    // and the gateway list is not saved.
                                    if (!split[1].toUpperCase().contains("EBS")) {
                                        payGayType.payGayTypeId = split[0]
                                        payGayType.payGayTypeName = split[1]

                                        mutableListOfPayment.add(payGayType)
                                    }
                                }
                                setPayGateWay(mutableListOfPayment)
                            }

                            // An absent or empty list leaves the previous AppData.idCardTypes in
                            // place.
                            if ((angularMetaResponse.result!![0].idCardTypes != null) && angularMetaResponse.result!![0].idCardTypes!!.isNotEmpty()) {
                                if (angularMetaResponse.result!![0].idCardTypes!!.size > 0) {
                                    AppData.idCardTypes =
                                        angularMetaResponse.result!![0].idCardTypes!!
                                }
                            }

                            // Colours are saved for setColorTheme and other screens; when the meta
                            // reply has none, the earlier saved colours stay.
                            angularMetaResponse.result!![0].appColorCodes?.let {
                                ModelPreferencesManager.putAppColorCodes(it)
                            }
                            angularMetaResponse.result!![0].serverDateFormat?.let {
                                ModelPreferencesManager.putServerDateFormat(getServerDateFormat(it))
                            }
                            // A missing coupon detail stores false, so an earlier true value does
                            // not carry over.
                            angularMetaResponse.result!![0].couponIdDetails?.let {
                                ModelPreferencesManager.putPromotionBoolean(
                                    "promotion coupon",
                                    it
                                )
                            } ?: ModelPreferencesManager.putPromotionBoolean(
                                "promotion coupon",
                                false
                            )

                            // Both terms texts are saved as given, including null.
                            ModelPreferencesManager.putString(
                                "pref open_tic_tnc",
                                angularMetaResponse.result!![0].openTicTnc
                            )
                            ModelPreferencesManager.putString(
                                "pref pre_post_tnc",
                                angularMetaResponse.result!![0].prePostTnc
                            )
                            AppData.hideBusTicketText =
                                angularMetaResponse.result!![0].hideBusTicketText

                        }

                        else -> {
                            // A non-200 meta reply only shows its message; no settings change and
                            // the flow does not move on.
                            angularMetaResponse.message?.let {
                                this@LoginWithOtpActivity.toast(it)
                            }
                        }
                    }
                }
                (recentSearchApiUrl != null) && (url == recentSearchApiUrl) -> {
                    // A missing recent-search list leaves AppData.recentSearch as it was, and
                    // HomeActivity opens either way.
                    val recentSearchModel: RecentSearchModel = response as RecentSearchModel
                    recentSearchModel.recentSearch?.let {
                        AppData.recentSearch = it as MutableList<RecentSearch>
                    }
                    // This is the only place the sign-in flow leaves for HomeActivity; finish
                    // removes this screen from the back stack.
                    intent = Intent(this, HomeActivity::class.java)
                    startActivity(intent)
                    finish()
                }
                (chatConfigUrl.isNotEmpty() && url == chatConfigUrl) -> {
                    // The WhatsApp configuration is stored for later screens; no UI changes here.
                    val chatConfigResponse: WhatsappConfiguration =
                        response as WhatsappConfiguration
                    ModelPreferencesManager.putChatConfig(chatConfigResponse)
                }
            }
        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg " + e.message)
        }
    }

    // Transport or server errors from ApiRepo are shown as given; the screen state is left as it
    // was, so the user can retry.
    override fun error(error: String) {
        Log.d(TAG, "error " + error)
        this@LoginWithOtpActivity.toast(error)
    }

    override fun failure(message: String, url: String) {
        Log.d(TAG, "message " + message)
        this@LoginWithOtpActivity.toast(message)
    }

    // sending FCM token in SharedPreference to backend
    private fun sendFCMTokenApi() {
        // A saved token is sent at once; otherwise one is fetched from Firebase Messaging before
        // sending.
        val fcmToken: String? = ModelPreferencesManager.getString("pref fcm token")
        if (fcmToken == null || fcmToken == "") {
            // Auto-init is switched on before the token is requested.
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
            var token = FirebaseMessaging.getInstance()
            // The token arrives asynchronously, so the request below runs later inside this
            // listener; on a failed task only a warning is logged and nothing is sent.
            token.token.addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("TAG", "getInstanceId failed", task.exception)
                    return@OnCompleteListener
                }
                val token = task.result

                // Only a non-empty token is saved, so the next call can skip the fetch.
                val msg = if (!token.isNullOrEmpty()) {
                    ModelPreferencesManager.putString(
                        "pref fcm token",
                        token
                    )
                    token
                } else {
                    token
                }
                Log.d("TAG", msg!!)

                // The token is sent with the current authToken and androidUniqueID; its reply URL
                // is local, so success gives it no branch.
                val apiServiceFcm = APIClient.client!!.create(ApiInterface::class.java)
                val sendFCMTokenCall =
                    apiServiceFcm.sendFCMToken(token!!, authToken, androidUniqueID)
                val _fcmApiUrl = sendFCMTokenCall.request().toString()
                Log.d(TAG, "fcmApiCall: fcmApiUrl $_fcmApiUrl")
                ApiRepo.callRetrofit(
                    sendFCMTokenCall,
                    this@LoginWithOtpActivity,
                    _fcmApiUrl,
                    this,
                    progress_bar,
                    this@LoginWithOtpActivity
                )
            })
        } else {
            // Same request as in the listener, made directly with the saved token.
            val apiServiceFcm = APIClient.client!!.create(ApiInterface::class.java)
            val sendFCMTokenCall =
                apiServiceFcm.sendFCMToken(fcmToken, authToken, androidUniqueID)
            val _fcmApiUrl = sendFCMTokenCall.request().toString()
            Log.d(TAG, "fcmApiCall: fcmApiUrl $_fcmApiUrl")
            ApiRepo.callRetrofit(
                sendFCMTokenCall,
                this@LoginWithOtpActivity,
                _fcmApiUrl,
                this,
                progress_bar,
                this@LoginWithOtpActivity
            )
        }
    }

    // fetches the WhatsApp chat configuration
    private fun chatconfig() {
        // Called from the meta branch only when WhatsApp chat is enabled.
        val apiServiceFcm = APIClient.client!!.create(ApiInterface::class.java)
        val chatConfigCall =
            apiServiceFcm.getChatConfig("true")
        // Saved so the chat-config branch in success can recognise this reply.
        chatConfigUrl = chatConfigCall.request().toString()
        Log.d(TAG, "chatConfigCall: chatConfigUrl $chatConfigUrl")
        ApiRepo.callRetrofit(
            chatConfigCall,
            this@LoginWithOtpActivity,
            chatConfigUrl,
            this,
            progress_bar,
            this@LoginWithOtpActivity
        )
    }


    // stores whether the "Rb Pass" virtual payment type is offered
    private fun isVirtualPaymentEnabled(payment_types: String?) {
        // The match is a plain substring test on the raw text, so "4:Rb Pass,5:Card" enables it
        // while null or a string without that text disables it.
        Log.d("TAG", "isVirtualPaymentEnabled: ${payment_types?.contains("Rb Pass")}")
        if (payment_types != null && payment_types.contains("Rb Pass")) {
            ModelPreferencesManager.putVirtualPayment(true)
        } else {
            ModelPreferencesManager.putVirtualPayment(false)
        }
    }

}
