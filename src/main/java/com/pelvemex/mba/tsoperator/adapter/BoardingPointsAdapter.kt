/*
 * Lists boarding Stage entries as single-choice rows with a radio button, name, time, optional
 * landmark and a view-location link. The chosen index lives in lastSelectedPosition. It starts
 * from the constructor argument and is replaced when the radio button or the row is tapped. Each
 * tap redraws every row so only the matching radio stays checked, then passes the new position to
 * the listener. Colors come from the saved app color response when one exists; otherwise the
 * default AppColorCodes are used.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.app_data.AppData
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.stage.Stage
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.extentions.gone
import com.pelvemex.mba.tsoperator.util.extentions.visible

internal class BoardingPointsAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var boardingPointsList: List<Stage>,
    tagType: String,
    lastPosition: Int
) :
    RecyclerView.Adapter<BoardingPointsAdapter.ViewHolder>() {
    private val TAG = BoardingPointsAdapter::class.java.simpleName
    /**
     * -1 leaves every radio unchecked, since no adapter position equals it.
     */
    private var lastSelectedPosition = -1
    private var colorCodes: AppColorCodes = AppColorCodes()

    /**
     * Color codes are read once here, so colors saved later are not seen by this adapter.
     */
    init {
        lastSelectedPosition = lastPosition
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            this.colorCodes = ModelPreferencesManager.getAppColorResponse()!!
        }
    }

    @SuppressLint("NewApi")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context)
                .inflate(R.layout.child_boarding_points, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return boardingPointsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val point: Stage = boardingPointsList.get(position)
        Log.d("latitude===> ", "latitude " + point.latitude + " longitude " + point.longitude)
        // Set on every bind because views are recycled; otherwise a reused row could keep a check
        // mark from another position.
        holder.radioBoarding.isChecked = lastSelectedPosition == position

        this.colorCodes?.let {
            // Tints the radio button with the stored icon/button color and title text color.
            changeColorCode(
                this.colorCodes.iconsAndButtonsColor, holder.radioBoarding, 14,
                this.colorCodes.textTitleColor
            )
        }

        holder.tvBoardingPointName.text = point.name.toString()
        // isNextDay is matched against "YES_LABEL" ignoring case. For example, a time of "23:45"
        // with a match is shown as "23:45 (" + AppData.nextDate + ")".
        if (point.isNextDay != null && point.isNextDay!!.isNotEmpty() && point.isNextDay.equals("YES_LABEL", true)
        ) {
            holder.tvBoardingPointTime.text =
                point.time + " " + "(" + AppData.nextDate + ")"
        } else {
            holder.tvBoardingPointTime.text = point.time.toString()
        }

        // With no landmark, the landmark line is hidden and 16 px of top padding is added to the
        // name.
        if (point.landMark == null) {
            holder.tvLandmark.visibility = View.GONE
            holder.tvBoardingPointName.setPadding(0, 16, 0, 0)
        } else {
            holder.tvLandmark.visibility = View.VISIBLE
        }
          // The text is set in both cases, falling back to the empty string resource when landMark
          // is null.
          holder.tvLandmark.text = (point.landMark ?: context.getString(R.string.empty)).toString()

        // Latitude and longitude are compared as strings. The link is hidden when either is null
        // or exactly "0.0".
        if ((point.latitude == null || point.latitude == "0.0") || (point.longitude == null || point.longitude == "0.0")) {
            gone(holder.tvViewLocation)
        }else{
            visible(holder.tvViewLocation)
        }

        holder.tvViewLocation.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tapped view carries the viewonmap string as its tag, while selection taps
                // pass radioBoarding instead, so the listener receives a different view for each
                // kind of tap.
                holder.tvViewLocation.tag = context.getString(R.string.viewonmap)
                onItemClickListener.onClick(holder.tvViewLocation, position)
            }
        })
    }

    /**
     * Declared inner so its click handlers can update lastSelectedPosition and call
     * notifyDataSetChanged on the adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var radioBoarding: RadioButton = view.findViewById(R.id.radioBoarding)
        var tvBoardingPointName: TextView = view.findViewById(R.id.tvBoardingPointName)
        var tvBoardingPointTime: TextView = view.findViewById(R.id.tvBoardingPointTime)
        var tvLandmark: TextView = view.findViewById(R.id.tvLandmark)
        var layoutChild: LinearLayout = view.findViewById(R.id.layoutChild)
        val tvViewLocation: TextView = view.findViewById(R.id.tvViewLocation)

        init {
            // Listeners are attached once per holder. They read adapterPosition at tap time, so
            // the position stays current after the rows move.
            radioBoarding.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    lastSelectedPosition = adapterPosition
                    // Redraws all rows so the previously checked radio is cleared and the new one
                    // is checked.
                    notifyDataSetChanged()
                    onItemClickListener.onClick(radioBoarding, lastSelectedPosition)
                }
            })
            // Tapping anywhere on the row acts like tapping the radio button and also reports
            // radioBoarding as the clicked view.
            layoutChild.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    lastSelectedPosition = adapterPosition
                    notifyDataSetChanged()
                    onItemClickListener.onClick(radioBoarding, lastSelectedPosition)
                }

            })
        }
    }
}
