/*
 * Shows one booked ticket with its passengers who are not yet cancelled, lets the user tick seats
 * and pick a refund mode, and then cancels them in two server steps. The ticket arrives as JSON in
 * the "DATA" intent extra. init parses it and fills two RecyclerViews: one for ticket facts and
 * one for passengers. Pressing the cancel button turns the ticked passengers into a seat string
 * and asks the server for cancellation charges. The charges appear in a dialog, and confirming it
 * sends one of four cancel calls, picked by whether seats remain and by refund mode. success tells
 * the two replies apart by comparing the callback url with the request strings stored in
 * ticketDetailUrl1 and ticketDetailUrl. selectedRadioButton, selectedSeatNumber and
 * partialCancellation are written by the cancel-button click and read by the confirm call, so the
 * button click must come first.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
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
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.PassengerDataAdapter
import com.pelvemex.mba.tsoperator.adapter.TicketDetailAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.booking.TicketData
import com.pelvemex.mba.tsoperator.pojo.cancellation_policies.CancelDataPojo
import com.pelvemex.mba.tsoperator.pojo.ticket_details.PassengerDetail
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.inputFormatToEDMY
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.gson.Gson
import java.text.SimpleDateFormat
import retrofit2.Call

/**
 * The activity serves as the click listener for its views, the result listener for both API calls,
 * the item listener for the passenger list and the listener for the charges dialog's buttons.
 */
