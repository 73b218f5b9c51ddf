/*
 * Runs the launch screen. It stores notification extras and a device identifier, makes sure a
 * messaging token exists and is sent to the server, and loads operator configuration and recent
 * searches before moving on. Every request goes through ApiRepo.callRetrofit with this activity as
 * the listener. The success method tells replies apart by comparing the reply URL with the request
 * URL that was stored in a field when each call was built. The configuration reply fills the
 * shared AppData object and preferences, and may open an update dialog that stops the flow;
 * otherwise it schedules a move to the home or forced-login screen after three seconds.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AngularMetaModel
import com.pelvemex.mba.tsoperator.pojo.angular_meta.WhatsappConfiguration
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearchModel
import com.pelvemex.mba.tsoperator.pojo.service_details.PayGayType
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.common.setDealsDialogVisibility
import com.pelvemex.mba.tsoperator.util.common.encryptToBase64
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.setRbVirtualBanks1
import com.pelvemex.mba.tsoperator.util.common.setPgCharges
import com.pelvemex.mba.tsoperator.util.common.setPayGateWay
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

/**
 * One instance takes every API reply as ApiListener and the OK tap of its own error dialog as
 * DialogInterface.OnClickListener, so both paths end in methods of this class.
 */
@Suppress("UNREACHABLE_CODE")
class SplashActivity : AppCompatActivity(), ApiListener, DialogInterface.OnClickListener {

    private val TAG = SplashActivity::class.java.simpleName
    private var dialog: AlertDialog? = null
    /**
     * Holds the request URL of the configuration call; success matches incoming replies against
     * it, so it must be set before that call's reply can arrive.
     */
    private lateinit var angularMetaUrl: String
    /**
     * Request URL of the recent-search call, used the same way as angularMetaUrl to route its
     * reply in success.
     */
    private lateinit var recentSearchApiUrl: String
    /**
     * Starts empty and is filled by getPrefData from the stored login response. It is sent with
     * the configuration, recent-search and token requests, so those requests carry an empty token
     * for a user who is not logged in.
     */
    private var authToken = ""
    private var androidUniqueID: String = ""
    /**
     * Empty until chatconfig builds its request. success checks for emptiness before comparing, so
     * an empty reply URL can never be taken as the chat-configuration reply.
     */
    private var chatConfigUrl = ""
    private var NOTIFICATION_TITLE: String = ""
    private var NOTIFICATION_MESSAGE: String = ""
    private var NOTIFICATION_IMAGE: String = ""

    /**
     * Order matters here: the login token is read before any request is built, and the views are
     * toggled last so that only the plain splash image shows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        firebaseLogEvent(this, "splash_screen", "splash_screen", "splash activity")
        // Each notification extra is copied to preferences only when present and non-empty, so a
        // launch without extras leaves earlier stored values in place.
        if (!intent.getStringExtra("noti_title").isNullOrEmpty()) {
            NOTIFICATION_TITLE = intent.getStringExtra("noti_title").toString()
            ModelPreferencesManager.putString("pref cloud title", NOTIFICATION_TITLE)
        }
        if (!intent.getStringExtra("noti_message").isNullOrEmpty()) {
            NOTIFICATION_MESSAGE = intent.getStringExtra("noti_message").toString()
            ModelPreferencesManager.putString("pref cloud message", NOTIFICATION_MESSAGE)
        }
        if (!intent.getStringExtra("noti_image").isNullOrEmpty()) {
            NOTIFICATION_IMAGE = intent.getStringExtra("noti_image").toString()
            ModelPreferencesManager.putString("pref cloud image", NOTIFICATION_IMAGE)
        }
        setDealsDialogVisibility(true)
        // Token retrieval is asynchronous. When no token is stored yet, both this listener and the
        // one in sendFCMTokenApi request a token, and both write it to the same preference key.
        if (ModelPreferencesManager.getString("pref fcm token").isNullOrEmpty()) {
            //Firebase
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("TAG", "getInstanceId failed", task.exception)
                        return@OnCompleteListener
                    }

                    // Get new Instance ID token
                    val token = task.result

                    // Save it
                    if (token != null) {
                        // An empty token is never saved, so the next launch tries again.
                        if (token.isNotEmpty()) {
                            ModelPreferencesManager.putString("pref fcm token", token)
                        }
                    }
                    Log.d(TAG, " token received")

                })
        }

        // The platform device ID is joined with the package name and passed through
        // encryptToBase64. The result is sent with the messaging token so the server can tell
        // installs apart.
        androidUniqueID =
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) + applicationContext.packageName
        androidUniqueID = androidUniqueID.encryptToBase64()
        getPrefData()
        // Offline launches only show a toast; no request is made, so neither success nor the
        // failure dialog runs and no navigation is scheduled.
        if (this.isNetworkAvailable()) {
            sendFCMTokenApi()
            angularMetaApi()
            recentSearchApi()
        } else {
            noNetworkToast(this)
        }
        val loginLayout: RelativeLayout = findViewById(R.id.withlogo)
        loginLayout.visibility = View.GONE
        val image = findViewById<ImageView>(R.id.onlysplash)
        image.visibility = View.VISIBLE
    }

    /**
     * Copies the customer authentication token from the stored login response when every link in
     * the chain is non-null; otherwise authToken keeps its current value.
     */
    private fun getPrefData() {
        if (ModelPreferencesManager.getLoginResponse() != null) {
            if (ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken != null) {
                authToken =
                    ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken!!
            }
        }
    }

