/*
 * Declares an empty class with no fields, methods or serialization mapping.
 */
package com.pelvemex.mba.tsoperator.pojo.bus_amenities

class BusAmenitiesModel {
}
