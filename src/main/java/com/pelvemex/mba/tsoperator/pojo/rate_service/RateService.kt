/* One question of the rate-service screen and the rating given to it (0-5). */
package com.pelvemex.mba.tsoperator.pojo.rate_service

class RateService {
    var question: String? = null
    var rating: Double? = null
}
