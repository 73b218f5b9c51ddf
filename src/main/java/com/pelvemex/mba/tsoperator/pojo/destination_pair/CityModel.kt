/* One row of the city picker list: id and name. */
package com.pelvemex.mba.tsoperator.pojo.destination_pair

class CityModel {
    var id: String? = null
    var name: String? = null
}
