/*
 * Shows a bus booking's virtual-account payment voucher and waits for the payment to be confirmed.
 * onCreate binds the views and reads the PNR, amount, voucher id and bank code from the URL query
 * in the intent extras. It then fills the text, starts a local countdown, builds the two bank
 * instruction tab sets, and starts polling the ticket details API every 15 seconds on the
 * main-thread Handler. Each API result arrives in success, which keeps polling while
 * doPrintTickets is false; once it is true, success stops the Handler and shows a dialog leading
 * to BookingDetailsActivity. Tapping Complete Payment runs the same API call with showDialog set,
 * so a not-yet-confirmed result is reported to the user as well.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.PassengerDetailsAdapterVoucherActivity
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.AlertDialogListener
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.VoucherActivityPojo
import com.pelvemex.mba.tsoperator.pojo.seats.Seats
import com.pelvemex.mba.tsoperator.pojo.ticket_details.TicketDetailsVirtualPayModel
import com.pelvemex.mba.tsoperator.util.common.LocaleManager
import com.pelvemex.mba.tsoperator.util.common.setSelectedLanguage1
import com.pelvemex.mba.tsoperator.util.dialog.DialogUtils
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout

/**
 * Acts as its own click listener, dialog listener and API listener, so button taps, exit dialog
 * answers and ticket details responses are all handled by methods of this class.
 */