class CancelTicketDetailsActivity : AppCompatActivity(), View.OnClickListener, ApiListener,
    OnItemClickListener, AlertDialogListener {
    private lateinit var ticketDetailsModel: TicketDetailsModel
    private lateinit var ticketDetailAdapter: TicketDetailAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var passengersBookingAdapter: PassengerDataAdapter
    private lateinit var dialog: AlertDialog
    private lateinit var radioCoupon: RadioButton
    private lateinit var radioCredit: RadioButton
    private lateinit var radioWallet: RadioButton
    /**
     * Request string of the confirm-cancel call, stored so success can recognise its reply.
     */
    private var ticketDetailUrl = ""
    /**
     * Request string of the cancellation-charges call, stored so success can recognise its reply.
     */
    private var ticketDetailUrl1 = ""
    /**
     * True when at least one listed passenger was left unticked, which picks the partial-cancel
     * endpoints in confirmCancelTicketApi.
     */
    private var partialCancellation = false
    /**
     * Filled in onCreate from the stored login response and sent only with the wallet-refund
     * cancel calls.
     */
    private var authToken: String = ""
    private var cancelFare: Int = 0
    /**
     * Passengers whose status is not "Cancelled". It backs the passenger adapter, and each entry's
     * isCancelled flag marks whether it is ticked for cancellation.
     */
    var list = ArrayList<PassengerDetail>()
    /**
     * Refund mode: 0 none chosen, 1 coupon, 2 cash credit, 3 wallet. The server receives it as a
     * string.
     */
    private var selectedRadioButton = 0
    /**
     * The full passenger list from the ticket, including passengers who are already cancelled.
     */
    private lateinit var passengerList: List<PassengerDetail>
    private val TAG: String = CancelTicketDetailsActivity::class.java.simpleName
    /**
     * Ticked seats, each with a leading comma, for example ",A1,A2". Callers strip the first
     * character before sending.
     */
    private var selectedSeatNumber: String = ""


    /**
     * Applies colours from the stored app colour response to the header, toolbar, cancel button,
     * passengers label and back text. Nothing changes when no response is stored.
     */
    fun setColorTheme() {

        val colorPojo = ModelPreferencesManager.getAppColorResponse()
        colorPojo?.let {
            changeColorCode(
                it.iconsAndButtonsColor,
                findViewById<TextView>(R.id.text_onward_ticket_details),
                0,
                colorPojo.iconsAndButtonsColor
            )
            changeColorCode(
                it.navBgColor,
                findViewById<Toolbar>(R.id.toolbar),
                3,
                colorPojo.textTitleColor
            )
            changeColorCode(
                it.iconsAndButtonsColor,
                findViewById<Button>(R.id.button_cancel),
                1,
                colorPojo.textTitleColor
            )

            changeColorCode(
                it.iconsAndButtonsColor,
                findViewById<TextView>(R.id.text_passengers),
                0,
                colorPojo.iconsAndButtonsColor
            )

            changeColorCode(
                it.textFieldPlaceholderColor,
                findViewById<TextView>(R.id.tv_back),
                0,
                colorPojo.textFieldPlaceholderColor
            )
            // Color.parseColor throws IllegalArgumentException if the stored placeholder colour is
            // not a valid colour string.
            val iconColor = Color.parseColor(colorPojo.textFieldPlaceholderColor)
            findViewById<ImageView>(R.id.toolbar_image_back)
                .setColorFilter(iconColor, PorterDuff.Mode.SRC_IN)

        }
    }

    /**
     * The layout must be set before init, because init and setColorTheme look up views in it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_cancel_ticket)
        init()
        setColorTheme()
        if (ModelPreferencesManager.getLoginResponse() != null) {
            val loginResponse = ModelPreferencesManager.getLoginResponse()
            // If the customer or token is missing, toString on the null result stores the text
            // "null" as the token.
            authToken = loginResponse?.body?.customer?.authenticationToken.toString()
        }
    }

    /**
     * The ticket must be parsed before the adapters are built, because both list builders read
     * ticketDetailsModel.
     */
    private fun init() {
        findViewById<TextView>(R.id.tv_back).text = getString(R.string.ticketDetailsTitle)
        radioCoupon = findViewById(R.id.radio_coupon)
        radioCredit = findViewById(R.id.radio_credit)
        radioWallet = findViewById(R.id.radio_wallet_refund)

        ticketDetailsModel =
            Gson().fromJson(intent.getStringExtra("DATA"), TicketDetailsModel::class.java)
        ticketDataSetAdapter()
        setPassengerDataList()

        clickListener()
        // The cash-credit option needs three things: isCouponUsed is explicitly false (null does
        // not qualify), the ticket is not a wallet booking, and the app-wide flag is on.
        if (ticketDetailsModel.isCouponUsed != null && ticketDetailsModel.isCouponUsed == false && ticketDetailsModel.walletBooking != true) {
            if (AppData.allowCashCredit) {
                visible(findViewById<RelativeLayout>(R.id.layout_cash_credit))
            }
        }
        if (ticketDetailsModel.walletBooking != true) {
            if (AppData.couponAllowed) {
                visible(findViewById<RelativeLayout>(R.id.layout_coupon))
            }
        }
        // Wallet bookings show only the wallet option and preselect it (mode 3), so the cancel
        // button never asks them for a refund mode.
        if (ticketDetailsModel.walletBooking != null && ticketDetailsModel.walletBooking == true) {
            gone(findViewById<RelativeLayout>(R.id.layout_cash_credit))
            gone(findViewById<RelativeLayout>(R.id.layout_coupon))
            visible(findViewById<RelativeLayout>(R.id.layout_wallet))
            findViewById<RadioButton>(R.id.radio_wallet_refund).isChecked = true
            selectedRadioButton = 3
        }
    }

    /**
     * When passengerDetails is null, no adapter is attached and list stays empty. A cancel press
     * then reports that no seat is selected, or that no mode is chosen if none is.
     */
    private fun setPassengerDataList() {
        if (ticketDetailsModel.passengerDetails != null) {
            passengerList = ticketDetailsModel.passengerDetails!!
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
            findViewById<RecyclerView>(R.id.passengerlist).layoutManager = layoutManager
            for (passengerData in passengerList) {
                // Passengers whose status is exactly "Cancelled" (case-sensitive) are left out, so
                // they cannot be ticked again.
                if (passengerData.ticketStatus == "Cancelled") {

                } else
                    passengerData?.let { list.add(it) }
            }

            // The adapter gets the same list instance that onClick(view, position) changes, so
            // notifyDataSetChanged shows the toggled flags.
            passengersBookingAdapter = PassengerDataAdapter(this, this, list)
            findViewById<RecyclerView>(R.id.passengerlist).adapter = passengersBookingAdapter
        }

    }

    /**
     * Builds ten label/value rows in a fixed order. Each row always gets its label and gets a
     * value only when the source field is non-null, so every row appears even when its value is
     * empty.
     */
    private fun ticketDataSetAdapter() {
        val ticketDataArrayList = ArrayList<TicketData>()

        //Wallet Details
        if (ticketDetailsModel.walletBooking == true) {
            visible(findViewById<RelativeLayout>(R.id.layout_wallet))
        }

        //ticket Number
        val ticketPassenger = TicketData()
        if (ticketDetailsModel.ticketNumber != null) {
            ticketPassenger.name = "Ticket Number"
            ticketPassenger.value = ticketDetailsModel.ticketNumber
        } else
            ticketPassenger.name = "Ticket Number"
        ticketDataArrayList.add(ticketPassenger)

        //travel Date
        val ticketTravelDate = TicketData()
        if (ticketDetailsModel.travelDate != null) {
            ticketTravelDate.name = "Date of Journey"
            // The travel date is reformatted with the pattern getServerDateFormat detects for that
            // string.
            ticketTravelDate.value = inputFormatToEDMY(
                ticketDetailsModel.travelDate!!,
                getServerDateFormat(ticketDetailsModel.travelDate!!)
            )
        } else
            ticketTravelDate.name = "Date of Journey"
        ticketDataArrayList.add(ticketTravelDate)

        //Service Number
        val ticketServiceNo = TicketData()
        if (ticketDetailsModel.serviceNumber != null) {
            ticketServiceNo.name = "Service Number"
            ticketServiceNo.value = ticketDetailsModel.serviceNumber
        } else
            ticketServiceNo.name = "Service Number"
        ticketDataArrayList.add(ticketServiceNo)

        //bus Type
        val ticketServiceType = TicketData()
        if (ticketDetailsModel.busType != null) {
            ticketServiceType.name = "Bus Type"
            ticketServiceType.value = ticketDetailsModel.busType
        } else
            ticketServiceType.name = "Bus Type"
        ticketDataArrayList.add(ticketServiceType)

        //from
        val ticketFrom = TicketData()
        if (ticketDetailsModel.origin != null) {
            ticketFrom.name = "From"
            ticketFrom.value = ticketDetailsModel.origin
        } else
            ticketFrom.name = "From"
        ticketDataArrayList.add(ticketFrom)

        //to
        val ticketTo = TicketData()
        if (ticketDetailsModel.destination != null) {
            ticketTo.name = "To"
            ticketTo.value = ticketDetailsModel.destination
        } else
            ticketTo.name = "To"
        ticketDataArrayList.add(ticketTo)

        //pickup point
        val ticketPickup = TicketData()
        // boardingDetails must be non-null here: the !! throws before the address is checked.
        if (ticketDetailsModel.boardingDetails!!.address != null) {
            ticketPickup.name = "Pickup Point"
            ticketPickup.value = ticketDetailsModel.boardingDetails!!.address
        } else
            ticketPickup.name = "Pickup Point"
        ticketDataArrayList.add(ticketPickup)

        //pickup point departure time
        val ticketDepartureTime = TicketData()
        // Departure needs both depTime and travelDate. The value is the formatted date, two
        // spaces, then the time.
        if (ticketDetailsModel.boardingDetails?.depTime != null) {
            if (ticketDetailsModel.travelDate != null) {
                ticketDepartureTime.name = "Depart On"
                ticketDepartureTime.value = inputFormatToEDMY(
                    ticketDetailsModel.travelDate!!,
                    getServerDateFormat(
                        ticketDetailsModel.travelDate!!
                    )
                ).toString() + "  " + ticketDetailsModel.boardingDetails?.depTime
            } else
                ticketDepartureTime.name = "Depart On"
        } else
            ticketDepartureTime.name = "Depart On"
        ticketDataArrayList.add(ticketDepartureTime)

        //no of seats in journey
        val ticketNoSeats = TicketData()
        if (ticketDetailsModel.noOfSeats != null) {
            ticketNoSeats.name = "Number of Seats"
            ticketNoSeats.value =
                ticketDetailsModel.noOfSeats.toString()
        } else
            ticketNoSeats.name = "Number of Seats"
        ticketDataArrayList.add(ticketNoSeats)


        //arrival time
        val ticketArrivalTime = TicketData()
        // Arrival likewise needs both arrTime and arrDate, joined with two spaces.
        if (ticketDetailsModel.arrTime != null) {
            if (ticketDetailsModel.arrDate != null) {
                ticketArrivalTime.name = "Arrival On"
                ticketArrivalTime.value = inputFormatToEDMY(
                    ticketDetailsModel.arrDate!!,
                    getServerDateFormat(
                        ticketDetailsModel.arrDate!!
                    )
                ).toString() + "  " + ticketDetailsModel.arrTime
            } else
                ticketArrivalTime.name = "Arrival On"
        } else
            ticketArrivalTime.name = "Arrival On"
        ticketDataArrayList.add(ticketArrivalTime)


        //total Fare
        val ticketTFare = TicketData()
        if (ticketDetailsModel.totalFare != null) {
            ticketTFare.name = "Total fare"
            // Prefixed with AppData.currencyType and a space, for example "<currency> 450".
            ticketTFare.value =
                "${AppData.currencyType} ${ticketDetailsModel.totalFare.toString()}"
        } else
            ticketTFare.name = "Total fare"
        ticketDataArrayList.add(ticketTFare)


        // The shared layoutManager field is replaced again by setPassengerDataList, which runs
        // after this method.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.ticket_detail_list).layoutManager = layoutManager
        ticketDetailAdapter = TicketDetailAdapter(this, ticketDataArrayList)
        findViewById<RecyclerView>(R.id.ticket_detail_list).adapter = ticketDetailAdapter
    }

    private fun clickListener() {
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<Button>(R.id.button_cancel).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_credit).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_coupon).setOnClickListener(this)
        findViewById<RadioButton>(R.id.radio_wallet_refund).setOnClickListener(this)
    }

    /**
     * Each radio branch sets all three checked states explicitly, so only one stays checked, and
     * records the matching mode code.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> onBackPressed()
            R.id.radio_coupon -> {
                findViewById<RadioButton>(R.id.radio_credit).isChecked = false
                findViewById<RadioButton>(R.id.radio_coupon).isChecked = true
                findViewById<RadioButton>(R.id.radio_wallet_refund).isChecked = false
                selectedRadioButton = 1
            }
            R.id.radio_credit -> {
                findViewById<RadioButton>(R.id.radio_credit).isChecked = true
                findViewById<RadioButton>(R.id.radio_coupon).isChecked = false
                findViewById<RadioButton>(R.id.radio_wallet_refund).isChecked = false
                selectedRadioButton = 2
            }
            R.id.radio_wallet_refund -> {
                findViewById<RadioButton>(R.id.radio_credit).isChecked = false
                findViewById<RadioButton>(R.id.radio_coupon).isChecked = false
                findViewById<RadioButton>(R.id.radio_wallet_refund).isChecked = true
                selectedRadioButton = 3

            }

            // Worked example: passengers A1 ticked and A2 not gives selectedSeatNumber ",A1",
            // partialCancellation true, and cancelTicketApi("A1"). If every listed passenger is
            // ticked, partialCancellation stays false and the full-cancel endpoints are used
            // later.
            R.id.button_cancel -> {
                val passengerList = list
                // Both values are reset on each press, so the confirm call always uses the
                // selection from the latest charges request.
                selectedSeatNumber = ""
                partialCancellation = false
                for (passenger in passengerList) {
                    if (passenger.isCancelled) {
                        selectedSeatNumber += "," + passenger.seatNumber
                    } else {
                        partialCancellation = true
                    }
                }
                // When neither a seat nor a mode is chosen, the refund-mode message wins.
                if (selectedSeatNumber.isNotEmpty() && selectedRadioButton > 0)
                    if (isNetworkAvailable(this))
                        cancelTicketApi(selectedSeatNumber.substring(1, selectedSeatNumber.length))
                    else
                        noNetworkToast(this)
                else
                    if (selectedRadioButton == 0) {
                        toast(this, "Please select mode of refund")
                    } else {
                        toast(this, "Please select Seat to cancel")
                    }
            }
        }
    }

    /**
     * Requests cancellation charges for the given comma-separated seats. ticketNumber must be
     * non-null.
     */
    private fun cancelTicketApi(selectedSeat: String) {
        val ticketCall = APIClient.getClient()!!.create(ApiInterface::class.java)
                .getCancellationChargesDetails(ticketDetailsModel.ticketNumber!!, selectedSeat)
        // Stored before the call starts so the reply in success can be matched against it.
        ticketDetailUrl1 = ticketCall.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl $ticketDetailUrl1")
        // ApiRepo reports back through this activity's success, error or failure methods and is
        // given the progress bar.
        ApiRepo.callRetrofit(ticketCall, this, ticketDetailUrl1, this, findViewById<ProgressBar>(R.id.progress_bar), this)


    }

    /**
     * Sends the final cancel request after the charges dialog is confirmed, using the mode, seats
     * and partial flag saved by the cancel-button click.
     */
    private fun confirmCancelTicketApi() {
        val ticketCall: Call<CancelDataPojo>
        // SimpleDateFormat built from a pattern alone uses the default locale. parse throws
        // ParseException if travelDate does not match the detected pattern.
        val sdf = SimpleDateFormat(
            ModelPreferencesManager.getServerDateFormat()
        )
        val sdf1 = SimpleDateFormat(
            getServerDateFormat(
                ticketDetailsModel.travelDate!!
            )
        )
        // This overwrites the model's travelDate with the server-format string, so a later confirm
        // starts from the converted value.
        ticketDetailsModel.travelDate = sdf.format(
            sdf1.parse(
                ticketDetailsModel.travelDate
            )
        )
        // Four endpoints: partial cancels also send the seats without their leading comma, and
        // wallet refunds (mode 3) also send authToken.
        if (partialCancellation) {
            if (selectedRadioButton == 3) {
                ticketCall = APIClient.getClient()!!.create(ApiInterface::class.java)
                    .cancelTicketPartiallyWallet(
                        ticketDetailsModel.ticketNumber!!,
                        ticketDetailsModel.passengerDetails!![0].email!!,
                        ticketDetailsModel.travelDate!!,
                        selectedRadioButton.toString(),
                        authToken,
                        selectedSeatNumber.substring(1)
                    )
            } else {
                ticketCall = APIClient.getClient()!!.create(ApiInterface::class.java)
                    .cancelTicketPartially(
                        ticketDetailsModel.ticketNumber!!,
                        ticketDetailsModel.passengerDetails!![0].email!!,
                        ticketDetailsModel.travelDate!!,
                        selectedRadioButton.toString(),
                        selectedSeatNumber.substring(1)
                    )
            }

        } else {
            if (selectedRadioButton == 3) {
                ticketCall = APIClient.getClient()!!.create(ApiInterface::class.java)
                    .confirmCancellationTicketForWallet(
                        ticketDetailsModel.ticketNumber!!,
                        ticketDetailsModel.passengerDetails!![0].email!!,
                        ticketDetailsModel.travelDate!!,
                        selectedRadioButton.toString(),
                        authToken
                    )

            } else {
                ticketCall = APIClient.getClient()!!.create(ApiInterface::class.java)
                    .confirmCancellationTicket(
                        ticketDetailsModel.ticketNumber!!,
                        ticketDetailsModel.passengerDetails!![0].email!!,
                        ticketDetailsModel.travelDate!!,
                        selectedRadioButton.toString()
                    )
            }

        }
        // Stored so success can route this call's reply to the refund branch.
        ticketDetailUrl = ticketCall.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl $ticketDetailUrl")
        ApiRepo.callRetrofit(ticketCall, this, ticketDetailUrl, this, findViewById<ProgressBar>(R.id.progress_bar), this)

    }


    /**
     * The reply is routed by the url it came from. Both calls return CancelDataPojo.
     */
    override fun success(url: String, response: Any) {
        if (ticketDetailUrl1 != null && url == ticketDetailUrl1) {
            val ticket = response as CancelDataPojo
            // A charges reply counts as success if message or success contains "success" in any
            // case, for example "Cancellation Successful".
            if (ticket.message?.toLowerCase()
                    ?.contains("success") == true || ticket.success?.toLowerCase()
                    ?.contains("success") == true
            ) {
                cancelDialog(ticket)
            } else {
                if (ticket.message != null) {
                    toast(this, ticket.message.toString())
                } else
                    Log.d(TAG, "Failure 03")
                // Analytics failure event. The same event name is sent from error and failure.
                updateFirebase("cancelticket", "cancelTicketFailure", this)
            }
        } else if (ticketDetailUrl != null && url == ticketDetailUrl) {
            val ticket = response as CancelDataPojo

            // A confirm reply counts as done when code is "200" or absent.
            if (ticket.code.equals("200") || ticket.code == null) {
                val intent = Intent(this, RefundStatusDetailActivity::class.java)
                intent.putExtra("TICKETNUMBER", ticketDetailsModel.ticketNumber)
                intent.putExtra("SEATNUMBER", ticket.seatNumber)
                intent.putExtra("REFUNDAMOUNT", ticket.refundAmount)
                intent.putExtra("CANCELLATIONCHARGE", ticket.cancelCharges)
                // Mode 1 (coupon) gets the coupon-mail text. Every other mode gets the refund text
                // with ticket.refundAmount.
                intent.putExtra(
                    "REFUNDSTATUS", if (selectedRadioButton == 1)
                        " A coupon code has been sent to your E-mail Id. Please make use of this code next time while making payment."
                    else
                        "Your refund request of ${AppData.currencyType} ${ticket.refundAmount}(Total fare of the ticket - cancellation charges) has been processed and will reflect in your (bank account/wallet) soon."
                )
                updateFirebase("cancelticket", "cancelTicketSuccess", this)
                startActivity(intent)
                // Finishing means back navigation from the refund screen does not return here.
                finish()
            } else {
                // A failing code with no message shows nothing and logs nothing.
                if (ticket.code != null && ticket.message != null) {
                    updateFirebase("cancelticket", "cancelTicketFailure", this)
                    toast(this, ticket.message.toString())
                }
            }
        }

    }

    /**
     * Used for errors from either call: shows a toast, logs it and sends the failure event.
     */
    override fun error(error: String) {
        toast(this, error)
        Log.d(TAG, "error $error")
        updateFirebase("cancelticket", "cancelTicketFailure", this)
    }

    /**
     * Handled the same way as error, whichever request failed.
     */
    override fun failure(message: String, url: String) {
        toast(this, message)
        Log.d(TAG, "message $message")
        updateFirebase("cancelticket", "cancelTicketFailure", this)
    }

    /**
     * Needs a non-null body. The activity is passed as the listener, so okClick and cancelClick
     * handle the dialog's button presses.
     */
    private fun cancelDialog(ticket: CancelDataPojo) {
        dialog = DialogUtils.alertFunction(this,
            "Cancellation Charges",
            "Cancel Percent: ${ticket.body!!.cancelPercent}%" + "\nCancel Fare: ${AppData.currencyType} ${ticket.body!!.cancelledFare}" +
                    "\nRefund Amount : ${AppData.currencyType} ${ticket.body!!.refundAmount}",
            "CANCEL TICKET",
            "CLOSE",
            this)
    }

    /**
     * position indexes list, the filtered passengers, not passengerList. Each tap flips the tick
     * and redraws the whole list.
     */
    override fun onClick(view: View, position: Int) {
        list[position].isCancelled = !list[position].isCancelled
        passengersBookingAdapter.notifyDataSetChanged()
    }

    /**
     * Checks the network first, then sends the confirm call that uses the selection saved by the
     * latest cancel-button press.
     */
    override fun okClick() {
        if (isNetworkAvailable(this))
            confirmCancelTicketApi()
        else
            noNetworkToast(this)
    }

    /**
     * Relies on cancelDialog having already assigned dialog, otherwise the lateinit read throws.
     */
    override fun cancelClick() {
        if (dialog.isShowing)
            dialog.cancel()
    }


}
