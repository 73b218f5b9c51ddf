/*
 * Shows a list of service feedback questions, lets the user rate each one, and sends the ratings
 * back. On creation it fetches the questions through ApiRepo.callRetrofit, which reports back
 * through this activity's success, error and failure callbacks. success tells the two requests
 * apart by comparing the url it receives with the stored rateUrl. The fetched questions fill
 * rateServiceList, which the adapter displays and onRatingBarChange updates in place, so submit
 * sends whatever ratings that shared list holds when pressed. After an update response it opens
 * HomeActivity and finishes.
 */
package com.pelvemex.mba.tsoperator.activity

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
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.RateServiceAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.listener.OnRatingBarChangeListener
import com.pelvemex.mba.tsoperator.pojo.rate_service.RateService
import com.pelvemex.mba.tsoperator.pojo.update_rating.UpdateFeedbackRating
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import com.pelvemex.mba.tsoperator.util.extentions.visible
import com.google.gson.JsonArray
import com.google.gson.JsonObject

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Retrofit

class RateServiceActivity : AppCompatActivity(), View.OnClickListener, OnItemClickListener,
    ApiListener, OnRatingBarChangeListener {

    private val TAG = RateServiceActivity::class.java.simpleName
    private lateinit var rateServiceAdapter: RateServiceAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private var rateServiceList = mutableListOf<RateService>()
    /**
     * Stays at its initial value unless the launching intent carries the PNR extra. It is sent
     * both as a call argument and inside the JSON body.
     */
    private var pnrNumber = ""
    /**
     * Never reassigned in this class, so every update request carries this initial value.
     */
    private var deviceId = ""
    /**
     * Request string of the questions call, kept so success can recognise that response. It is
     * only assigned when the network was available at start, which is why success checks
     * isInitialized before comparing.
     */
    private lateinit var rateUrl: String
    private lateinit var updateFeedbackUrl: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rate_service)
        init()
    }

    private fun init() {
        val i = intent
        if (i.hasExtra(getString(R.string.PNR_NUMBER)))
            // The !! asserts a non-null string once hasExtra reports the key present, so a null
            // value stored under that key would throw here.
            pnrNumber = i.getStringExtra(getString(R.string.PNR_NUMBER))!!
        val tvRate = findViewById<TextView>(R.id.tv_back)
        tvRate.text = getString(R.string.rateService)

        setColorTheme()
        clickListener()
        // Without a network at start, the questions are never fetched, rateUrl stays uninitialized
        // and the list stays empty.
        if (isNetworkAvailable(this)) {
            feedbackQueriesApi()
        } else {
            noNetworkToast(this)
        }
    }

    /**
     * Recolours views only when saved colour codes exist; otherwise the layout colours stay.
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
     */
    fun setColorTheme() {
        val appColorCodes = ModelPreferencesManager.getAppColorResponse()
        if (appColorCodes != null) {
            changeColorCode(
                appColorCodes.iconsAndButtonsColor,
                findViewById<Button>(R.id.btnSubmit),
                11,
                appColorCodes.textTitleColor
            )
            changeColorCode(
                appColorCodes.navBgColor,
                findViewById<Toolbar>(R.id.toolbar),
                3,
                appColorCodes.textTitleColor
            )
            changeColorCode(
                appColorCodes.textFieldPlaceholderColor,
                findViewById<TextView>(R.id.tv_back),
                0,
                appColorCodes.textFieldPlaceholderColor
            )

            val backColor =
                Color.parseColor(appColorCodes.textFieldPlaceholderColor)
            val back = findViewById<ImageView>(R.id.toolbar_image_back)
            // SRC_IN tints only the arrow's drawn pixels, giving it the same colour as the title
            // text.
            back.setColorFilter(
                backColor,
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Handle click event.
     */
    private fun clickListener() {
        val back = findViewById<LinearLayout>(R.id.btn_back)
        back.setOnClickListener(this@RateServiceActivity)
        val btnSubmit = findViewById<Button>(R.id.btnSubmit)
        btnSubmit.setOnClickListener(this@RateServiceActivity)
    }

    /**
     *  Get feedback queries list
     */
    private fun feedbackQueriesApi() {
        val retrofit: Retrofit = APIClient.getClient()!!
        val apiService: ApiInterface = retrofit.create(ApiInterface::class.java)
        val call: Call<JsonArray> = apiService.feedbackQueries()
        // The request's string form becomes the key that success matches on, so it must be stored
        // before the call is made.
        rateUrl = call.request().toString()
        Log.d(TAG, "feedbackQueriesCall: rateUrl $rateUrl")
        ApiRepo.callRetrofit(
            call, this@RateServiceActivity, rateUrl, this@RateServiceActivity,
            findViewById<ProgressBar>(R.id.progress_bar), this
        )
    }

    /**
     * update rating API
     */
    private fun updateFeedbackApi() {
        val retrofit: Retrofit = APIClient.getClient()!!
        val apiService: ApiInterface = retrofit.create(ApiInterface::class.java)
        val jsonObject = JSONObject()
        // Ratings are keyed by list index as a string. For example, with three questions rated 4,
        // 0 and 5, the body gets "0":4.0, "1":0.0 and "2":5.0. Unrated questions send the 0.0 set
        // when the list was built. An empty list gives the empty range 0..-1, so no rating keys
        // are added.
        for (i in 0..rateServiceList.size - 1) {
            jsonObject.put(i.toString(), rateServiceList.get(i).rating)
        }
        // The PNR and device id go in the body as well as being passed separately to
        // updateFeedbackRating below.
        jsonObject.put("pnr_number", pnrNumber)
        jsonObject.put("device_id", deviceId)
        jsonObject.put("action", "update_feedback_ratings")
        jsonObject.put("controller", "api")
        jsonObject.put("format", "json")

        val body: RequestBody = RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()
        )

        val call: Call<UpdateFeedbackRating> =
            apiService.updateFeedbackRating(pnrNumber,deviceId, body)
        updateFeedbackUrl = call.request().toString()
        Log.d(TAG, "updateFeedbackCall: updateFeedbackUrl $updateFeedbackUrl")
        ApiRepo.callRetrofit(
            call, this@RateServiceActivity, updateFeedbackUrl, this@RateServiceActivity,
            findViewById<ProgressBar>(R.id.progress_bar), this
        )
    }

    /**
     * To receive the success response
     */
    override fun success(url: String, response: Any) {
        // Any url other than rateUrl is taken to be the update response and handled by the else
        // branch.
        if (::rateUrl.isInitialized && rateUrl == url) {
            try {
                val jsonArray: JsonArray = response as JsonArray
                Log.d(TAG,"jsonArray "+jsonArray.size())
                if (jsonArray.size() > 0) {
                    for (i in 0..jsonArray.size()-1){
                        // Each element is read as an object with a single key. The key set's text,
                        // such as [3], has its brackets stripped to give the key 3. The value's
                        // JSON text then has its quotes removed, so {"3":"Was the bus on time?"}
                        // yields the question Was the bus on time?
                        val elem: JsonObject = jsonArray[i].asJsonObject
                        val stringId: String = elem.keySet().toString().replace("[","").replace("]","")
                        val stringValue: String = elem.get(stringId).toString().replace("\"","")
                        Log.d(TAG,"jsonArray keys "+stringId+" value "+stringValue)
                        val rateService = RateService()
                        rateService.question = stringValue
                        // Every question starts unrated at 0.0 until its rating bar reports a
                        // change.
                        rateService.rating = 0.0
                        rateServiceList.add(rateService)
                    }
                    val layoutFeedback = findViewById<View>(R.id.layoutFeedback)
                    layoutFeedback.visible()
                    setRateServiceAdapter()
                } else {
                    val layoutFeedback = findViewById<View>(R.id.layoutFeedback)
                    layoutFeedback.gone()
                }
            } catch (e: Exception) {
                Log.d(TAG, "exceptionMsg ${e.message}")
            }
        } else {
            val updateFeedbackRating = response as UpdateFeedbackRating
            Log.d(TAG, "updateFeedbackRating ${updateFeedbackRating.message}")
            updateFeedbackRating.message?.let {
                toast(
                    this@RateServiceActivity,
                    it
                )
            }
            // Reached for every update response, whether or not a message came back.
            startActivity(Intent(this@RateServiceActivity, HomeActivity::class.java))
            finish()
        }
        }

    /**
     * To receive the error response
     */
    override fun error(error: String) {
        // Only shows the text. Nothing is reset, so the user can press submit again.
        toast(this, error)
    }

    /**
     * To receive the failure response
     */
    override fun failure(message: String, url: String) {
        // Shows the message only. The url is not used to tell the two requests apart here.
        toast(this, message)
    }

    /**
     * To set adapter of rate service list
     */
    private fun setRateServiceAdapter() {
        // Runs after the list is filled. The adapter gets the same rateServiceList instance, so
        // rating edits write directly into what submit sends.
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvRateList).layoutManager = layoutManager
        rateServiceAdapter = RateServiceAdapter(this@RateServiceActivity, this, this, rateServiceList)
        findViewById<RecyclerView>(R.id.rvRateList).adapter = rateServiceAdapter
    }

    /**
     * Click event to handle OnClickListener
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_back -> onBackPressed()
            R.id.btnSubmit -> {
                // The network is rechecked on each press, so a failed submit can be retried once a
                // connection returns.
                if (isNetworkAvailable(this)) {
                    updateFeedbackApi()
                } else {
                    noNetworkToast(this)
                }
            }
        }
    }

    /**
     * Item clicks from the adapter are ignored; only rating changes matter on this screen.
     */
    override fun onClick(view: View, position: Int) { }

    /**
     * Item rating bar change
     */
    override fun onRatingBarChange(position: Int, rating: Float) {
        Log.d(TAG,"rating==> "+rating)
        // position indexes rateServiceList directly, so it must match the adapter position of the
        // same item. The Float is widened to the Double that rating holds.
        rateServiceList.get(position).rating = rating.toDouble()
    }
}
