/*
 * Declares an empty class with no fields, members or serialized data.
 */
package com.pelvemex.mba.tsoperator.pojo.boarding

class BoardingAndDroppingModel
