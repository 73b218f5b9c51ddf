/*
 * Lets the user type a place name, fetches autocomplete suggestions from the Places web service in
 * the background once more than two characters are entered, and lists their short labels. Tapping
 * a row geocodes the full description on a worker thread. The coordinates go back to the caller as
 * the "DATA" extra with result code 1, and the screen finishes. The lists placesDataList and
 * placesData are filled in step, so a tapped row index maps back to its full description.
 */
package com.pelvemex.mba.tsoperator.activity

import android.content.Context
import android.content.Intent
import android.location.Geocoder
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode

import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

class SearchNearPlaces : AppCompatActivity() {

    /**
     * Labels shown in the list: each description cut at its first comma. It is replaced with a new
     * list rather than cleared, so an adapter built earlier keeps its old backing list.
     */
    var placesData = mutableListOf<String>()
    /**
     * Full prediction descriptions, at the same indices as the labels in placesData.
     */
    var placesDataList = mutableListOf<String>()

    private lateinit var editPlace: EditText
    private lateinit var listview: ListView
    lateinit var textCancel: TextView

    /**
     * Colors the cancel text from the saved app color response and does nothing when none is
     * stored. It looks up a view, so it must run after setContentView.
     */
    fun setColorTheme() {
        var colorResponse = ModelPreferencesManager.getAppColorResponse()

        if (colorResponse != null) {
            val popupHColor: String? = colorResponse.sectionHeaderTextColor
            val textCancelView: TextView = findViewById(R.id.text_cancel)
            changeColorCode(
                popupHColor,
                textCancelView,
                0,
                colorResponse.textTitleColor
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_search_near_places)
        if (PLACES_API_BASE.isEmpty()) PLACES_API_BASE = getString(R.string.places_base_url)

        setColorTheme()

        editPlace =
            findViewById(com.pelvemex.mba.tsoperator.R.id.autoCompleteTextView) as EditText
        listview = findViewById(com.pelvemex.mba.tsoperator.R.id.item_listview) as ListView

        textCancel = findViewById(com.mba.garudtravel.R.id.text_cancel) as TextView

        textCancel.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

        editPlace.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Three or more characters start a search; for example "abc" queries, while "ab"
                // clears the list. Each qualifying change launches its own task.
                if (editPlace.getText().toString().length > 2) {
                    val getData =
                        GetAutocompleteAsync(editPlace.getText().toString())
                    getData.execute()
                } else {
                    placesData = mutableListOf<String>()

                    // An adapter over the fresh empty list removes every visible row.
                    listview.adapter = ArrayAdapter<String>(
                        this@SearchNearPlaces,
                        android.R.layout.simple_list_item_1,
                        placesData
                    )
                }
            }

            override fun afterTextChanged(s: Editable) {

            }

        })
        listview.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the full-description list, so the geocoder gets the whole
                // text, not the shortened label.
                var data = placesDataList[position]

                getAddressFromLocation(data, applicationContext)
            }

        }

    }

    /**
     * Runs autocomplete off the main thread. execute() passes no params, so the query is the text
     * captured in name when the task was created.
     */
    inner class GetAutocompleteAsync(var name: String) :
        AsyncTask<String, String, ArrayList<String>>() {

        override fun doInBackground(vararg params: String): ArrayList<String> {
            return autocomplete(name)
        }

        override fun onPostExecute(resultArrayList: ArrayList<String>?) {
            // This is called when doInBackground() is finished
            placesData = mutableListOf<String>()
            placesDataList = mutableListOf<String>()
            if (resultArrayList != null && resultArrayList.size > 0) {

                for (i in 0..resultArrayList.size - 1) {
                    placesDataList.add(resultArrayList[i])
                    // Show only the part before the first comma; descriptions without one are shown whole
                    val commaIndex = resultArrayList[i].indexOf(",")
                    // For example, "Hyderabad, Telangana, India" is listed as "Hyderabad".
                    placesData.add(
                        if (commaIndex >= 0) resultArrayList[i].substring(
                            0,
                            commaIndex
                        ) else resultArrayList[i]
                    )
                }
                listview.adapter = ArrayAdapter<String>(
                    this@SearchNearPlaces,
                    R.layout.list_item,
                    placesData
                )
            } else {
                // No place matched: an empty adapter, so no earlier row is left to index the emptied list.
                listview.adapter = ArrayAdapter<String>(this@SearchNearPlaces, R.layout.list_item, placesData)
            }

        }

    }

    companion object {
        private val LOG_TAG = "PlacesAPI"
        /** The places_base_url setting, read when the screen first opens (unless already set). */
        var PLACES_API_BASE = ""
        private val TYPE_AUTOCOMPLETE = "/autocomplete"
        private val OUT_JSON = "/json"

        private val API_KEY = "YOUR_PLACES_API_KEY"

        /**
         * Requests PLACES_API_BASE + "/autocomplete/json" with the key and the encoded input, then
         * reads the whole body in 5120-char chunks. It returns each predictions[].description. URL
         * or network failures return an empty list. A JSON failure is logged and returns whatever
         * was added before it.
         */
        fun autocomplete(input: String): ArrayList<String> {
            var conn: HttpURLConnection? = null
            val jsonResults = StringBuilder()
            var resultList = ArrayList<String>()
            try {
                val sb = StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON)
                sb.append("?key=$API_KEY")

                // Encoding keeps spaces and symbols valid in the query; for example, "New York"
                // becomes "New+York".
                sb.append("&input=" + URLEncoder.encode(input, "utf8"))
                val url = URL(sb.toString())
                conn = url.openConnection() as HttpURLConnection
                val `in` = InputStreamReader(conn.inputStream)
                // Load the results into a StringBuilder
                var read: Int
                val buff = CharArray(1024 * 5)
                while (`in`.read(buff).also { read = it } != -1) {
                    // Only the characters actually read are appended, so a short final chunk adds
                    // no leftover data from the buffer.
                    jsonResults.appendRange(buff, 0, read)
                }
            } catch (e: MalformedURLException) {
                return ArrayList()
            } catch (e: IOException) {
                return ArrayList()
            } finally {
                // Runs on success and before either early return, so the connection is always
                // released.
                conn?.disconnect()
            }
            try {
                // Create a JSON object hierarchy from the results
                val jsonObj = JSONObject(jsonResults.toString())
                // A body with no "predictions" array throws JSONException here and ends with an
                // empty list.
                val predsJsonArray = jsonObj.getJSONArray("predictions")

                // Extract the Place descriptions from the results
                resultList = ArrayList(predsJsonArray.length())
                for (i in 0 until predsJsonArray.length()) {
                    resultList.add(predsJsonArray.getJSONObject(i).getString("description"))
                }
            } catch (e: JSONException) {
                Log.e(LOG_TAG, "Cannot process JSON results", e)
            }
            return resultList
        }
    }

    /**
     * Looks up the address on a new thread because getFromLocationName blocks, and keeps only the
     * first match.
     */
    fun getAddressFromLocation(locationAddress: String, context: Context?) {

        val thread: Thread = object : Thread() {
            override fun run() {
                var latitude: Double = 0.0
                var longitude: Double = 0.0
                // "latitude#longitude", or "00" when the address can't be resolved
                var result = "00"
                val geocoder = Geocoder(context, Locale.getDefault())
                try {
                    val addressList =
                        geocoder.getFromLocationName(locationAddress, 1)
                    if (addressList != null && addressList.size > 0) {
                        val address = addressList[0]
                        latitude = address.latitude
                        longitude = address.longitude
                        // For example, latitude 17.385 and longitude 78.4867 give
                        // "17.385#78.4867".
                        result = latitude.toString() + "#" + longitude.toString()
                    } else {
                        result = "00"
                    }
                } catch (e: IOException) {
                    Log.e(LOG_TAG, "Unable to connect to Geocoder", e)
                    result = "00"
                } finally {
                    // Every path sets result code 1 with a "DATA" extra and finishes the activity,
                    // so the caller always receives a result, even after a failed lookup.
                    if (result.length > 0) {
                        val intent = Intent()
                        intent.putExtra("DATA", result)
                        setResult(1, intent)
                        finish()
                        interrupt()
                    } else {
                        val intent = Intent()
                        intent.putExtra("DATA", "")
                        setResult(1, intent)
                        finish()
                        interrupt()
                    }
                }
            }
        }
        thread.start()
    }


}
