/*
 * Fieldless, so Gson accepts an id_card object but discards its keys.
 */
package com.pelvemex.mba.tsoperator.pojo.login

class IdCard {
}
