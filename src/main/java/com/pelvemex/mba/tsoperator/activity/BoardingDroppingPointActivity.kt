/*
 * Shows a searchable list of boarding or dropping stages and hands the chosen one back to the
 * calling screen. init reads the shared boarding and dropping lists and uses the
 * CITY_SELECTION_TYPE intent extra to pick one. It sets the title, then builds the adapter over
 * that list. Each text change runs search, which pushes a filtered copy to the adapter. When an
 * item is tapped, the position is read from the list on screen, and the title text decides whether
 * it is a boarding or dropping choice. The choice is saved to preferences and returned as the
 * activity result, and the screen closes.
 */
package com.pelvemex.mba.tsoperator.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.adapter.BoardingDroppingAdapter
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.service_details.StageDetail
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.boarding
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.dropping
import kotlinx.android.synthetic.main.activity_city.*
import java.util.Locale

class BoardingDroppingPointActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener {
    private var cityAdapter: BoardingDroppingAdapter? = null
    private val TAG = CityActivity::class.java.simpleName
    private lateinit var layoutManagerCity: RecyclerView.LayoutManager
    /**
     * Points at either originList or destinationList, chosen in init, and is the source that
     * search filters over.
     */
    private lateinit var cityList: List<StageDetail>
    private var originList: List<StageDetail> = arrayListOf()
    private var destinationList: List<StageDetail> = arrayListOf()
    /**
     * Replaced with a fresh list on every search, so the adapter never shares a list that is still
     * being filled.
     */
    private var filterdNames: MutableList<StageDetail> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)

        // init picks the list and creates the adapter before the watcher is attached, so the first
        // keystroke already has data to filter.
        init()

        et_search.addTextChangedListener(object : TextWatcher {

            // Receives the whole current text, so every edit re-filters from the full list rather
            // than from the last result.
            override fun afterTextChanged(input: Editable) {
                search(input.toString())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Nothing
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Nothing
            }
        })
    }


    /**
     * Does nothing unless a stored color response exists; the back icon is tinted with the same
     * placeholder color as the title.
     */
    fun setColorTheme(){
        val tempAppColorResponse = ModelPreferencesManager.getAppColorResponse()
        if (tempAppColorResponse != null) {
            val navColor = tempAppColorResponse.navBgColor
            val navTitleColor = tempAppColorResponse.textTitleColor

            changeColorCode(
                navColor,
                toolbar,
                3,
                navTitleColor
            )

         changeColorCode(
                tempAppColorResponse.textFieldPlaceholderColor,
                tv_back,
                0,
               tempAppColorResponse.textFieldPlaceholderColor
            )
            // parseColor throws IllegalArgumentException if the stored string is not a color it
            // can read.
            val newImgColor = Color.parseColor(tempAppColorResponse.textFieldPlaceholderColor)
          toolbar_image_back.setColorFilter(newImgColor, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Matches by case-insensitive substring in the default locale, so "bus" matches "Main Bus
     * Stand". Empty text matches every named stage, which restores the full list, and stages with
     * a null name are never shown.
     */
    private fun search(text: String) {
        filterdNames = ArrayList()
        for (s in cityList) {
            Log.d("$TAG text ", s.name.toString() + "   " + text)
            if (s.name != null) {
                if (s.name!!.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))) {
                    //if the existing elements contains the search input
                    filterdNames.add(s)
                }
            }

        }
        // The adapter exists only after a recognised selection type, so until then typing changes
        // nothing on screen.
        if(cityAdapter!= null && cityAdapter!=null)
        cityAdapter!!.filterList(filterdNames)
    }

    private fun init() {
        // The shared lists may be null, and each falls back to an empty list so later lookups have
        // something to read.
        destinationList = dropping ?: arrayListOf()
        originList = boarding ?: arrayListOf()
        intent = getIntent()
        // A missing extra becomes the text "null" through toString, which matches neither
        // selection string and ends in the empty-title branch.
        val sourceDestinationselection = getIntent().getStringExtra(getString(R.string.CITY_SELECTION_TYPE)).toString()
        if (sourceDestinationselection != null) {
            if (originList != null) {
                if (sourceDestinationselection == getString(R.string.SOURCE_SELECTION)) {

                    // This title text is compared again in onClick to decide which list a tapped
                    // position belongs to.
                    tv_back!!.text = getString(R.string.selectBoarding)
                    cityList = ArrayList()
                    cityList = originList
                    setBoardingDroppingAdapter()
                } else if (sourceDestinationselection == getString(R.string.DESTINATION_SELECTION)) {
                    tv_back!!.text = getString(R.string.selectDropping)
                    cityList = ArrayList()
                    cityList = destinationList
                    setBoardingDroppingAdapter()
                } else {
                    // No adapter is created here, so the screen stays empty.
                    tv_back!!.text = getString(R.string.empty)
                }
            }
        }

        clickListener()
        setColorTheme()
    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
    }

    private fun setBoardingDroppingAdapter(){
        layoutManagerCity = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvCity.layoutManager = layoutManagerCity
        filterdNames = ArrayList(cityList)
        cityAdapter = BoardingDroppingAdapter(
            this,
            this,
            cityList
        )
        rvCity!!.adapter = cityAdapter
    }

    /**
     * The result details are built as "name,city - time", for example "Central,Pune - 10:30". The
     * stage id and name are also stored under the boarding or dropping preference keys.
     */
    override fun onClick(view: View, position: Int) {
        Log.d(TAG, "position $position")
        var selectedCityDetails: String = ""

        val selectedCityId: String
        // Any title other than the boarding one is treated as a dropping selection.
        if(tv_back.text == getString(R.string.selectBoarding)) {
            selectedCityId = filterdNames[position].id.toString()
            // Name and city must be non-null here, since the !! operators throw otherwise.
            selectedCityDetails = filterdNames[position].name!! + "," + filterdNames[position].city!! + " - " + filterdNames[position].time.toString()
            ModelPreferencesManager.putString("pref boarding id",filterdNames[position].id.toString())
            ModelPreferencesManager.putString("pref boarding",filterdNames[position].name.toString())
        } else{
            selectedCityId = filterdNames[position].id.toString()
            selectedCityDetails = filterdNames[position].name!! + "," + filterdNames[position].city!! + " - " + filterdNames[position].time.toString()
            ModelPreferencesManager.putString("pref dropping id",filterdNames[position].id.toString())
            ModelPreferencesManager.putString("pref dropping",filterdNames[position].name.toString())

        }


        val intent = Intent()
        // The title text goes back as the type, so the caller can tell a boarding choice from a
        // dropping one.
        intent.putExtra(getString(R.string.SELECTED_CITY_TYPE), tv_back.text)
        intent.putExtra(getString(R.string.SELECTED_CITY_DETAILS), selectedCityDetails)
        intent.putExtra(getString(R.string.SELECTED_CITY_ID), selectedCityId)
        // Setting the result before finish delivers it to the activity that started this one.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }





    /**
     * Only the back button is handled; clicks from other views fall through the when and are
     * ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            com.mba.garudtravel.R.id.btn_back -> {
                onBackPressed()
            }
        }
    }

}
