/*
 * Lets the user switch the booking given by the "PNR" intent extra to either a pre/postpone ticket
 * or an open ticket, showing the terms text stored in preferences for the chosen option. The
 * action button sends the chosen type to the server through ApiRepo, and this activity receives
 * the result as its ApiListener. ticketDetailUrl is shared state: it is set just before the call,
 * and success only handles a response whose URL matches it. A response carrying a pnrNumber hides
 * the selection layout and lists the ticket's details; any other outcome shows a dialog or toast
 * and logs a failure event through updateFirebase.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.TicketDetailAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.booking.TicketData
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible

import kotlinx.android.synthetic.main.layout_prepostpone.*

import retrofit2.Call

/**
 * Handles clicks for the back icon, the two radio options and the action button, and receives the
 * request outcomes through the ApiListener callbacks success, error and failure.
 */
class PrePostponeTicketDetail : AppCompatActivity(), View.OnClickListener, ApiListener {
    private val TAG: String = PrePostponeTicketDetail::class.java.simpleName
    /**
     * Rebuilt on each button tap in update_prepostType, so it always holds the most recent
     * request.
     */
    lateinit var ticketCall: Call<TicketDetailsModel>
    /**
     * Request string of the latest call, compared with the url argument in success to tell which
     * response has arrived.
     */
    private lateinit var ticketDetailUrl: String
    /**
     * Stays empty until init reads the intent extra.
     */
    private var pnr: String = ""
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var ticketDetailAdapter: TicketDetailAdapter