class VoucherActivity : AppCompatActivity(), View.OnClickListener, AlertDialogListener, ApiListener {
    private val TAG = VoucherActivity::class.java.simpleName
    private lateinit var orderId: TextView
    private lateinit var tvDetails: TextView
    private lateinit var tvBusName: TextView
    private lateinit var tvDepartureTime: TextView
    private lateinit var tvArrivalTime: TextView
    private lateinit var copy1: TextView
    private lateinit var copy2: TextView
    private lateinit var tvBankName: TextView
    private lateinit var ivBankLogo: ImageView
    private lateinit var tvBusType: TextView
    private lateinit var tvPhoneNumber: TextView
    /**
     * Filled from the query of the URL extra in getIntentData and left empty when the intent has
     * no extras. pnrNumber keys every ticket details request and is handed on to
     * BookingDetailsActivity.
     */
    private var pnrNumber = ""
    private var amount = ""
    private var voucherId = ""
    /**
     * Compared case-sensitively against BNI, BRI and BCA to pick instruction texts. Any other
     * value, including empty, gets the default texts.
     */
    private var bankCode = ""
    private lateinit var tvVirtualAccountPaymentCode: TextView
    private lateinit var tvAmount: TextView
    private lateinit var passengerDetailsLayout: LinearLayout
    private lateinit var payViaMandiriBankLayout: RelativeLayout
    private lateinit var payViaOtherBankLayout: RelativeLayout
    private lateinit var payViaMandiriBankInstructionsLayout: LinearLayout
    private lateinit var payViaOtherBankInstructionsLayout:LinearLayout
    private lateinit var tvPayViaMandiriBankHeading:TextView
    private lateinit var tvPayViaMandiriBank:TextView
    private lateinit var tvPayViaOtherBank:TextView
    lateinit var completePaymentTimer: TextView
    private lateinit var tabLayoutMandiriBank: TabLayout
    private lateinit var viewPagerMandiriBank: ViewPager
    private lateinit var tabLayoutOtherBank: TabLayout
    private lateinit var viewPagerOtherBank: ViewPager
    private lateinit var ivDownArrow1:ImageView
    private lateinit var ivDownArrow2:ImageView
    private lateinit var tvCompletePayment:TextView
    private lateinit var tvSourceDestinationDate: TextView
    private lateinit var rvPassengerDetails:RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Exit confirmation dialog returned by DialogUtils in onBackPressed. okClick and cancelClick
     * act on it only while it is showing.
     */
    private var dialog: AlertDialog? = null
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so the polling runnable and the API calls it starts run on the main looper. It is cleared in
     * success and onDestroy.
     */
    val mHandler = android.os.Handler()
    var runnableThread: Runnable? = null
    /**
     * Becomes true once the API reports doPrintTickets true. The polling runnable checks it and
     * stops rescheduling itself.
     */
    private var doPrintTickets = false
    /**
     * Set only by a Complete Payment tap, so an unconfirmed result is reported once for that tap.
     * Background polls leave it false and stay silent.
     */
    private var showDialog = false
    /**
     * Countdown length in milliseconds. The first tick shows 40:00, since 2400000 / 60000 is 40
     * and 2400000 / 1000 % 60 is 0.
     */
    private var timer = 2400000L
    private var countDownTimer: CountDownTimer? = null
    /**
     * Refers to the activity itself and is used for the locale call at the end of onCreate.
     */
    var context: Context = this
    private var change = true
    private lateinit var bookingStatusProgressBarLayout: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voucher)
        supportActionBar?.title = getString(R.string.voucher)

        // The steps below depend on their order. Views must be bound before getIntentData writes
        // to them, and getIntentData must run before setDataToTextViews and both tab builders,
        // which read pnrNumber, amount, voucherId and bankCode.
        Log.d(TAG, "onCreate: ${AppData.subDomainName}")

        // initialize the views
        initViews()

        // set on click listener
        setOnClickListener()

        // get data from intent
        getIntentData()

        // set data to text views
        setDataToTextViews()

        // start the count down timer
        startCountDownTimer()

        // Other bank tab layout
        displayOtherBankPaymentTabLayout()

        // Mandiri bank tab layout
        displayMandiriBankPaymentTabLayout()

        // Reads the passenger list from the intent extras on its own, separately from
        // getIntentData.
        setPassengerDetailsAdapter()

        // API to get the ticket details
        callTicketDetailsAPIBackground()

        // Switch this screen to Indonesian
        LocaleManager.setNewLocale(context,"in")
        setSelectedLanguage1("in")

    }

    /**
     * Function to initialize the views
     */
    private fun initViews() {
        // Every lateinit view field is assigned here. Using any of them before this call throws
        // UninitializedPropertyAccessException.
        orderId = findViewById(R.id.tvOrderId)
        tvDetails = findViewById(R.id.tvDetails)
        tvBusName = findViewById(R.id.tvBusName)
        tvDepartureTime = findViewById(R.id.tvDepartureTime)
        tvArrivalTime = findViewById(com.mba.garudtravel.R.id.tvArrivalTime)
        copy1 = findViewById(R.id.tvCopy1)
        copy2 = findViewById(R.id.tvCopy2)
        tvBankName = findViewById(R.id.tvBankName)
        ivBankLogo = findViewById(R.id.ivBankLogo)
        tvBusType = findViewById(com.mba.garudtravel.R.id.tvBusType)
        tvPhoneNumber = findViewById(R.id.tvTelephoneNumber)
        tvVirtualAccountPaymentCode = findViewById(R.id.tvVirtualAccountPaymentCode)
        tvAmount = findViewById(R.id.tvAmount)
        passengerDetailsLayout = findViewById(R.id.passenger_details_layout)
        payViaMandiriBankLayout = findViewById(R.id.payViaMandiriBankLayout)
        payViaOtherBankLayout = findViewById(R.id.payViaOtherBankLayout)
        payViaMandiriBankInstructionsLayout = findViewById(R.id.payViaMandiriBankInstructionsLayout)
        payViaOtherBankInstructionsLayout = findViewById(R.id.payViaOtherBankInstructionsLayout)
        tvPayViaMandiriBankHeading = findViewById(R.id.tvPayViaMandiriBankHeading)
        tvPayViaMandiriBank = findViewById(R.id.payViaMandiriBankTextView)
        tvPayViaOtherBank = findViewById(R.id.payViaOtherBankTextView)
        completePaymentTimer = findViewById(R.id.completePaymentTimer)
        tabLayoutMandiriBank = findViewById(R.id.tabLayoutMandiriBank)
        viewPagerMandiriBank = findViewById(R.id.viewPagerMandiriBank)
        tabLayoutOtherBank = findViewById(R.id.tabLayoutOtherBank)
        viewPagerOtherBank = findViewById(R.id.viewPagerOtherBank)
        ivDownArrow1 = findViewById(R.id.ivDownArrow1)
        ivDownArrow2 = findViewById(R.id.ivDownArrow2)
        tvCompletePayment = findViewById(R.id.tvCompletePayment)
        tvSourceDestinationDate = findViewById(R.id.tvSourceDestinationDate)
        rvPassengerDetails = findViewById(R.id.rvPassengerDetails)
        bookingStatusProgressBarLayout=findViewById(R.id.booking_status_progress_bar_layout)

    }

    /**
     * Taps on these six views all go to onClick below, which tells them apart by view id.
     */
    private fun setOnClickListener() {
        tvDetails.setOnClickListener(this)
        copy1.setOnClickListener(this)
        copy2.setOnClickListener(this)
        payViaMandiriBankLayout.setOnClickListener(this)
        payViaOtherBankLayout.setOnClickListener(this)
        tvCompletePayment.setOnClickListener(this)
    }

    /**
     * A null view matches no branch and is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvDetails -> {
                // Toggles the passenger details and swaps the link text between details and hide
                // to match the new state.
                if (passengerDetailsLayout.visibility == View.VISIBLE) {
                    passengerDetailsLayout.gone()
                    tvDetails.text = getString(R.string.details)
                } else {
                    passengerDetailsLayout.visible()
                    tvDetails.text = getString(R.string.hide)
                }
            }
            R.id.payViaMandiriBankLayout -> {
                // Each bank section expands or collapses its instructions and flips its arrow: up
                // when open, down when closed.
                if (payViaMandiriBankInstructionsLayout.visibility == View.VISIBLE) {
                    payViaMandiriBankInstructionsLayout.gone()
                    ivDownArrow1.setImageResource(R.drawable.baseline_keyboard_arrow_down_24)
                } else {
                    payViaMandiriBankInstructionsLayout.visible()
                    ivDownArrow1.setImageResource(R.drawable.baseline_keyboard_arrow_up_24)
                }
            }
            R.id.payViaOtherBankLayout -> {
                if (payViaOtherBankInstructionsLayout.visibility == View.VISIBLE) {
                    payViaOtherBankInstructionsLayout.gone()
                    ivDownArrow2.setImageResource(R.drawable.baseline_keyboard_arrow_down_24)
                } else {
                    payViaOtherBankInstructionsLayout.visible()
                    ivDownArrow2.setImageResource(R.drawable.baseline_keyboard_arrow_up_24)
                }
            }
            // The copy buttons copy whatever the target view currently shows. The amount copy
            // therefore includes the currency prefix added in setDataToTextViews.
            R.id.tvCopy1 -> {
                copyTextViewToClipBoard(tvVirtualAccountPaymentCode)
            }
            R.id.tvCopy2 -> {
                copyTextViewToClipBoard(tvAmount)
            }
            // Manual check. showDialog lets success report an unconfirmed booking too. The
            // progress layout stays visible until error, failure or a success with a non-null
            // doPrintTickets hides it.
            R.id.tvCompletePayment -> {
                showDialog = true
                bookingStatusProgressBarLayout.visible()
                callTicketDetailsApi()

            }
        }
    }

    /**
     * The toolbar home button goes through onBackPressed, so it shows the same exit confirmation
     * as the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Display the tab layout for the other bank
     */
    private fun displayOtherBankPaymentTabLayout() {

        tvPayViaOtherBank.text= getString(R.string.atmbankingDetails)

        // Tabs are added in the order ATM, internet banking, mobile banking. Positions 0, 1 and 2
        // in the listener below depend on this order.
        tabLayoutOtherBank.addTab(
            tabLayoutOtherBank.newTab().setText(getString(R.string.atmBanking))
        )

        tabLayoutOtherBank.addTab(
            tabLayoutOtherBank.newTab().setText(getString(R.string.internetBanking))
        )

        tabLayoutOtherBank.addTab(
            tabLayoutOtherBank.newTab().setText(getString(R.string.mobileBanking))
        )

        // The first added tab becomes selected, but the listener is attached afterwards and gets
        // no callback for it. The ATM text is therefore set here directly.
        if(bankCode.equals("BNI")){
            tvPayViaOtherBank.text= getString(R.string.paymentThroughtOtherBankToBNIATMTransfer)
        }else if(bankCode.equals("BRI")){
            tvPayViaOtherBank.text= getString(R.string.paymentThroughtOtherBankToBRIATMTransfer)
        }else{
            tvPayViaOtherBank.text= getString(R.string.atmbankingDetails)
        }

        // On each selection the pager moves to the same position, and the text is chosen from the
        // tab and bankCode. For example, BRI on tab 1 shows the BRI internet banking text. BCA
        // falls to the generic text here, because this section only special-cases BNI and BRI.
        tabLayoutOtherBank.addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPagerOtherBank.currentItem = tab.position
                when(tab.position){
                    0 -> {
                        if(bankCode.equals("BNI")){
                            tvPayViaOtherBank.text= getString(R.string.paymentThroughtOtherBankToBNIATMTransfer)
                        }else if(bankCode.equals("BRI")){
                            tvPayViaOtherBank.text= getString(R.string.paymentThroughtOtherBankToBRIATMTransfer)
                        }else{
                            tvPayViaOtherBank.text= getString(R.string.atmbankingDetails)
                        }
                    }
                    1 -> {
                        if(bankCode.equals("BNI")){
                            tvPayViaOtherBank.text= getString(R.string.paymentThroughtOtherBankToBNIInternetBanking)
                        }else if(bankCode.equals("BRI")){
                            tvPayViaOtherBank.text= getString(R.string.paymentThroughtOtherBankToBRIInternetBanking)
                        }else{
                            tvPayViaOtherBank.text= getString(R.string.internetbankingDetails)
                        }
                    }
                    2 -> {
                        if(bankCode.equals("BNI")){
                            tvPayViaOtherBank.text= getString(R.string.paymentThroughtOtherBankToBNIMobileBanking)
                        }else if(bankCode.equals("BRI")){
                            tvPayViaOtherBank.text= getString(R.string.paymentThroughtOtherBankToBRIMobileBanking)
                        }else{
                            tvPayViaOtherBank.text= getString(R.string.mobilebankingDetails)
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    /**
     * Display the tab layout for the mandiri bank
     */
    fun displayMandiriBankPaymentTabLayout() {
        tvPayViaMandiriBank.text= getString(R.string.atmbankingDetails)
        tabLayoutMandiriBank.addTab(
            tabLayoutMandiriBank.newTab().setText(getString(R.string.atmBanking))
        )

        tabLayoutMandiriBank.addTab(
            tabLayoutMandiriBank.newTab().setText(getString(R.string.internetBanking))
        )

        tabLayoutMandiriBank.addTab(
            tabLayoutMandiriBank.newTab().setText(getString(R.string.mobileBanking))
        )

        // Sets the heading and ATM text for the first section. The heading is set only here, so
        // bankCode fixes it at creation and tab changes never alter it. Any code other than BNI,
        // BRI or BCA gets the Mandiri texts.
        if(bankCode.equals("BNI")){
            tvPayViaMandiriBank.text= getString(R.string.BNIATMBankingDetails)
            tvPayViaMandiriBankHeading.text= getString(R.string.payViaBNIBankHeading)
        }else if(bankCode.equals("BRI")){
            tvPayViaMandiriBank.text= getString(R.string.BRIATMBankingDetails)
            tvPayViaMandiriBankHeading.text= getString(R.string.payViaBRIBankHeading)
        }else if(bankCode.equals("BCA")){
            tvPayViaMandiriBank.text= getString(R.string.BCAATMBankingDetails)
            tvPayViaMandiriBankHeading.text= getString(R.string.payViaBCAHeading)
        }else{
            tvPayViaMandiriBank.text= getString(R.string.mandiriATMBankingDetails)
            tvPayViaMandiriBankHeading.text= getString(R.string.payViaMandiriBankHeading)
        }

        // Uses the same tab-to-text mapping as the other bank section, plus a BCA case. For
        // example, bankCode BNI on tab 2 shows the BNI mobile banking text.
        tabLayoutMandiriBank.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPagerMandiriBank.currentItem = tab.position
                when(tab.position){
                    0 -> {
                        if(bankCode.equals("BNI")){
                            tvPayViaMandiriBank.text= getString(R.string.BNIATMBankingDetails)
                        }else if(bankCode.equals("BRI")){
                            tvPayViaMandiriBank.text= getString(R.string.BRIATMBankingDetails)
                        }else if(bankCode.equals("BCA")){
                            tvPayViaMandiriBank.text= getString(R.string.BCAATMBankingDetails)
                        }else{
                            tvPayViaMandiriBank.text= getString(R.string.mandiriATMBankingDetails)
                        }
                    }
                    1 -> {
                        if(bankCode.equals("BNI")){
                            tvPayViaMandiriBank.text= getString(R.string.BNIInternetBanking)
                        }else if(bankCode.equals("BRI")){
                            tvPayViaMandiriBank.text= getString(R.string.BRIInternetBanking)
                        }else if(bankCode.equals("BCA")){
                            tvPayViaMandiriBank.text= getString(R.string.BCAInternetBankingDetails)
                        }else{
                            tvPayViaMandiriBank.text= getString(R.string.mandiriInternetBanking)
                        }
                    }
                    2 -> {
                        if(bankCode.equals("BNI")){
                            tvPayViaMandiriBank.text= getString(R.string.BNIMobileBanking)
                        }else if(bankCode.equals("BRI")){
                            tvPayViaMandiriBank.text= getString(R.string.BRIMobileBanking)
                        }else if(bankCode.equals("BCA")){
                            tvPayViaMandiriBank.text= getString(R.string.BCAMobileBankingDetails)
                        }else{
                            tvPayViaMandiriBank.text= getString(R.string.mandiriMobileBanking)
                        }
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

        })
    }

    /**
     * Function to start the countdown timer
     */
    private fun startCountDownTimer() {
        // Ticks once per second, counting down from timer, and restarts from that value on every
        // onCreate. Each tick writes mm:ss; for example, 125500 ms left gives 125500 / 60000 = 2
        // and 125500 / 1000 % 60 = 5, shown as 02:05.
        countDownTimer = object : CountDownTimer(timer, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val minutes = millisUntilFinished / 60000
                val seconds = millisUntilFinished / 1000 % 60
                completePaymentTimer.text = String.format("%02d:%02d", minutes, seconds)
            }

            override fun onFinish() {
                // The last onTick can fire before zero is reached, so the finish callback writes
                // 00:00 explicitly. Nothing else happens when the time runs out.
                completePaymentTimer.text = "00:00"
            }
        }.start()
    }


    /**
     * Function to copy Textview to the clipboard
     * @param [textView][TextView] the text view that needs to be copied
     */
    private fun copyTextViewToClipBoard(textView: TextView) {
        // This local shadows the voucherId field and holds the current text of whichever view was
        // passed in.
        val voucherId = textView.text
        val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager

        // A plain-text clip labelled text. Setting it replaces the device's current primary clip.
        val clip = ClipData.newPlainText("text",voucherId)

        clipboard.setPrimaryClip(clip)

        Toast.makeText(this,getString(R.string.copiedToClipBoard), Toast.LENGTH_SHORT).show()

    }

    /**
     * Function to show the modal sheet
     */
    private fun showBottomModalSheet() {
        val bottomSheetDialog = BottomSheetDialog(this)
        val sheetView = layoutInflater.inflate(R.layout.voucher_activity_bottom_modal_sheet,null)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setContentView(sheetView)
        bottomSheetDialog.show()
    }

    /**
     *function to get the data from intent
     */
    private fun getIntentData() {
        val intent = intent
        val bundle = intent.extras
        // Without extras, every field stays empty and the views filled here keep their layout
        // text.
        if(bundle!=null){
            // Expects a String under URL. Its query fills the fields: for example,
            // ?pnr_number=X&amount=150000&voucherId=Y&BankCode=BNI gives pnrNumber X, amount
            // 150000, voucherId Y and bankCode BNI. Parameter names are matched case-sensitively,
            // and an empty URL skips parsing.
            val url = bundle.get("URL") as String
            if(url.isNotEmpty()){
                val uri = Uri.parse(url)
                pnrNumber=uri.getQueryParameter("pnr_number").toString()
                amount=uri.getQueryParameter("amount").toString()
                voucherId=uri.getQueryParameter("voucherId").toString()
                bankCode=uri.getQueryParameter("BankCode").toString()
            }

            // The VoucherActivityPojo extra is expected whenever extras exist. Its fields fill the
            // route and date line, both times, the bus type and the phone line.
            val voucherActivityPojo = bundle.get("VoucherActivityPojo") as VoucherActivityPojo
            tvSourceDestinationDate.text = getString(R.string.sourceDestinationDate,voucherActivityPojo.origin,voucherActivityPojo.destination,voucherActivityPojo.dayOfJourney)
            tvDepartureTime.text=voucherActivityPojo.departureTime
            tvArrivalTime.text = voucherActivityPojo.arrivalTime
            tvBusType.text = voucherActivityPojo.busType
            tvPhoneNumber.text = getString(R.string.telephone,voucherActivityPojo.phoneNumber)
            Log.d("TAG", "getIntentData: ${voucherActivityPojo.destination}")
            // Glide loads the image URL into the bank logo view and shows the launcher icon if
            // loading fails.
            Glide.with(this)
                .load(voucherActivityPojo.imgURL)
                .error(R.mipmap.ic_launcher).into(ivBankLogo)
            // Here the passenger list is only logged. The recycler view is filled by
            // setPassengerDetailsAdapter.
            val passengerList = bundle.get("PassengerList") as ArrayList<Seats>
            if(passengerList.size>0){
                for(j in passengerList){
                    Log.d("TAG", "getIntentData: ${j.name}")
                }
            }
        }
    }

    /**
     * Function tp set the data from the model to the textviews the text view
     */
    private fun setDataToTextViews() {
        // Uses the values read by getIntentData, so it must run after that method. The amount is
        // shown twice, in tvAmount and tvFare, each as the currency text, a space, then the
        // amount.
        orderId.text=getString(R.string.orderID,pnrNumber)
        tvVirtualAccountPaymentCode.text = voucherId.toString()
        tvAmount.text = AppData.currencyType +" "+amount
        tvBankName.text = bankCode
        findViewById<TextView>(R.id.tvFare).text = AppData.currencyType+ " " +amount
    }

    /**
     * Function to set the adapter for the passenger details recyler view
     */
    private fun setPassengerDetailsAdapter() {
        // Reads the PassengerList extra again. When it is missing, the recycler gets no layout
        // manager or adapter and stays empty.
        val intent = intent
        val bundle = intent.extras
        if(bundle?.get("PassengerList")!=null){
            val passengerList = bundle.get("PassengerList") as ArrayList<Seats>
            if(passengerList.size>0){
                for(j in passengerList){
                    Log.d("TAG", "getIntentData: ${j.name}")
                }
            }

            // set the layout manager
            layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)
            rvPassengerDetails.layoutManager = layoutManager

            // set the adapter
            val adapter = PassengerDetailsAdapterVoucherActivity(this,passengerList)
            rvPassengerDetails.adapter = adapter

        }


    }

    /**
     * Replaces the default back behaviour. The activity is not closed here; only the exit dialog
     * is requested, and okClick or cancelClick decides what happens.
     */
    override fun onBackPressed() {
        dialog = DialogUtils.alertFunction(this,
            resources.getString(R.string.exit), resources.getString(R.string.wantToExit),
            resources.getString(R.string.yes), resources.getString(R.string.no), this
        )
    }
    /**
     * Yes on the exit dialog starts HomeActivity with FLAG_ACTIVITY_CLEAR_TASK. finish and
     * finishAffinity then close this activity and those below it in the task with the same
     * affinity. Nothing happens unless the dialog is showing.
     */
    override fun okClick() {
        if (dialog != null) {
            if (dialog?.isShowing!!) {
                dialog?.cancel()
                val intent = Intent(this, HomeActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
                finishAffinity()
            }
        }
    }
    /**
     * No on the exit dialog only closes it. The voucher, its countdown and its polling keep
     * running.
     */
    override fun cancelClick() {
        if (dialog != null) {
            if (dialog?.isShowing!!) {
                dialog?.cancel()
            }
        }
    }

    /**
     * API call for the Ticket Details API
     */
    private fun callTicketDetailsApi() {
        // Called both by the 15-second poll and by the Complete Payment tap. Each call builds a
        // fresh service and a request for the current pnrNumber.
        val apiService = APIClient.getClient()!!.create(ApiInterface::class.java)
        val call = apiService.ticketDetailsApi2(pnrNumber)
        // The request's string form is logged and passed to ApiRepo along with the progress bar.
        // This activity is passed as the listener whose success, error and failure methods handle
        // the outcome.
        val url = call.request().toString()
        Log.d(TAG, "callTicketDetailsApi: $url")
        val progressBar: ProgressBar = findViewById(R.id.progress_bar)
        ApiRepo.callRetrofit(call,this,url,this,progressBar,this)
    }

    /**
     * The response is cast to TicketDetailsVirtualPayModel. A null doPrintTickets, or a finishing
     * activity, changes nothing, and polling continues.
     */
    override fun success(url: String, responseBody: Any) {
        val ticketDetailsModel = responseBody as TicketDetailsVirtualPayModel
        if (ticketDetailsModel.doPrintTickets != null && !isFinishing) {
            // false means the booking is still unconfirmed. The dialog appears only after a
            // Complete Payment tap, and polling keeps going.
            if (ticketDetailsModel.doPrintTickets == false) {
                if (showDialog) {
                    bookingStatusDialog1(resources.getText(R.string.bookingIsNotConfirmed).toString(), "CANCEL", false)
                    showDialog = false
                    bookingStatusProgressBarLayout.gone()
                }
            } else if (ticketDetailsModel.doPrintTickets == true) {
                // true means confirmed, and the dialog shows whether or not the user tapped. Its
                // button opens the booking details. Setting the flag and removing all pending
                // Handler messages stop further polls.
                bookingStatusDialog1(resources.getText(R.string.bookingIsConfirmed).toString(), "VIEW TICKET", true)
                showDialog = false
                bookingStatusProgressBarLayout.gone()
                doPrintTickets = true
                mHandler.removeCallbacksAndMessages(null)
            }
        }
        Log.d(TAG, "Ticket details API : ${ticketDetailsModel.doPrintTickets}")
        Log.d(TAG, "Ticket details API : ${ticketDetailsModel.ticketNumber}")
        Log.d(TAG, "Ticket details API : ${ticketDetailsModel.ticketEmail}")
    }

    /**
     * Errors only reset the manual-check state and hide the progress layout. The polling runnable
     * reposts itself right after issuing each request, whatever its result, so polling continues.
     */
    override fun error(string: String) {
        Log.d(TAG, "error: $string")
        showDialog = false
        bookingStatusProgressBarLayout.gone()
    }

    /**
     * Handled the same way as error: the manual check is reset and polling carries on.
     */
    override fun failure(string: String, url: String) {
        Log.d(TAG, "failure: $string")
        showDialog = false
        bookingStatusProgressBarLayout.gone()
    }

    /**
     * Stops the countdown and drops any pending poll before the activity is destroyed.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * Runs the first check at once and then every 15000 ms. Each run rechecks doPrintTickets, so
     * setting it to true ends the loop even if a run is already queued.
     */
    private fun callTicketDetailsAPIBackground() {
        runnableThread = object : Runnable {
            override fun run() {
                if (!doPrintTickets) {
                    callTicketDetailsApi()
                    mHandler.postDelayed(this, 15000)
                }
            }
        }
        mHandler.post(runnableThread!!)
    }

    private fun bookingStatusDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.bookingConfirmation))
        builder.setMessage(getString(R.string.bookingIsNotConfirmed))
        builder.setPositiveButton(getString(R.string.cancel)) { dialogInterface, _ -> dialogInterface.dismiss() }
        val dialog = builder.create()
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * Builds a non-cancelable result dialog from dialog_feedback, always with the cross icon. Its
     * button closes the dialog. When openTicketDetails is true, it also opens
     * BookingDetailsActivity with pnrNumber under the key held in the PNR_NUMBER string, then
     * closes this activity and those below it with the same affinity.
     */
    private fun bookingStatusDialog1(titileDialog: String, positiveButtonText: String, openTicketDetails: Boolean) {
        val mBuilder = AlertDialog.Builder(this).create()
        val inflater = LayoutInflater.from(this)
        val layout: View = inflater.inflate(R.layout.dialog_feedback, null)
        mBuilder.setCancelable(false)

        val img_icon = layout.findViewById<ImageView>(R.id.img_icon)
        img_icon.setImageResource(R.drawable.ic_cross)

        val tvContent = layout.findViewById<TextView>(R.id.tvContent)
        tvContent.text = titileDialog

        val btn_okay = layout.findViewById<Button>(R.id.btn_okay)
        btn_okay.text = positiveButtonText

        btn_okay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mBuilder.cancel()
                if (openTicketDetails) {
                    val i = Intent(this@VoucherActivity, BookingDetailsActivity::class.java)
                    i.putExtra(getString(R.string.PNR_NUMBER), pnrNumber)
                    startActivity(i)
                    finish()
                    finishAffinity()
                }
            }
        })
        mBuilder.setView(layout)
        mBuilder.show()
    }

}
