/*
 * Shows the customer's saved travellers, loaded through a Retrofit call, and lets the user tick
 * some of them, then returns the ticked set to the screen that opened it. init reads the selection
 * limit and any earlier selection from the launching intent, loads the auth token from preferences
 * and starts the request. The activity implements ApiListener, so the result arrives in success,
 * error or failure. success marks travellers that were already chosen, matching them by id, and
 * then builds the adapter. The adapter's check callbacks add to or remove from
 * selectedTravellersList, and the Add button checks the limit before handing that list back
 * through setResult.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvemex.mba.tsoperator.adapter.ExistingTravellersAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.existing_travellers.GetTravellers
import com.pelvemex.mba.tsoperator.pojo.existing_travellers.TravellersList
import com.pelvemex.mba.tsoperator.pojo.login.LoginModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.updateFirebase
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.mba.garudtravel.R
import kotlinx.android.synthetic.main.activity_existing_customer.*
import retrofit2.Call

class ExistingCustomerActivity : AppCompatActivity(), View.OnClickListener, ApiListener, OnItemClickListener, ExistingTravellersAdapter.OnItemCheckListener {

    companion object {
        val TAG = ExistingCustomerActivity::class.java.simpleName
    }

    /**
     * Stays empty unless a stored login holds a token, and the request is sent with whatever value
     * it has.
     */
    private var authToken: String = ""
    /**
     * Never reassigned in this class; passed unchanged to getTravellers.
     */
    private var deviceId: String = ""
    /**
     * Assigned in getTravellersApi before use; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var travellersUrl: String
    private var query: String = "get_travellers"
    private lateinit var existingTravellersAdapter: ExistingTravellersAdapter
    /**
     * Replaced wholesale by success; the item-click handler indexes into it by adapter position.
     */
    private var travellersList: MutableList<TravellersList> = mutableListOf()
    /**
     * Holds the working selection: seeded from the intent, changed by the check callbacks and
     * returned on Add.
     */
    private var selectedTravellersList : ArrayList<TravellersList> = ArrayList()
    /**
     * Defaults to 0 when the extra is missing, so any non-empty selection then triggers the limit
     * toast.
     */
    private var maxTravellerSize = 0
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Does nothing when no colour codes are stored; Color.parseColor throws
     * IllegalArgumentException if the placeholder string is not a valid colour.
     */
    fun setColorTheme() {
        val appColorResponse: AppColorCodes? = ModelPreferencesManager.getAppColorResponse()
        appColorResponse?.let { appColorCodeModel ->
            val toolbar: Toolbar = findViewById(R.id.toolbar)
            changeColorCode(appColorCodeModel.navBgColor, toolbar, 3, appColorCodeModel.textTitleColor)
            changeColorCode(appColorCodeModel.iconsAndButtonsColor, btnAdd, 4, appColorCodeModel.textTitleColor)
            changeColorCode(appColorCodeModel.textFieldPlaceholderColor, tv_back, 0, appColorCodeModel.textFieldPlaceholderColor)
            val placeholderColor = Color.parseColor(appColorCodeModel.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(placeholderColor, PorterDuff.Mode.SRC_IN)
        }
    }
    /**
     * setContentView must come first because init and setColorTheme touch synthetic view
     * references that need the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_existing_customer)
        init()
        setColorTheme()
        updateFirebase("addexistingpassenger","addExistingPassenger", this)
    }

    private fun init() {
        tv_back.text = "Travellers List"
        intent = this.intent
        maxTravellerSize = this.intent.getIntExtra(getString(R.string.MAX_SELECTION), 0)
        // Copying the incoming list keeps earlier picks selected even if the user ticks nothing
        // new on this screen.
        if(this.intent.getSerializableExtra(getString(R.string.SELECTED_TRAVELLERS)) != null){
            val selectedList =
                this.intent.getSerializableExtra(getString(R.string.SELECTED_TRAVELLERS)) as ArrayList<TravellersList>
            selectedTravellersList.addAll(selectedList)
        }

        Log.d(TAG, "selectedTravellersList init " + selectedTravellersList.size)
        clickListener()
        // Must run before getTravellersApi, because the request reads authToken when it is built.
        getPrefData()
        if (isNetworkAvailable()) {
            getTravellersApi()
        } else {
            // Without a network connection no request is made, so the list and the Add button keep
            // their layout defaults.
            noNetworkToast()
        }
    }

    private fun getPrefData() {
        if (ModelPreferencesManager.getLoginResponse() != null) {
            val loginResponse: LoginModel? = ModelPreferencesManager.getLoginResponse()
            // The token is copied only when every link in the login, body and customer chain is
            // non-null.
            if (loginResponse?.body?.customer?.authenticationToken != null) {
                authToken = loginResponse?.body?.customer?.authenticationToken!!
            }
        }
    }

    private fun getTravellersApi() {
        val apiInterface: ApiInterface =
            APIClient.getClient()!!.create(ApiInterface::class.java)
        val travellersCall: Call<GetTravellers>? = apiInterface.getTravellers(query, deviceId, authToken)
        // The request's string form serves as the url argument given to ApiRepo and as the log
        // text.
        travellersUrl = travellersCall!!.request().toString()
        Log.d(TAG, "travellersCall: travellersUrl ${travellersUrl}")
        Log.d(TAG, "travellersCall: query $query")
        ApiRepo.callRetrofit(
            travellersCall,
            this,
            travellersUrl,
            this,
            progress_bar,
            this
        )
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
        btnAdd.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_back -> {
                onBackPressed()
            }
            R.id.btnAdd -> {
                Log.d(TAG, "selectedTravellersList " + selectedTravellersList.size)
                // Example: with a limit of 2, picking 3 shows the toast and keeps the screen open,
                // while picking exactly 2 is accepted.
                if (selectedTravellersList.size > maxTravellerSize){
                    toast("You can't select more than $maxTravellerSize passenger")
                }
                else{
                    val returnIntent = Intent()
                    returnIntent.putExtra(getString(R.string.SCREEN_TAG), TAG)

                    // ArrayList is Serializable, so the whole selection travels as one extra under
                    // the same key the caller used.
                    returnIntent.putExtra(getString(R.string.SELECTED_TRAVELLERS), selectedTravellersList)
                    setResult(Activity.RESULT_OK, returnIntent)
                    finish()
                }
        }
        }
    }

    /**
     * Item clicks only log the traveller's name; selection changes come through onItemCheck and
     * onItemUncheck instead.
     */
    override fun onClick(view: View, position: Int) {
        Log.d(TAG, "travellersList " + travellersList[position].name)
    }

    override fun success(url: String, response: Any) {
        // The !! throws if the response has no traveller list.
        travellersList = (response as GetTravellers).travellersList!!
        if(travellersList.isNotEmpty()){
            if(selectedTravellersList.isNotEmpty()){
                // Mark the travellers that were already selected before opening this screen
                for (i in 0..travellersList.size-1){
                    for (j in 0..selectedTravellersList.size-1){
                        if(travellersList[i].id == selectedTravellersList[j].id ){
                            travellersList[i].isSelected = true
                        }
                    }
                }
            }
            // The adapter is created only after marking, so the rows show the earlier selection as
            // checked.
            setTravellersAdapter()
            layout_list.visible()
            btnAdd.visible()
            tvNoExistingCustomer.gone()
        }
        else{
            // An empty result hides the Add button, so nothing can be returned from this state.
            tvNoExistingCustomer.text = getString(R.string.NO_EXISTING_CUSTOMER)
            layout_list.gone()
            btnAdd.gone()
            tvNoExistingCustomer.visible()
        }
    }

    /**
     * Only logs; the screen keeps whatever views were visible before.
     */
    override fun error(error: String) {
        Log.d(TAG, "error $error")
    }

    override fun failure(message: String, url: String) {
        Log.d(TAG, "message $message")
    }

    override fun onItemCheck(travellersList: TravellersList) {
        // Appends without checking for duplicates.
        selectedTravellersList.add(travellersList)
    }

    override fun onItemUncheck(travellersList: TravellersList) {
        try{
            // Matches by id rather than by object, so a traveller that came in through the intent
            // can be unticked too. Any exception here is logged and then ignored.
            for (i in 0..selectedTravellersList.size-1){
                if(selectedTravellersList[i].id == travellersList.id){
                    selectedTravellersList.removeAt(i)
                }
            }
        }catch (e: Exception){
            Log.d(TAG, "exceptionMsg " + e.message)
        }
    }

    /**
     * Runs on every successful load and builds a new layout manager and adapter each time.
     */
    private fun setTravellersAdapter() {
        layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        rvTravellersList.layoutManager = layoutManager
        existingTravellersAdapter = ExistingTravellersAdapter(this, this, travellersList, this)
        rvTravellersList.adapter = existingTravellersAdapter
    }
}
