/*
 * The app's Application: opens the preferences store and points the API client at the operator server
 * before any screen starts.
 */
package com.pelvemex.mba.tsoperator

import android.app.Application
import com.pelvemex.mba.tsoperator.api.APIClient
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager

class OperatorApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        ModelPreferencesManager.with(this)
        APIClient.baseUrl = getString(R.string.operator_base_url)
    }
}
