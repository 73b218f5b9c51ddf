/*
 * Compares raw depTime values directly, without conversion; compareValues sorts a null time before
 * others.
 */
package com.pelvemex.mba.tsoperator.activity

import com.pelvemex.mba.tsoperator.pojo.available_routes.Result

import kotlin.comparisons.compareValues

class AvailableRoutesActivityOnActivityResultInlinedCompareByClosure3<T : Result>: Comparator<T> {

    override fun compare(a: T, b: T): Int {
        return compareValues(a.depTime, b.depTime)
    }
}
