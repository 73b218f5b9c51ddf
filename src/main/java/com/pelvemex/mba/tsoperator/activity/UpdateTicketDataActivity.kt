/*
 * Screen for editing a booked ticket's boarding stage, country code and phone number. init reads
 * the ticket JSON and phone number from the launching intent, fills the country spinner and
 * requests the boarding stages for the RESID and CITYID extras. success sorts those stages into
 * the boarding spinner and preselects the ticket's current stage. Choosing a stage stores its id
 * in cityCode, which the modify button sends with the update request. A successful update opens
 * BookingDetailsActivity, and every API reply comes back through the shared ApiListener callbacks,
 * told apart by ticketDetailUrl.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.boarding.BoardingStageDetail
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getCountryCodes
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.google.gson.Gson
import kotlinx.android.synthetic.main.layout_update_ticket_detail.*

class UpdateTicketDataActivity : AppCompatActivity(), View.OnClickListener, ApiListener {
    // Log tag shared by both API calls and the update result.
    private val TAG = CancelTicketActivity::class.java.simpleName
    private lateinit var ticketDetails: TicketDetailsModel
    // Holds the request string of the most recently started call; success reads it to tell a
    // boarding-stage reply from an update reply.
    private lateinit var ticketDetailUrl: String
    private lateinit var boardingPointData: BoardingStageDetail
    // Address of the ticket's current boarding point, matched against stage names to preselect the
    // spinner; stays empty when the ticket has none.
    var currentBoardingPoint = ""
    // Id of the chosen boarding stage; it stays 0 until a real stage is selected, and any value of
    // 0 or less blocks the update.
    private var cityCode: Int = 0

    // Applies the saved app colours to the modify button, toolbar, back label and back icon; with
    // no saved theme the layout's own colours remain. Color.parseColor throws if the stored
    // placeholder colour is not a valid colour string.
    fun setColorTheme() {
        val theme = ModelPreferencesManager.getAppColorResponse()
        theme?.let {
            val iconsAndButtonsColor = it.iconsAndButtonsColor
            changeColorCode(iconsAndButtonsColor, btnModifyTicketCommon, 11, it.textTitleColor)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            changeColorCode(it.navBgColor, toolbar, 3, it.textTitleColor)
            changeColorCode(it.textFieldPlaceholderColor, tv_back, 0, it.textFieldPlaceholderColor)
            val colorCode = Color.parseColor(it.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(colorCode, PorterDuff.Mode.SRC_IN)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before init and setColorTheme touch its views.
        setContentView(R.layout.layout_update_ticket_detail)
        init()
        setColorTheme()
    }

    private fun init() {
        tv_back.setText("Update Ticket")
        val countries: MutableList<Any> = ArrayList()
        countries.addAll(getCountryCodes())
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, countries)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
        // The DATA extra is needed, since ticketDetails is read a few lines below and a lateinit
        // property that was never set throws when read.
        if (intent.getStringExtra("DATA") != null) {
            ticketDetails = Gson().fromJson(
                intent.getStringExtra("DATA"),
                TicketDetailsModel::class.java
            )
        }
        etphNumber.setText(intent.getStringExtra("PHNUMBER"))
        clickListener()
        if (ticketDetails.boardingDetails != null) {
            if (ticketDetails.boardingDetails?.address != null) {
                currentBoardingPoint = ticketDetails.boardingDetails!!.address.toString()
            }
        }

        // RESID and CITYID must both be present; the !! throws otherwise.
        boardingPointApi(intent.getStringExtra("RESID")!!, intent.getStringExtra("CITYID")!!)
        spinner_boarding_point.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Spinner position equals the row index in boardingListData, because success
                    // puts the placeholder at 0 to match the header row and reorders the remaining
                    // rows to match the list shown. Gson gives JSON arrays as lists and JSON
                    // numbers as Double.
                    val itemAtPosition = boardingPointData.boardingListData[position] as List<Any>
                    // The header row has "Stage_id" in column 1, so choosing the placeholder
                    // leaves cityCode unchanged.
                    if (!itemAtPosition[1].equals("Stage_id"))
                        cityCode = (itemAtPosition[1] as Double).toInt()
                }

                override fun onNothingSelected(parent: AdapterView<*>) {

                }
            }
    }

    private fun clickListener() {
        toolbar_image_back.setOnClickListener(this)
        btnModifyTicketCommon.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.toolbar_image_back -> {
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }

            R.id.btnModifyTicketCommon -> {
                // The update is sent only when a real stage is chosen, a phone number is typed and
                // a stage id above 0 is stored. The country code comes from the first spinner's
                // selected text.
                if (spinner_boarding_point.selectedItem?.toString().equals("Select Boarding Stage")
                    || etphNumber.text.toString().isNullOrEmpty()
                    || cityCode <= 0
                ) {
                    toast(this, "Check the Data")
                } else {
                    updateTicketData(
                        spinner.selectedItem.toString(),
                        ticketDetails.ticketNumber!!,
                        etphNumber.text.toString(),
                        cityCode.toString()
                    )
                }
            }
        }
    }

    private fun boardingPointApi(resId: String, cityId: String) {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val invoiceCall = apiInterface.getBoardingPoints(resId, cityId)
        // Overwrites the shared ticketDetailUrl so success can route this reply.
        ticketDetailUrl = invoiceCall.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl $ticketDetailUrl")
        ApiRepo.callRetrofit(
            invoiceCall,
            this,
            ticketDetailUrl,
            this,
            progress_bar,
            this@UpdateTicketDataActivity
        )
    }

    private fun updateTicketData(
        countryCode: String,
        pnr: String,
        phNUmber: String,
        cityId: String,
    ) {
        val apiInterface = APIClient.getClient()!!.create(ApiInterface::class.java)
        val invoiceCall =
            apiInterface.updateTicketDetails(
                pnr,
                phNUmber,
                cityId,
                countryCode
            )
        // From here success treats the next reply as an update result, because the URL no longer
        // names get_boarding_stages.json.
        ticketDetailUrl = invoiceCall.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl $ticketDetailUrl")
        ApiRepo.callRetrofit(
            invoiceCall,
            this,
            ticketDetailUrl,
            this,
            progress_bar,
            this@UpdateTicketDataActivity
        )
    }

    // Both replies are cast to BoardingStageDetail. Row 0 of boardingListData is a header, and
    // each later row holds the stage name, id and time in columns 0, 1 and 2.
    override fun success    (url: String, response: Any) {
        if (ticketDetailUrl.contains("get_boarding_stages.json")) {
            boardingPointData = response as BoardingStageDetail
            val bpList = ArrayList<Any>()
            // With only the header row, the spinner shows just the placeholder.
            if (boardingPointData.boardingListData.size > 1) {
                // AM stage times are listed before the others, each group sorted
                val lst = ArrayList<String>()
                val lst2 = ArrayList<String>()
                // Times holding "AM" go to lst and all others to lst2. toSortedSet removes
                // duplicates and sorts as plain strings, so "09:15 AM", "10:30 AM", "02:00 PM"
                // come out in that order.
                for (i in 1 until boardingPointData.boardingListData.size) {
                    if ((boardingPointData.boardingListData[i] as List<Any>)[2].toString()
                            .contains("AM")
                    ) {
                        lst.add((boardingPointData.boardingListData[i] as List<Any>)[2].toString())
                    } else {
                        lst2.add((boardingPointData.boardingListData[i] as List<Any>)[2].toString())
                    }
                }
                val sortedList: MutableList<Any> = ArrayList()
                sortedList.addAll(lst.toSortedSet())
                sortedList.addAll(lst2.toSortedSet())
                // Rows sharing a time all match the same entry, so each row is still listed once,
                // as "name   time".
                repeat(sortedList.size) { itt ->
                    boardingPointData.boardingListData.forEach { it ->
                        if ((sortedList[itt] as String).equals((it as List<Any>)[2])) bpList.add(
                            "${
                                it[0] as String
                            }   ${it[2] as String}"
                        )
                    }
                }
                // the rows in the order shown, so a spinner position reads its own stage
                boardingPointData.boardingListData = boardingPointData.boardingListData.take(1) +
                    boardingPointData.boardingListData.drop(1).sortedBy { sortedList.indexOf((it as List<Any>)[2]) }
            }
            bpList.add(0, "Select Boarding Stage")
            val boardingPointAdapter = ArrayAdapter(this, R.layout.spinner_layout, bpList)
            spinner_boarding_point.adapter = boardingPointAdapter
            // Finds the row whose name equals the ticket's current address. setSelection fires
            // onItemSelected, which sets cityCode from that row.
            if (currentBoardingPoint != null && currentBoardingPoint.length > 0) {
                if (boardingPointData.boardingListData.size > 1) {
                    try {
                        for (i in 1 until boardingPointData.boardingListData.size) {
                            if (boardingPointData.boardingListData[i] != null) {
                                val name =
                                    (boardingPointData.boardingListData[i] as List<Any?>)[0]?.toString()
                                if (name != null && name.equals(currentBoardingPoint)) {
                                    spinner_boarding_point.setSelection(i)
                                    break
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            boardingPointData = response as BoardingStageDetail
            // Only this exact message counts as success. Any other message logs a failure event
            // and leaves the screen open without a toast.
            if (boardingPointData.message.equals("Updated Successfully")) {
                updateFirebase("updateticket", "updateTicketSuccess", this)
                Log.d(TAG, boardingPointData.message!!)
                // Replaces the activity's own intent with one that passes the PNR and an UPDATE
                // flag to the booking details screen.
                intent = Intent(this, BookingDetailsActivity::class.java)
                intent.putExtra(getString(R.string.PNR_NUMBER), ticketDetails.ticketNumber)
                intent.putExtra("UPDATE", "update")
                startActivity(intent)
                finish()
            }
            else{
                updateFirebase("updateticket", "updateTicketFailure", this)
            }
        }
    }

    // Errors from either call, including the boarding-stage load, are shown with the suffix "00"
    // and logged as an update failure.
    override fun error(error: String) {
        toast(this, "$error 00")
        updateFirebase("updateticket", "updateTicketFailure", this)
    }

    // Failure messages from either call are shown with the suffix "01" and also logged as an
    // update failure.
    override fun failure(message: String, url: String) {
        toast(this, "$message 01")
        updateFirebase("updateticket", "updateTicketFailure", this)
    }
}
