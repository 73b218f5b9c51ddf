/* Gson model of get_quick_search_list: the recent searches of the customer. */
package com.pelvemex.mba.tsoperator.pojo.recent_search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecentSearchModel {
    @SerializedName("recent_search") @Expose var recentSearch: List<RecentSearch>? = null
}
