/*
 * Orders available-route results by fare, lowest first, by parsing each fare string as a Double.
 */
package com.pelvemex.mba.tsoperator.activity

import com.pelvemex.mba.tsoperator.pojo.available_routes.Result

 internal object AvailableRoutesActivitySortClosure : Comparator<Result> {

    override fun compare(lhs: Result, rhs: Result): Int {
        return "${lhs.fareString}".toDouble().compareTo("${rhs.fareString}".toDouble())
    }
}
