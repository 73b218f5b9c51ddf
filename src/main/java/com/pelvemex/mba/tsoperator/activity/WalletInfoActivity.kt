/*
 * Shows the signed-in customer's wallet balance and a tabbed, searchable list of wallet
 * transactions. init reads the stored auth token, builds the four tabs and requests the balance;
 * the balance success callback formats the amounts and then requests the transaction list, whose
 * success callback builds a WalletAdapter for the ViewPager. Both requests report back through the
 * ApiListener methods, which tell the responses apart by URL. transactionList holds the last
 * fetched list that search filters, and onResume requests the balance again each time the screen
 * returns.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.WalletAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.payment.TransactionData
import com.pelvemex.mba.tsoperator.pojo.payment.Wallet
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.firebaseLogEvent
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.layout_wallet_activity.*

import java.text.DecimalFormat

class WalletInfoActivity : AppCompatActivity(), View.OnClickListener, ApiListener {

    private val TAG = WalletInfoActivity::class.java.simpleName
    /**
     * Stays empty when no login response is stored, and is then sent as is to both API calls.
     */
    private var authToken = ""
    /**
     * Holds the request text of the most recent call and is handed to ApiRepo with it.
     */
    private var ticketDetailUrl = ""
    /**
     * Assigned only when a non-empty transaction list arrives, so search guards its use with try
     * because the property may still be unset.
     */
    private lateinit var walletAdapter: WalletAdapter
    lateinit var tabLayout: TabLayout
    lateinit var viewPager: ViewPager
    /**
     * Full list from the last non-empty transaction response, which is the source every search
     * filters.
     */
    private var transactionList :ArrayList<TransactionData> = ArrayList()
    private var filteredTransactionList :ArrayList<TransactionData> = ArrayList()
    /**
     * Does nothing when no color response is stored, leaving the layout's own colors in place.
     */
    fun setColorTheme() {
        val colorCode = ModelPreferencesManager.getAppColorResponse()
        if (colorCode != null) {
            changeColorCode(
                colorCode.navBgColor,
                toolbar, 3, colorCode.textTitleColor
            )
            changeColorCode(
                colorCode.iconsAndButtonsColor,
                button_add_money,
                11, colorCode.textTitleColor
            )
            changeColorCode(
                colorCode.iconsAndButtonsColor,
                text_wallet_balance, 0, colorCode.textTitleColor
            )

            changeColorCode(
                colorCode.iconsAndButtonsColor,
                tabs_transaction_type, 5, colorCode.textTitleColor
            )

            changeColorCode(
                colorCode.textFieldPlaceholderColor,
                tv_back, 0, colorCode.textFieldPlaceholderColor
            )
            // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
            // color.
            val color1 = Color.parseColor(colorCode.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(color1, PorterDuff.Mode.SRC_IN)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_wallet_activity)
        init()
        // Runs after init because the synthetic view references need the layout set by
        // setContentView.
        setColorTheme()
        et_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Every edit filters the full list again, so deleting text widens the results.
            override fun afterTextChanged(s: Editable) {
                search(s.toString())
            }

        })
    }

    /**
     * Keeps items whose transactionNumber contains the text ignoring case; items with a null
     * number never match, and empty text keeps all others. For example "ab" matches "TXAB12".
     */
    private fun search(text: String) {
        filteredTransactionList= ArrayList()
        for (item in transactionList) {
            Log.d(
                TAG+" "+"text ",
                ""+item.transactionNumber+"   "+text)
            if(item.transactionNumber!=null) {
                // toLowerCase uses the device's default locale on both sides.
                if (item.transactionNumber?.toLowerCase().toString()
                        .contains(text.toLowerCase())
                ) {
                    filteredTransactionList.add(item)
                }
            }
        }
        try {
            // filterList is called on the adapter already attached to the pager.
            walletAdapter.filterList(filteredTransactionList)

        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun init() {
        firebaseLogEvent(this, "wallet_info", "wallet_info", "Wallet info page")
        tv_back.text =getString(R.string.wallet)

        if (ModelPreferencesManager.getLoginResponse() != null) {
            val loginResponse = ModelPreferencesManager.getLoginResponse()
            loginResponse?.body?.customer?.authenticationToken?.let { authToken = it }
        }

        tabLayout = findViewById<View>(R.id.tabs_transaction_type) as TabLayout
        viewPager = findViewById<View>(R.id.viewpager_transactions) as ViewPager

        // The tab count of four set here is passed to WalletAdapter as its page count.
        tabLayout.addTab(tabLayout.newTab().setText("ALL"))
        tabLayout.addTab(tabLayout.newTab().setText("BOOKINGS"))
        tabLayout.addTab(tabLayout.newTab().setText("CANCELLATION"))
        tabLayout.addTab(tabLayout.newTab().setText("CASHBACK"))
        tabLayout.tabGravity = TabLayout.GRAVITY_FILL
        button_add_money.setOnClickListener {
            intent = Intent(this, AddMoneyActivity::class.java)
            startActivity(intent)
        }

        // Together with the tab listener below, this keeps pager swipes and tab taps in sync both
        // ways.
        viewPager.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                tabLayout
            )
        )

        // Setting a listener for tab selection.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                viewPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        clickListener()
        getCustomerBalance()
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        img_info.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> {
                onBackPressed()
            }
            R.id.img_info ->{
                // Opens an info sheet that the user can dismiss.
                val dialog = BottomSheetDialog(this@WalletInfoActivity)
                val view =layoutInflater.inflate(R.layout.wallet_info_information_layout,null)
                dialog?.setCancelable(true)
                dialog?.setContentView(view)
                dialog?.show()

                // Promotional text is hidden when the promotional wallet is off; the sheet is
                // already showing, so it updates in place.
                if(!AppData.promotionalWallet) {
                    view.findViewById<TextView>(R.id.promotionalDetail).gone()
                    view.findViewById<TextView>(R.id.promotionalHeading).gone()
                }

            }
        }
    }

    /**
     * The result arrives in success, which then chains the transaction request.
     */
    private fun getCustomerBalance() {
        //Initialize retrofit service to call api
        val apiService = APIClient.getClient()!!.create(ApiInterface::class.java)
        val ticketCall = apiService.getCustomerBalance(authToken)
        ticketDetailUrl = ticketCall.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl " + ticketDetailUrl)
        ApiRepo.callRetrofit(
            ticketCall,
            this,
            ticketDetailUrl,
            this,
            progress_bar,
            this
        )
    }
    private fun getAllTransactions() {
        //Initialize retrofit service to call api
        val apiService = APIClient.getClient()!!.create(ApiInterface::class.java)
        val ticketCall = apiService.getAllTransactions(
            authToken
        )
        ticketDetailUrl = ticketCall.request().toString()
        Log.d(TAG, "ticketCall: ticketDetailUrl " + ticketDetailUrl)
        ApiRepo.callRetrofit(ticketCall, this, ticketDetailUrl, this, progress_bar, this)

    }

    /**
     * Both endpoints' responses are cast to Wallet; the URL decides which branch handles them.
     */
    override fun success(url: String, response: Any) {

        val getWallet = response as Wallet
        if (url.contains("get_customer_balance")) {
            // With the promotional wallet on, the total is promotional plus regular balance, for
            // example 2.25 + 10.5 shown as "12.75"; DecimalFormat "0.00" turns 3 into "3.00".
            var balance = 0.0
            val df = DecimalFormat("0.00")
            if(AppData.promotionalWallet){
                cardLayout.visible()
                text_promotion_balance.visible()
                var promotionalBalance = df.format(getWallet.body?.promotonalBalance ?: 0.0)
                text_promotion_balance.text =getString(R.string.promotional)+" : "+
                        AppData.currencyType + " " +promotionalBalance
                balance = (getWallet.body?.promotonalBalance?:0.0)+
                        (getWallet.body?.balance?:0.0)
            }else{
                text_promotion_balance.gone()
                balance = getWallet.body?.balance?:0.0
            }
            // The regular balance is always shown on its own, whichever branch ran.
            var nonPromotionalBalance =df.format(getWallet.body?.balance ?: 0.0)


            text_non_promotion_balance.text =getString(R.string.nonPromotional)+" : "+
                    AppData.currencyType + " " +nonPromotionalBalance
            var promo_amount = balance.let { df.format(it) }
            text_wallet_balance.text = AppData.currencyType + " " + promo_amount

            // Transactions are requested only after a balance response succeeds.
            getAllTransactions()
        }else {
            // An empty or missing list leaves any earlier adapter in place and shows the server
            // message if there is one.
            if(getWallet.body?.transactionList!=null && getWallet.body?.transactionList!!.isNotEmpty()) {
                transactionList = getWallet.body?.transactionList?:ArrayList()
                // A new adapter is built for each list that arrives, replacing the earlier one.
                walletAdapter = WalletAdapter(this, supportFragmentManager, tabLayout.tabCount,transactionList)
                viewPager.adapter = walletAdapter
            }else if (getWallet.message!=null){
                toast(this, getWallet.message.toString())
            }
        }
    }

    /**
     * Errors and failures from either request only show a toast; nothing is retried.
     */
    override fun error(error: String) {
        toast(this, error)

    }

    override fun failure(message: String, url: String) {
        toast(this, message)
    }

    /**
     * Refreshes the balance, and through it the transactions, when returning from AddMoneyActivity
     * or elsewhere.
     */
    override fun onResume() {
        super.onResume()
        getCustomerBalance()
    }
}