    /*apply the saved app colour codes to the button, toolbar and back controls*/
    fun setColorTheme() {
        // When no colour settings are saved, the whole block is skipped and the views keep their
        // layout colours.
        ModelPreferencesManager.getAppColorResponse()?.let {
            changeColorCode(
                it.iconsAndButtonsColor,
                btnModifyTicketCommon, 11,
                it.textTitleColor
            )
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            changeColorCode(it.navBgColor, toolbar, 3, it.textTitleColor)
            changeColorCode(
                it.textFieldPlaceholderColor,
                tv_back, 0,
                it.textFieldPlaceholderColor
            )
            // Color.parseColor throws IllegalArgumentException if the stored placeholder colour is
            // not in a format it accepts.
            val color = Color.parseColor(it.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(color, PorterDuff.Mode.SRC_IN)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_prepostpone)
        init()
        setColorTheme()
    }

    private fun init() {
        tv_back.text = getString(R.string.preponePostpone)
        btnModifyTicketCommon.text = "Pre/Postpone ticket"
        clickListener()
        // The !! throws if the activity was started without a "PNR" extra, so every caller must
        // supply one.
        pnr = intent.getStringExtra("PNR")!!
        // Starts with pre/postpone selected, matching the button text and the terms loaded on the
        // next line.
        radio_prepostpone.isChecked = true
        // If no terms are stored, let returns null and the text view is cleared.
        text_ticket_info.text = ModelPreferencesManager.getString("pref pre_post_tnc")?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }

    private fun clickListener() {
        toolbar_image_back.setOnClickListener(this)
        btnModifyTicketCommon.setOnClickListener(this)
        radio_prepostpone.setOnClickListener(this)
        radio_openticket.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbar_image_back -> {
                onBackPressed()
            }

            // Both radio states are set by hand, so only one option counts as checked when the
            // action button reads them.
            R.id.radio_prepostpone -> {
                text_ticket_info.text = ModelPreferencesManager.getString("pref pre_post_tnc")?.let {
                    HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
                btnModifyTicketCommon.text = "Pre/Postpone ticket"
                radio_prepostpone.isChecked = true
                radio_openticket.isChecked = false
            }

            R.id.radio_openticket -> {
                text_ticket_info.text = ModelPreferencesManager.getString("pref open_tic_tnc")?.let {
                    HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
                }
                btnModifyTicketCommon.text = "Open ticket"
                radio_prepostpone.isChecked = false
                radio_openticket.isChecked = true
            }

            R.id.btnModifyTicketCommon -> {
                // Checks that an option is selected before any request is made.
                if (!(radio_openticket.isChecked || radio_prepostpone.isChecked)) {
                    toast(this, "Select Type")
                    return
                }
                if (isNetworkAvailable(this)) {
                    update_prepostType()
                } else {
                    noNetworkToast(this)
                }
            }
        }
    }

    private fun update_prepostType() {
        // The !! throws if APIClient has no client built yet.
        val apiService = APIClient.client!!.create(ApiInterface::class.java)
        if (radio_prepostpone.isChecked) {
            // The type string sent to the server is "pre_post" here and "open_ticket" for the
            // other option; the third argument is empty in both cases.
            ticketCall = apiService.updatePrePostType(pnr, "pre_post", "")
        } else if (radio_openticket.isChecked) {
            ticketCall = apiService.updatePrePostType(pnr, "open_ticket", "")
        }
        // Built from the Retrofit request before the call runs, so it can serve as the key that
        // success checks against.
        ticketDetailUrl = ticketCall.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl $ticketDetailUrl")
        // The progress bar is passed along with the call, and the outcome comes back through
        // success, error or failure below.
        ApiRepo.callRetrofit(ticketCall, this, ticketDetailUrl, this, progress_bar, this)
    }

    override fun success(url: String, response: Any) {
        if (url == ticketDetailUrl) {
            val ticketDetailsModel = response as TicketDetailsModel
            // Only a non-null pnrNumber counts as success; other fields of the response are not
            // checked here.
            if (ticketDetailsModel.pnrNumber != null) {
                gone(layout_ticket_type_selection)
                visible(layout_refund_detail)
                ticketDataSetAdapter(ticketDetailsModel)
                updateFirebase("prepostponeticket", "prepostponeticketsuccess", this)
            } else {
                updateFirebase("prepostponeticket", "prepostPoneTicketFailure", this)
                Log.d(TAG, "openETicket ${ticketDetailsModel.message}")
                // When the server sends no message, the dialog shows a fixed text instead.
                if (ticketDetailsModel.message != null) {
                    showDialog("Failed", ticketDetailsModel.message!!)

                } else {
                    showDialog("Failed", "Server Response null")
                }
            }
        }
    }

    /**
     * Builds five rows in a fixed order: ticket number, seats, total fare, refund and cancellation
     * charges. A row whose field is null keeps only its label, and its value stays as TicketData's
     * default. Money rows are built as currencyType + " " + amount, so a netAmount of 450 shows as
     * the currency, a space, then "450".
     */
    private fun ticketDataSetAdapter(ticketDetailsModel: TicketDetailsModel?) {
        val ticketDataList = ArrayList<TicketData>()
        // If the model is null, the list stays empty, but an adapter is still attached below.
        ticketDetailsModel?.let {
            val ticketData = TicketData()
            if (ticketDetailsModel.pnrNumber != null) {
                ticketData.name = "Ticket Number"
                ticketData.value = ticketDetailsModel.pnrNumber.toString()
            } else {
                ticketData.name = "Ticket Number"
            }
            ticketDataList.add(ticketData)

            val seatData = TicketData()
            if (ticketDetailsModel.seatNumber != null) {
                seatData.name = "Seat Numbers"
                seatData.value = ticketDetailsModel.seatNumber.toString()
            } else {
                seatData.name = "Seat Numbers"
            }
            ticketDataList.add(seatData)

            val totalFareData = TicketData()
            if (ticketDetailsModel.netAmount != null) {
                totalFareData.name = "Total fare"
                totalFareData.value = AppData.currencyType + " " + ticketDetailsModel.netAmount
            } else {
                totalFareData.name = "Total fare"
            }
            ticketDataList.add(totalFareData)

            val refundAmountData = TicketData()
            if (ticketDetailsModel.refundAmount != null) {
                refundAmountData.name = "Refund Amount"
                refundAmountData.value = AppData.currencyType + " " + ticketDetailsModel.refundAmount
            } else {
                refundAmountData.name = "Refund Amount"
            }
            ticketDataList.add(refundAmountData)

            val cancellationData = TicketData()
            if (ticketDetailsModel.cancelledFare != null) {
                cancellationData.name = "Cancellation Charges"
                cancellationData.value =
                    AppData.currencyType + " " + ticketDetailsModel.cancelledFare
            } else {
                cancellationData.name = "Cancellation Charges"
            }
            ticketDataList.add(cancellationData)
        }
        // A new layout manager and a new adapter are created on every call, replacing any list
        // shown before.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        ticket_detail_list.layoutManager = layoutManager
        ticketDetailAdapter = TicketDetailAdapter(this, ticketDataList)
        ticket_detail_list.adapter = ticketDetailAdapter
    }

    override fun error(error: String) {
        // error, failure and the failed branch of success all log the same
        // "prepostPoneTicketFailure" event, so they are counted together.
        toast(this, "$error 00")
        Log.d(TAG, "error $error")
        updateFirebase("prepostponeticket", "prepostPoneTicketFailure", this)
    }

    override fun failure(message: String, url: String) {
        // The "01" suffix tells this toast apart from the one in error, which ends in "00".
        toast(this, "$message 01")
        Log.d(TAG, "message $message")
        updateFirebase("prepostponeticket", "prepostPoneTicketFailure", this)
    }

    /**
     * The OK button has no action of its own and only closes the dialog; because the dialog is
     * cancelable, back or an outside tap also closes it.
     */
    private fun showDialog(title: String, message: String) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(title)
        dialog.setMessage(message)
        dialog.setCancelable(true)
        dialog.setPositiveButton("OK") { _, _ ->
        }
        dialog.show()
    }
}
