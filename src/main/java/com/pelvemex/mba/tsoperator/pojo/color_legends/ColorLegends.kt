/* One seat-colour legend row of the coach screen: a label and a colour string. */
package com.pelvemex.mba.tsoperator.pojo.color_legends

class ColorLegends {
    var key: String? = null
    var value: String? = null
}
