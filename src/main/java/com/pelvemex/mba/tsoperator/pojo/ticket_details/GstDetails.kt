/* Type of the gst_details object of an onward journey; no field of it is read. */
package com.pelvemex.mba.tsoperator.pojo.ticket_details

import java.io.Serializable

class GstDetails : Serializable
