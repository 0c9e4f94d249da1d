// Stand-in for the merchant's HTTP server (the kiosk API that network/KioskApiService declares),
// for tests and the start example. It serves one merchant's settings, promos, categories and
// products from a data file, creates orders (each with a new token number) and temp orders, and
// keeps what it received. Every answer is computed from the data file and the request.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.Closeable
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Starts at once on 127.0.0.1 on a free port; [url] has no trailing slash.
 *
 * Endpoints (404 for an unknown merchant code or path):
 * - GET    /api/kiosk/{code}/settings | promos | categories | products
 * - POST   /api/kiosk/{code}/orders            -> the created order
 * - POST   /api/kiosk/{code}/temp-orders       -> the pending temp order
 * - DELETE /api/kiosk/{code}/temp-orders/{id}  -> 404 if there is no such temp order
 */
class MerchantServerStub(dataFile: File = File("stubs/backend/sample-menu.json")) : Closeable {

    private val gson = Gson()
    private val lock = Any()
    private val data: JsonObject = JsonParser.parseString(dataFile.readText(Charsets.UTF_8)).asJsonObject

    /** The one merchant code this server knows, from the data file. */
    val merchantCode: String = data.get("merchantCode").asString

    private val orders = mutableListOf<JsonObject>()
    private val temps = linkedMapOf<String, JsonObject>()
    private val deletedTemps = mutableListOf<String>()
    private val log = mutableListOf<String>()
    private var lastNumber = 0

    private val executor: ExecutorService = Executors.newFixedThreadPool(4) { r ->
        Thread(r, "merchant-server-stub").apply { isDaemon = true }
    }
    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
            createContext("/") { exchange -> handle(exchange) }
            executor = this@MerchantServerStub.executor
            start()
        }

    val url: String = "http://127.0.0.1:${server.address.port}"

    /** Request bodies of the orders created so far, oldest first. */
    val receivedOrders: List<JsonObject>
        get() = synchronized(lock) { orders.map { it.deepCopy() } }

    /** Pending temp orders by id: the request bodies they were created from. */
    val tempOrders: Map<String, JsonObject>
        get() = synchronized(lock) { temps.mapValues { it.value.deepCopy() } }

    val deletedTempOrderIds: List<String>
        get() = synchronized(lock) { deletedTemps.toList() }

    /** "METHOD /path" of every request, oldest first. */
    val requestLog: List<String>
        get() = synchronized(lock) { log.toList() }

    /** Marks a product of the data in or out of stock; the next products fetch shows it. */
    fun setInStock(productId: String, inStock: Boolean) {
        synchronized(lock) {
            val product = data.getAsJsonArray("products")
                .map { it.asJsonObject }
                .firstOrNull { it.get("_id")?.asString == productId }
                ?: throw IllegalArgumentException("No product $productId")
            product.addProperty("inStock", inStock)
        }
    }

    fun stop() {
        server.stop(0)
        executor.shutdownNow()
    }

    override fun close() = stop()

    private fun handle(exchange: HttpExchange) {
        try {
            val method = exchange.requestMethod.uppercase()
            val path = exchange.requestURI.rawPath
            val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            synchronized(lock) { log.add("$method $path") }
            val (status, answer) = route(method, path, body)
            send(exchange, status, answer)
        } catch (e: Exception) {
            // Headers may already be out; then the client just sees a broken answer.
            runCatching { send(exchange, 500, error(e.toString())) }
        } finally {
            exchange.close()
        }
    }

    private fun route(method: String, path: String, body: String): Pair<Int, JsonElement> {
        val parts = path.trim('/').split('/').map { URLDecoder.decode(it, "UTF-8") }
        if (parts.size < 4 || parts[0] != "api" || parts[1] != "kiosk") return 404 to error("No such path")
        if (parts[2] != merchantCode) return 404 to error("Unknown merchant ${parts[2]}")
        val resource = parts[3]
        val id = parts.getOrNull(4)
        if (parts.size > 5) return 404 to error("No such path")

        return synchronized(lock) {
            when {
                method == "GET" && id == null && resource == "settings" ->
                    200 to (data.get("settings")?.deepCopy() ?: JsonObject())
                method == "GET" && id == null && resource in listOf("promos", "categories", "products") ->
                    200 to (data.get(resource)?.deepCopy() ?: JsonArray())
                method == "POST" && id == null && resource == "orders" -> createOrder(body)
                method == "POST" && id == null && resource == "temp-orders" -> createTempOrder(body)
                method == "DELETE" && id != null && resource == "temp-orders" -> deleteTempOrder(id)
                else -> 404 to error("No such endpoint: $method $path")
            }
        }
    }

    private fun createOrder(body: String): Pair<Int, JsonElement> {
        val request = parseOrderRequest(body) ?: return 400 to error("Body is not an order request")
        orders.add(request)
        lastNumber++
        return 200 to orderJson(request, newId(), lastNumber.toString(), orderStatus(request))
    }

    private fun createTempOrder(body: String): Pair<Int, JsonElement> {
        val request = parseOrderRequest(body) ?: return 400 to error("Body is not an order request")
        val id = newId()
        temps[id] = request
        return 200 to orderJson(request, id, null, "PENDING")
    }

    private fun deleteTempOrder(id: String): Pair<Int, JsonElement> {
        temps.remove(id) ?: return 404 to error("No temp order $id")
        deletedTemps.add(id)
        return 200 to JsonObject().apply {
            addProperty("_id", id)
            addProperty("deleted", true)
        }
    }

    /** The body as a JSON object with an orderItems array, or null. */
    private fun parseOrderRequest(body: String): JsonObject? {
        return try {
            val json = JsonParser.parseString(body)
            if (json.isJsonObject && json.asJsonObject.get("orderItems")?.isJsonArray == true) json.asJsonObject else null
        } catch (e: Exception) {
            null
        }
    }

    /** "ready" when every item is ready to serve, else "inProgress". */
    private fun orderStatus(request: JsonObject): String {
        val items = request.getAsJsonArray("orderItems")
        val allReady = items.size() > 0 && items.all {
            it.isJsonObject && it.asJsonObject.get("status")?.takeIf { s -> s.isJsonPrimitive }?.asString == "ready"
        }
        return if (allReady) "ready" else "inProgress"
    }

    private fun orderJson(request: JsonObject, id: String, number: String?, status: String): JsonObject {
        return JsonObject().apply {
            addProperty("_id", id)
            if (number != null) addProperty("number", number)
            addProperty("merchantCode", merchantCode)
            copy(request, this, "orderType", "paymentType", "totalPrice", "taxPrice", "container_price")
            add("isPaid", request.get("isPaid") ?: JsonPrimitive(false))
            addProperty("orderStatus", status)
            addProperty("createdAt", Instant.now().toString())
            add("orderItems", request.getAsJsonArray("orderItems").deepCopy())
        }
    }

    private fun copy(from: JsonObject, to: JsonObject, vararg names: String) {
        for (name in names) from.get(name)?.let { to.add(name, it.deepCopy()) }
    }

    private fun newId(): String = UUID.randomUUID().toString().replace("-", "").take(24)

    private fun error(message: String): JsonObject = JsonObject().apply { addProperty("error", message) }

    private fun send(exchange: HttpExchange, status: Int, answer: JsonElement) {
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