    /**
     * Builds the configuration request for the "Android" platform with the current token. It
     * stores the request's URL as the key that success uses to recognise the reply.
     */
    private fun angularMetaApi() {
        val request = APIClient.client!!.create(ApiInterface::class.java)
        val angularMetaCall = request.getAngularMeta("Android", authToken)
        angularMetaUrl = angularMetaCall.request().toString()
        Log.d(TAG, "angularMetaCall: angularMetaUrl $angularMetaUrl")
        Log.d(TAG, "angularMetaApi: authtoken present ${authToken.isNotEmpty()}")
        ApiRepo.callRetrofit(
            angularMetaCall,
            this,
            angularMetaUrl,
            this,
            findViewById(R.id.progress_bar),
            this
        )
    }

    /**
     * Same pattern as angularMetaApi: the URL is stored first so success can route the
     * recent-search reply.
     */
    private fun recentSearchApi() {
        val request = APIClient.client!!.create(ApiInterface::class.java)
        val recentSearchCall = request.getRecentSearch(authToken)
        recentSearchApiUrl = recentSearchCall.request().toString()
        Log.d(TAG, "recentSearchApiCall: recentSearchApiUrl $recentSearchApiUrl")
        ApiRepo.callRetrofit(
            recentSearchCall,
            this,
            recentSearchApiUrl,
            this,
            findViewById(R.id.progress_bar),
            this
        )
    }

