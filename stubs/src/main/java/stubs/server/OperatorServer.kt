/* Stand-in for the bus operator's server (the real one can't be had): a JDK HTTP server on 127.0.0.1 that routes
   the app's API paths to the handlers of CatalogApi, BookingApi and AccountApi over the in-memory Store. */
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/** What a handler answers besides a JSON-able value. */
class Html(val body: String)
class Redirect(val location: String)
class Bytes(val type: String, val data: ByteArray)

/** One request: path segments, query, body (JSON, form or multipart, keys in snake_case) and the base URL it came to. */
class Req(val method: String, val path: String, val query: Map<String, List<String>>, val body: JsonObject,
          val files: Map<String, Bytes>, val base: String, val headers: Map<String, String>) {
    /** A parameter from the query (last non-empty value), else from the body; "" when absent. */
    fun p(name: String): String =
        query[name]?.lastOrNull { it.isNotEmpty() } ?: body.get(name)?.let { if (it.isJsonPrimitive) it.asString else null } ?: ""
    fun flag(name: String) = p(name).equals("true", true)
    fun obj(name: String, from: JsonObject = body): JsonObject =
        from.get(name)?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
    fun list(name: String, from: JsonObject = body): List<JsonElement> =
        from.get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()
    val token get() = p("auth_token").ifEmpty { headers["auth_token"] ?: "" }.ifEmpty { p("api_key") }
}

class OperatorServer private constructor(val store: Store) {
    private var http: HttpServer? = null
    val port: Int get() = http?.address?.port ?: -1
    private val routes = HashMap<String, (Req) -> Any?>()
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    init {
        CatalogApi(store).register(routes)
        val booking = BookingApi(store).also { it.register(routes) }
        AccountApi(store, booking).register(routes)
    }

    /** Reloads the seed data: every booking, top-up, OTP and token made since start is dropped. */
    fun reset() = synchronized(store) { store.load() }

    /** The latest OTP sent to a mobile number or e-mail address (for tests; the app's answers never carry it). */
    fun latestOtp(to: String): String? = synchronized(store) { store.latestOtp[to.trim().lowercase()] }

    fun stop() { http?.stop(0); http = null }

    private fun bind(port: Int): OperatorServer {
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.createContext("/") { ex -> try { serve(ex) } finally { ex.close() } }
        server.start()
        http = server
        log("listening on http://127.0.0.1:${this.port}/")
        return this
    }

    private fun serve(ex: HttpExchange) {
        val result = try {
            val req = read(ex)
            val handler = route(req.path)
            if (handler == null) mapOf("code" to 404, "message" to "Unknown path ${req.path}")
            else synchronized(store) { handler(req) }
        } catch (e: Exception) {
            log("error: $e"); mapOf("code" to 500, "message" to "Server error: ${e.message}")
        }
        when (result) {
            is Redirect -> { ex.responseHeaders.add("Location", result.location); ex.sendResponseHeaders(302, -1) }
            is Html -> send(ex, "text/html; charset=utf-8", result.body.toByteArray())
            is Bytes -> send(ex, result.type, result.data)
            else -> send(ex, "application/json; charset=utf-8", gson.toJson(result).toByteArray())
        }
    }

    private fun send(ex: HttpExchange, type: String, data: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, data.size.toLong())
        ex.responseBody.write(data)
    }

    /** Exact path first, then the longest registered prefix ending in "/" (path parameters follow it). */
    private fun route(path: String): ((Req) -> Any?)? =
        routes[path] ?: routes.keys.filter { it.endsWith("/") && path.startsWith(it) }.maxByOrNull { it.length }?.let { routes[it] }
            ?: if (path.endsWith("autocomplete/json")) routes["place/autocomplete"] else null

    private fun read(ex: HttpExchange): Req {
        val uri = ex.requestURI
        val path = URLDecoder.decode(uri.rawPath, "UTF-8").trim { it == '/' || it.isWhitespace() }.replace(Regex("/+"), "/").removeSuffix(".json")
        val query = parseForm(uri.rawQuery ?: "")
        val raw = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val files = HashMap<String, Bytes>()
        val body = when {
            type.startsWith("multipart/") -> multipart(raw, type.substringAfter("boundary=").trim('"'), files)
            type.contains("x-www-form-urlencoded") -> JsonObject().also { o ->
                parseForm(String(raw)).forEach { (k, v) -> o.addProperty(k, v.last()) }
            }
            raw.isNotEmpty() -> try {
                JsonParser.parseString(String(raw)).let { if (it.isJsonObject) snake(it).asJsonObject else JsonObject() }
            } catch (e: Exception) { JsonObject() }
            else -> JsonObject()
        }
        val host = ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:$port"
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
        return Req(ex.requestMethod, path, query, body, files, "http://$host/", headers)
    }

    private fun parseForm(s: String): Map<String, List<String>> = s.split('&').filter { it.isNotEmpty() }.map {
        val k = it.substringBefore('='); val v = if (it.contains('=')) it.substringAfter('=') else ""
        URLDecoder.decode(k, "UTF-8").trim() to URLDecoder.decode(v, "UTF-8").trim()
    }.groupBy({ it.first }, { it.second })

    /** Splits a multipart body: plain parts become body fields, file parts go to [files] by field name. */
    private fun multipart(raw: ByteArray, boundary: String, files: MutableMap<String, Bytes>): JsonObject {
        val o = JsonObject()
        val text = String(raw, Charsets.ISO_8859_1)
        for (part in text.split("--$boundary").drop(1)) {
            val head = part.substringBefore("\r\n\r\n"); if (!head.contains("name=")) continue
            val data = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: continue
            if (head.contains("filename=")) {
                val ct = Regex("Content-Type: *(\\S+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1) ?: "image/jpeg"
                files[name] = Bytes(ct, data.toByteArray(Charsets.ISO_8859_1))
            } else o.addProperty(name, String(data.toByteArray(Charsets.ISO_8859_1)))
        }
        return o
    }

    /** Request bodies may come with camelCase keys (pojos without @SerializedName): turn them into snake_case. */
    private fun snake(e: JsonElement): JsonElement = when {
        e.isJsonObject -> JsonObject().also { o ->
            e.asJsonObject.entrySet().forEach { (k, v) ->
                o.add(if (k.contains(Regex("[a-z][A-Z]"))) k.replace(Regex("([a-z0-9])([A-Z])"), "$1_$2").lowercase() else k, snake(v))
            }
        }
        e.isJsonArray -> com.google.gson.JsonArray().also { a -> e.asJsonArray.forEach { a.add(snake(it)) } }
        else -> e
    }

    companion object {
        /** Starts the stand-in on 127.0.0.1:[port] (0 = any free port) with the seed data of operator-data.json. */
        @JvmStatic fun start(port: Int): OperatorServer = OperatorServer(Store()).bind(port)
        fun log(msg: String) = System.err.println("[operator stand-in] $msg")
    }
}

fun main(args: Array<String>) {
    OperatorServer.start(args.firstOrNull()?.toIntOrNull() ?: 8090)
    Thread.currentThread().join()
}
