/*
 * The one Retrofit instance every screen uses: base URL from the operator_base_url setting (set by the
 * Application class), plain-text answers first, then lenient Gson; results are delivered on the main thread.
 */
package com.pelvemex.mba.tsoperator.api

import android.os.Handler
import android.os.Looper
import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object APIClient {

    var baseUrl: String = ""
        set(value) {
            field = value
            retrofit = null
        }

    private var retrofit: Retrofit? = null

    fun getClient(): Retrofit? {
        if (retrofit == null) {
            val mainThread = Handler(Looper.getMainLooper())
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
                .callbackExecutor { mainThread.post(it) }
                .build()
        }
        return retrofit
    }

    /** The same instance, for callers that read it as a property. */
    val client: Retrofit?
        @JvmName("getClientProperty") get() = getClient()
}
