/*
 * Runs the login screen: it checks the entered email and password, posts them, and on success
 * chains more requests before opening HomeActivity. A 200 login stores the response and auth
 * token, then re-sends the FCM token and requests operator metadata. Good metadata fills the
 * global AppData fields and several preferences, may request chat configuration, and then requests
 * recent searches, whose reply opens HomeActivity and finishes this screen. Every reply arrives
 * through the single success callback, which picks its branch by comparing the returned url with
 * the request strings saved in fields when each call was built. authToken must be set by the login
 * reply before the metadata, recent-search and second FCM calls read it.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AngularMetaModel
import com.pelvemex.mba.tsoperator.pojo.angular_meta.WhatsappConfiguration
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pojo.login.login_request.LoginRequest
import com.pelvemex.mba.tsoperator.pojo.login.login_request.User
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearchModel
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.encryptToBase64
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.isEmailValid
import com.pelvemex.mba.tsoperator.util.common.setPayGateWay
import com.pelvemex.mba.tsoperator.util.common.setPgCharges
import com.pelvemex.mba.tsoperator.util.common.setRbVirtualBanks1
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

import kotlinx.android.synthetic.main.activity_main.*

import retrofit2.Call

/**
 * Implements both View.OnClickListener and DialogInterface.OnClickListener, so there are two
 * onClick overloads: the one taking a View handles the buttons, the one taking a DialogInterface
 * handles the failure dialog. ApiListener routes every network reply back here.
 */
class MainActivity : AppCompatActivity(), View.OnClickListener, ApiListener, DialogInterface.OnClickListener {

    /**
     * Request strings saved when each call is built and used as keys in success to tell replies
     * apart; each is lateinit and is assigned only when its call is made.
     */
    private lateinit var loginUrl: String
    private lateinit var angularMetaUrl: String
    private lateinit var recentSearchApiUrl: String

