/*
 * Result callbacks for a request: success carries the URL and an untyped response that callers
 * must cast; failure carries a message and URL; error carries only text.
 */
package com.pelvemex.mba.tsoperator.listener

interface ApiListener {
    fun failure(message: String, url: String)
    fun success(url: String, response: Any)
    fun error(error: String)
}
