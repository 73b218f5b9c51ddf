/*
 * Shows recent searches as "origin - destination" lines, each with a date and a book action. The
 * date is the first space-separated token of the search time. Its pattern is detected by
 * getServerDateFormat and it is reformatted by inputFormatToEDMY. Colors are read from preferences
 * on each bind and applied to the book button. Tapping book tags that view with TAG and passes it
 * and the bound position to the item click listener.
 */
package com.pelvemex.mba.tsoperator.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvemex.mba.tsoperator.R
import com.pelvemex.mba.tsoperator.listener.OnItemClickListener
import com.pelvemex.mba.tsoperator.pojo.angular_meta.AppColorCodes
import com.pelvemex.mba.tsoperator.pojo.recent_search.RecentSearch
import com.pelvemex.mba.tsoperator.pref.ModelPreferencesManager
import com.pelvemex.mba.tsoperator.util.common.changeColorCode
import com.pelvemex.mba.tsoperator.util.common.getServerDateFormat
import com.pelvemex.mba.tsoperator.util.common.inputFormatToEDMY

class RecentSearchAdapter(
    private val context: Context,
    private val onItemClickListener: OnItemClickListener,
    private var recentSearchList: List<RecentSearch>
) : RecyclerView.Adapter<RecentSearchAdapter.ViewHolder>() {

    companion object{
        var TAG: String = RecentSearchAdapter::class.java.simpleName
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(context).inflate(R.layout.child_recent_search_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return recentSearchList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val recentSearch: RecentSearch = recentSearchList[position]
        // A missing origin or destination becomes the empty string resource, but the " - "
        // separator always stays.
        holder.tvOriginDest.text = (recentSearch.originName ?: context.getString(R.string.empty)) + " - " +
                (recentSearch.destName ?: context.getString(R.string.empty))

        // Cleared first so a recycled holder never keeps an earlier row's date when searchTime is
        // null or formatting throws.
        holder.tvDate.text = context.getString(R.string.empty)
        try {
            recentSearch.searchTime?.let {
                // only the date part before the first space is shown
                val serverFormat = it.trim().split(" ")
                val mDate = serverFormat[0]
                // The pattern is detected from the date token itself, then used to parse that same
                // token for the displayed format.
                val editedDateFormat: String = getServerDateFormat(mDate)
                val afterFormat: String = inputFormatToEDMY(mDate, editedDateFormat)
                holder.tvDate.text = afterFormat
            }
        }catch (e:Exception){
            Log.d(TAG, "exceptionMessage " + e.message)
        }

        // Read on every bind; when nothing is stored, the book button keeps its layout colors.
        val appColorCodes: AppColorCodes? = ModelPreferencesManager.getAppColorResponse()
        appColorCodes?.let {
            changeColorCode(
                it.iconsAndButtonsColor,
                holder.tvBookNow,0,
                it.iconsAndButtonsColor
            )
        }

        // Replaced on every bind; the position is captured at bind time rather than read from the
        // holder.
        holder.tvBookNow.setOnClickListener {
            holder.tvBookNow.tag = TAG
            onItemClickListener.onClick(holder.tvBookNow, position)
        }
    }

    /**
     * Nested rather than inner because it only looks up views and touches no adapter state.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvOriginDest: TextView
        val tvDate: TextView
        val tvBookNow: TextView

        init {
            tvOriginDest = view.findViewById(R.id.tvOriginDest)
            tvDate = view.findViewById(R.id.tvDate)
            tvBookNow = view.findViewById(R.id.tvBookNow)
        }
    }
}