    /**
     * Replies are routed by exact URL match, tried in this order: configuration, recent search,
     * then chat configuration. A reply whose URL matches none of them, such as the
     * token-registration reply, is ignored.
     */
    override fun success(url: String, response: Any) {
        if (url == angularMetaUrl) {
            val metaModel = response as AngularMetaModel
            // Any code other than 200 is treated as a failure and shows the error dialog that
            // closes the activity.
            when (metaModel.code) {
                200 -> {
                    // Everything below reads result[0], so a 200 reply must carry at least one
                    // result entry with these fields filled in.
                    AppData.subDomainName = metaModel.result!![0].subdomain!!
                    AppData.isGeneralLogin = metaModel.result!![0].isGeneralLogin!!
                    AppData.operatorName = metaModel.result!![0].travelsName!!
                    AppData.headOfficeNumber = metaModel.result!![0].headOfficeNumber!!
                    AppData.smallLogo = metaModel.result!![0].favicon!!
                    AppData.bigLogo = metaModel.result!![0].bigLogo!!
                    AppData.maxSeats = metaModel.result!![0].maxseatsPerEticket!!
                    AppData.hideBusTicketText = metaModel.result!![0].hideBusTicketText
                    AppData.hideHomeBackgroundColor =
                        metaModel.result!![0].hideHomeBackgroundColor
                    AppData.mobileHomeLogoCenterURL =
                        metaModel.result!![0].mobileHomeLogoCenterURL
                    AppData.mobileHomeLogoURL = metaModel.result!![0].mobileHomeLogoURL
                    AppData.mobileNavigationLogoURL =
                        metaModel.result!![0].mobileNavigationLogoURL
                    AppData.mobileLoginPageLogoURL =
                        metaModel.result!![0].mobileLoginPageLogoURL
                    AppData.enableInAppStoreRating =
                        metaModel.result!![0].enableInAppStoreRating
                    AppData.androidUrl = metaModel.result!![0].androidUrl!!
                    AppData.iosUrl = metaModel.result!![0].iosUrl!!
                    AppData.currencyType = metaModel.result!![0].currencyType!!
                    AppData.offerMessage = metaModel.result!![0].offerMessage.toString()
                    AppData.isBimaEnabled = metaModel.result!![0].isBimaEnabled!!
                    AppData.isWhatsappChatEnabled =
                        metaModel.result!![0].showWhatsappChatInPublic!!
                    AppData.nationalityList = metaModel.result!![0].nationality
                    AppData.allowCashCouponValidationWithPhoneNumber =
                        metaModel.result!![0].allowCashCouponValidationWithPhoneNumber
                    // Wrapped in try so that an exception here does not stop the remaining setup.
                    // For example, a null phoneNumberCount becomes the text "null", which is not
                    // empty, so toInt throws NumberFormatException; the catch leaves phoneNumCount
                    // unchanged.
                    try {
                        if (AppData.isWhatsappChatEnabled) {
                            // Starts a third request whose reply comes back through success on the
                            // chat-configuration branch.
                            chatconfig()
                        }
                        if (metaModel.result!![0].phoneNumberCount.toString().isNotEmpty()) {
                            AppData.phoneNumCount =
                                metaModel.result!![0].phoneNumberCount.toString().toInt()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AppData.cancelProtect = metaModel.result!![0].isCancelProtect == true
                    AppData.cancelProtectMandatory =
                        metaModel.result!![0].isCancelProtectMandatory == true
                    AppData.popUpEnabled = metaModel.result!![0].isPopUpEnabled == true
                    // Missing values get fixed defaults here and below: cancel-protect percentage
                    // 0.0, login type "Manual", and false for the nullable flags.
                    if (metaModel.result!![0].cancelProtectPercentage != null) {
                        AppData.cancelProtectPercentage =
                            metaModel.result!![0].cancelProtectPercentage!!
                    } else {
                        AppData.cancelProtectPercentage = 0.0
                    }
                    AppData.advanceBookingDays = metaModel.result!![0].advanceBookingDays
                    AppData.isRoundTrip = metaModel.result!![0].isRoundTrip!!
                    AppData.enableOtpOnSignUp =
                        metaModel.result!![0].enableOtpOnSignup!!
                    AppData.feedbackTypesHash = metaModel.result!![0].feedbackType!!
                    AppData.offerDropDown = metaModel.result!![0].offersDropdown!!
                    AppData.hidePostPone = metaModel.result!![0].hidePrepostPone!!
                    AppData.offerPages = metaModel.result!![0].offerPages!!
                    AppData.sendBookingViaWhatsapp =
                        metaModel.result!![0].sendBookingViaWhatsapp!!
                    AppData.passengerDetailsConfig =
                        metaModel.result!![0].passengerDetailsConfig!!
                    AppData.allowedCountryCodes =
                        metaModel.result!![0].allowedCountryCodes!!
                    AppData.passportDetailEnabled =
                        metaModel.result!![0].isPassportDetailEnabled!!
                    AppData.allowCashCredit =
                        metaModel.result!![0].isAllowCashCreditInPublicSide!!
                    AppData.chargesInclusive = metaModel.result!![0].chargesInclusive!!
                    AppData.phoneBookingAllowed =
                        metaModel.result!![0].isPhoneBookingAllowed!!
                    AppData.walletBooking = metaModel.result!![0].walletBooking!!
                    AppData.couponAllowed = metaModel.result!![0].isCouponAllowed!!
                    AppData.isAllowBpDpFare = metaModel.result!![0].allowBpDpFare!!
                    AppData.removeCancelOptionFromPublicSide =
                        metaModel.result!![0].isRemoveCancelOptionFromPublicSide!!
                    AppData.promotionalWallet = metaModel.result!![0].isPromotionalWallet
                    AppData.payment_types = metaModel.result!![0].paymentTypes
                    // Derives the virtual-payment flag from the same comma-separated payment
                    // string that is parsed into gateways further down.
                    isVirtualPaymentEnabled(AppData.payment_types)
                    AppData.couponValidateWithOtp =
                        metaModel.result!![0].isCouponValidateWithOtp!!
                    AppData.customerHelplineNumber =
                        metaModel.result!![0].customerHelplineNumber!!
                    AppData.operatorEmail = metaModel.result!![0].operatorEmail!!
                    if (!metaModel.result!![0].loginType.isNullOrEmpty()) {
                        AppData.loginType = metaModel.result!![0].loginType!!
                    } else {
                        AppData.loginType = "Manual"
                    }
                    AppData.searchAutocomplete =
                        metaModel.result!![0].searchAutocomplete ?: false
                    AppData.recentSearches = metaModel.result!![0].isRecentSearches ?: false
                    AppData.sortWithCity = metaModel.result!![0].sortWithCity ?: false
                    AppData.allowSmartMiles = metaModel.result!![0].isAllowSmartMiles ?: false
                    // Cleared before refilling, so a repeated configuration reply replaces the
                    // bank list instead of appending duplicates.
                    AppData.rbVirtualBanks.clear()
                    for (bank in metaModel.result!![0].rbVirtualBanks) {
                        AppData.rbVirtualBanks.add(bank)
                        Log.d("TAG", "success: ${bank.name}")
                    }
                    setRbVirtualBanks1(AppData.rbVirtualBanks)
                    try {
                        // If allowPackageRequest is null, the exception is caught after
                        // backgroundImage has already been assigned, and allowPackageRequest keeps
                        // its earlier value.
                        AppData.backgroundImage = metaModel.result!![0].backgroundImage
                        AppData.allowPackageRequest =
                            metaModel.result!![0].allowPackageRequest!!

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    AppData.showContactUs = metaModel.result!![0].showContactUs ?: false
                    AppData.razorPayPGUsed = metaModel.result!![0].isRazorPayPGUsed
                    AppData.serverDate = metaModel.result!![0].serverDate.toString()

                    //Trackingo details
                    if (!(metaModel.result!![0].trackingoUrl.isNullOrEmpty())) {
                        // Both URL and key must be present. If either is missing, neither AppData
                        // field is touched and earlier values stay.
                        if (!(metaModel.result!![0].trackingoApiKey.isNullOrEmpty())) {
                            AppData.trackingo_url = metaModel.result!![0].trackingoUrl!!
                            AppData.trackingo_api_key = metaModel.result!![0].trackingoApiKey!!
                        }
                    }

                    //Custom idCardTypes list
                    if (!(metaModel.result!![0].idCardTypes.isNullOrEmpty())) {
                        if (metaModel.result!![0].idCardTypes!!.size.toInt() > 0) {
                            AppData.idCardTypes = metaModel.result!![0].idCardTypes!!
                        }
                    }

                    //Saving operator specific app color codes to shared preference
                    if (metaModel.result!![0].appColorCodes != null) {
                        ModelPreferencesManager.putAppColorCodes(metaModel.result!![0].appColorCodes)
                    }
                    ModelPreferencesManager.putGSTValidations(metaModel.result!![0].gstValidation)

                    //Saving operator specific app server date format to shared preference
                    if (metaModel.result!![0].serverDateFormat != null) {
                        val serverDateFormat = metaModel.result!![0].serverDateFormat!!
                        ModelPreferencesManager.putServerDateFormat(serverDateFormat.getServerDateFormat())
                    }

                    //Add Promotion Response value Default set bool false if Null
                    if (metaModel.result!![0].couponIdDetails != null) {
                        ModelPreferencesManager.putPromotionBoolean(
                            "promotion coupon",
                            metaModel.result!![0].couponIdDetails!!
                        )
                    } else {
                        ModelPreferencesManager.putPromotionBoolean("promotion coupon", false)
                    }

                    //set PG charges
                    if (metaModel.result!![0].pgCharges != null) {
                        setPgCharges(metaModel.result!![0].pgCharges!!)
                    }

                    //---set payment gateways, skipping EBS---
                    if (!(metaModel.result!![0].paymentTypes.isNullOrEmpty())) {
                        // Each comma-separated entry must have the form id:name, because s[1] is
                        // read. For example, "3:Alpha,5:ebs-web" gives one gateway, id "3" and
                        // name "Alpha"; the second entry is dropped because its upper-cased name
                        // contains "EBS".
                        val payTypes = metaModel.result!![0].paymentTypes?.split(",")
                        val paytypesArrayList = ArrayList<PayGayType>()
                        payTypes?.forEach {
                            var s = it.split(":")
                            var payGateWayItem = PayGayType()
                            // Case-insensitive check: the name is upper-cased before the search,
                            // so "ebs" and "Ebs" are skipped too.
                            if (s[1].toUpperCase().contains("EBS")) {

                            } else {
                                payGateWayItem.payGayTypeId = s[0]
                                payGateWayItem.payGayTypeName = s[1]
                                paytypesArrayList.add(payGateWayItem)
                            }

                        }
                        setPayGateWay(paytypesArrayList)
                        paytypesArrayList.forEach {
                            Log.d(TAG, "PayGayType List: ${it.payGayTypeName}")
                        }
                    }

                    // set t&c text
                    ModelPreferencesManager.putString("pref open_tic_tnc", metaModel.result!![0].openTicTnc)
                    ModelPreferencesManager.putString("pref pre_post_tnc", metaModel.result!![0].prePostTnc)
                    AppData.hideBusTicketText = metaModel.result!![0].hideBusTicketText

                    // Stays false unless the installed version name and the server's version are
                    // both present and the installed one compares lower. A null isCheckForUpdate
                    // or versionName throws inside the try and also ends as false.
                    var isUpdateAvailable = false
                    try {
                        val pInfo = packageManager.getPackageInfo(packageName, 0)
                        val versionName = pInfo.versionName!!
                        if (versionName != "") {
                            if (metaModel.result!![0].isCheckForUpdate!!.version != null) {
                                val currentVersion = versionName
                                val latestVersion =
                                    metaModel.result!![0].isCheckForUpdate!!.version!!
                                Log.d(
                                    TAG,
                                    "versionName $versionName latestVersion $latestVersion"
                                )
                                // Compares numerically part by part, so "1.9" against "1.10"
                                // reports an update.
                                isUpdateAvailable = isVersionLower(currentVersion, latestVersion)
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        isUpdateAvailable = false
                    }

                    // An update dialog is shown only when isCritical is present and an update was
                    // detected. The return then skips the navigation below, so the user stays on
                    // this screen with the dialog.
                    if (metaModel.result!![0].isCheckForUpdate != null) {
                        if (metaModel.result!![0].isCheckForUpdate!!.isCritical != null) {
                            if (isUpdateAvailable) {
                                val isCritical =
                                    metaModel.result!![0].isCheckForUpdate!!.isCritical!!
                                val url = metaModel.result!![0].isCheckForUpdate!!.appStoreUrl!!
                                showUpdateDialog(isCritical, url)
                                return
                            }
                        }
                    }

                    // Only this exact login-type string forces login. The token is read again from
                    // the stored login response, and an empty result sends the user to the
                    // forced-login screen instead of home.
                    if (AppData.loginType == "Forced Signup with OTP Login") {
                        if (ModelPreferencesManager.getLoginResponse() != null) {
                            authToken =
                                ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken ?: ""
                        }
                        if (authToken.isNotEmpty()) {
                            // Every branch waits 3000 ms, then replaces the activity's intent,
                            // starts the target screen and finishes the splash so it is not left
                            // on the back stack.
                            Handler().postDelayed({
                                intent = Intent(
                                    this@SplashActivity,
                                    HomeActivity::class.java
                                )
                                startActivity(intent)
                                this.finish()
                            }, 3000)
                        } else {
                            Handler().postDelayed({
                                intent = Intent(
                                    this@SplashActivity,
                                    ForcedLoginActivity::class.java
                                )
                                startActivity(intent)
                                this.finish()
                            }, 3000)

                        }
                    } else {
                        Handler().postDelayed({
                            this.intent = Intent(this, HomeActivity::class.java)
                            startActivity(intent)
                            this.finish()
                        }, 3000)
                    }
                }
                else -> {
                    showFailureDialog()
                }
            }
        } else if (url == recentSearchApiUrl) {
            // When the reply has no recentSearch list, AppData.recentSearch keeps its previous
            // value.
            val recentSearchModel = response as RecentSearchModel
            recentSearchModel.recentSearch?.let { recentSearch ->
                AppData.recentSearch = recentSearch as MutableList<RecentSearch>
            }
        } else if (chatConfigUrl.isNotEmpty() && url == chatConfigUrl) {
            val config = response as WhatsappConfiguration
            ModelPreferencesManager.putChatConfig(config)
        }
    }

    /**
     * Both error callbacks end the same way: the OK dialog, whose tap finishes the activity.
     */
    override fun error(error: String) {
        Log.d(TAG, "error $error")
        showFailureDialog()
    }

    override fun failure(message: String, url: String) {
        Log.d(TAG, "message $message")
        showFailureDialog()
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. A critical update offers only
     * "Update"; a non-critical one also offers "Cancel", handled by SkipUpdateOpenHomeListener.
     */
    private fun showUpdateDialog(isCritical: Boolean, url: String) {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        // title here is the activity's own title, taken from the Activity getter.
        builder.setTitle(title)
        if (isCritical) {
            builder.setMessage("This app will not work. App needs to update it to improve its compatibility.")
            builder.setCancelable(false)
        } else {
            builder.setMessage("A new version is available for your Device. Would you like to update?")
            builder.setNegativeButton("Cancel", SkipUpdateOpenHomeListener(this))
        }
        builder.setPositiveButton("Update",
            DialogInterface.OnClickListener { di, i ->
                val latestVersion = Uri.parse(url)
                val appLinks = Intent(Intent.ACTION_VIEW, latestVersion)
                try {
                    startActivity(appLinks)
                } catch (e: Exception) {
                    toast(
                        this,
                        "Unable to find the application"
                    )
                }
            }
        )

        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    private fun showFailureDialog() {
        // Skips the dialog when the activity is already finishing, since a dialog cannot be shown
        // on a window that is going away. The dialog is kept in a field so onPause can dismiss it.
        if (!isFinishing) {
            dialog = DialogUtils.showOkDialog(
                this,
                "Error", "Something went wrong",
                false, "OK", this
            )
        }
    }

    /**
     * Re-applies the full-screen flags each time the window regains focus, because immersive mode
     * without sticky is cleared once the user brings the system bars back.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            hideSystemUI()
        }
    }

    private fun hideSystemUI() {
        // Enables regular immersive mode.
        // For "lean back" mode, remove SYSTEM_UI_FLAG_IMMERSIVE.
        // Or for "sticky immersive," replace it with SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

    /**
     * Called by the failure dialog's OK button, since this activity is passed to DialogUtils as
     * its listener. Every error path therefore ends by closing the app's launch screen.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
        this.finish()
    }

    /**
     * Dismisses the failure dialog when the activity leaves the foreground; any exception from the
     * dismissal becomes a generic toast.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (dialog != null && dialog!!.isShowing)
                dialog!!.dismiss()
        } catch (e: java.lang.Exception) {
            toast(
                this,
                getString(R.string.something_went_wrong)
            )
        }
    }

    /**
     * Requests the chat configuration with the argument "true". The URL is recorded before the
     * call so success can recognise the reply, which is then saved with putChatConfig.
     */
    private fun chatconfig() {
        val request = APIClient.client!!.create(ApiInterface::class.java)
        val chatConfigCall = request.getChatConfig("true")
        chatConfigUrl = chatConfigCall.request().toString()
        Log.d(TAG, "chatConfigCall: chatConfigUrl $chatConfigUrl")
        ApiRepo.callRetrofit(
            chatConfigCall,
            this,
            chatConfigUrl,
            this,
            findViewById(R.id.progress_bar),
            this
        )
    }

    /**
     * The match is a case-sensitive substring test on the raw payment string, and both outcomes
     * are written, so each configuration reply overwrites the stored flag; a null string stores
     * false.
     */
    private fun isVirtualPaymentEnabled(payment_types: String?) {
        Log.d("TAG", "isVirtualPaymentEnabled: ${payment_types?.contains("Rb Pass").toString()}")
        if (payment_types != null && payment_types.contains("Rb Pass")) {
            ModelPreferencesManager.putVirtualPayment(true)
        } else {
            ModelPreferencesManager.putVirtualPayment(false)
        }
    }

    /**
     * Splits each version on dots and keeps only the leading digits of each part, with a missing
     * or non-numeric part counting as 0. For example, "2.0" against "2.0.1" becomes [2,0] and
     * [2,0,1]; index 2 compares 0 with 1, so the result is true.
     */
    private fun isVersionLower(current: String, latest: String): Boolean {
        val (a, b) = listOf(current, latest).map { version ->
            version.split(".").map { it.trim().takeWhile { c -> c.isDigit() }.toIntOrNull() ?: 0 }
        }
        // The shorter list is padded with zeros, so "1.0" and "1" are equal and the method returns
        // false.
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0 }
            val y = b.getOrElse(i) { 0 }
            // The first differing part decides: "1.10.2" against "1.9" stops at 10 versus 9 and
            // returns false.
            if (x != y) return x < y
        }
        return false
    }

    /**
     * A stored token is registered right away. Otherwise a token is requested, saved and then
     * registered inside the completion listener, so that registration happens later and only if
     * retrieval succeeds.
     */
    private fun sendFCMTokenApi() {
        var token = ModelPreferencesManager.getString("pref fcm token")
        if (!token.isNullOrEmpty()) {
            val fcmApi =
                APIClient.client!!.create(ApiInterface::class.java)
            val callFCMApi =
                fcmApi.sendFCMToken(token!!, authToken, androidUniqueID)
            val fcmApiUrl = callFCMApi.request().toString()
            Log.d(TAG, "fcmApiCall: fcmApiUrl $fcmApiUrl")
            ApiRepo.callRetrofit(
                callFCMApi,
                this,
                fcmApiUrl,
                this,
                findViewById(R.id.progress_bar),
                this
            )
        } else
        //Firebase
        {
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
            FirebaseMessaging.getInstance().token
                .addOnCompleteListener(OnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        Log.w("TAG", "getInstanceId failed", task.exception)
                        // A failed token task returns here, so nothing is sent to the server on
                        // this launch.
                        return@OnCompleteListener
                    }

                    // Get new Instance ID token
                    token = task.result

                    // Save it
                    if (token != null) {
                        if (token!!.isNotEmpty()) {
                            ModelPreferencesManager.putString("pref fcm token", token!!)
                        }
                    }
                    Log.d("TAG", "FCM token length ${token!!.length}")
                    val fcmApi =
                        APIClient.client!!.create(
                            ApiInterface::class.java
                        )
                    // Uses the same authToken and androidUniqueID as the immediate path. Both were
                    // set in onCreate before this method ran.
                    val callFCMApi =
                        fcmApi.sendFCMToken(token!!, authToken, androidUniqueID)
                    val fcmApiUrl = callFCMApi.request().toString()
                    Log.d(TAG, "fcmApiCall: fcmApiUrl $fcmApiUrl")
                    ApiRepo.callRetrofit(
                        callFCMApi,
                        this,
                        fcmApiUrl,
                        this,
                        findViewById(R.id.progress_bar),
                        this
                    )
                })
        }
    }

}
