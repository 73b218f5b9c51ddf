/*
 * Runs a phone-number OTP login. The number is first checked with the server; a new number
 * verifies an OTP and moves to sign-up, and an existing number confirms an OTP and is logged in.
 * Every request goes through ApiRepo with this activity as listener, and success() routes each
 * reply by comparing its URL with the URL fields saved when that request was built. mobileNumber,
 * otpKey, isExistingNumber and authToken carry state between calls. A confirmed login chains an
 * FCM token upload, the operator settings (angular meta) and recent searches, and the
 * recent-search reply opens HomeActivity.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AngularMetaModel
import com.pelvemex.mba.tsoperator.pojo.forced_login.ValidateOTPRequest
import com.pelvemex.mba.tsoperator.pojo.forced_login.ValidateOTPResponse
import com.pelvemex.mba.tsoperator.pojo.forced_login.ValidatePhoneNumber
import com.pelvemex.mba.tsoperator.pojo.forced_login.ValidatePhoneNumberModel
import com.pelvemex.mba.tsoperator.pojo.forgot_password.ForgotPasswordModel
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearchModel
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pojo.angular_meta.WhatsappConfiguration
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.encryptToBase64
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.isValidPhoneNumber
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
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.android.synthetic.main.activity_forced_login.*

import java.text.DecimalFormat

/**
 * Handles its own clicks and API callbacks. The views are the synthetic layout properties of
 * activity_forced_login.
 */
class ForcedLoginActivity : AppCompatActivity(), View.OnClickListener, ApiListener {
    /**
     * Set only in apiCall, from the input field. confirmOtpApi and loginWithOtpApi read it, so a
     * send or resend press must have happened first; otherwise reading this lateinit field throws.
     */
    private lateinit var mobileNumber: String
    private val TAG: String = LoginWithOtpActivity::class.java.simpleName
    private val deviceId: String = ""
    /**
     * Key the server returns with an OTP. For new numbers it comes from the phone validation body,
     * and for existing numbers from the login-with-OTP body. It is sent back in checkOTPApi and
     * confirmOtpApi and passed to SignupActivity.
     */
    private var otpKey: String? = ""
    /**
     * These request URL strings are saved as each call is built, and success() matches an incoming
     * URL against them to know which reply it has.
     */
    private lateinit var validatePhoneNumberUrl: String
    private lateinit var loginWithOtpUrl: String
    private var validateOTPUrl: String = ""
    private lateinit var confirmOtpUrl: String
    private lateinit var angularMetaUrl: String
    private lateinit var recentSearchApiUrl: String
    /**
     * Taken from the customer in a successful confirm-login reply. It is then sent with the FCM
     * token, angular meta and recent search requests.
     */
    private var authToken: String = ""
    /**
     * Built in init from ANDROID_ID and the package name, and sent with every FCM token upload.
     */
    private var androidUniqueID: String = ""
    private val platform: String = "Android"
    private var chatConfigUrl: String = ""
    /**
     * Set by the phone validation reply: true for code 422 and false for 200. submitOtp uses it to
     * choose between confirming a login and checking an OTP for sign-up.
     */
    private var isExistingNumber: Boolean? = false
    private var resend: Boolean  =false
    /**
     * Only one countdown is kept. startTimer cancels the old one before starting a new one, and
     * onDestroy cancels the current one.
     */
    private var resendTimer: CountDownTimer? = null


