/*
 * Shows a booking form for one of three package kinds, chosen by intent extras, and guards it with
 * a math captcha. On submit it posts the form fields as JSON to a booking endpoint. onCreate fills
 * the labels, spinner, captcha and click handlers, then applies stored theme colors and copies the
 * saved login token into authToken. After a correct captcha answer, packageSubmit hands the call
 * to ApiRepo.callRetrofit with this activity as listener. success then matches the returned url
 * against packageSubmitUrl, stored when the call was built, to tell which response arrived.
 */
package com.pelvemex.mba.tsoperator.activity

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.activity.ui.home.HomeFragment
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.packageBooking.PackageBookingSuccess
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.captcha.MathCaptcha
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast

import kotlinx.android.synthetic.main.activity_package_booking.*

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import java.net.HttpURLConnection

class PackageBooking : AppCompatActivity(), View.OnClickListener, ApiListener {

    /**
     * Sent as package_type. init sets it to 1 for bus hire, 2 for car hire and 4 in every other
     * case.
     */
    private var packageId = 0
    private val TAG: String = PackageBooking::class.java.simpleName
    private var bushirepackage = false
    private var carhirepackage = false
    private var packagehire = false
    /**
     * Stays empty when no login response is stored. Otherwise it holds the token's toString, which
     * is the text "null" if any link in the chain is null.
     */
    private var authToken = ""
    /**
     * Assigned only in packageSubmit. If success read it before any submit, the access would
     * throw, and the catch in success logs that.
     */
    private lateinit var packageSubmitUrl: String
    private lateinit var packageFormVerificationUrl: String
    private lateinit var mathCaptcha: MathCaptcha
    private var spamEncodeAnswer = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_package_booking)
        init()
        setColorTheme()

        if (ModelPreferencesManager.getLoginResponse() != null) {
            val get = ModelPreferencesManager
                .getLoginResponse()?.body?.customer?.authenticationToken

            authToken = get.toString()
        }
    }

    /**
     * Does nothing when no color response is stored, so the layout's own colors remain.
     */
    fun setColorTheme() {
        val colorCode = ModelPreferencesManager.getAppColorResponse()
        if (colorCode != null) {
            val toolbar: Toolbar = findViewById(com.mba.garudtravel.R.id.toolbar)
            changeColorCode(colorCode.navBgColor, toolbar, 3, colorCode.textTitleColor)

            changeColorCode(
                colorCode.textFieldPlaceholderColor,
                tv_back as View,
                0,
                colorCode.textFieldPlaceholderColor
            )

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
            val colorInt: Int = Color.parseColor(colorCode.textFieldPlaceholderColor)

            val backImageView: ImageView = findViewById(R.id.toolbar_image_back)

            backImageView.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN)

            changeColorCode(
                colorCode.iconsAndButtonsColor,
                packaeSubmit,
                11,
                colorCode.textTitleColor
            )
            changeColorCode(
                colorCode.textTitleColor,
                btn_cancel,
                11,
                colorCode.iconsAndButtonsColor
            )



        }
    }

    /**
     * Must run after setContentView, because it touches the layout's synthetic views.
     */
    private fun init() {
        if (intent.hasExtra(getString(R.string.bushirepackage)))
            bushirepackage = intent.getBooleanExtra(getString(R.string.bushirepackage), false)

        if (intent.hasExtra(getString(R.string.carhirepackage)))
            carhirepackage = intent.getBooleanExtra(getString(R.string.carhirepackage), false)

        if (intent.hasExtra(getString(R.string.packagehire)))
            packagehire = intent.getBooleanExtra(getString(R.string.packagehire), false)

        // Bus hire wins over car hire, and car hire wins over the default. If both extras are
        // true, the screen shows bus hire with packageId 1. With neither extra set, it falls to
        // packagehire with id 4.
        if (bushirepackage) {
            tv_back.text = getString(R.string.bushirepackage)
            packageId = 1
            text_bustype.text = "Bus Type"
        } else if (carhirepackage) {
            tv_back.text = getString(R.string.carhirepackage)
            text_bustype.text = "Car Type"
            packageId = 2
        } else {
            tv_back.text = getString(R.string.packagehire)
            packageId = 4
            text_bustype.text = "Bus Type"
        }

        captchaGenerate()
        clickListener()
        val commodities = resources.getStringArray(R.array.BusTypes)
        val arrayAdapter =
            ArrayAdapter(this, R.layout.spinner_layout, commodities)
        spinner_bustype.adapter = arrayAdapter

        // Only warns. The form stays usable and submitting still goes to the network call.
        if (!isNetworkAvailable(this)) {
            noNetworkToast(this)
        }
    }

    /**
     * Each call builds a new MathCaptcha and replaces the old one, so an answer to an earlier
     * image no longer matches.
     */
    private fun captchaGenerate() {
        mathCaptcha = MathCaptcha(
            600,
            150,
            MathCaptcha.MathOptions.PLUS_MINUS
        )

        val captchaImage = findViewById<ImageView>(R.id.ivMathCaptcha)
        captchaImage.setImageBitmap(mathCaptcha.image)
    }

    /**
     * Stores the request's string form as the url key, the same way packageSubmit does, and passes
     * it to callRetrofit.
     */
    private fun packageFormVerificationApi() {
        val api = APIClient.client?.create(ApiInterface::class.java)
        val call = api!!.getpackageFormVerification(authToken)
        packageFormVerificationUrl = call.request().toString()
        Log.d(TAG, "packageFormVerificationCall: packageFormVerificationUrl " + packageFormVerificationUrl)
        ApiRepo.callRetrofit(call, this, packageFormVerificationUrl, this, progress_bar, this)
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        packaeSubmit.setOnClickListener(this)
        btn_cancel.setOnClickListener(this)
        refreshBtn.setOnClickListener(this)
    }

    /**
     * Builds the JSON body from the current field text. The seat count is sent as text, not as a
     * number.
     */
    private fun packageSubmit() {
        val api = APIClient.client?.create(ApiInterface::class.java)
        var busType = 0
        val jsonObject = JSONObject()

        // The spinner maps to bus_type: the item equal to R.string.ac gives 0, and any other item
        // gives 1.
        if (spinner_bustype.selectedItem.toString().equals(getString(R.string.ac))) {
            busType = 0
        } else {
            busType = 1
        }

        jsonObject.put("passenger_name", etPackName.text.toString())
        jsonObject.put("mobile_number", etPackPhone.text.toString())
        jsonObject.put("email", etPackEmail.text.toString())
        jsonObject.put("package_type", packageId)
        jsonObject.put("from", etPackFrom.text.toString())
        jsonObject.put("to", etPackTo.text.toString())
        jsonObject.put("no_of_seats", etPackseat.text.toString())
        jsonObject.put("bus_type", busType)
        jsonObject.put("remarks", etPackspcrqst.text.toString())

        val cusinevals = ("passenger_name => " + etPackName.text.toString() + " mobile_number=>" +
                etPackPhone.text.toString() + " email" + etPackEmail.text)
        val body = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            jsonObject.toString())

        val call =
            api!!.package_booking(authToken, body)
        // The request's toString is the key that success compares against. The same string goes to
        // callRetrofit so the listener gets it back.
        packageSubmitUrl = call.request().toString()
        Log.d(TAG, "packageSubmitCall: packageSubmitUrl " + packageSubmitUrl + " " + cusinevals)
        ApiRepo.callRetrofit(call, this, packageSubmitUrl, this, progress_bar, this)
    }

    /**
     * Back and cancel both call onBackPressed.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.mba.garudtravel.R.id.btn_back -> {
                onBackPressed()
            }
            com.mba.garudtravel.R.id.btn_cancel -> {
                onBackPressed()
            }
            com.mba.garudtravel.R.id.packaeSubmit -> {
                val userEnteredAnswer: String =
                    verificationAnsw.text.toString()
                // The answer is trimmed before checking. A mismatch marks the field and also
                // generates a new captcha, so the user must solve the new image rather than retry
                // the old one.
                if (!mathCaptcha.checkAnswer(userEnteredAnswer.trim())) {
                    verificationAnsw.error =
                        getString(R.string.captchaDoesNotMatch)
                    captchaGenerate()
                } else {
                    packageSubmit()
                }
            }

            com.mba.garudtravel.R.id.refreshBtn -> {
                captchaGenerate()
            }

        }
    }

    /**
     * Only responses whose url equals packageSubmitUrl, ignoring case, are handled. The booking
     * counts as done only when code is 200 and the message contains the thank-you phrase; then the
     * message is shown and the activity finishes. For example, code 200 with "Thank you for
     * posting your request" finishes, while code 200 with "Invalid seats" only shows a toast. A
     * response of another type or a null message throws, and the catch logs it.
     */
    override fun success(url: String, response: Any) {
        try {
            if (url.equals(packageSubmitUrl, true)) {
                val success = response as PackageBookingSuccess
                if (success.code != null && success.code == HttpURLConnection.HTTP_OK &&
                    success.message?.contains("Thank you for posting")!!
                ) {
                    toast(this, success.message.toString())
                    finish()
                } else {
                    toast(this, success.message.toString())
                    if (!isNetworkAvailable(this))
                        noNetworkToast(this)
                }
            }
        } catch (e: Exception) {
            Log.d(HomeFragment.TAG, "exceptionMsg ${e.message}")
        }
    }

    /**
     * Shows the error text and keeps the form open for another attempt.
     */
    override fun error(error: String) {
        toast(this, error)
    }

    /**
     * Shows the failure message and keeps the activity open.
     */
    override fun failure(message: String, url: String) {
        toast(this, message)
    }
}
