/*
 * Serializable holder of the strings shown on a travel voucher: route, journey date split into
 * day, month and year, times, passenger, operator, amount and PNR. Being Serializable lets it be
 * put into an Intent or Bundle as an extra.
 */
package com.pelvemex.mba.tsoperator.pojo

import java.io.Serializable

class VoucherActivityPojo : Serializable {
    /**
     * The only nullable field; every other one defaults to an empty string, so readers never get
     * null from them.
     */
    var imgURL: String? = null
    var origin: String = ""
    var destination: String = ""
    var dayOfJourney: String = ""
    var monthOfJourney: String = ""
    var yearOfJourney: String = ""
    var departureTime: String = ""
    var arrivalTime: String = ""
    var passengerName: String = ""
    var travelName: String = ""
    var voucherName: String = ""
    var bankCode: String = ""
    var amount: String = ""
    var pnrNumber: String = ""
    var voucherId: String = ""
    var busType: String = ""
    var phoneNumber: String = ""
    var busName: String = ""
}
