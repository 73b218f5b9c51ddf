/*
 * Serializable type with no fields, so Gson keeps none of the id_card object's keys.
 */
package com.pelvemex.mba.tsoperator.pojo.existing_travellers

import java.io.Serializable

class IdCard : Serializable
