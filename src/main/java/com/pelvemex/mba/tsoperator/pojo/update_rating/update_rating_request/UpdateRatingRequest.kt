/*
 * Gson-mapped request holding action, controller and format strings together with a PNR number and
 * device id, plus a map from string keys to nullable integers.
 */
package com.pelvemex.mba.tsoperator.pojo.update_rating.update_rating_request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The empty primary constructor leaves every property null until it is set.
 */
class UpdateRatingRequest()
{
@SerializedName("action")
@Expose
var action: String? = null

@SerializedName("controller")
@Expose
var controller: String? = null

@SerializedName("pnr_number")
@Expose
var pnrNumber: String? = null

@SerializedName("device_id")
@Expose
var deviceId: String? = null

@SerializedName("format")
@Expose
var format: String? = null

@SerializedName("")
@Expose
var result: Map<String, Int?>? = null

}
