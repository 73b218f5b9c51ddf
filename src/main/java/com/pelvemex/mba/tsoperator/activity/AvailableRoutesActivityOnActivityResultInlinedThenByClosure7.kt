/*
 * Orders by the wrapped comparator first and then by fare text, used only when thenBy returns
 * zero.
 */
package com.pelvemex.mba.tsoperator.activity

import com.pelvemex.mba.tsoperator.pojo.available_routes.Result

class AvailableRoutesActivityOnActivityResultInlinedThenByClosure7<T : Result>(private val thenBy: Comparator<T>) : Comparator<T> {

    override fun compare(a: T, b: T): Int {
        // String comparison is lexical, so a fare of "100" lands before "90"; a null fare compares
        // as "null".
        val previousCompareBy = thenBy.compare(a, b)
        return if (previousCompareBy == 0) {
            "${a.fareStr}".compareTo("${b.fareStr}")
        } else previousCompareBy
    }
}
