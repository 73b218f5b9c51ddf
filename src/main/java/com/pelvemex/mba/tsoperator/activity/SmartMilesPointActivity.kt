/*
 * Shows the signed-in customer's smart miles point balance and a paged list of their point
 * transactions. Each onResume resets paging and requests page 1, and the scroll listener requests
 * the next page once the last loaded row is fully visible. ApiRepo reports results back through
 * success, error and failure, which append rows, update totalPage and clear the loading flag. The
 * loading flag and currentPageNumber are shared between the scroll listener and these callbacks:
 * the page number is raised before a request and lowered again when the request fails.
 */
package com.pelvemex.mba.tsoperator.activity

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.SmartMilesAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.smart_miles_point.response.CustomerSmartTransaction
import com.pelvemex.mba.tsoperator.pojo.smart_miles_point.response.SmartMilesPointResponse
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.android.material.bottomsheet.BottomSheetDialog

class SmartMilesPointActivity : AppCompatActivity(), ApiListener, View.OnClickListener {
    private val TAG = SmartMilesPointActivity::class.java.simpleName
    lateinit var rvSmartMiles: RecyclerView
    lateinit var layoutManager: LinearLayoutManager
    lateinit var adapter: SmartMilesAdapter
    private lateinit var seekBar: SeekBar
    /**
     * Stays empty until getPref runs in onCreate, which is before the first request is made in
     * onResume.
     */
    private var authToken = ""
    private var smartMilesPointURL = ""
    /**
     * Starting at 1 means no further page is requested until a response reports the real page
     * count.
     */
    private var totalPage = 1
    private var currentPageNumber = 1
    /**
     * The adapter holds this same list instance, so rows are shown by changing it in place and
     * calling notifyDataSetChanged; giving the field a new list would cut the adapter off from the
     * data.
     */
    private var dataList = mutableListOf<CustomerSmartTransaction>()
    /**
     * Starts true so scroll events before the first response cannot start a page request.
     */
    private var loading = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smart_miles_point)
        findViewById<TextView>(R.id.tv_back).text=getString(R.string.smartMiles)
        rvSmartMiles = findViewById(R.id.rvSmartMilesPointRecord)
        adapter = SmartMilesAdapter(this, dataList)
        layoutManager = LinearLayoutManager(this)
        rvSmartMiles.adapter = adapter
        rvSmartMiles.layoutManager = layoutManager
        rvSmartMiles.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerVi: RecyclerView, dx: Int, dy: Int) {
                // Example: with 10 rows loaded, row index 9 fully visible, page 1 of 3 and loading
                // false, this moves to page 2 and requests it.
                val lastVisibleItemPosition: Int = layoutManager.findLastCompletelyVisibleItemPosition()
                // load the next page once the last loaded item is fully visible
                if (!loading &&
                    lastVisibleItemPosition == dataList.size - 1 &&  currentPageNumber < totalPage
                ) {
                    // Raised before the call because callSmartMilesPointApi reads
                    // currentPageNumber to build the request.
                    ++currentPageNumber
                    callSmartMilesPointApi()
                    loading = true
                }
            }
        })
        getPref()
        clickListener()
        seekBar=findViewById(R.id.smartMilesSeekBar)
        // The bar always shows a fixed half-way position and is disabled so the user cannot drag
        // it.
        seekBar.max=100
        seekBar.progress=50;
        seekBar.isEnabled = false
    }

    private fun getPref() {
        // If any link in the chain is null, toString on the null result gives the text "null",
        // which then becomes the token.
        authToken = ModelPreferencesManager.getLoginResponse()?.body?.customer?.authenticationToken.toString()
    }

    private fun callSmartMilesPointApi() {
        val customerApi = APIClient.getClient()!!.create(ApiInterface::class.java).getSmartMilesPointApi(authToken,currentPageNumber)
        // The request's string form is kept as the key that success compares against to recognise
        // this call's response.
        smartMilesPointURL = customerApi.request().toString()
        Log.d(TAG, "smartMilesPointCall: smartMilesPointURL $smartMilesPointURL")
        ApiRepo.callRetrofit(customerApi, this, smartMilesPointURL, this, findViewById(R.id.progress_bar), this)
    }
    private fun clickListener() {
        findViewById<LinearLayout>(R.id.btn_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivSmartMilesInfo).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.mba.garudtravel.R.id.btn_back -> onBackPressed()
            com.mba.garudtravel.R.id.ivSmartMilesInfo -> {
                val bottomSheetDialog = BottomSheetDialog(this)
                val view = layoutInflater.inflate(R.layout.smart_miles_info_layout, null)
                bottomSheetDialog.setCancelable(true)
                bottomSheetDialog.setContentView(view)
                bottomSheetDialog.show()
            }
        }
    }

    override fun success(url: String, response: Any) {
        try {
            // Only a response whose URL matches the latest request is handled; any other response
            // leads to the server error toast.
            if (!smartMilesPointURL.isEmpty() && url == this.smartMilesPointURL) {
                val smartMilesResponse = response as SmartMilesPointResponse
                Log.d(TAG, "Response SmartMilesApi: $response")
                loading = false
                if (smartMilesResponse.totalPoints!=null){
                    findViewById<TextView>(R.id.tvSmartMilesPointBalance).text =
                        smartMilesResponse.totalPoints.toString()
                }
                // A missing page count keeps the previous totalPage, so paging carries on with the
                // last known limit.
                if(smartMilesResponse.totalPage!=null) totalPage=smartMilesResponse.totalPage!!
                // Rows are appended rather than replaced, so pages build up in the order they
                // arrive.
                for ( item in smartMilesResponse.customerSmartTransactions) {
                    dataList.add(item)
                }
                // The header appears once any row exists, and nothing here hides it again.
                if(dataList.size > 0){
                    findViewById<TextView>(R.id.tvRecentActivity).visible()
                }
                adapter.notifyDataSetChanged()
            } else {
                toast(getString(R.string.server_error))
            }

        } catch (e: Exception) {
            // Any exception, such as a failed cast to SmartMilesPointResponse, is only logged, and
            // loading may already have been cleared.
            Log.d(TAG, "exceptionMsg " + e.message)
        }

    }

    override fun error(error: String) {
        loading = false
        // Moving back one page lets the next scroll retry the same page, and page 1 is never
        // decreased.
        if (currentPageNumber > 1) --currentPageNumber
        toast(error)
        Log.d(TAG, "SmartMiles call error message : " + error)
    }

    override fun failure(message: String, url: String) {
        loading = false
        if (currentPageNumber > 1) --currentPageNumber
        toast(message)
        Log.d(TAG, "SmartMiles call failure message : " + message)
    }

    override fun onResume() {
        super.onResume()

        // Every return to the screen reloads from page 1. The list is cleared and the adapter told
        // before the request, so old rows do not stay on screen.
        if (this.isNetworkAvailable()) {
            currentPageNumber=1
            totalPage=1
            dataList.clear()
            adapter.notifyDataSetChanged()
            callSmartMilesPointApi()
        } else {
            this.noNetworkToast()
        }
    }
}
