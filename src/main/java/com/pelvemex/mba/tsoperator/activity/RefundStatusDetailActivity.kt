/*
 * Shows a ticket's refund details as a fixed four-row list, built from intent extras and displayed
 * through TicketDetailAdapter. It also shows an optional refund status line, taken from the
 * REFUNDSTATUS extra. onCreate runs init before applying the saved color theme, and both look up
 * views in the inflated layout. Both the toolbar back icon and the system back key start
 * HomeActivity and finish this screen.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.TicketDetailAdapter
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.pojo.booking.TicketData
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode

import java.util.ArrayList

class RefundStatusDetailActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Held as fields, but only assigned inside ticketDataSetAdapter.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var ticketDetailAdapter: TicketDetailAdapter? = null
    private val TAG: String = RefundStatusDetailActivity::class.java.simpleName

    // Set color theme
    fun setColorTheme() {
        // Applies theme colors only when a saved color response exists; otherwise layout colors
        // remain.
        ModelPreferencesManager.getAppColorResponse()?.also { appColorResponse ->

            //Change Button Color
            val iconsButtonColor = appColorResponse.iconsAndButtonsColor
            val button = findViewById<TextView>(R.id.text_refund)
            changeColorCode(iconsButtonColor, button, 0, appColorResponse.textTitleColor)

            val toolbar = findViewById<Toolbar>(com.mba.garudtravel.R.id.toolbar)
            changeColorCode(appColorResponse.navBgColor, toolbar, 3, appColorResponse.textTitleColor)

            val textColor = appColorResponse.textFieldPlaceholderColor
            val text_back = findViewById<TextView>(R.id.tv_back)
            changeColorCode(
                textColor,
                text_back,
                0, appColorResponse.textFieldPlaceholderColor)

            // Color.parseColor throws IllegalArgumentException if the stored string is not a color
            // format it accepts.
            val colorCode = Color.parseColor(appColorResponse.textFieldPlaceholderColor)
            findViewById<ImageView>(R.id.toolbar_image_back).setColorFilter(
                colorCode,
                PorterDuff.Mode.SRC_IN)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_refund_detail);
        init()
        setColorTheme()
    }

    private fun init() {

        val title = findViewById<TextView>(R.id.tv_back)
        // The title is a fixed literal rather than a string resource.
        title.text = "Ticket Details"

        ticketDataSetAdapter()

        clickListener()

        // The status line is replaced only when the extra is present; otherwise the layout's own
        // text stays.
        if (intent.getStringExtra("REFUNDSTATUS") != null) {
            val title = findViewById<TextView>(R.id.text_detail)
            title.text = intent.getStringExtra("REFUNDSTATUS")
        }
    }

    // Build the ticket detail rows and set the adapter
    private fun ticketDataSetAdapter() {
        // The list always has four rows in this order: ticket number, seat number, refund amount
        // and cancellation charges. Each row always gets its label, but its value is set only when
        // the matching extra exists. A missing extra leaves the value at TicketData's default.
        val ticketDetailListData = ArrayList<TicketData>()

        var ticketData = TicketData()
        if (intent.getStringExtra("TICKETNUMBER") != null) {
            ticketData.name = "Ticket Number"
            ticketData.value = intent.getStringExtra("TICKETNUMBER")
        } else {
            ticketData.name = "Ticket Number"
        }
        ticketDetailListData.add(ticketData)

        var ticketData1 = TicketData()
        if (intent.getStringExtra("SEATNUMBER") != null) {
            ticketData1.name = "Seat Number"
            ticketData1.value = intent.getStringExtra("SEATNUMBER")
        } else {
            ticketData1.name = "Seat Number"
        }
        ticketDetailListData.add(ticketData1)

        var ticketData2 = TicketData()
        if (intent.getStringExtra("REFUNDAMOUNT") != null) {
            ticketData2.name = "Refund Amount"
            // The currency type is prefixed with a space. For example, a currency type of "INR"
            // and an extra of "150" give "INR 150".
            ticketData2.value = AppData.currencyType+" " + intent.getStringExtra("REFUNDAMOUNT")
        } else {
            ticketData2.name = "Refund Amount"
        }
        ticketDetailListData.add(ticketData2)

        var ticketData3 = TicketData()
        if (intent.getStringExtra("CANCELLATIONCHARGE") != null) {
            ticketData3.name = "Cancellation Charges"
            ticketData3.value = AppData.currencyType+" " + intent.getStringExtra("CANCELLATIONCHARGE")
        } else {
            ticketData3.name = "Cancellation Charges"
        }
        ticketDetailListData.add(ticketData3)

        // Vertical and not reversed, so rows appear top to bottom in the order they were added.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.ticket_detail_list).layoutManager = layoutManager

        ticketDetailAdapter = TicketDetailAdapter(this, ticketDetailListData)
        findViewById<RecyclerView>(R.id.ticket_detail_list).adapter = ticketDetailAdapter
    }

    private fun clickListener() {
        findViewById<ImageView>(R.id.toolbar_image_back).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.mba.garudtravel.R.id.toolbar_image_back -> {
                // The toolbar back icon opens HomeActivity and closes this screen, so it behaves
                // like the back key below.
                startActivity(Intent(this, HomeActivity::class.java))
                finish()
            }
        }
    }

    override fun onBackPressed() {
        // super.onBackPressed normally finishes this activity already. HomeActivity is then
        // started from it, and finish is called again, which makes the result match the toolbar
        // back icon.
        super.onBackPressed()
        startActivity(Intent(this, HomeActivity::class.java))
        finish()
    }
}
