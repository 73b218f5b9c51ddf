/*
 * Declares no fields, so Gson filling Body.idCard ignores every key inside it.
 */
package com.pelvemex.mba.tsoperator.pojo.login_with_otp

class IdCard {
}