    /**
     * Applies the saved app colours to the buttons and links; with no saved colour response the
     * layout's own colours stay. The username and resend buttons get the title and icon colours in
     * the opposite order from the other buttons.
     */
    fun setColorTheme() {
        val colorResponse = ModelPreferencesManager.getAppColorResponse()
        if (colorResponse != null) {
            changeColorCode(colorResponse.iconsAndButtonsColor,tvForgotPassword,0, colorResponse.textTitleColor)
            changeColorCode(colorResponse.iconsAndButtonsColor,tvSignUp,0, colorResponse.textTitleColor)
            changeColorCode(colorResponse.iconsAndButtonsColor,btnSendOtp,11, colorResponse.textTitleColor)
            changeColorCode(colorResponse.iconsAndButtonsColor,submitOtp,11, colorResponse.textTitleColor)
            changeColorCode(colorResponse.textTitleColor,btnLoginWithUsername,11, colorResponse.iconsAndButtonsColor)
            changeColorCode(colorResponse.textTitleColor,btnResendOtp,11, colorResponse.iconsAndButtonsColor)
            changeColorCode(colorResponse.iconsAndButtonsColor,btnLogin,11, colorResponse.textTitleColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forced_login)
        // init runs before setColorTheme, so the listeners and the device id are in place before
        // the theme and logo are applied.
        init()
        setColorTheme()
        updateFirebase("login", "loginWithOtp", this@ForcedLoginActivity)

        // isNullOrEmpty covers both a missing and a blank login-page logo URL, and either case
        // falls back to AppData.bigLogo.
        if (AppData.mobileLoginPageLogoURL.isNullOrEmpty()){
            Glide.with(this)
                .load(AppData.bigLogo)
                .into(img_logo1)
        }else{
            Glide.with(this).load(AppData.mobileLoginPageLogoURL).into(img_logo1)

        }
    }

    private fun init() {
        // The device id is built in three steps: read ANDROID_ID, append the package name, then
        // pass the result through encryptToBase64.
        androidUniqueID =
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // Because the package name is appended, the same device yields a different id for each app
        // package.
        androidUniqueID = androidUniqueID + this.applicationContext!!.packageName
        androidUniqueID = encryptToBase64(androidUniqueID)
        // This first FCM upload runs before any login, while authToken has not yet been filled
        // from a login reply. A second upload follows a successful confirm and carries the
        // customer's token.
        if (isNetworkAvailable()) {
            sendFCMTokenApi()
        } else {
            noNetworkToast(this)
        }
        clickListener()
        // Editing the number after an OTP was requested returns the screen to its send-OTP state
        // and clears the OTP and referral fields. The OTP inputs stay hidden until a new send.
        etMobileNumber?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    if (etOtp?.visibility == View.VISIBLE)
                        viewVisibilityHandling(true)
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

            })
        }
        activateMobileInputField()
    }

    /**
     * Focuses the number field and forces the soft keyboard open so typing can start at once.
     */
    private fun activateMobileInputField() {
        etMobileNumber?.requestFocus()
        val imgr = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    /**
     * Hides the keyboard using the number field's window token. It is called after every submitOtp
     * press, whether or not an OTP was typed.
     */
    fun hideKeyboard(){
        val imgr = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imgr.hideSoftInputFromWindow(etMobileNumber?.windowToken, 0)
    }

    //setting listeners
    private fun clickListener() {
        // Every tappable view routes to onClick, which branches on the view id.
        btnSendOtp!!.setOnClickListener(this)
        btnResendOtp!!.setOnClickListener(this)
        btnLoginWithUsername!!.setOnClickListener(this)
        tvForgotPassword!!.setOnClickListener(this)
        tvSignUp!!.setOnClickListener(this)
        btnLogin!!.setOnClickListener(this)
        etMobileNumber!!.setOnClickListener(this)
        submitOtp!!.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> onBackPressed()

            // Send and resend both restart the flow from phone validation, so a resend also
            // fetches a fresh otpKey. Resend clears the typed OTP first.
            R.id.btnSendOtp -> {
                apiCall()
            }
            R.id.btnResendOtp -> {
                etOtp?.text?.clear()
                apiCall()
            }

            // Unlike submitOtp, this path always confirms a login and ignores isExistingNumber.
            R.id.btnLogin -> {
                if (etOtp!!.text!!.isEmpty())
                    toast(this, "Please Enter OTP")
                else {
                    if (isNetworkAvailable()) {
                        confirmOtpApi(etOtp!!.text.toString())
                    } else {
                       noNetworkToast(this)
                    }
                }
            }
            // Leaving for username login, password reset or sign-up finishes this activity, so
            // pressing back does not return here.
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
            // An existing number confirms the OTP as a login. A new number only checks the OTP
            // through validateOTP and moves to sign-up when it is valid.
            R.id.submitOtp -> {
                if (isValidOTP()) {
                    // isExistingNumber starts false, so a submit made before any phone validation
                    // reply takes the sign-up path.
                    if (isExistingNumber!!) {
                        if (isNetworkAvailable()) {
                            confirmOtpApi(etOtp!!.text.toString())
                        } else {
                            noNetworkToast(this)
                        }
                    } else {
                        checkOTPApi()
                    }
                }
                hideKeyboard()
            }
        }
    }

        /**
         * Passes the number, the typed OTP, otpKey and the referral code so SignupActivity can
         * continue registration with the OTP already checked. This activity is not finished, so
         * back returns here.
         */
        private fun goToSignUpActivity() {
            intent = Intent(this, SignupActivity::class.java)
            intent.putExtra("mobile_number", etMobileNumber!!.text.toString())
            intent.putExtra("otp", etOtp!!.text.toString())
            intent.putExtra("otp_key", otpKey)
            intent.putExtra("referral_code", etReferalCode!!.text.toString())
            startActivity(intent)

        }

    /**
     * Only checks that something was typed; the OTP's length and digits are left to the server.
     */
    private fun isValidOTP(): Boolean {
        if (etOtp?.text!!.isEmpty()) {
            toast(this, baseContext!!.getString(R.string.please_enter_otp))
            return false
        }
        return true
    }

    private fun confirmOtpApi(otp: String) {
        // The confirm-login request carries the number saved by apiCall, the OTP, platform (passed
        // twice), the format "json" and otpKey, or an empty string when otpKey is null.
        val confirmOtpCall =
            APIClient.client!!.create(ApiInterface::class.java).confirmLoginWithOtp(
                platform,
                mobileNumber, deviceId, otp, platform, "json",otpKey ?: "")
        // The URL text is saved before the call is sent so that the confirmOtpUrl branch of
        // success can recognise the reply.
        confirmOtpUrl = confirmOtpCall.request().toString()
        Log.d(TAG, "confirmOtpCallCall: confirmOtpUrl " + confirmOtpUrl)
        // The call, its URL key, this activity as listener and the shared progress bar are handed
        // over together. The reply comes back to success, failure or error.
        ApiRepo.callRetrofit(
            confirmOtpCall,
            this,
            confirmOtpUrl,
            this,
            progress_bar,
            this
        )

    }



    private fun apiCall() {
        // The number is copied into mobileNumber before validation, so later confirm and login-OTP
        // requests use the text as it was when send was pressed.
        mobileNumber = etMobileNumber!!.text.toString()
        // Nothing is sent if isValidPhoneNumber rejects the text; if the network is down, only the
        // no-network toast appears.
        if (mobileNumber.isValidPhoneNumber(baseContext)) {
            if (isNetworkAvailable()) {
                validatePhoneNumber()

            } else {
                noNetworkToast(this)
            }
        }
    }

    //login with otp api call
    private fun loginWithOtpApi() {
        // Asks the server to send a login OTP to an existing number. The key in the reply becomes
        // otpKey.
        val LoginWithOtpCall =
            APIClient.client!!.create(ApiInterface::class.java).loginWithOtp(mobileNumber, deviceId,)

        loginWithOtpUrl = LoginWithOtpCall.request().toString()

        Log.d(TAG, "loginOtpCallCall: loginWithOtpUrl " + loginWithOtpUrl)
        ApiRepo.callRetrofit(
            LoginWithOtpCall,
            this,
            loginWithOtpUrl,
            this,
            progress_bar,
            this
        )
    }

    //validate phone number
    private fun validatePhoneNumber() {
        val call =
            APIClient.client!!.create(ApiInterface::class.java)

        val params = ValidatePhoneNumber()
        // Reads the field again rather than mobileNumber; both hold the same text because apiCall
        // copied it just before.
        params.phoneNumber = etMobileNumber.text.toString()

        val validatePhoneNumberCall = call.validatePhoneNumber(params)

        validatePhoneNumberUrl = validatePhoneNumberCall.request().toString()

        Log.d(
            TAG,
            "validatePhoneNumberCall: validatePhoneNumberUrl " + validatePhoneNumberUrl
        )
        ApiRepo.callRetrofit(
            validatePhoneNumberCall,
            this,
            validatePhoneNumberUrl,
            this,
            progress_bar,
            this
        )
    }

    //validate otp
    private fun checkOTPApi() {
        // Used only for new numbers: sends otpKey and the typed OTP, and a reply with valid ==
        // true leads to SignupActivity.
        val CheckOTPCall =
            APIClient.client!!.create(ApiInterface::class.java)

        var params = ValidateOTPRequest()
        params.key = otpKey
        params.otp =  etOtp!!.text.toString()

        val validateOTPCall = CheckOTPCall.validateOTP(params)

        validateOTPUrl = validateOTPCall.request().toString()

        Log.d(TAG, "validateOTPCall: validateOTPCallUrl " + validateOTPUrl)
        ApiRepo.callRetrofit(
            validateOTPCall,
            this,
            validateOTPUrl,
            this,
            progress_bar,
            this
        )
    }


    //getting angular meta
    private fun angularMetaApi() {
        val AngularMetaApiCall =
            APIClient.client!!.create(ApiInterface::class.java).getAngularMeta(platform, authToken)

        angularMetaUrl = AngularMetaApiCall.request().toString()
        Log.d(TAG, "angularMetaCall: angularMetaUrl " + angularMetaUrl)
        ApiRepo.callRetrofit(
            AngularMetaApiCall,
            this,
            angularMetaUrl,
            this,
            progress_bar,
             this
        )
    }

    /**
     * This is the last request in the login chain. Its reply opens HomeActivity even when it
     * carries no list.
     */
    private fun recentSearchApi() {
        val RecentSearchApiCall = APIClient.client!!.create(ApiInterface::class.java)
            .getRecentSearch(authToken)

        recentSearchApiUrl = RecentSearchApiCall.request().toString()
        Log.d(TAG, "recentSearchApiCall: recentSearchApiUrl " + recentSearchApiUrl)
        ApiRepo.callRetrofit(
            RecentSearchApiCall,
            this,
            recentSearchApiUrl,
            this,
            progress_bar,
            this
        )
    }

    /**
     * Each saved request URL is compared in turn with the reply URL. Any exception inside, such as
     * a failed cast or a !! on a missing field, is caught at the end and only logged, which stops
     * the rest of that branch. A reply matching no saved URL, such as the FCM token upload, gets
     * nothing beyond logging.
     */
    override fun success(url: String, response: Any) {
        Log.d(TAG, "url " + url)

        try {
            if (url == validatePhoneNumberUrl) {
                val validatePhoneNumberModel = response as ValidatePhoneNumberModel
                // The OTP view is shown and the timer started before the code is read. Codes other
                // than 200 and 422 switch back to the default view below, so only those two leave
                // the OTP fields showing.
                viewVisibilityHandling(false)
                when (validatePhoneNumberModel.code) {
                    // Code 200 means the number is not registered yet. The body already holds the
                    // otpKey, and the referral field is shown for sign-up.
                    200 -> {
                        otpKey = validatePhoneNumberModel.body!!.otpKey
                        isExistingNumber = false
                        etReferalCode!!.visible()
                    }
                    // Code 422 means the number already exists. A separate login-OTP request
                    // follows, and its key replaces otpKey.
                    422 -> {
                         isExistingNumber = true
                        loginWithOtpApi()
                    }
                    else -> {
                        toast(
                            this,
                            validatePhoneNumberModel.body?.message!!
                        )
                        viewVisibilityHandling(true)
                    }
                }
            } else if (url == validateOTPUrl) {
                val validateOTPResponse = response as ValidateOTPResponse
                // valid is compared with true, so a null value counts as invalid.
                if (validateOTPResponse.valid == true) {
                    goToSignUpActivity()
                } else {
                    toast(
                        this,
                        getString(R.string.invalid_otp)
                    )
                }
            } else if (url == loginWithOtpUrl) {
                // The login-OTP reply is read as ForgotPasswordModel, whose code is text, so it is
                // compared with "200" rather than the number 200.
                val loginWithOtpModel = response as ForgotPasswordModel
                val code = loginWithOtpModel.code
                val message = loginWithOtpModel.message
                if (code == "200") {
                    toast(
                        this,
                         resources.getString(R.string.otpSentSuccess))
                    otpKey = loginWithOtpModel.body!!.key.toString()

                    Log.d(
                        TAG,
                        "otpKey " + otpKey
                    )
                } else {
                    toast(
                        this,
                        message!!
                    )
                    viewVisibilityHandling(true)
                }
            } else if (url == confirmOtpUrl) {
                // This local variable shadows the LoginModel class name for the rest of the
                // branch.
                var LoginModel = response as LoginModel
                val code = LoginModel.code
                val message = LoginModel.body?.message
                when (code) {
                    // On 200, the customer's token becomes authToken and the whole login reply is
                    // saved to preferences. Only then do the FCM upload and the angular meta
                    // request run, and both send that token.
                    200 -> {
                        message
                        var customer = LoginModel.body?.customer
                        authToken = customer?.authenticationToken!!
                        ModelPreferencesManager.putLoginResponse(LoginModel)
                        updateFirebase(
                            "login",
                            "loginWithOtpSuccess", this@ForcedLoginActivity
                        )
                        if (isNetworkAvailable()) {
                            sendFCMTokenApi()
                            angularMetaApi()
                        }
                    }
                    // Codes 401, 422 and any other failure only toast the server message and log a
                    // failure event, leaving the OTP screen in place for a retry.
                    401 -> {

                        // 401 shows the top-level message; the other failure codes show
                        // body?.message.
                        LoginModel.message?.let {
                            toast(
                                this,
                                it
                            )
                        }
                        updateFirebase(
                            "login",
                            "loginWithOtpFailure", this@ForcedLoginActivity
                        )
                    }
                    422 -> {
                        message?.let { toast(this, it) }
                        updateFirebase(
                            "login",
                            "loginWithOtpFailure", this@ForcedLoginActivity
                        )
                    }
                    else -> {
                        message?.let { toast(this, it) }
                        updateFirebase(
                            "login",
                            "loginWithOtpFailure", this@ForcedLoginActivity
                        )

                    }
                }
            } else if (url == angularMetaUrl) {
                val angularMetaModel = response as AngularMetaModel
                // recentSearchApi is sent before the fields below are copied. If a missing field
                // throws part way through, the recent-search reply still arrives and opens
                // HomeActivity with only the fields copied so far.
                if (angularMetaModel.code == 200) {
                    if (isNetworkAvailable()) {
                        recentSearchApi()
                    } else {
                        noNetworkToast(this)
                    }
                    // Only the first result entry is read. A null result or a null field behind !!
                    // throws and ends this branch in the outer catch.
                    AppData.subDomainName = angularMetaModel.result?.get(0)?.subdomain!!
                    AppData.operatorName = angularMetaModel.result?.get(0)?.travelsName!!
                    AppData.headOfficeNumber =
                        angularMetaModel.result?.get(0)?.headOfficeNumber!!
                    AppData.smallLogo = angularMetaModel.result?.get(0)?.favicon!!
                    AppData.maxSeats = angularMetaModel.result?.get(0)?.maxseatsPerEticket!!
                    AppData.hideBusTicketText = angularMetaModel.result?.get(0)?.hideBusTicketText
                    AppData.hideHomeBackgroundColor =
                        angularMetaModel.result?.get(0)?.hideHomeBackgroundColor
                    AppData.mobileHomeLogoCenterURL =
                        angularMetaModel.result?.get(0)?.mobileHomeLogoCenterURL
                    AppData.mobileHomeLogoURL = angularMetaModel.result?.get(0)?.mobileHomeLogoURL
                    AppData.mobileNavigationLogoURL =
                        angularMetaModel.result?.get(0)?.mobileNavigationLogoURL
                    AppData.mobileLoginPageLogoURL =
                        angularMetaModel.result?.get(0)?.mobileLoginPageLogoURL
                    // The inner try keeps a failure on the phone number count from stopping the
                    // rest of the settings. The error is logged and phoneNumCount keeps its
                    // earlier value.
                    try {
                        if (angularMetaModel.result?.get(0)?.phoneNumberCount.toString()
                                .isNotEmpty()
                        ) {
                            AppData.phoneNumCount =
                                angularMetaModel.result?.get(0)?.phoneNumberCount!!
                        }
                    } catch (e: Exception) {
                        Log.d(TAG, "Exception in angularMeta " + e.message)
                    }
                    AppData.androidUrl = angularMetaModel.result?.get(0)?.androidUrl!!
                    AppData.iosUrl = angularMetaModel.result?.get(0)?.iosUrl!!
                    AppData.operatorEmail = angularMetaModel.result?.get(0)?.operatorEmail!!
                    AppData.currencyType = angularMetaModel.result?.get(0)?.currencyType!!
                    AppData.offerMessage = angularMetaModel.result?.get(0)?.offerMessage.toString()
                    AppData.isBimaEnabled = angularMetaModel.result?.get(0)?.isBimaEnabled!!
                    AppData.isWhatsappChatEnabled = angularMetaModel.result?.get(0)?.showWhatsappChatInPublic!!
                    // Nationalities and cash-coupon validation fall back to an empty list and
                    // false instead of throwing.
                    AppData.nationalityList  = angularMetaModel.result?.get(0)?.nationality ?: mutableListOf()
                    AppData.allowCashCouponValidationWithPhoneNumber  = angularMetaModel.result?.get(0)?.allowCashCouponValidationWithPhoneNumber ?: false

                    try {
                        // The chat config request is made only when WhatsApp chat is enabled, and
                        // its reply lands in the final else branch of success.
                        if (AppData.isWhatsappChatEnabled){
                            chatconfig()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    AppData.cancelProtect = angularMetaModel.result?.get(0)?.isCancelProtect == true
                    AppData.cancelProtectMandatory = angularMetaModel.result?.get(0)?.isCancelProtectMandatory == true
                    AppData.popUpEnabled = angularMetaModel.result?.get(0)?.isPopUpEnabled == true
                    // A missing cancel-protect percentage is stored as 0.0 rather than left at its
                    // old value.
                    if(angularMetaModel.result?.get(0)?.cancelProtectPercentage != null) {
                        AppData.cancelProtectPercentage = angularMetaModel.result?.get(0)?.cancelProtectPercentage!!
                    }else{
                        AppData.cancelProtectPercentage = 0.0
                    }

                    AppData.isRoundTrip = angularMetaModel.result?.get(0)?.isRoundTrip!!

                    AppData.enableOtpOnSignUp = angularMetaModel.result?.get(0)?.enableOtpOnSignup!!
                    AppData.feedbackTypesHash = angularMetaModel.result?.get(0)?.feedbackType!!
                    AppData.offerDropDown = angularMetaModel.result?.get(0)?.offersDropdown!!
                    AppData.hidePostPone = angularMetaModel.result?.get(0)?.hidePrepostPone!!
                    AppData.isRoundTrip = angularMetaModel.result?.get(0)?.isRoundTrip!!
                    AppData.offerPages = angularMetaModel.result?.get(0)?.offerPages!!

                    AppData.sendBookingViaWhatsapp =
                        angularMetaModel.result?.get(0)?.sendBookingViaWhatsapp!!
                    AppData.passengerDetailsConfig =
                        angularMetaModel.result?.get(0)?.passengerDetailsConfig!!
                    AppData.allowedCountryCodes =
                        angularMetaModel.result?.get(0)?.allowedCountryCodes!!
                    AppData.passportDetailEnabled =
                        angularMetaModel.result?.get(0)?.isPassportDetailEnabled!!
                    AppData.chargesInclusive = angularMetaModel.result?.get(0)?.chargesInclusive!!
                    AppData.phoneBookingAllowed =
                        angularMetaModel.result?.get(0)?.isPhoneBookingAllowed!!
                    AppData.walletBooking = angularMetaModel.result?.get(0)?.walletBooking!!

                    AppData.couponAllowed = angularMetaModel.result?.get(0)?.isCouponAllowed!!
                    AppData.isAllowBpDpFare = angularMetaModel.result?.get(0)?.allowBpDpFare!!
                    AppData.removeCancelOptionFromPublicSide =
                        angularMetaModel.result?.get(0)?.isRemoveCancelOptionFromPublicSide!!
                    AppData.promotionalWallet = angularMetaModel.result?.get(0)?.isPromotionalWallet ?: false
                    AppData.payment_types = angularMetaModel.result?.get(0)?.paymentTypes
                    // Writes to preferences whether the raw payment types text contains "Rb Pass".
                    isVirtualPaymentEnabled(AppData.payment_types)
                    AppData.couponValidateWithOtp =
                        angularMetaModel.result?.get(0)?.isCouponValidateWithOtp!!
                    AppData.customerHelplineNumber =
                        angularMetaModel.result?.get(0)?.customerHelplineNumber!!
                    // A missing or empty login type is stored as "Manual".
                    if (!angularMetaModel.result?.get(0)?.loginType.isNullOrEmpty()) {
                        AppData.loginType = angularMetaModel.result?.get(0)?.loginType!!
                    } else {
                        AppData.loginType = "Manual"
                    }
                    AppData.searchAutocomplete =
                        angularMetaModel.result?.get(0)?.searchAutocomplete ?: false
                    AppData.recentSearches =
                        angularMetaModel.result?.get(0)?.isRecentSearches ?: false
                    AppData.sortWithCity = angularMetaModel.result?.get(0)?.sortWithCity ?: false
                    AppData.allowSmartMiles =
                        angularMetaModel.result?.get(0)?.isAllowSmartMiles ?: false
                    // The bank list is cleared before it is refilled, so a repeated reply does not
                    // stack the same banks twice. The list is then passed to setRbVirtualBanks1.
                    AppData.rbVirtualBanks.clear()
                    angularMetaModel.result?.get(0)?.rbVirtualBanks?.forEach {
                        AppData.rbVirtualBanks.add(it)
                        Log.d("TAG", "success: " + it.name)
                    }
                    setRbVirtualBanks1(AppData.rbVirtualBanks)
                    try {
                        // backgroundImage is assigned before the allowPackageRequest !!, so a
                        // missing package flag still keeps the image. The inner catch lets the
                        // remaining settings continue.
                        AppData.backgroundImage = angularMetaModel.result?.get(0)?.backgroundImage
                        AppData.allowPackageRequest =
                            angularMetaModel.result?.get(0)?.allowPackageRequest!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AppData.showContactUs = angularMetaModel.result?.get(0)?.showContactUs ?: false
                    AppData.razorPayPGUsed = angularMetaModel.result?.get(0)?.isRazorPayPGUsed
                    AppData.serverDate = angularMetaModel.result?.get(0)?.serverDate.toString()
                    AppData.enableInAppStoreRating = angularMetaModel.result?.get(0)?.enableInAppStoreRating ?: false

                    // The tracking URL and key are stored only as a pair. If either is missing,
                    // both keep their earlier values.
                    if (!angularMetaModel.result?.get(0)?.trackingoUrl.isNullOrEmpty() &&
                        !angularMetaModel.result?.get(0)?.trackingoApiKey.isNullOrEmpty()
                    ){
                        AppData.trackingo_url = angularMetaModel.result?.get(0)?.trackingoUrl!!
                        AppData.trackingo_api_key = angularMetaModel.result?.get(0)?.trackingoApiKey!!

                    }
                    //storing pg_charges

                    if (angularMetaModel.result?.get(0)?.pgCharges != null) {
                        setPgCharges(angularMetaModel.result?.get(0)?.pgCharges!!)
                    }
                    // paymentTypes is a comma list of id:name pairs. For example, "5:CardPay,7:ebs
                    // wallet" splits into two entries. The second name upper-cases to "EBS
                    // WALLET", which contains "EBS", so it is skipped, leaving one item with id
                    // "5" and name "CardPay". An entry without a colon throws on index 1 and ends
                    // the branch in the outer catch.
                    if(!angularMetaModel.result?.get(0)?.paymentTypes.isNullOrEmpty()) {
                        val pay_gateway_list = angularMetaModel.result?.get(0)?.paymentTypes?.split(
                            ","
                        )
                        val payGateWayList = java.util.ArrayList<PayGayType>()
                        if (pay_gateway_list != null) {
                            for (data in pay_gateway_list) {
                                val paygateWayItems = data.split(":")
                                val gatewayItem = PayGayType()
                                if (paygateWayItems[1].toUpperCase().contains("EBS") )
                                    continue
                                gatewayItem.payGayTypeId = paygateWayItems[0]
                                gatewayItem.payGayTypeName = paygateWayItems[1]
                                payGateWayList.add(gatewayItem)
                            }
                        }
                        setPayGateWay(payGateWayList)
                    }
                    //adding idCardTypes in app data
                    if(!angularMetaModel.result?.get(0)?.idCardTypes.isNullOrEmpty()) {
                        // idCardTypes is replaced only when the reply has a non-empty list;
                        // otherwise the earlier list stays.
                        val idCardList = angularMetaModel.result?.get(0)?.idCardTypes!!
                        if (idCardList.size > 0) {
                            AppData.idCardTypes = idCardList
                        }
                    }

                    // Colour codes and the server date format are saved only when present, so
                    // earlier stored values survive a reply without them.
                    if (angularMetaModel.result?.get(0)?.appColorCodes!= null){
                        ModelPreferencesManager.putAppColorCodes(angularMetaModel.result?.get(0)?.appColorCodes)
                    }
                    if (angularMetaModel.result?.get(0)?.serverDateFormat!= null){
                        ModelPreferencesManager.putServerDateFormat(getServerDateFormat(angularMetaModel.result?.get(0)?.serverDateFormat!!))
                    }
                    // The promotion flag is always written: the reply's couponIdDetails when
                    // present, otherwise false.
                    if (angularMetaModel.result?.get(0)?.couponIdDetails!= null){
                        ModelPreferencesManager.putPromotionBoolean(
                            "promotion coupon",
                            angularMetaModel.result?.get(0)?.couponIdDetails!!
                        )
                    }else{
                        ModelPreferencesManager.putPromotionBoolean(
                            "promotion coupon",
                            false
                        )
                    }
                    // Both terms texts are written exactly as received, including null.
                    ModelPreferencesManager.putString("pref open_tic_tnc",angularMetaModel.result?.get(0)?.openTicTnc)
                    ModelPreferencesManager.putString("pref pre_post_tnc",angularMetaModel.result?.get(0)?.prePostTnc)

                    AppData.hideBusTicketText = angularMetaModel.result?.get(0)?.hideBusTicketText
                } else {
                    angularMetaModel.message?.let { toast(this, it) }
                }
            } else if (url == recentSearchApiUrl) {
                // recentSearch is replaced only when the reply has a list. Navigation to
                // HomeActivity and finishing this activity happen either way.
                val recentSearchModel = response as RecentSearchModel
                if (recentSearchModel.recentSearch != null) {
                    AppData.recentSearch = recentSearchModel.recentSearch as MutableList<RecentSearch>
                }
                intent = Intent(this, HomeActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                    // chatConfigUrl is checked for content first because it is filled only after
                    // chatconfig has run.
                    if (chatConfigUrl.isNotEmpty() && url == chatConfigUrl)
                        ModelPreferencesManager.putChatConfig(response as WhatsappConfiguration)
            }
        } catch (e: Exception) {
            Log.d(TAG, "exceptionMsg " + e.message)
        }
    }

    /**
     * true restores the send-OTP state and clears the OTP and referral text. false shows the OTP
     * input and resend button, moves focus to the OTP field and restarts the resend countdown.
     */
    private fun viewVisibilityHandling(isDefaultView : Boolean) {
        if (isDefaultView) {
            btnSendOtp.visible()
            btnResendOtp.gone()
            etOtp.gone()
            etOtp.text!!.clear()
            etReferalCode.gone()
            etReferalCode.text!!.clear()
            submitOtp.gone()

        } else {
            startTimer()
            btnSendOtp.gone()
            btnResendOtp.visible()
            etOtp.visible()
            submitOtp.visible()
            etMobileNumber.clearFocus()
            etOtp.requestFocus()
        }
    }

    /**
     * Shows the error text as a toast without changing the screen, so the user can repeat the same
     * step.
     */
    override fun error(error: String) {
        Log.d(TAG, "error " + error)
        toast(
            this,
            error
        )
    }

    /**
     * The url is not used, so a failure on any request in the chain gives the same toast and
     * leaves the flow wherever it stopped.
     */
    override fun failure(message: String, url: String) {
        Log.d(TAG, "message $message")
        toast(this, message)
    }


    /**
     * Uses the token cached in preferences when there is one. Otherwise it turns on FCM auto-init,
     * fetches the token asynchronously, caches a non-empty result and then sends it. A failed
     * fetch is logged and nothing is sent.
     */
    private fun sendFCMTokenApi() {
        var fcmToken = ModelPreferencesManager.getString("pref fcm token")
        if (!fcmToken.isNullOrEmpty()) {
            val sendFCMToken = APIClient.client!!.create(ApiInterface::class.java)
                .sendFCMToken(
                    fcmToken!!,
                    authToken,
                    androidUniqueID
                )
            val fcmUrl = sendFCMToken.request().toString()
            Log.d(TAG, "fcmApiCall: fcmApiUrl " + fcmUrl)
            ApiRepo.callRetrofit(
                sendFCMToken,
                this,
                fcmUrl,
                this,
                progress_bar,
                this
            )
        } else {
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
            FirebaseMessaging.getInstance().token.addOnCompleteListener(
                OnCompleteListener { task: Task<String> ->
                    if (!task.isSuccessful) {
                        Log.w(
                            "TAG",
                            "getInstanceId failed",
                            task.exception
                        )
                        return@OnCompleteListener
                    }
                    // The token is cached before it is sent, so later calls take the cached branch
                    // above without asking FCM again.
                    fcmToken = task.result
                    fcmToken?.let {
                        if (it.isNotEmpty()) {
                            ModelPreferencesManager.putString("pref fcm token", it)
                        }
                    }
                    Log.d("TAG", fcmToken!!)

                    val sendFCMToken = APIClient.client!!.create(ApiInterface::class.java)
                        .sendFCMToken(
                            fcmToken!!,
                            authToken,
                            androidUniqueID
                        )
                    val fcmUrl = sendFCMToken.request().toString()
                    Log.d(TAG, "fcmApiCall: fcmApiUrl " + fcmUrl)
                    ApiRepo.callRetrofit(
                        sendFCMToken,
                        this,
                        fcmUrl,
                        this,
                        progress_bar,
                        this
                    )
                }
            )
        }

    }

    /**
     * The "true" flag goes in as text. The request URL is kept in chatConfigUrl so that success
     * can recognise the reply and save it as a WhatsappConfiguration in preferences.
     */
    private fun chatconfig() {
        val chatConfigCall =
            APIClient.client!!.create(ApiInterface::class.java).getChatConfig(true.toString())

        chatConfigUrl = chatConfigCall.request().toString()
        Log.d(TAG, "chatConfigCall: chatConfigUrl $chatConfigUrl")
        ApiRepo.callRetrofit(
            chatConfigCall,
            this,
            chatConfigUrl,
            this,
            progress_bar,
            this
        )

    }

    /**
     * A null value counts as disabled. The check is a case-sensitive substring search, so any
     * entry text containing "Rb Pass" turns virtual payment on.
     */
    private fun isVirtualPaymentEnabled(payment_types: String?) {

        Log.d("TAG", "isVirtualPaymentEnabled: " + payment_types?.contains("Rb Pass"))

        if (payment_types != null && payment_types.contains("Rb Pass"))
            ModelPreferencesManager.putVirtualPayment(true)
        else
            ModelPreferencesManager.putVirtualPayment(false)

    }

    /**
     * Cancelling the timer stops its ticks from updating btnResendOtp once the activity is gone.
     */
    override fun onDestroy() {
        resendTimer?.cancel()
        super.onDestroy()
    }

    /**
     * Counts down 30 s in 1 s steps with resend disabled. For example, at 25400 ms left, minutes =
     * 25400 / 60000 = 0 and seconds = 25400 % 60000 / 1000 = 25, so the label reads the resend
     * text plus " ( 00 : 25 )". onFinish re-enables the button and restores the plain label.
     */
    private fun startTimer() {
        resendTimer?.cancel()
        resendTimer = object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The button is disabled on the first tick; the check skips setting it again on
                // later ticks.
                if (btnResendOtp.isEnabled) {
                    btnResendOtp.isEnabled = false
                }
                val minutes = (millisUntilFinished / (1000 * 60))
                val seconds = (millisUntilFinished % (1000 * 60) / (1000))
                // DecimalFormat("00") pads to two digits, so 5 seconds shows as 05.
                val timing = DecimalFormat("00")
                btnResendOtp.text = "${baseContext!!.getString(R.string.resendOtp)}" + " ( " + timing.format(
                    minutes
                ) + " : " + timing.format(
                    seconds
                ) + " )"
            }

            override fun onFinish() {
                btnResendOtp.isEnabled = true
                btnResendOtp.text = baseContext!!.getString(R.string.resendOtp)

            }
        }.start()
    }

}
