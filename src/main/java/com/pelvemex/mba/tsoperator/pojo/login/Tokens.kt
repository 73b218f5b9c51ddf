/*
 * Fieldless, so Gson accepts a tokens object but discards its contents.
 */
package com.pelvemex.mba.tsoperator.pojo.login

class Tokens {
}
