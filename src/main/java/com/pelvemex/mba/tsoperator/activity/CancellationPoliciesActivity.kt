/*
 * Fetches a list of cancellation policies from the server and shows it in a vertical RecyclerView.
 * onCreate runs init before setColorTheme. init sets the toolbar title, wires the back button and
 * starts the request only when a network is available. The request goes to ApiRepo with the
 * activity passed as the listener, so the outcome comes back through success, error or failure.
 * The adapter is built only in success, and only when the returned list is not empty.
 */
package com.pelvemex.mba.tsoperator.activity

import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.CancellationPolicyAdapter
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.api.ApiInterface
import com.pelvemex.mba.tsoperator.api.ApiRepo
import com.pelvemex.mba.tsoperator.listener.ApiListener
import com.pelvemex.mba.tsoperator.pojo.cancellation_policies.CancellationPolicyModel
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.isNetworkAvailable
import com.pelvemex.mba.tsoperator.util.extentions.noNetworkToast
import com.pelvemex.mba.tsoperator.util.extentions.toast
import kotlinx.android.synthetic.main.activity_cancellation_policies.*

import retrofit2.Call

class CancellationPoliciesActivity : AppCompatActivity(), View.OnClickListener, ApiListener {

    private val TAG: String = CancellationPoliciesActivity::class.java.simpleName
    private var layoutManager: RecyclerView.LayoutManager? = null
    private var cancellationPolicyList: MutableList<CancellationPolicyModel>? = null
    private var cancellationPolicyAdapter: CancellationPolicyAdapter? = null

    private var policyUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cancellation_policies)
        init()
        setColorTheme()
    }

    /**
     * Takes its colors from the saved app color response and does nothing when none is stored;
     * Color.parseColor throws IllegalArgumentException if the placeholder color string cannot be
     * parsed.
     */
    fun setColorTheme() {
        val appColors = ModelPreferencesManager.getAppColorResponse()
        appColors?.let {
            changeColorCode(
                it.navBgColor, findViewById<Toolbar>(R.id.toolbar), 3,
                it.textTitleColor
            )
            changeColorCode(
                it.textFieldPlaceholderColor, tv_back, 0,
                it.textFieldPlaceholderColor
            )
            val color = Color.parseColor(it.textFieldPlaceholderColor)
            toolbar_image_back.setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
        }
    }

    private fun init() {
        tv_back.text = getString(R.string.cancellationPolicies)
        clickListener()
        // With no network, no request is made and the list stays blank until init runs again,
        // which happens when the activity is created again.
        if (isNetworkAvailable(this)) {
            cancellationPolicyApi()
        } else {
            noNetworkToast(this)
        }
    }

    private fun cancellationPolicyApi() {
        val call: Call<List<CancellationPolicyModel>> =
            APIClient.client!!.create(ApiInterface::class.java).cancellationPolicy()

        // The textual form of the built request is kept, logged and passed to ApiRepo as the url
        // argument, which success and failure receive back.
        policyUrl = call.request().toString()
        Log.d(TAG, "cancellationPolicyCall: policyUrl $policyUrl")
        ApiRepo.callRetrofit(call, this, policyUrl!!, this, progress_bar, this)
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_back -> onBackPressed()
        }
    }

    override fun success(url: String, response: Any) {
        // The cast relies on the response being the list type declared by the cancellationPolicy
        // Call.
        cancellationPolicyList = response as MutableList<CancellationPolicyModel>
        // An empty list leaves the RecyclerView with no adapter, so nothing is shown and no
        // message appears.
        if (cancellationPolicyList != null && cancellationPolicyList!!.isNotEmpty()) {
            setPolicyAdapter()
        }
    }

    override fun error(error: String) {
        toast(this, error)
    }

    override fun failure(message: String, url: String) {
        toast(this, message)
    }

    /**
     * A new layout manager and adapter are created on each call, built on the list stored by
     * success.
     */
    private fun setPolicyAdapter() {
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvCancellationPolicies.layoutManager = layoutManager
        cancellationPolicyAdapter = CancellationPolicyAdapter(this, cancellationPolicyList!!)
        rvCancellationPolicies.adapter = cancellationPolicyAdapter
    }
}
