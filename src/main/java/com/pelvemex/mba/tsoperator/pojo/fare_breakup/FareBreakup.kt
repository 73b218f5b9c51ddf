/* One title/value row of the fare breakup list (FareBreakupAdapter). */
package com.pelvemex.mba.tsoperator.pojo.fare_breakup

class FareBreakup {
    var title: String? = null
    var value: String? = null
}
