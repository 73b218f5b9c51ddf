/* Empty passenger_titles object of the fare_break_up body. */
package com.pelvemex.mba.tsoperator.pojo.fare_breakup.fare_breakup_request

class PassengerTitles
