/*
 * Declares an empty class with no fields, properties or methods.
 */
package com.pelvemex.mba.tsoperator.pojo.passenger_details

class PassengerDetails {
}
