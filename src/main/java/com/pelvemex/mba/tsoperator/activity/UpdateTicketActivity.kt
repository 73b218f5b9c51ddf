/*
 * Looks up an existing ticket from a PNR, an email and a journey date, then opens an edit screen
 * for it. Tapping the date field starts CalendarActivity for a result, and onActivityResult writes
 * the chosen date back into that field. On submit, the inputs are copied into the pnr, email and
 * journeyDate fields, which ticketDetailsApi reads to build the Retrofit call. ApiRepo reports the
 * outcome through the ApiListener callbacks success, error and failure. A usable, non-cancelled
 * ticket is serialized with Gson and passed, with phone, origin and reservation ids, to
 * UpdateTicketDataActivity.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getTodayDate
import com.pelvemex.mba.tsoperator.util.common.isEmailValid
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.android.material.textfield.TextInputEditText
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_modify_ticket_common.*

import retrofit2.Call

class UpdateTicketActivity : AppCompatActivity(), View.OnClickListener, ApiListener {
    private val TAG: String = UpdateTicketActivity::class.java.simpleName
    /**
     * These three hold the form values copied at submit time, and ticketDetailsApi reads them, so
     * they must be set before it runs.
     */
    private var journeyDate: String = ""
    private var pnr: String = ""
    private var email: String = ""

    /**
     * Assigned only in ticketDetailsApi, so reading it before the first lookup throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ticketDetailUrl: String


    /**
     * Does nothing when no color response is stored; otherwise each view is tinted with its own
     * stored color, and a different integer is passed to changeColorCode for each.
     */
    fun setColorTheme() {
        val appColorResponse = ModelPreferencesManager.getAppColorResponse()
        appColorResponse?.let {
            val iconsAndButtonsColor = it.iconsAndButtonsColor
            val btnModify: Button = findViewById(R.id.btnModifyTicketCommon)

            changeColorCode(
                iconsAndButtonsColor,
                btnModify,
                11,
                appColorResponse.textTitleColor
            )

            val navBgColor = it.navBgColor
            val tbMwbTicketCreation : Toolbar = findViewById(R.id.toolbar)
            changeColorCode(
                navBgColor,
                tbMwbTicketCreation,
                3,
                appColorResponse.textTitleColor
            )

            val textFieldPlaceholderColor = it.textFieldPlaceholderColor
            val tvTitle: TextView = findViewById(R.id.tv_back)
            changeColorCode(
                textFieldPlaceholderColor,
                tvTitle,
                0,
                appColorResponse.textFieldPlaceholderColor
            )

            // Color.parseColor throws IllegalArgumentException if the stored placeholder color
            // string cannot be parsed.
            val iconColor = Color.parseColor(it.textFieldPlaceholderColor)
            val ivBack: ImageView = findViewById(R.id.toolbar_image_back)
            ivBack.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_modify_ticket_common)
        init()
        // Both calls run after setContentView because they find views in the inflated layout.
        setColorTheme()
    }

    private fun init() {
        val tvTitle: TextView = findViewById(R.id.tv_back)
        tvTitle.text = getString(R.string.updateTicket)
        val btnUpdate: Button = findViewById(R.id.btnModifyTicketCommon)
        btnUpdate.text = getString(R.string.updateTicket)

        // clickListener uses synthetic view properties, which resolve only once the content view
        // is set.
        clickListener()
    }

    private fun setTodayDate() {
        val tvJourneyDate: TextView = findViewById(R.id.tvJourneyDate)
        tvJourneyDate.text = getTodayDate()
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        btnModifyTicketCommon.setOnClickListener(this)
        tvJourneyDate.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_back -> {
                onBackPressed()
            }
            R.id.btnModifyTicketCommon -> {
                journeyDate = tvJourneyDate.text.toString()
                pnr = etPnrNumber.text.toString()
                email = etEmail.text.toString()

                // The checks run in order, and only the first failure is shown: an empty PNR
                // together with a bad email reports only the PNR.
                if (pnr.isEmpty()) {
                    toast(this, "Please enter PNR Number")
                } else if (email.isEmpty()) {
                    toast(this, "Please enter email address")
                } else if (!email.isEmailValid()) {
                    toast(this, "Please enter valid email address")
                } else if (journeyDate.isEmpty()) {
                    toast(this, "Please enter journey date")
                } else {
                    // The analytics event is logged before the network check, so it is recorded
                    // even when the device is offline.
                    updateFirebase("updateticket", "updateTicket", this)

                    if (this.isNetworkAvailable())
                        ticketDetailsApi()
                    else
                        this.noNetworkToast()
                }
            }

            R.id.tvJourneyDate -> {
                val intent = Intent(this, CalendarActivity::class.java)
                intent.putExtra(
                    getString(R.string.MODIFY_TICKETS),
                    getString(R.string.MODIFY_TICKETS)
                )
                // onActivityResult ignores this request code and routes on the SCREEN_TAG extra
                // instead.
                startActivityForResult(intent, 1006)
            }
        }
    }

    private fun ticketDetailsApi() {
        val apiInterface: ApiInterface = APIClient.client!!.create(ApiInterface::class.java)
        val ticketDetails: Call<TicketDetailsModel> =
            apiInterface.ticketDetails(pnr, email, journeyDate)

        // The OkHttp request's string form serves as the URL label for logging and for ApiRepo's
        // callbacks.
        ticketDetailUrl = ticketDetails.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl $ticketDetailUrl")

        // This activity is passed as the listener, so the result comes back through success, error
        // or failure; progress_bar!! throws if the synthetic view is null.
        ApiRepo.callRetrofit(
            ticketDetails,
            this,
            ticketDetailUrl,
            this,
            progress_bar!!,
            this
        )
    }

    override fun success(url: String, response: Any) {
        val ticketDetailsModel = response as TicketDetailsModel
        // A missing or empty ticket number means the lookup found nothing usable, so the server
        // message, if any, is shown instead.
        if (!ticketDetailsModel.ticketNumber.isNullOrEmpty()) {
            Log.d(TAG, "ticketNumber " + ticketDetailsModel.ticketNumber)

            // The ignoreCase flag is true, so "CANCELLED" or "cancelled" also blocks the update.
            if (ticketDetailsModel.ticketStatus.equals("Cancelled", true)) {
                val msg = getString(R.string.alreadyCancelled)
                toast(this, msg)
            } else {
                var phoneNumber = ""
                // passengerDetails!! throws if the list is null. With an empty list the number
                // stays "", and a null mobile on the first passenger falls back to R.string.empty.
                if (ticketDetailsModel.passengerDetails!!.isNotEmpty()) {
                    phoneNumber =
                        ticketDetailsModel.passengerDetails?.get(0)?.mobile
                            ?: getString(R.string.empty)
                }

                val intent = Intent(this, UpdateTicketDataActivity::class.java)
                // The full model is sent as JSON because an Intent extra cannot carry the object
                // directly.
                intent.putExtra("DATA", Gson().toJson(ticketDetailsModel))
                intent.putExtra("PHNUMBER", phoneNumber)
                intent.putExtra("CITYID", ticketDetailsModel.originId.toString())
                intent.putExtra("RESID", ticketDetailsModel.reservationId.toString())
                startActivity(intent)
            }
        } else if (ticketDetailsModel.message != null) {
            val msg = ticketDetailsModel.message!!
            toast(this, msg)
        } else {
            Log.d(TAG, "Response error 03")
        }
    }

    override fun error(error: String) {
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only resultCode is checked, so any launched screen returning RESULT_OK with SCREEN_TAG
        // equal to CalendarActivity.TAG updates the date.
        when (resultCode) {

            Activity.RESULT_OK -> {

                if (data?.getStringExtra(getString(R.string.SCREEN_TAG)) != null) {
                    when (data.getStringExtra(getString(R.string.SCREEN_TAG))) {

                        CalendarActivity.TAG -> {
                            // toString() on a missing extra yields the text "null", which would
                            // then appear as the journey date.
                            val selectedDate =
                                (data.getStringExtra(getString(R.string.CALENDER_DATE))).toString()
                            val tvJourneyDate: TextView = findViewById(R.id.tvJourneyDate)
                            tvJourneyDate.text = selectedDate
                        }
                    }
                }
            }
        }
    }
}
