/*
 * Shows the logged-in customer's refer-and-earn details, loaded from the server, or a "launching
 * soon" layout when no referral amount is offered. onCreate reads the auth token, looks up views,
 * applies the saved color theme and then starts the request only when the network is up. The
 * response reaches success(), which uses the stored request string to pick the handler. That
 * handler fills the referral code and caches terms, share text and how-it-works content in fields.
 * The click handlers read those fields later and fall back to string resources while they are
 * still null.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.refer_and_earn.ReferAndEarnModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast

import retrofit2.Call
import retrofit2.Retrofit

class ReferAndEarnActivity : AppCompatActivity(), View.OnClickListener, ApiListener {

    private val TAG = ReadTermsActivity::class.java.simpleName
    /**
     * String form of the outgoing request, recorded before dispatch; success() compares the url it
     * receives against this, ignoring case, to pick the handler.
     */
    private var referAndEarnUrl = ""

    /**
     * These three stay null until a successful response with a nonzero referral amount arrives;
     * each click handler substitutes a resource string while they are null.
     */
    private var knowMoreContent: String? = null
    private var terms: String? = null
    private var shareMessage: String? = null

    private var authToken = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_refer_and_earn)
        val profileResponse = ModelPreferencesManager.getLoginResponse()
        // Safe-call chain: if there is no stored login response, or any link in it is null,
        // authToken keeps its initial value and that value is sent with the request.
        profileResponse?.body?.customer?.authenticationToken?.let { authToken = it }
        init()
        // Runs after init, and both look up views, so both depend on the content view set above.
        setColorTheme()

        // Without a network the request is never made, so the layouts stay as inflated and the
        // cached fields stay null.
        if (isNetworkAvailable(this)) {
            referAndEarnApi()

        } else {
            noNetworkToast(this)
        }
    }

    private fun init() {

        val title = findViewById<TextView>(R.id.tv_back)
        title.text = getString(R.string.referEarn)

        clickListener()


    }


    // Set color theme for views
    fun setColorTheme() {
        // The block runs only when a saved color response exists; otherwise every view keeps its
        // layout colors.
        ModelPreferencesManager.getAppColorResponse()?.also { appColorResponse ->

            val iconsAndButtonsColor = appColorResponse.iconsAndButtonsColor
            val navBgColor = appColorResponse.navBgColor
            val textFieldPlaceHolderColor = appColorResponse.textFieldPlaceholderColor
            val sectionHeaderTextColor = appColorResponse.sectionHeaderTextColor


            val btnShare = findViewById<Button>(R.id.btn_share)
            changeColorCode(
                iconsAndButtonsColor, btnShare, 11, appColorResponse.textTitleColor
            )

            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            changeColorCode(
                navBgColor, toolbar, 3, appColorResponse.textTitleColor
            )

            val text_back = findViewById<TextView>(R.id.tv_back)
            changeColorCode(
                textFieldPlaceHolderColor,
                text_back,
                0, appColorResponse.textFieldPlaceholderColor
            )

            val text_read_terms = findViewById<TextView>(R.id.tvReadTerms)
            changeColorCode(
                iconsAndButtonsColor,
                text_read_terms,
                0, appColorResponse.iconsAndButtonsColor
            )

            val text_refer_friends = findViewById<TextView>(R.id.tvInviteFriends)
            changeColorCode(
                sectionHeaderTextColor, text_refer_friends, 0, appColorResponse.sectionHeaderTextColor
            )

            // Color.parseColor throws IllegalArgumentException if the stored string is not a color
            // format it accepts, such as "#RRGGBB".
            val colorCode = Color.parseColor(appColorResponse.textFieldPlaceholderColor)
            findViewById<ImageView>(R.id.toolbar_image_back).setColorFilter(
                colorCode,
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    private fun clickListener() {
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tvReadTerms).setOnClickListener(this)
        findViewById<Button>(R.id.btn_share).setOnClickListener(this)
        findViewById<ImageView>(R.id.img_copy_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tvKnowMore).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and is ignored.
        when (v?.id) {

            com.mba.garudtravel.R.id.btn_back -> {
                onBackPressed()
            }

            com.mba.garudtravel.R.id.tvReadTerms -> {

                intent = Intent(this, ReadTermsActivity::class.java)
                intent.putExtra(
                    resources.getString(R.string.TERMS),
                    terms ?: getString(R.string.notAvailable)
                )
                startActivity(intent)
            }

            com.mba.garudtravel.R.id.btn_share -> {
                shareMessage()
            }

            com.mba.garudtravel.R.id.img_copy_code -> {
                copyTextToClipboard()
            }

            com.mba.garudtravel.R.id.tvKnowMore -> {
                DialogUtils.referAndEarnDialog(this, knowMoreContent ?: getString(R.string.empty))
            }
        }

    }


    private fun referAndEarnApi() {

        // The !! throws a NullPointerException if the client getter returns null.
        val retrofit: Retrofit = APIClient.getClient()!!
        val service: ApiInterface = retrofit.create(ApiInterface::class.java)
        val call: Call<ReferAndEarnModel> =
            service.referAndEarnApi(authToken)
        // Must be assigned before callRetrofit, because the callback compares its url against this
        // value.
        referAndEarnUrl = call.request().toString()
        Log.d(TAG, "aboutUsCall: referAndEarnUrl $referAndEarnUrl")
        // The activity is passed in several roles, including the ApiListener whose success, error
        // and failure receive the outcome; the progress bar is handed over for the duration of the
        // call.
        ApiRepo.callRetrofit(
            call,
            this, referAndEarnUrl, this,
            findViewById<ProgressBar>(R.id.progress_bar), this
        )

    }


    override fun success(url: String, response: Any) {
        when {
            url.equals(referAndEarnUrl, true) -> {
                // Success response for refer and earn api
                val response = response as ReferAndEarnModel
                try {
                    if (response.status) {
                        response.data?.let {
                            val referralAmt = it.referral_amount
                            // The check compares strings. null, "", "0" and "0.0" show the
                            // launching-soon layout, while "50" shows the details. "0.00" does not
                            // match any listed value, so it is treated as nonzero.
                            if (referralAmt != null && referralAmt != "0" && referralAmt != "0.0" && referralAmt != "") {
                                findViewById<RelativeLayout>(R.id.layout_referearnDetails).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.layout_launchingsoon).visibility = View.GONE

                                findViewById<TextView>(R.id.tvReferralCode).text = it.referral_code
                                // Cached for the read-terms, share and know-more click handlers.
                                terms = it.terms_and_conditions
                                shareMessage = it.social_networking_sites
                                knowMoreContent = it.how_it_works

                            } else {
                                findViewById<RelativeLayout>(R.id.layout_referearnDetails).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.layout_launchingsoon).visibility = View.VISIBLE

                            }

                        }


                    } else {
                        // When status is false, the server message is shown only if data is
                        // present; the layouts are left unchanged.
                        response.data?.let {
                            toast(this, it.message)
                        }
                    }
                } catch (e: Exception) {

                }
            }
        }
    }


    override fun error(error: String) {

        // Errors and failures only show a toast; the layouts and cached fields keep whatever they
        // held before.
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
    }


    private fun shareMessage() {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            // Shares the server-supplied text, or the empty string resource if no successful
            // response has arrived.
            putExtra(Intent.EXTRA_TEXT, shareMessage ?: getString(R.string.empty))
            type = "text/plain"


        }

        // The chooser lets the user pick the target app; its title comes from the empty string
        // resource.
        val shareIntent = Intent.createChooser(sendIntent, getString(R.string.empty))
        startActivity(shareIntent)
    }

    private fun copyTextToClipboard() {
        // Copies whatever the code TextView currently shows: the server's referral code after a
        // successful load, or the layout's own text before that.
        val textToCopy = findViewById<TextView>(R.id.tvReferralCode).text
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // "text" is the clip's label, not its content.
        val clip = ClipData.newPlainText("text", textToCopy)
        clipboard.setPrimaryClip(clip)
        toast(this, "Code copied to clipboard")
    }


}
