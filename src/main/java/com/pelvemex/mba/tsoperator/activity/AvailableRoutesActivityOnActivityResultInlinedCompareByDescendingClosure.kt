/*
 * Orders routes by converted departure time, latest first.
 */
package com.pelvemex.mba.tsoperator.activity

import com.pelvemex.mba.tsoperator.pojo.available_routes.Result
import com.pelvemex.mba.tsoperator.util.common.amPmToTwentyFour

import kotlin.comparisons.compareValues

class AvailableRoutesActivityOnActivityResultInlinedCompareByDescendingClosure<T : Result>: Comparator<T> {

    override fun compare(a: T, b: T): Int {
        // The arguments are swapped, so a null time sorts after every non-null one.
        return compareValues(b.depTime?.amPmToTwentyFour(), a.depTime?.amPmToTwentyFour())
    }
}
