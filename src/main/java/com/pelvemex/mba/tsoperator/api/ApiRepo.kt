/*
 * Runs a Retrofit call for a screen: shows its progress bar while the call runs, then hands the answer to the
 * listener with the URL string the caller gave (listeners route on it): success for a 2xx answer with a body,
 * failure with the server's message for any other answer, error for a transport or parse error.
 */
package com.pelvemex.mba.tsoperator.api

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.JsonParser
import com.pelvemex.mba.tsoperator.listener.ApiListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ApiRepo {

    fun <T> callRetrofit(
        apiCall: Call<T>,
        apiListener: ApiListener,
        apiUrl: String,
        context: Context,
        progressBar: ProgressBar?,
        activity: AppCompatActivity
    ) {
        progressBar?.visibility = View.VISIBLE
        apiCall.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                progressBar?.visibility = View.GONE
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    apiListener.success(apiUrl, body)
                } else {
                    apiListener.failure(errorMessage(response), apiUrl)
                }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                progressBar?.visibility = View.GONE
                apiListener.error(t.message ?: t.toString())
            }
        })
    }

    /** The "message" of a JSON error body, else the HTTP status text. */
    private fun errorMessage(response: Response<*>): String {
        val text = response.errorBody()?.string().orEmpty()
        return try {
            JsonParser.parseString(text).asJsonObject.get("message").asString
        } catch (e: Exception) {
            response.message().ifEmpty { "Error ${response.code()}" }
        }
    }
}