    private val TAG = MainActivity::class.java.simpleName
    private val platform = "Android"
    /**
     * Stays empty until a 200 login reply sets it, so the FCM call made from onCreate sends an
     * empty auth token.
     */
    private var authToken = ""
    /**
     * Set once in onCreate from ANDROID_ID joined with the package name, passed through
     * encryptToBase64, and sent with every FCM token call.
     */
    private var androidUniqueID = ""
    /**
     * Holds the SCREEN_TAG extra; any non-empty value makes back navigation open HomeActivity on a
     * cleared task instead of simply going back.
     */
    private var isBackPress = ""
    /**
     * Empty until chatconfig builds its call, which is why success checks isNotEmpty before
     * comparing a url against it.
     */
    private var chatConfigUrl = ""
    /**
     * Keeps the reference to the error dialog shown by showFailureDialog.
     */
    private var dialog: AlertDialog? = null
    /**
     * Applies the stored colour set to the toolbar, back icon and buttons; if no colour response
     * is stored, nothing changes and the layout's own colours remain. Color.parseColor throws
     * IllegalArgumentException for a colour string it cannot parse.
     */
    fun setColorTheme() {
        val colorResponse = ModelPreferencesManager.getAppColorResponse()
        colorResponse?.let {
            changeColorCode(it.navBgColor, toolbar, 3, it.textTitleColor)
            val imageViewColor = Color.parseColor(it.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(imageViewColor, PorterDuff.Mode.SRC_IN)
            changeColorCode(it.textFieldPlaceholderColor,tv_back,0,it.textFieldPlaceholderColor)
            changeColorCode(it.iconsAndButtonsColor,tvForgotPassword,0,it.textTitleColor)
            changeColorCode(it.iconsAndButtonsColor,tvSignUp,0,it.textTitleColor)
            changeColorCode(it.iconsAndButtonsColor,btnLogin,11,it.textTitleColor)
            changeColorCode(it.textTitleColor,btnOtpLogin,11,it.iconsAndButtonsColor)

        }
    }
    /**
     * Order matters: the layout must be inflated before any view is touched, and the device id
     * must be built before sendFCMTokenApi reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        tv_back.text = "Login"
        val intent = intent
        // hasExtra is true even when the extra's value is null, in which case the !! on the next
        // line throws; callers must put a non-null string under SCREEN_TAG.
        if (intent!!.hasExtra(getString(R.string.SCREEN_TAG))) {
            isBackPress = intent.getStringExtra(getString(R.string.SCREEN_TAG))!!
        }
        // A login-page logo URL from earlier metadata takes precedence; otherwise the general big
        // logo is loaded, which may itself be empty before metadata has ever been fetched.
        if (!AppData.mobileLoginPageLogoURL.isNullOrEmpty()) {
            Glide.with(this)
                .load(AppData.mobileLoginPageLogoURL)
                .into(img_logo)
        } else
            Glide.with(this)
                .load(AppData.bigLogo)
                .into(img_logo)
        // Example: an ANDROID_ID of "abc" in package "p.q" gives "abcp.q" before encoding, so two
        // apps on the same device produce different ids.
        val androidId = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        androidUniqueID = androidId + applicationContext.packageName
        androidUniqueID = encryptToBase64(androidUniqueID)

        // This first FCM registration runs before login, so authToken is still empty; a successful
        // login sends the token again with the real auth token.
        if (isNetworkAvailable(this)) {
            sendFCMTokenApi()
        } else {
            noNetworkToast(this)
        }

        // Listeners and colours are applied after setContentView, because both use the views
        // inflated from the layout.
        clickListener()
        setColorTheme()


        updateFirebase("login", "login",this)

    }

    /**
     * All five views share this activity as their listener and are told apart by view id in
     * onClick.
     */
    private fun clickListener() {
        btnLogin.setOnClickListener(this)
        btnOtpLogin.setOnClickListener(this)
        tvSignUp.setOnClickListener(this)
        tvForgotPassword.setOnClickListener(this)
        btn_back.setOnClickListener(this)

    }

    /**
     * Login checks run in order and stop at the first failure, so only one toast shows: an empty
     * field gives "Please enter a username", "abc" gives "Please enter valid username", and a
     * valid email with an empty password gives the password message.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnLogin -> {
                if (etUsername.text!!.isEmpty()) {
                    toast(this, "Please enter a username")
                } else if (!isEmailValid(etUsername.text.toString())) {
                    toast(this, "Please enter valid username")
                } else if (etPassword.text!!.isEmpty()) {
                    toast(this, "Please enter a password")
                } else {
                    if (isNetworkAvailable(this)) {
                        loginApi()
                    } else
                        noNetworkToast(this)
                }
            }
            R.id.btnOtpLogin -> {
                // Assigning to intent replaces the activity's own intent; SCREEN_TAG was already
                // copied into isBackPress in onCreate, so back handling is not affected.
                intent = Intent(this, LoginWithOtpActivity::class.java)
                startActivity(intent)
            }
            R.id.tvSignUp -> {
                intent = Intent(this, SignupActivity::class.java)
                startActivity(intent)
            }
            R.id.tvForgotPassword -> {
                intent = Intent(this, ForgotPasswordActivity::class.java)
                startActivity(intent)
            }
            R.id.btn_back -> handleBackPress()
        }
    }

    /**
     * Shared by the back button and the hardware back key, so both follow the same rule based on
     * isBackPress.
     */
    private fun handleBackPress() {
        if (isBackPress.isEmpty())
            onBackPressed()
        else {
            val backPressedIntent = Intent(this, HomeActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes this screen and everything under it, leaving
            // HomeActivity alone on the back stack before finish is called.
            backPressedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(backPressedIntent)
            finish()
        }
    }

    /**
     * Wraps the email and password in a User inside a LoginRequest, sends it with the platform
     * label, and saves the request string in loginUrl so success can recognise the reply.
     */
    private fun loginApi() {
        val retrofit = APIClient.getClient()
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val loginRequest = LoginRequest()
        val user = User()
        user.email = etUsername.text.toString()
        user.password = etPassword.text.toString()
        loginRequest.user = user
        // The APIClient.getClient result is force-unwrapped, so a null client throws here before
        // any request is made.
        val loginCall: Call<LoginModel> = apiInterface.login(platform, loginRequest)
        loginUrl = loginCall.request().toString()
        Log.d(TAG, "loginCall: loginUrl $loginUrl")
        // The activity is passed in each of its roles, and progress_bar goes with the call, so the
        // reply comes back through success, error or failure.
        ApiRepo.callRetrofit(loginCall, this, loginUrl, this, progress_bar, this)


    }

    /**
     * Must run only after authToken has been set by a 200 login reply; it is called from that
     * branch of success.
     */
    private fun angularMetaApi() {
        val retrofit = APIClient.getClient()
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val angularMetaCall: Call<AngularMetaModel> = apiInterface.getAngularMeta(
            platform,
           authToken
        )
        angularMetaUrl = angularMetaCall.request().toString()
        Log.d(TAG, "angularMetaCall: angularMetaUrl $angularMetaUrl")
        ApiRepo.callRetrofit(angularMetaCall, this, angularMetaUrl, this, progress_bar, this)
    }

    /**
     * Called from the 200 branch of the metadata reply; its own reply ends the chain by opening
     * HomeActivity.
     */
    private fun recentSearchApi() {
        val retrofit = APIClient.getClient()
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val recentSearchCall: Call<RecentSearchModel> =
            apiInterface.getRecentSearch(authToken)
        recentSearchApiUrl = recentSearchCall.request().toString()
        Log.d(TAG, "recentSearchApiCall: recentSearchApiUrl $recentSearchApiUrl")
        ApiRepo.callRetrofit(
            recentSearchCall,
            this,
            recentSearchApiUrl,
            this,
            progress_bar,
            this
        )
    }

    /**
     * Every request made by this screen reports back here, so each branch matches the url against
     * one saved request string before casting the response. The whole body sits in one try: a
     * failed cast, a null hit by !!, or an empty result list is only logged, which can leave
     * AppData partly filled and HomeActivity never opened.
     */
    override fun success(url: String, response: Any) {
        try {
            if (loginUrl != null) {
                if (url == loginUrl) {
                    val loginModel = response as LoginModel
                    Log.d(TAG, "loginCall code " + loginModel.code)
                    Log.d(TAG, "loginCall success " + loginModel.success)
                    Log.d(TAG, "loginCall body " + loginModel.body)
                    val code = loginModel.code
                    // The message inside body is preferred, and the top-level message is the
                    // fallback; the 422 branch and the other non-200 branches toast this value.
                    val message = loginModel.body?.message ?: loginModel.message
                    when (code) {
                        200 -> {
                            // The chosen language is read before clearAll wipes preferences and
                            // written back afterwards, so it survives a fresh login while
                            // everything else is reset; the !! on putSelectedLanguage throws if no
                            // language was stored.
                            val selectedLanguage = ModelPreferencesManager.getSelectedLanguage()
                            ModelPreferencesManager.clearAll()
                            // Set before sendFCMTokenApi and angularMetaApi run, because both read
                            // authToken when they build their calls.
                            authToken = loginModel.body!!.customer!!.authenticationToken!!
                            ModelPreferencesManager.putLoginResponse(loginModel)
                            ModelPreferencesManager.putSelectedLanguage(selectedLanguage!!)
                            if (isNetworkAvailable(this)) {

                                sendFCMTokenApi()
                                angularMetaApi()
                            } else {
                                noNetworkToast(this)
                            }
                            updateFirebase("login", "loginSuccess",this)

                        }
                        401 -> {
                            // Unlike the other failure codes, 401 toasts only the top-level
                            // message and ignores the one inside body.
                            val responseMessage = loginModel.message
                            if (responseMessage != null)
                                toast(this, responseMessage)
                            updateFirebase("login", "loginFailure",this)

                        }
                        422 -> {
                            if (message != null)
                                toast(this, message)
                            updateFirebase("login", "loginFailure",this)

                        }
                        else -> {
                            if (message != null)
                                toast(this, message)
                            updateFirebase("login", "loginFailure",this)
                        }
                    }
                }
            }
            // Checked before the metadata branch and separate from it, so a chat configuration
            // reply is stored and then also compared against the metadata and recent-search urls.
            if (chatConfigUrl.isNotEmpty())
                if (url == chatConfigUrl) {
                    val whatsappConfiguration = response as WhatsappConfiguration
                    ModelPreferencesManager.putChatConfig(whatsappConfiguration)
                }


            // The else-if below ties this to the recent-search branch: one reply can take only one
            // of the two.
            if (url == angularMetaUrl) {
                val angularMetaModel = response as AngularMetaModel
                val code = angularMetaModel.code
                when (code) {
                    200 -> {
                        // The recent-search call is issued before any metadata field is stored; if
                        // storing throws further down, that call is already on its way.
                        if (isNetworkAvailable(this)) {
                            recentSearchApi()
                        } else {
                            noNetworkToast(this)
                        }
                        val angularMetaModelPojo = angularMetaModel.result
                        // Only the first result element is used; an empty or null list throws here
                        // and the outer catch ends the whole branch.
                        AppData.subDomainName = angularMetaModelPojo!![0].subdomain!!
                        AppData.operatorName = angularMetaModelPojo[0].travelsName!!
                        AppData.headOfficeNumber = angularMetaModelPojo[0].headOfficeNumber!!
                        AppData.smallLogo = angularMetaModelPojo[0].favicon!!
                        AppData.bigLogo = angularMetaModelPojo[0].bigLogo!!
                        AppData.maxSeats = angularMetaModelPojo[0].maxseatsPerEticket!!
                        AppData.hideBusTicketText = angularMetaModelPojo[0].hideBusTicketText
                        AppData.hideHomeBackgroundColor = angularMetaModelPojo[0].hideHomeBackgroundColor
                        AppData.mobileHomeLogoCenterURL = angularMetaModelPojo[0].mobileHomeLogoCenterURL
                        AppData.mobileHomeLogoURL = angularMetaModelPojo[0].mobileHomeLogoURL
                        AppData.mobileNavigationLogoURL = angularMetaModelPojo[0].mobileNavigationLogoURL
                        AppData.mobileLoginPageLogoURL = angularMetaModelPojo[0].mobileLoginPageLogoURL
                        AppData.enableInAppStoreRating = angularMetaModelPojo[0].enableInAppStoreRating
                        // toString on a null count gives the text "null", which is not empty, so
                        // the check passes and the !! then throws; the inner catch logs this and
                        // leaves phoneNumCount as it was.
                        try {
                            if (angularMetaModelPojo[0].phoneNumberCount.toString().isNotEmpty())
                                AppData.phoneNumCount = angularMetaModelPojo[0].phoneNumberCount!!
                        }catch (e:Exception){
                            Log.d(TAG, "Exception in angularMeta " +e.message)
                        }

                        AppData.androidUrl = angularMetaModelPojo[0].androidUrl!!
                        AppData.iosUrl = angularMetaModelPojo[0].iosUrl!!
                        AppData.operatorEmail = angularMetaModelPojo[0].operatorEmail!!
                        AppData.currencyType = angularMetaModelPojo[0].currencyType!!
                        // A null offer message is stored as the text "null", not as an empty
                        // string.
                        AppData.offerMessage = angularMetaModelPojo[0].offerMessage.toString()
                        AppData.isBimaEnabled = angularMetaModelPojo[0].isBimaEnabled!!
                        AppData.isWhatsappChatEnabled = angularMetaModelPojo[0].showWhatsappChatInPublic!!
                        AppData.nationalityList = angularMetaModelPojo[0].nationality
                        AppData.allowCashCouponValidationWithPhoneNumber =
                            angularMetaModelPojo[0].allowCashCouponValidationWithPhoneNumber
                        // The chat configuration request is made only when WhatsApp chat is
                        // enabled, and any exception it throws is caught so the remaining fields
                        // are still stored.
                        try {
                            if (AppData.isWhatsappChatEnabled) {
                                chatconfig()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Comparing with true turns a null flag into false instead of throwing.
                        AppData.cancelProtect = angularMetaModelPojo[0].isCancelProtect == true
                        AppData.cancelProtectMandatory = angularMetaModelPojo[0].isCancelProtectMandatory == true
                        AppData.popUpEnabled = angularMetaModelPojo[0].isPopUpEnabled == true
                        AppData.cancelProtectPercentage = angularMetaModelPojo[0].cancelProtectPercentage ?: 0.0
                        AppData.isRoundTrip = angularMetaModelPojo[0].isRoundTrip!!
                        AppData.enableOtpOnSignUp = angularMetaModelPojo[0].enableOtpOnSignup!!
                        AppData.feedbackTypesHash = angularMetaModelPojo[0].feedbackType!!
                        AppData.offerDropDown = angularMetaModelPojo[0].offersDropdown!!
                        AppData.hidePostPone = angularMetaModelPojo[0].hidePrepostPone!!
                        AppData.isRoundTrip = angularMetaModelPojo[0].isRoundTrip!!
                        AppData.offerPages = angularMetaModelPojo[0].offerPages!!
                        AppData.sendBookingViaWhatsapp = angularMetaModelPojo[0].sendBookingViaWhatsapp!!
                        AppData.passengerDetailsConfig = angularMetaModelPojo[0].passengerDetailsConfig!!
                        AppData.allowedCountryCodes = angularMetaModelPojo[0].allowedCountryCodes!!
                        AppData.passportDetailEnabled = angularMetaModelPojo[0].isPassportDetailEnabled!!
                        AppData.chargesInclusive = angularMetaModelPojo[0].chargesInclusive!!
                        AppData.phoneBookingAllowed = angularMetaModelPojo[0].isPhoneBookingAllowed!!
                        AppData.walletBooking = angularMetaModelPojo[0].walletBooking!!
                        AppData.couponAllowed = angularMetaModelPojo[0].isCouponAllowed!!
                        AppData.isAllowBpDpFare = angularMetaModelPojo[0].allowBpDpFare!!
                        AppData.removeCancelOptionFromPublicSide = angularMetaModelPojo[0].isRemoveCancelOptionFromPublicSide!!
                        AppData.promotionalWallet = angularMetaModelPojo[0].isPromotionalWallet
                        AppData.payment_types = angularMetaModelPojo[0].paymentTypes
                        // Records in preferences whether the raw paymentTypes text names the
                        // virtual payment, before the same text is parsed into gateways further
                        // down.
                        isVirtualPaymentEnabled(AppData.payment_types)
                        AppData.couponValidateWithOtp = angularMetaModelPojo[0].isCouponValidateWithOtp!!
                        AppData.customerHelplineNumber = angularMetaModelPojo[0].customerHelplineNumber!!
                        // A null or empty login type falls back to "Manual".
                        if (!angularMetaModelPojo[0].loginType.isNullOrEmpty())
                            AppData.loginType = angularMetaModelPojo[0].loginType!!
                        else AppData.loginType = "Manual"
                        AppData.searchAutocomplete = angularMetaModelPojo[0].searchAutocomplete ?: false
                        AppData.recentSearches = angularMetaModelPojo[0].isRecentSearches ?: false
                        AppData.sortWithCity = angularMetaModelPojo[0].sortWithCity ?: false
                        AppData.allowSmartMiles = angularMetaModelPojo[0].isAllowSmartMiles ?: false
                        // Cleared before refilling so a repeated metadata load replaces the bank
                        // list rather than appending duplicates.
                        AppData.rbVirtualBanks.clear()
                        for (rbVirtualBank in angularMetaModelPojo[0].rbVirtualBanks) {
                            AppData.rbVirtualBanks.add(rbVirtualBank)
                            Log.d("TAG", "success: ${rbVirtualBank.name}")

                        }
                        setRbVirtualBanks1(AppData.rbVirtualBanks)
                        // backgroundImage is assigned first, so a null allowPackageRequest throws
                        // only after the image is kept; the exception is printed and the
                        // assignments after this block still run.
                        try {
                            AppData.backgroundImage = angularMetaModelPojo[0].backgroundImage
                            AppData.allowPackageRequest = angularMetaModelPojo[0].allowPackageRequest!!
                        }catch (e: Exception){
                            e.printStackTrace()
                        }
                        AppData.showContactUs = angularMetaModelPojo[0].showContactUs ?: false
                        AppData.razorPayPGUsed = angularMetaModelPojo[0].isRazorPayPGUsed
                        AppData.serverDate = angularMetaModelPojo[0].serverDate.toString()
                        // Both tracking values are stored only when both are non-empty; otherwise
                        // any earlier values in AppData are kept.
                        if (!angularMetaModelPojo[0].trackingoUrl.isNullOrEmpty() && !angularMetaModelPojo[0].trackingoApiKey.isNullOrEmpty()
                        ){
                            AppData.trackingo_url = angularMetaModelPojo[0].trackingoUrl!!
                            AppData.trackingo_api_key = angularMetaModelPojo[0].trackingoApiKey!!
                        }
                        if (angularMetaModelPojo[0].pgCharges != null) {
                            setPgCharges(angularMetaModelPojo[0].pgCharges!!)
                        }
                        // paymentTypes is a comma-separated list of id:name pairs. Example:
                        // "1:CardPay,2:EBS Gate" yields only {1, CardPay}, since "EBS GATE"
                        // contains "EBS". Spaces after a comma stay part of the id, and an entry
                        // with no colon makes method[1] throw, which the outer catch ends.
                        angularMetaModelPojo[0].paymentTypes?.let {
                            if (it.isNotEmpty()) {
                                val pgMethods = it.split(",")
                                val paygate = ArrayList<PayGayType>()
                                for (value in pgMethods) {
                                    val method = value.split(":")
                                    val payGayType = PayGayType()
                                    val pgName = method[1].uppercase()
                                    if (pgName.contains("EBS"))
                                        continue
                                    payGayType.payGayTypeId = method[0]
                                    payGayType.payGayTypeName = method[1]
                                    paygate.add(payGayType)
                                }
                                setPayGateWay(paygate)
                            }
                        }


                        // The stored id card types are replaced only by a non-empty list; a null
                        // or empty list leaves the previous AppData value.
                        angularMetaModelPojo[0].idCardTypes?.let {
                            if (it.isNotEmpty()) {
                                val idCardTypeList = it
                                if (idCardTypeList.size > 0) {
                                    AppData.idCardTypes = idCardTypeList
                                }
                            }
                        }

                        angularMetaModelPojo[0].appColorCodes?.let {
                            ModelPreferencesManager.putAppColorCodes(it)
                        }

                        angularMetaModelPojo[0].serverDateFormat?.let {
                            ModelPreferencesManager.putServerDateFormat(
                                getServerDateFormat(it)
                            )
                        }
                        // A non-null coupon flag is stored as given and a null one is stored as
                        // false, so the preference always gets a value.
                        angularMetaModelPojo[0].couponIdDetails?.let {
                            ModelPreferencesManager.putPromotionBoolean(
                                "promotion coupon", it
                            )
                        } ?: run {
                            ModelPreferencesManager.putPromotionBoolean(
                                "promotion coupon", false
                            )
                        }

                        // The two terms texts are written under fixed preference keys; other
                        // screens must use the same key strings to read them.
                        ModelPreferencesManager.putString(
                            "pref open_tic_tnc",
                            angularMetaModelPojo[0].openTicTnc
                        )

                        ModelPreferencesManager.putString(
                            "pref pre_post_tnc",
                            angularMetaModelPojo[0].prePostTnc
                        )
                        AppData.hideBusTicketText = angularMetaModelPojo[0].hideBusTicketText
                        ModelPreferencesManager.putBoolean(
                            "pref hide background color",
                            angularMetaModelPojo[0].hideHomeBackgroundColor
                        )
                        // The hide-ticket-text preference is written only when the flag is
                        // non-null, so a null flag keeps whatever was stored before.
                        angularMetaModelPojo[0].hideBusTicketText?.let {
                            ModelPreferencesManager.putBoolean(
                                "pref hide bus ticket text",
                                it
                            )

                        }

                    }
                    else -> {
                        // Any non-200 metadata code shows the error dialog, and pressing its
                        // button finishes this screen.
                        showFailureDialog()
                    }
                }
            } else if (url == recentSearchApiUrl) {
                // The recent-search list is stored only when present, but HomeActivity opens in
                // either case, which ends the login chain.
                val recentSearchModel = response as RecentSearchModel
                if (recentSearchModel.recentSearch != null) {
                    AppData.recentSearch = recentSearchModel.recentSearch as MutableList<RecentSearch>
                }

                intent = Intent(this, HomeActivity::class.java)
                startActivity(intent)
                finish()
            }
        } catch (e:Exception){
            Log.d(TAG, "exceptionMsg " +e.message)
        }

    }

    /**
     * Shows the error text for whichever call failed; nothing here tells which request it came
     * from.
     */
    override fun error(error: String) {
        toast(this, error)
        Log.d(TAG, "loginCall error $error")
    }

    /**
     * The url is ignored, so a failed FCM or chat configuration call shows the same toast as a
     * failed login.
     */
    override fun failure(message: String, url: String) {
        toast(this, message)
        Log.d(TAG, "loginCall message $message")
    }

    /**
     * isFinishing guards against showing a dialog on an activity that is closing, which Android
     * rejects because the window is going away.
     */
    private fun showFailureDialog() {
        if (!isFinishing) {
            dialog = DialogUtils.showOkDialog(
                this,
                "Error",
                "Something went wrong",
                false,
                "OK",
                this
            )
        }

    }

    /**
     * The only dialog in this file that uses this listener is the failure dialog, so any button
     * closes the dialog and finishes the screen.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
        finish()
    }


    /**
     * Back presses go through handleBackPress; the method returns false for every key, reporting
     * each one as not consumed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when(keyCode) {
            KeyEvent.KEYCODE_BACK -> handleBackPress()
        }
        return false
    }

    /**
     * Reuses the FCM token cached in preferences when there is one; otherwise it asks Firebase
     * Messaging for a token and sends it once the task completes, caching it if non-empty.
     */
    private fun sendFCMTokenApi(){
        var fcmToken = ModelPreferencesManager.getString("pref fcm token")

        if (fcmToken.isNullOrEmpty()) {
            // Auto-init is turned on before asking for a token, so that Firebase Messaging can
            // generate one.
            FirebaseMessaging.getInstance().setAutoInitEnabled(true)
            val firebaseMessaging = FirebaseMessaging.getInstance()
            firebaseMessaging.token
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("TAG", "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }
                    fcmToken = task.result
                    // Only a non-empty token is cached, but it is still sent below even when
                    // empty.
                    if (fcmToken!!.isNotEmpty()) {
                        ModelPreferencesManager.putString(
                            "pref fcm token",
                            fcmToken!!
                        )
                    }
                    Log.d("TAG", fcmToken!!)
                    // This callback runs when the token task completes, so authToken and
                    // androidUniqueID are read at that time, not when sendFCMTokenApi was called.
                    val client = APIClient.getClient()
                    val apiInterface = client?.create(ApiInterface::class.java)
                    val fcmCall = apiInterface!!.sendFCMToken(
                        fcmToken!!,
                        authToken, androidUniqueID
                    )
                    // The FCM request string is not kept in a field, so success has no branch for
                    // this reply and does nothing with it.
                    val fcmApiUrl = fcmCall.request().toString()
                    Log.d(TAG, "fcmApiCall: fcmApiUrl $fcmApiUrl")
                    ApiRepo.callRetrofit(
                        fcmCall,
                        this@MainActivity,
                        fcmApiUrl,
                        this@MainActivity,
                        progress_bar,
                        this@MainActivity
                    )
                })
        }
        else{
            // Cached-token path: the token is sent right away with the current authToken, without
            // contacting Firebase Messaging.
            val client = APIClient.getClient()
            val apiInterface = client?.create(ApiInterface::class.java)
            val fcmCall = apiInterface!!.sendFCMToken(
                    fcmToken!!,
                    authToken, androidUniqueID
            )
            val fcmApiUrl = fcmCall.request().toString()
            Log.d(TAG, "fcmApiCall: fcmApiUrl $fcmApiUrl")
            ApiRepo.callRetrofit(
                    fcmCall,
                    this@MainActivity,
                    fcmApiUrl,
                    this@MainActivity,
                    progress_bar,
                    this@MainActivity
            )
        }
    }

    /**
     * Saving chatConfigUrl before the call is handed to ApiRepo lets success match the reply and
     * store it with putChatConfig.
     */
    private fun chatconfig() {
        val retrofit = APIClient.getClient()
        val apiInterface = retrofit!!.create(ApiInterface::class.java)
        val chatConfigurationCall = apiInterface.getChatConfig("true")
        chatConfigUrl = chatConfigurationCall.request().toString()
        Log.d(TAG, "chatConfigCall: chatConfigUrl $chatConfigUrl")
        ApiRepo.callRetrofit(
            chatConfigurationCall, this, chatConfigUrl, this, progress_bar,
            this
        )
    }
    /**
     * Does a plain substring test for the literal "Rb Pass": "1:Card,5:Rb Pass" stores true, while
     * "1:Card" or a null value stores false, so the preference is overwritten on every metadata
     * load.
     */
    private fun isVirtualPaymentEnabled(paymentTypes: String?) {
        Log.d("TAG", "isVirtualPaymentEnabled: ${paymentTypes?.contains("Rb Pass")}")
        if (paymentTypes != null) {
            if (paymentTypes.contains("Rb Pass")) {
                ModelPreferencesManager.putVirtualPayment(true)
            } else {
                ModelPreferencesManager.putVirtualPayment(false)
            }
        } else {
            ModelPreferencesManager.putVirtualPayment(false)
        }
    }
}
