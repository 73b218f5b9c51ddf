/*
 * Runs the signup screen: it collects and checks the user's details, sends a signup request, and
 * in the "Forced Signup with OTP Login" mode carries on through a login-style chain that ends on
 * the home screen. Every network call goes through ApiRepo.callRetrofit with this activity as
 * listener, and each reply comes back to success(url, response). That method picks the branch by
 * comparing url with the request string saved in a field just before the call. In the forced mode
 * the chain runs signup, then FCM token and meta config together, then recent searches, then
 * HomeActivity. In the other mode a confirmation dialog leads back to MainActivity.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.provider.Settings
import android.text.InputFilter
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.DatePicker
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.DialogButtonListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AngularMetaModel
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.angular_meta.WhatsappConfiguration
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.login.login_request.LoginRequest
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearchModel
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pojo.sign_up.SignUpModel
import com.pelvemex.mba.tsoperator.pojo.sign_up.signup_request.SignupRequest
import com.pelvemex.mba.tsoperator.pojo.sign_up.signup_request.User
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.encryptToBase64
import com.pelvemex.mba.tsoperator.util.common.getRandomString
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.isEmailValid
import com.pelvemex.mba.tsoperator.util.common.setPayGateWay
import com.pelvemex.mba.tsoperator.util.common.setPgCharges
import com.pelvemex.mba.tsoperator.util.common.setRbVirtualBanks1
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.android.synthetic.main.activity_signup.*

import retrofit2.Call

class SignupActivity : AppCompatActivity(), View.OnClickListener, ApiListener,
    DialogInterface.OnClickListener, DialogButtonListener {

    /**
     * Starts as an empty AppColorCodes and is replaced in setColorTheme by the stored color
     * response when one exists; the gender listener and the calendar dialog read it later.
     */
    private var colorCodes: AppColorCodes? = AppColorCodes()
    /**
     * otpKey and otp come only from the launching intent's extras and are copied unchanged into
     * the signup request; they stay empty when the intent has no "otp" extra.
     */
    private var otpKey = ""
    private var otp = ""
    /**
     * Filled from the intent in init, then overwritten from the mobile field in signupApi, so the
     * field's current text is what gets sent.
     */
    private var mobileNumber = ""
    /**
     * Set from the customer authentication token of a successful login or forced signup; the FCM,
     * meta and recent-search calls all send it, so they must run after it is set.
     */
    private var authToken = ""
    /**
     * Built once in init and sent with the FCM token registration.
     */
    private var androidUniqueID = ""
    private val platform = "Android"
    private val deviceId = ""
    /**
     * Holds the signup request's string form, written before the call is queued, so success can
     * recognise the signup reply.
     */
    private lateinit var signupUrl: String
    private val TAG = SignupActivity::class.java.simpleName
    /**
     * The request strings below work the same way: each is written just before its call and
     * compared in success to route the reply; while one is still empty no reply can match it.
     */
    private var chatConfigUrl  = ""
    private lateinit var angularMetaUrl: String
    private var recentSearchApiUrl = ""
    private var loginUrl = ""
    private var referralCode = ""

    /**
     * email and password keep what was sent in the last signup so loginApi can log in with the
     * same values after the confirmation dialog.
     */
    var email: String = ""
    var password: String = ""

    /**
     * Uses the stored color response when present and otherwise keeps the default instance; the
     * toolbar back arrow falls back to a fixed color string when the placeholder color is null.
     */
    fun setColorTheme() {
        if(ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!
        }
        if (colorCodes != null) {
            changeColorCode(colorCodes!!.navBgColor, toolbar, 3,colorCodes!!.textTitleColor)
            toolbar_image_back.setColorFilter(Color.parseColor(colorCodes!!.textFieldPlaceholderColor ?: "#ffdd21"), PorterDuff.Mode.SRC_IN)
            changeColorCode(colorCodes!!.textFieldPlaceholderColor,tv_back,0,colorCodes!!.textFieldPlaceholderColor)
            changeColorCode(colorCodes!!.iconsAndButtonsColor,btnSignUp,11,colorCodes!!.textTitleColor)
            changeColorCode(colorCodes!!.textTitleColor,tvSkip,11,colorCodes!!.iconsAndButtonsColor)
            changeColorCode(colorCodes!!.iconsAndButtonsColor,tvLogin,0,colorCodes!!.textTitleColor)
            changeColorCode(colorCodes!!.iconsAndButtonsColor,radioMale,13,colorCodes!!.textTitleColor)
            changeColorCode(colorCodes!!.iconsAndButtonsColor,radioMale,13,colorCodes!!.textTitleColor)
        }
    }

    /**
     * The layout must be set before init and setColorTheme, because both touch views from it
     * through synthetic accessors.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        init()
        setColorTheme()
        updateFirebase("signup", "SignUp", this)
    }

    /* initialize the views and click listeners*/
    private  fun init() {
        // The screen title depends on the app-wide login type; in the forced OTP mode the screen
        // acts as a personal-details step after OTP verification.
        if (AppData.loginType == "Forced Signup with OTP Login") {
            tv_back.text = getText(R.string.personal_details)
        } else {
            tv_back.text = getText(R.string.sign_up)
        }
        // When "otp" is present, "otp_key" and "mobile_number" are read with !!, so the caller
        // must supply all three extras together or init throws.
        if (intent.hasExtra("otp")) {
            intent?.let {
                otp = it.getStringExtra("otp")!!
                otpKey = it.getStringExtra("otp_key")!!
                mobileNumber = it.getStringExtra("mobile_number")!!
                etMobileNumber.setText(mobileNumber)
            }
        }
        clickListener()

        // In forced mode the mobile number from OTP cannot be edited, Skip is offered, the login
        // link is hidden, and the referral field is hidden because signupApi takes the code from
        // the intent instead.
        if (AppData.loginType == "Forced Signup with OTP Login") {
            etMobileNumber.isFocusable = false
            etMobileNumber.isFocusableInTouchMode = false
            skipLL.visible()
            alreadyAccountLL.gone()

            btnSignUp.text = getString(R.string.submit)

            etReferalCode.gone()
        }
        // Joins ANDROID_ID with the package name, then passes the result through encryptToBase64
        // to form the id sent in the FCM call.
        androidUniqueID = Settings.Secure.getString(
            contentResolver, Settings.Secure.ANDROID_ID
        ) + applicationContext.packageName
        androidUniqueID = androidUniqueID.encryptToBase64()
        // The navigation logo is preferred and bigLogo is the fallback; both branches make the
        // logo view visible.
        if (!AppData.mobileNavigationLogoURL.isNullOrEmpty()) {
            operator_logo.visibility = View.VISIBLE
            Glide.with(this).load(AppData.mobileNavigationLogoURL)
                .into(operator_logo)
        } else {
            operator_logo.visibility = View.VISIBLE
            Glide.with(this).load(AppData.bigLogo)
                .into(operator_logo)
        }

        // Gender is chosen by comparing the checked button's text with "Male"; any other text sets
        // "F". The chosen button gets the theme color and the other is reset to the dim shadow
        // color.
        findViewById<RadioGroup>(R.id.radioGender)
            .setOnCheckedChangeListener { radioGroup, i ->
                val radioButton = findViewById(i) as RadioButton
                if (radioButton.text.toString() == "Male") {
                    selectedGender = "M"
                    if(colorCodes!=null)
                        changeColorCode(colorCodes!!.iconsAndButtonsColor,radioMale,13,colorCodes!!.textTitleColor)
                    radioFemale.setBackgroundColor(resources.getColor(R.color.colorDimShadow5))
                } else {
                    selectedGender = "F"
                    if(colorCodes!=null)
                        changeColorCode(colorCodes!!.iconsAndButtonsColor,radioFemale,13,colorCodes!!.textTitleColor)
                    radioMale.setBackgroundColor(resources.getColor(R.color.colorDimShadow5))
                }
            }

        // Caps input at 10 characters; together with the length check in onClick, only exactly 10
        // characters pass validation.
        etMobileNumber.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(10))
    }

    // initialize the click listeners
    private fun clickListener() {
        tvLogin.setOnClickListener(this)
        btnSignUp.setOnClickListener(this)
        btn_back.setOnClickListener(this)
        tvDob.setOnClickListener(this)
        tvSkip.setOnClickListener(this)
    }

    /**
     * Dispatches by view id; a null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }

            R.id.tvLogin -> {
                startActivity(Intent(this, MainActivity::class.java))

            }
            // Checks run top to bottom and only the first failure is toasted, so the user fixes
            // one field at a time; the request is sent only when every check passes and a network
            // is available.
            R.id.btnSignUp -> {
                when {
                    etFirstName.text!!.isEmpty() -> {
                        val message = resources.getString(R.string.enterFirstName)
                        toast(message)
                    }

                    etLastName.text!!.isEmpty() -> {
                        val message = resources.getString(R.string.enterLastName)
                        toast(message)
                    }

                    etEmail.text!!.isEmpty() -> {
                        val message = resources.getString(R.string.enterEmail)
                        toast(message)
                    }

                    // Reached only for non-empty email text, so an empty field gets the "enter
                    // email" message rather than the invalid-email one.
                    !isEmailValid(etEmail.text.toString()) -> {
                        val message = resources.getString(R.string.enterValidEmail)
                        toast(message)
                    }

                    etMobileNumber.text!!.isEmpty() -> {
                        val message = resources.getString(R.string.enterMobileNumber)
                        toast(message)
                    }

                    // Because the input filter stops at 10 characters, this rejects anything
                    // shorter, so for example 9 digits fail and 10 pass.
                    etMobileNumber.text!!.length < 10 -> {
                        val message = resources.getString(R.string.enter10digitNumber)
                        toast(message)
                    }

                    etPassword.text!!.isEmpty() -> {
                        val message = resources.getString(R.string.enterPassword)
                        toast(message)
                    }

                    // Passwords need at least 8 characters; the match check with the confirmation
                    // field comes after it.
                    etPassword.text!!.length < 8 -> {
                        val message = resources.getString(R.string.passwordLength8Characters)
                        toast(message)
                    }

                    etConfirmPassword.text!!.isEmpty() -> {
                        val message = resources.getString(R.string.pleaseEnterConfirmPassword)
                        toast(message)
                    }

                    etConfirmPassword.text.toString() != etPassword.text.toString() -> {
                        val message = resources.getString(R.string.passwordDoesntMatch)
                        toast(message)
                    }

                    // The birth date is only filled by the calendar dialog or a CalendarActivity
                    // result, so empty means no date was chosen.
                    tvDob.text.isEmpty() -> {
                        val message = resources.getString(R.string.chooseDateOfBirth)
                        toast(message)
                    }

                    else -> {
                        if (isNetworkAvailable()) {
                            signupApi(false)
                        } else {
                            noNetworkToast()
                        }
                    }
                }
            }

            R.id.tvDob ->
                showCalendar()

            // Skip bypasses every field check and the network check and sends the signup with
            // generated credentials.
            R.id.tvSkip -> {
                signupApi(true)
            }
        }
    }

    // Signup Api call
    private fun signupApi(isSkip: Boolean) {
        mobileNumber = etMobileNumber.text.toString()
        val service = APIClient.client!!.create(ApiInterface::class.java)
        val signupRequest = SignupRequest()
        val user = User()
        // In skip mode an 8-character random password is used for both password and confirmation,
        // and a random email is built; both are kept in the fields for the later login.
        if (isSkip) {
            val passText = getRandomString(8)
            user.email = "test${getRandomString(8)}@signup-temp.example"
            user.email.also { email = it!! }
            user.password = passText.also { password = it }
            user.passwordConfirmation = passText
        } else {
            user.email = etEmail.text.toString()
            etEmail.text.toString().also { email = it }
            user.password = etPassword.text.toString()
            etPassword.text.toString().also { password = it }
            user.passwordConfirmation = etConfirmPassword.text.toString()
        }
        // These are read as typed even in skip mode, where they were never validated and may be
        // empty.
        user.firstName = etFirstName.text.toString()
        user.lastName = etLastName.text.toString()
        user.mobileNumber = mobileNumber
        user.dob = tvDob.text.toString()
        user.gender = selectedGender
        user.otp = otp
        user.otpKey = otpKey
        signupRequest.user = user

        // In forced mode the referral code comes only from the intent's "referral_code" extra,
        // with empty when absent; otherwise it is the referral field's text, with empty meaning no
        // code.
        val referalCode = if (AppData.loginType == "Forced Signup with OTP Login") {
            if (intent?.hasExtra("referral_code") == true) {
                intent.getStringExtra("referral_code")!!
            }else{
                ""
            }
        } else {
            if (etReferalCode.text!!.isEmpty()) {
                ""
            } else {
                etReferalCode.text.toString()
            }
        }

        val call: Call<SignUpModel> = service.signup(
            referalCode,
            signupRequest
        )

        // The request string must be stored before callRetrofit so the reply can be matched in
        // success.
        signupUrl = call.request().toString()
        Log.d(TAG, "signupCall: signupUrl $signupUrl ")
        ApiRepo.callRetrofit(call, this, signupUrl, this, progress_bar, this)
    }

    /**
     * One callback serves all calls; the branches are tried in order against the stored request
     * strings, and a reply whose url matches none of them is ignored.
     */
    override fun success(url: String, response: Any) {
        if (url == loginUrl) {
            val signinModel = response as LoginModel
            Log.d(TAG, "loginCall code ${signinModel.code}")
            Log.d(TAG, "loginCall success ${signinModel.success}")
            Log.d(TAG, "loginCall body ${signinModel.body}")
            val statusCode = signinModel.code
            // Prefers the message in the body and falls back to the top-level message; the 401
            // branch uses only the top-level one.
            val message = signinModel.body?.message ?: signinModel.message

            when (statusCode) {
                // The selected language is read before clearAll and written back after it, so
                // wiping the stored data on login keeps the user's language; the token !! throws
                // if the body lacks a customer token.
                200 -> {
                    val themeType = ModelPreferencesManager.getSelectedLanguage()
                    ModelPreferencesManager.clearAll()
                    authToken =
                        signinModel.body?.customer?.authenticationToken!!

                    ModelPreferencesManager.putLoginResponse(signinModel)
                    ModelPreferencesManager.putSelectedLanguage(themeType!!)
                    // The FCM registration and the meta request are sent one after another without
                    // waiting, so their replies can arrive in either order.
                    if (isNetworkAvailable()) {
                        sendFCMTokenApi()
                        angularMetaApi()
                    } else {
                        noNetworkToast()
                    }
                    updateFirebase("login", "loginSuccess", this)
                }

                401 -> {
                    signinModel.message?.let { toast(it) }
                    updateFirebase("login", "loginFailure", this)
                }

                422 -> {
                    if (message != null)
                        toast(message)
                    updateFirebase("login", "loginFailure", this)
                }

                else -> {

                    if (message != null)
                        toast(message)
                    updateFirebase("login", "loginFailure", this)
                }
            }
        } else if (url == signupUrl) {
            val signupModel: SignUpModel = response as SignUpModel

            val statusCode = signupModel.code
            val message = signupModel.body?.message

            when (statusCode) {
                200 -> {

                    // A successful signup is acted on only when the body carries a non-empty
                    // message and the activity is not finishing.
                    if (!message.isNullOrEmpty() && !isFinishing) {

                        // In forced mode the signup reply is copied into a LoginModel and handled
                        // the same way as a 200 login: stored data cleared with the language kept,
                        // token saved, then FCM and meta calls.
                        if (AppData.loginType == "Forced Signup with OTP Login") {
                            val signinModel = LoginModel()

                            signinModel.code = signupModel.code
                            signinModel.success = signupModel.success
                            signinModel.body = signupModel.body

                            val themeType = ModelPreferencesManager.getSelectedLanguage()
                            ModelPreferencesManager.clearAll()
                            authToken =
                                signinModel.body?.customer?.authenticationToken!!

                            ModelPreferencesManager.putLoginResponse(signinModel)
                            ModelPreferencesManager.putSelectedLanguage(themeType!!)
                            if (isNetworkAvailable()) {
                                sendFCMTokenApi()
                                angularMetaApi()
                            } else {
                                noNetworkToast()
                            }
                            updateFirebase("login", "loginSuccess", this)
                        } else {
                            // In the other mode a one-button dialog shows the message; its OK
                            // reaches onOkButtonClick, which returns to MainActivity.
                            DialogUtils.customSingleButtonDialog(
                                this, message,
                                "Ok", R.drawable.ic_check, this
                            )
                        }
                    }

                }

                else -> {

                    if (message != null)
                        toast(message)
                }
            }
        } else if (url == angularMetaUrl) {
            val angularMetaData = response as AngularMetaModel
            val statusCode = angularMetaData.code
            when (statusCode) {
                200 -> {
                    if (isNetworkAvailable()) {
                        recentSearchApi()
                    } else {
                        noNetworkToast()
                    }

                    AppData.subDomainName = angularMetaData.result!!.get(0).subdomain!!
                    AppData.operatorName = angularMetaData.result!!.get(0).travelsName!!
                    AppData.headOfficeNumber = angularMetaData.result!!.get(0).headOfficeNumber!!
                    AppData.smallLogo = angularMetaData.result!!.get(0).favicon!!
                    AppData.maxSeats = angularMetaData.result!!.get(0).maxseatsPerEticket!!

                    AppData.hideBusTicketText = angularMetaData.result!!.get(0).hideBusTicketText
                    AppData.hideHomeBackgroundColor = angularMetaData.result!!.get(0).hideHomeBackgroundColor
                    AppData.mobileHomeLogoCenterURL = angularMetaData.result!![0].mobileHomeLogoCenterURL
                    AppData.mobileHomeLogoURL = angularMetaData.result!!.get(0).mobileHomeLogoURL
                    AppData.mobileNavigationLogoURL = angularMetaData.result!!.get(0).mobileNavigationLogoURL
                    AppData.mobileLoginPageLogoURL = angularMetaData.result!!.get(0).mobileLoginPageLogoURL

                    // For a null phoneNumberCount, toString gives the text "null", which is not
                    // empty, so the !! is reached and throws; the catch logs it and the copy
                    // continues with the next fields.
                    try {
                        if (angularMetaData.result!!.get(0).phoneNumberCount.toString()
                                .isNotEmpty())
                            AppData.phoneNumCount = (angularMetaData.result!!.get(0).phoneNumberCount)!!
                    } catch (e:Exception){
                        Log.d(TAG, "Exception in angularMeta ${e.message}")
                    }
                    AppData.androidUrl = angularMetaData.result!!.get(0).androidUrl!!
                    AppData.iosUrl = angularMetaData.result!!.get(0).iosUrl!!
                    AppData.operatorEmail = angularMetaData.result!!.get(0).operatorEmail!!
                    AppData.currencyType = angularMetaData.result!!.get(0).currencyType!!
                    AppData.offerMessage = angularMetaData.result!!.get(0).offerMessage.toString()
                    AppData.isBimaEnabled = angularMetaData.result!!.get(0).isBimaEnabled!!
                    AppData.isWhatsappChatEnabled = angularMetaData.result!!.get(0).showWhatsappChatInPublic!!
                    AppData.nationalityList = angularMetaData.result!!.get(0).nationality
                    AppData.allowCashCouponValidationWithPhoneNumber =
                        angularMetaData.result!!.get(0).allowCashCouponValidationWithPhoneNumber
                    // The WhatsApp chat config is only requested when the flag just copied is
                    // true.
                    try {
                        if(AppData.isWhatsappChatEnabled){
                            chatconfig()
                        }
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                    AppData.cancelProtect = angularMetaData.result!!.get(0).isCancelProtect == true
                    AppData.cancelProtectMandatory = angularMetaData.result!!.get(0).isCancelProtectMandatory == true
                    AppData.popUpEnabled = angularMetaData.result!!.get(0).isPopUpEnabled == true
                    // A missing percentage is stored as 0.0 instead of keeping the previous value.
                    if (angularMetaData.result!!.get(0).cancelProtectPercentage != null)
                        AppData.cancelProtectPercentage = angularMetaData.result!!.get(0).cancelProtectPercentage!!
                    else
                        AppData.cancelProtectPercentage = 0.0

                    AppData.isRoundTrip = angularMetaData.result!!.get(0).isRoundTrip!!
                    AppData.enableOtpOnSignUp = angularMetaData.result!!.get(0).enableOtpOnSignup!!

                    AppData.feedbackTypesHash = angularMetaData.result!!.get(0).feedbackType!!

                    AppData.offerDropDown = angularMetaData.result!!.get(0).offersDropdown!!
                    AppData.hidePostPone = angularMetaData.result!!.get(0).hidePrepostPone!!
                    AppData.isRoundTrip = angularMetaData.result!!.get(0).isRoundTrip!!
                    AppData.offerPages = angularMetaData.result!!.get(0).offerPages!!
                    AppData.sendBookingViaWhatsapp = angularMetaData.result!!.get(0).sendBookingViaWhatsapp!!
                    AppData.passengerDetailsConfig = angularMetaData.result!!.get(0).passengerDetailsConfig!!
                    AppData.allowedCountryCodes = angularMetaData.result!!.get(0).allowedCountryCodes!!
                    AppData.passportDetailEnabled = angularMetaData.result!!.get(0).isPassportDetailEnabled!!
                    AppData.chargesInclusive = angularMetaData.result!!.get(0).chargesInclusive!!
                    AppData.phoneBookingAllowed = angularMetaData.result!!.get(0).isPhoneBookingAllowed!!
                    AppData.walletBooking = angularMetaData.result!!.get(0).walletBooking!!
                    AppData.couponAllowed = angularMetaData.result!!.get(0).isCouponAllowed!!
                    AppData.isAllowBpDpFare = angularMetaData.result!!.get(0).allowBpDpFare!!
                    AppData.removeCancelOptionFromPublicSide = angularMetaData.result!!.get(0).isRemoveCancelOptionFromPublicSide!!
                    AppData.promotionalWallet = angularMetaData.result!!.get(0).isPromotionalWallet
                    AppData.payment_types = angularMetaData.result!!.get(0).paymentTypes
                    // Stores whether the virtual payment option is present in the payment types
                    // string.
                    isVirtualPaymentEnabled(AppData.payment_types)

                    AppData.couponValidateWithOtp = angularMetaData.result!!.get(0).isCouponValidateWithOtp!!

                    AppData.customerHelplineNumber = angularMetaData.result!!.get(0).customerHelplineNumber!!
                    // An empty or missing login type from the server becomes "Manual", which
                    // replaces the mode that init, signupApi and onOkButtonClick check.
                    if (!angularMetaData.result!!.get(0).loginType.isNullOrEmpty()) {
                        AppData.loginType = angularMetaData.result!!.get(0).loginType!!
                    } else {
                        AppData.loginType = "Manual"
                    }
                    AppData.searchAutocomplete = angularMetaData.result!!.get(0).searchAutocomplete ?: false
                    AppData.recentSearches = angularMetaData.result!!.get(0).isRecentSearches ?: false
                    AppData.sortWithCity = angularMetaData.result!!.get(0).sortWithCity ?: false
                    AppData.allowSmartMiles = angularMetaData.result!!.get(0).isAllowSmartMiles ?: false
                    // The list is cleared before refilling so a repeated meta reply does not pile
                    // up duplicate banks.
                    AppData.rbVirtualBanks.clear()
                    for (i in angularMetaData.result!!.get(0).rbVirtualBanks){
                        AppData.rbVirtualBanks.add(i)
                        Log.d("TAG", "success: ${i.name}")
                    }
                    setRbVirtualBanks1(AppData.rbVirtualBanks)
                    try {
                        AppData.backgroundImage = angularMetaData.result!!.get(0).backgroundImage
                        AppData.allowPackageRequest = angularMetaData.result!!.get(0).allowPackageRequest!!
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                    AppData.showContactUs = angularMetaData.result!!.get(0).showContactUs ?: false
                    AppData.razorPayPGUsed = angularMetaData.result!!.get(0).isRazorPayPGUsed
                    AppData.serverDate = angularMetaData.result!![0].serverDate.toString()
                    AppData.enableInAppStoreRating = angularMetaData.result!![0].enableInAppStoreRating
                    // Tracking URL and key are set only when both are present; otherwise the
                    // previous AppData values stay.
                    if(!angularMetaData.result!![0].trackingoUrl.isNullOrEmpty() && !angularMetaData.result!![0].trackingoApiKey.isNullOrEmpty()){
                        AppData.trackingo_url = angularMetaData.result!![0].trackingoUrl!!
                        AppData.trackingo_api_key = angularMetaData.result!![0].trackingoApiKey!!
                    }
                    if (angularMetaData.result!![0].pgCharges != null) {
                        setPgCharges(angularMetaData.result!![0].pgCharges!!)
                    }
                    // paymentTypes is a comma-separated list of "id:name" pairs. For
                    // "1:Card,2:ebs" the second pair is skipped because its upper-cased name
                    // contains "EBS", leaving one gateway with id "1" and name "Card". A pair
                    // without ":" throws on chatType[1].
                    if((!angularMetaData.result!![0].paymentTypes.isNullOrEmpty())){
                        val pgTypeList: List<String>? = angularMetaData.result!![0].paymentTypes?.split(",")
                        val pgsList =  ArrayList<PayGayType>()
                        pgTypeList?.let {
                            for (pgType in it){
                                val chatType = pgType.split(":")
                                val payGayTypeModel = PayGayType()
                                if(chatType[1].toUpperCase().contains("EBS")) continue
                                payGayTypeModel.payGayTypeId = chatType[0]
                                payGayTypeModel.payGayTypeName = chatType[1]
                                pgsList.add(payGayTypeModel)
                            }
                        }
                        setPayGateWay(pgsList)
                    }
                    if(!angularMetaData.result!![0].idCardTypes.isNullOrEmpty()) {
                        if (angularMetaData.result!![0].idCardTypes!!.size > 0) {
                            AppData.idCardTypes = angularMetaData.result!![0].idCardTypes!!
                        }
                    }
                    // Saved colors are what setColorTheme reads the next time any screen applies
                    // the theme.
                    if (angularMetaData.result!![0].appColorCodes != null){
                        ModelPreferencesManager.putAppColorCodes(
                            angularMetaData.result!![0].appColorCodes
                        )
                    }
                    if(angularMetaData.result!![0].serverDateFormat != null){
                        ModelPreferencesManager.putServerDateFormat(getServerDateFormat(angularMetaData.result!![0].serverDateFormat!!))
                    }
                    // The promotion flag is always written, as false when couponIdDetails is null,
                    // so a stale true is not kept.
                    if(angularMetaData.result!![0].couponIdDetails != null){
                        ModelPreferencesManager.putPromotionBoolean("promotion coupon",angularMetaData.result!![0].couponIdDetails!!)
                    }else{
                        ModelPreferencesManager.putPromotionBoolean("promotion coupon", false)
                    }

                    ModelPreferencesManager.putString(
                        "pref open_tic_tnc",
                        angularMetaData.result!![0].openTicTnc
                    )

                    ModelPreferencesManager.putString(
                        "pref pre_post_tnc",
                        angularMetaData.result!![0].prePostTnc
                    )
                    AppData.hideBusTicketText = angularMetaData.result!!.get(0).hideBusTicketText

                }

                else -> {
                    angularMetaData.message?.let { toast(it) }
                }
            }
        }else if(url == recentSearchApiUrl){
            val recentSearchModel = response as RecentSearchModel
            if(recentSearchModel.recentSearch!=null)
                AppData.recentSearch = recentSearchModel.recentSearch as MutableList<RecentSearch>
            intent = Intent(this, HomeActivity::class.java)
            startActivity(intent)
            finish()
        } else if (url == chatConfigUrl) {
            val chatConfigModelModel = response as WhatsappConfiguration

            ModelPreferencesManager.putChatConfig(chatConfigModelModel)
        }
    }

    /**
     * Error and failure replies are only toasted; the chain stops there and the user stays on this
     * screen.
     */
    override fun error(error: String) {
        toast(error)
    }

    override fun failure(message: String, url: String) {
        toast(message)
    }

    /**
     * Called from the signup success dialog. Forced mode logs in with the stored email and
     * password; otherwise MainActivity opens and this screen finishes.
     */
    override fun onOkButtonClick() {
        if (AppData.loginType == "Forced Signup with OTP Login") {
            loginApi()
        } else {
            intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    // Login Api call
    private fun loginApi() {

        val service = APIClient.client!!.create(ApiInterface::class.java)
        val loginRequest = LoginRequest()
        val user = com.pelvemex.mba.tsoperator.pojo.login.login_request.User()
        user.email = email
        user.password = password
        loginRequest.user = user

        val call: Call<LoginModel> = service.login(
            platform,
            loginRequest
        )

        loginUrl = call.request().toString()
        Log.d(TAG, "loginCall: loginUrl $loginUrl")
        ApiRepo.callRetrofit(call, this, loginUrl, this, progress_bar, this)
    }

    // fcm token
    private fun sendFCMTokenApi() {
        var fcmToken = ModelPreferencesManager.getString("pref fcm token")
        if(!fcmToken.isNullOrEmpty()){
            val service = APIClient.client!!.create(ApiInterface::class.java)
            val call = service.sendFCMToken(fcmToken!!, authToken, androidUniqueID)
            val fcmApiUrl = call.request().toString()
            Log.d(TAG, "fcmApiCall: fcmApiUrl $fcmApiUrl")
            ApiRepo.callRetrofit(call, this, fcmApiUrl, this, progress_bar, this)
        }else {
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("TAG", "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }

                    // Get new FCM registration token
                    fcmToken = task.result
                    // Only a non-empty token is cached, so an empty one is fetched again the next
                    // time.
                    if(fcmToken != null && fcmToken!!.isNotEmpty()){
                        ModelPreferencesManager.putString("pref fcm token",fcmToken)
                    }
                    Log.d("TAG", fcmToken!!)
                    val service = APIClient.client!!.create(ApiInterface::class.java)
                    val call = service.sendFCMToken(fcmToken!!, authToken, androidUniqueID)
                    val fcmApiUrl = call.request().toString()
                    Log.d(TAG, "fcmApiCall: fcmApiUrl $fcmApiUrl")
                    ApiRepo.callRetrofit(call, this, fcmApiUrl, this, progress_bar, this)
                })
        }
    }

    // angularMeta Api
    private fun angularMetaApi() {
        val service = APIClient.client!!.create(ApiInterface::class.java)
        val call: Call<AngularMetaModel> = service.getAngularMeta(platform, authToken)

        angularMetaUrl = call.request().toString()
        Log.d(TAG, "angularMetaCall: angularMetaUrl $angularMetaUrl")
        ApiRepo.callRetrofit(call, this, angularMetaUrl, this, progress_bar, this)
    }

    /**
     * Sends "true" to the chat config call; the reply is stored through the chatConfigUrl branch.
     */
    private fun chatconfig() {
        val service = APIClient.client!!.create(ApiInterface::class.java)
        val call: Call<WhatsappConfiguration> = service.getChatConfig("true")

        chatConfigUrl = call.request().toString()
        Log.d(TAG, "chatConfigCall: chatConfigUrl $chatConfigUrl")
        ApiRepo.callRetrofit(call, this, chatConfigUrl, this, progress_bar, this)
    }

    /**
     * The flag is true only when the payment types string contains "Rb Pass"; null or any other
     * text stores false.
     */
    private fun isVirtualPaymentEnabled(payment_types: String?) {
        Log.d("TAG", "isVirtualPaymentEnabled: ${payment_types?.contains("Rb Pass")}")
        if (payment_types != null && payment_types.contains("Rb Pass")) {
            ModelPreferencesManager.putVirtualPayment(true)
        } else {
            ModelPreferencesManager.putVirtualPayment(false)
        }
    }

    /**
     * Its reply opens the home screen, so it has to be the last call of the chain.
     */
    private fun recentSearchApi(){
        val service = APIClient.client!!.create(ApiInterface::class.java)
        val call: Call<RecentSearchModel> = service.getRecentSearch(authToken)

        recentSearchApiUrl = call.request().toString()
        Log.d(TAG, "recentSearchApiCall: recentSearchApiUrl $recentSearchApiUrl")
        ApiRepo.callRetrofit(call, this, recentSearchApiUrl, this, progress_bar, this)
    }

    /**
     * Implements DialogInterface.OnClickListener with no action.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {

    }

    /**
     *  onActivityResult is used here to get the selected date
     * and set that date on the date of birth textView
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only OK results whose SCREEN_TAG extra equals CalendarActivity.TAG are used; anything
        // else is ignored.
        if (resultCode == Activity.RESULT_OK) {

            when (data?.getStringExtra(getString(R.string.SCREEN_TAG))) {
                CalendarActivity.TAG -> {
                    val date = data?.getStringExtra(getString(R.string.CALENDER_DATE)).toString()
                    tvDob.text = date
                }

            }

        }
    }

    private lateinit var dialog: AlertDialog


    /**
     * Defaults to "M" so a user who never touches the gender group is sent as male, matching
     * radioMale being highlighted by setColorTheme.
     */
    private var selectedGender = "M"


    /* show calendar in Dialog */
    private fun showCalendar() {
        // The picker's max date is now, so future birth dates cannot be picked; the dialog sits at
        // the bottom and does not dim the screen behind it.
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_calendar)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(true)
        val date_picker = dialog.findViewById<DatePicker>(R.id.datePicker)
        date_picker.maxDate = System.currentTimeMillis()
        val window = dialog.window!!
        val windowLayoutParams = window.attributes
        windowLayoutParams.gravity = Gravity.BOTTOM
        // Clears only FLAG_DIM_BEHIND with a bitwise and-not and keeps every other flag.
        windowLayoutParams.flags =
            windowLayoutParams.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        window.attributes = windowLayoutParams

        if (colorCodes != null) {

            // Color.parseColor throws IllegalArgumentException on a malformed color string; the
            // catch keeps the dialog working with default button colors.
            try {

                dialog.findViewById<TextView>(R.id.cancel_button).setTextColor(
                    Color.parseColor(colorCodes!!.iconsAndButtonsColor)
                )
                dialog.findViewById<TextView>(R.id.done_button).setTextColor(
                    Color.parseColor(colorCodes!!.iconsAndButtonsColor)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Builds a dd-MM-yyyy string. DatePicker months start at 0, so 1 is added; for 5 March
        // 2000 the picker gives month 2 and day 5, which become "03" and "05" and then
        // "05-03-2000".
        dialog.findViewById<TextView>(R.id.done_button).setOnClickListener {
            var monthAsString =
                (dialog.findViewById<DatePicker>(R.id.datePicker).month + 1).toString()
            if (monthAsString.length == 1) {
                monthAsString = "0$monthAsString"
            }
            var dayAsString = (dialog.findViewById<DatePicker>(R.id.datePicker).dayOfMonth).toString()
            if (dayAsString.length == 1) {
                dayAsString = "0$dayAsString"
            }
            val year = (dialog.findViewById<DatePicker>(R.id.datePicker).year).toString()
            tvDob.text = "$dayAsString-$monthAsString-$year"
            dialog.cancel()
        }
        // Cancel closes the dialog without touching the birth date text.
        dialog.findViewById<TextView>(R.id.cancel_button)
            .setOnClickListener { dialog.dismiss() }

        dialog.show()
    }
}
