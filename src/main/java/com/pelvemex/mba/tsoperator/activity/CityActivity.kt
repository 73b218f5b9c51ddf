/*
 * Lets the user pick a source or destination city from a searchable list and returns the choice to
 * the calling screen as an activity result. init reads the origin and destination lists from
 * ModelPreferencesManager and sorts them by name. It uses the CITY_SELECTION_TYPE intent extra to
 * choose which list to show, then copies that list into cityList for CityAdapter. Typing in
 * et_search narrows the adapter to filterdNames. A row tap looks up the city in either the
 * filtered list or the full sorted list, then returns its name, id and type. The header text set
 * in init later decides which list a tap reads from.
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
import com.pelvemex.mba.tsoperator.adapter.CityAdapter
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.destination_pair.CityModel
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Destination
import com.pelvemex.mba.tsoperator.pojo.destination_pair.Origin
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import kotlinx.android.synthetic.main.activity_city.*

class CityActivity : AppCompatActivity(), OnItemClickListener, View.OnClickListener {

    private val TAG = CityActivity::class.java.simpleName

    // Sorted in place in init, so indexes here line up with the rows of the unfiltered adapter.
    private var originList: MutableList<Origin> = mutableListOf()
    private var destinationList: MutableList<Destination> = mutableListOf()
    private var layoutManagerCity: RecyclerView.LayoutManager? = null
    // Built in init only when the selection type is source or destination; search reads it as the
    // full list to filter.
    private lateinit var cityList: MutableList<CityModel>
    private var cityAdapter: CityAdapter? = null
    // Empty until the first search; while it is empty, onClick treats a tap position as an index
    // into the full origin or destination list.
    private var filterdNames: MutableList<CityModel> = mutableListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city)

        init()

        et_search.addTextChangedListener(object : TextWatcher {

            // Filtering runs after each edit, so every keystroke rebuilds the match list from the
            // full cityList.
            override fun afterTextChanged(s: Editable) {
                search(s.toString())
            }
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    fun setColorTheme() {
        // Nothing is recoloured when no saved colour response exists.
        ModelPreferencesManager.getAppColorResponse()?.apply {
            changeColorCode(navBgColor, toolbar, 3, textTitleColor)
            changeColorCode(textFieldPlaceholderColor, tv_back, 0, textFieldPlaceholderColor)
            changeColorCode(viewBgColor, main_layout, 4, textFieldPlaceholderColor)
            Color.parseColor(textFieldPlaceholderColor).apply {
                // SRC_IN paints the back icon in the placeholder colour while keeping its shape
                // from the image alpha.
                toolbar_image_back.setColorFilter(this, PorterDuff.Mode.SRC_IN)
            }
        }
    }

    // Case-insensitive substring match: typing "pu" keeps both Pune and Jaipur, and an empty
    // string keeps every city that has a name. Cities with a null name never match.
    private fun search(text: String) {
        filterdNames = ArrayList()
        for (s in cityList) {
            Log.d("$TAG text ", s.name + "   " + text)
            if (s.name != null) {
                if (s.name!!.toLowerCase().contains(text.toLowerCase())) {
                    filterdNames.add(s)
                }
            }
        }
        // When no adapter was created, as with an empty destination list, the filtered list is
        // built but never shown.
        cityAdapter?.filterList(filterdNames)
    }

    private fun init() {

        if (ModelPreferencesManager.getOriginCity() != null) {
            originList = ModelPreferencesManager.getOriginCity()!!.toMutableList()
            originList.sortBy { it.name }
        }
        if (ModelPreferencesManager.getDestinationCity() != null) {
            destinationList = ModelPreferencesManager.getDestinationCity()!!.toMutableList()
            destinationList.sortBy { it.name }
        }

        intent = intent
        var cityType: String? = intent.getStringExtra(getString(R.string.CITY_SELECTION_TYPE)).toString()


        if (cityType != null && originList != null) {

            if (cityType == getString(R.string.SOURCE_SELECTION)) {
                // The header text doubles as the selection marker that onClick compares against.
                tv_back.setText(getString(R.string.selectSource))
                cityList = ArrayList()
                for (i in 0 until originList.size) {
                    val cityModel = CityModel()
                    cityModel.id = originList.get(i).id.toString()
                    cityModel.name = originList.get(i).name
                    cityList.add(cityModel)
                }
                setCityAdapter()

            } else if (cityType == getString(R.string.DESTINATION_SELECTION)) {
                tv_back.setText(getString(R.string.selectDestination))
                cityList = ArrayList()
                // An empty destination list leaves the RecyclerView without an adapter.
                if (destinationList.isNotEmpty()) {
                    for (i in 0 until destinationList.size) {
                        val cityModel = CityModel()
                        cityModel.id = destinationList.get(i).id.toString()
                        cityModel.name = destinationList.get(i).name
                        cityList.add(cityModel)
                    }
                    setCityAdapter()
                }

            } else {
                tv_back.setText(getString(R.string.empty))
            }
        }

        clickListener()
        setColorTheme()

    }

    private fun clickListener() {
        btn_back.setOnClickListener(this)
    }

    private fun setCityAdapter() {
        layoutManagerCity = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCity.layoutManager = layoutManagerCity
        cityAdapter = CityAdapter(this, this, cityList)
        rvCity.adapter = cityAdapter
    }

    override fun onClick(view: View, position: Int) {

        // Any failure, such as a null name or a position past the end of the list, is only logged;
        // no result is set and the activity stays open.
        try {

            var cityType = tv_back.text
            var cityName = ""
            var cityId = ""
            // Reads the mode from the header text set in init rather than from the intent.
            if (cityType == getString(R.string.selectSource)) {
                if (filterdNames != null && filterdNames.isEmpty()) {
                    cityName = originList[position].name!!
                    cityId = originList[position].id.toString()
                } else {
                    cityName = filterdNames[position].name!!
                    cityId = filterdNames[position].id.toString()
                }
            } else {
                if (filterdNames != null && filterdNames.isEmpty()) {
                    cityName = destinationList[position].name!!
                    cityId = destinationList[position].id.toString()
                } else {
                    cityName = filterdNames[position].name!!
                    cityId = filterdNames[position].id.toString()
                }
            }

            val resultIntent = Intent()
            resultIntent.putExtra(getString(R.string.SELECTED_CITY_TYPE), tv_back.text)
            resultIntent.putExtra(getString(R.string.SELECTED_CITY_NAME), cityName)
            resultIntent.putExtra(getString(R.string.SELECTED_CITY_ID), cityId)
            // The caller receives the header text as the type, plus the chosen name and id.
            setResult(Activity.RESULT_OK, resultIntent);
            finish()

        } catch (ex: Exception) {
            Log.d("$TAG", "exceptionMsg " + ex.message)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            com.mba.garudtravel.R.id.btn_back -> {
                onBackPressed()
            }
        }
    }

}
