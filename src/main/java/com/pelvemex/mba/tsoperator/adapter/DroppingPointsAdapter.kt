/*
 * Lists stages as single-choice rows with a radio button, a time, an optional landmark and an
 * optional map link, and reports taps to an OnItemClickListener. The selection lives in
 * lastSelectedPosition, which is seeded from the constructor. A tap on the radio button or the row
 * sets it, redraws all rows through notifyDataSetChanged so only that row stays checked, and then
 * calls onClick with the radio button and the new position. Colours come from saved AppColorCodes
 * when they exist, otherwise from a default AppColorCodes().
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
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

class DroppingPointsAdapter(
    private val context: Context,
    val onItemClickListener: OnItemClickListener,
    private var boardingPointsList: List<Stage>,
    tagType: String,
    lastPosition: Int
) : RecyclerView.Adapter<DroppingPointsAdapter.ViewHolder>() { // ViewHolder class as inner class

    private val TAG: String = DroppingPointsAdapter::class.java.simpleName
    /**
     * A value of -1 matches no row, so nothing is checked; the init block replaces it with
     * lastPosition so a caller can restore an earlier choice.
     */
    var lastSelectedPosition: Int = -1

    private var colorCodes = AppColorCodes()

    init {
        lastSelectedPosition = lastPosition

        // Without stored colours the default AppColorCodes() created above is kept.
        if (ModelPreferencesManager.getAppColorResponse() != null) {
            colorCodes = ModelPreferencesManager.getAppColorResponse()!!
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.child_boarding_points, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return boardingPointsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val boardingPoint = boardingPointsList[position]
        // Rebinding every row after notifyDataSetChanged is what clears the previously chosen row,
        // because a recycled holder would otherwise keep its old checked state.
        holder.radioBoarding.isChecked = lastSelectedPosition == position
        changeColorCode(
            colorCodes.iconsAndButtonsColor,
            holder.radioBoarding,
            14,
            colorCodes.textTitleColor
        )


        holder.tvBoardingPointName.text = boardingPoint.name.toString()
        // The nextDate suffix is added only when isNextDay equals YES_LABEL, ignoring case; for
        // example, a time of 06:30 becomes "06:30 (nextDate)".
        if (boardingPoint.isNextDay != null) {
            if (boardingPoint.isNextDay!!.length > 0 && boardingPoint.isNextDay.equals(
                    "YES_LABEL",
                    ignoreCase = true
                )
            ){
                holder.tvBoardingPointTime.text = boardingPoint.time + " (" + AppData.nextDate + ")"
            }
            else{
                holder.tvBoardingPointTime.text = boardingPoint.time.toString()
            }
        }
        else{
            holder.tvBoardingPointTime.text = boardingPoint.time.toString()
        }

        // This runs after the isNextDay check and can override it: any stage whose travelDate
        // differs from a non-null departureDate also gets the nextDate suffix.
        if (AppData.departureDate!=null && AppData.departureDate != boardingPoint.travelDate){
            holder.tvBoardingPointTime.text = boardingPoint.time + " (" + AppData.nextDate + ")"
        }

        // With no landmark, setPadding gives the name a fixed top padding of 16 px and zeroes its
        // other sides. With a landmark, the padding captured when the holder was created is
        // restored, so a recycled row does not keep the other case's padding.
        if (boardingPoint.landMark == null){
            holder.tvLandmark.visibility = View.GONE
            holder.tvBoardingPointName.setPadding(0,16,0,0)
        }
        else{
            holder.tvLandmark.visibility = View.VISIBLE
            holder.tvBoardingPointName.setPadding(
                holder.tvBoardingPointName.paddingLeft,
                holder.nameTopPadding,
                holder.tvBoardingPointName.paddingRight,
                holder.tvBoardingPointName.paddingBottom
            )
        }

        val landMark = boardingPoint.landMark ?: context.getString(R.string.empty)
        holder.tvLandmark.text = landMark

        // The map link is shown only when both coordinates are non-null and neither is exactly the
        // string "0.0"; a value written as "0" would still show it.
        if (boardingPoint.latitude!=null && boardingPoint.latitude!="0.0"
            && boardingPoint.longitude!=null && boardingPoint.longitude!="0.0") {
            holder.tvViewLocation.visible()
        }else{
            holder.tvViewLocation.gone()
        }

        // The tag is set before onClick is called. This callback passes tvViewLocation with the
        // position from bind time, while selection taps pass radioBoarding.
        holder.tvViewLocation.setOnClickListener {
            holder.tvViewLocation.tag = context.getString(R.string.viewonmap)
            onItemClickListener.onClick(holder.tvViewLocation, position)
        }

    }

    /**
     * The class is inner so its click handlers can write lastSelectedPosition and call
     * notifyDataSetChanged on the adapter.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var radioBoarding: RadioButton = view.findViewById(R.id.radioBoarding)
        var tvBoardingPointName: TextView = view.findViewById(R.id.tvBoardingPointName)
        /**
         * This is read once at inflation, before any bind changes the padding, so it holds the
         * layout's own top padding.
         */
        val nameTopPadding: Int = tvBoardingPointName.paddingTop
        var tvBoardingPointTime: TextView = view.findViewById(R.id.tvBoardingPointTime)
        var tvLandmark: TextView = view.findViewById(R.id.tvLandmark)
        var layoutChild: LinearLayout = view.findViewById(R.id.layoutChild)
        val tvViewLocation = view.findViewById<TextView>(R.id.tvViewLocation)

        init {
            radioBoarding.setOnClickListener {
                // adapterPosition is read at click time, so it is the row's current position; it
                // is -1 (NO_POSITION) while the row is being removed.
                lastSelectedPosition = adapterPosition
                notifyDataSetChanged()
                onItemClickListener.onClick(radioBoarding, lastSelectedPosition)

            }

            // A tap anywhere on the row acts like a tap on the radio button, and it also passes
            // radioBoarding as the clicked view.
            layoutChild.setOnClickListener {
                lastSelectedPosition = adapterPosition
                notifyDataSetChanged()
                onItemClickListener.onClick(radioBoarding, lastSelectedPosition)
            }

        }

    }
}
