/*
 * Fieldless Serializable type; Gson builds one but drops every key inside id_card_details_hash.
 */
package com.pelvemex.mba.tsoperator.pojo.existing_travellers

import java.io.Serializable

class IdCardDetailsHash : Serializable
