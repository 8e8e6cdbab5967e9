// Stand-in for the operator's API server (not the real one): a small working copy that keeps
// its state in memory. Used by the tests in-process and by the README's start command.
package stubs

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.wireguard.crypto.KeyPair
import java.io.File
import java.net.InetSocketAddress
import java.security.SecureRandom

class ApiServer(dataFile: File = File("stubs/api-data.json")) {
    var clock: () -> Long = System::currentTimeMillis
    /** A path that answers 500 until a test sets this back to null, as a fault on the operator's side. */
    var failing: String? = null
    val base: String get() = "http://127.0.0.1:" + (http ?: error("not started")).address.port

    private class Fail(val code: Int, msg: String) : Exception(msg)
    private class Device(val id: String, var name: String, var platform: String, var lastSeen: Long)
    private class User(val guestDevice: String?, var email: String? = null, var name: String? = null, var password: String = "") {
        val guest get() = guestDevice != null
        var usedMs = 0L
        var mark: Long? = null
        var paidUntil: Long? = null
        var disabled = false
        val devices = mutableListOf<Device>()
    }
    private class Session(val user: User, val device: String?)

    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val servers = data.getAsJsonArray("servers").map { it.asJsonObject }
    private val product = data.getAsJsonObject("product")
    private val serverKeys = servers.map { KeyPair() }
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val rnd = SecureRandom()
    private val lock = Any()
    private var http: HttpServer? = null
    private val guests = HashMap<String, User>()
    private val accounts = HashMap<String, User>()
    private val tokens = HashMap<String, Session>()
    private val codes = HashMap<String, String>()
    private val deviceKeys = HashMap<String, KeyPair>()
    private val deviceNums = HashMap<String, Int>()

    private inner class Req(val ex: HttpExchange, val serverId: String) {
        val body: JsonObject = runCatching { JsonParser.parseString(ex.requestBody.reader().readText()).asJsonObject }.getOrElse { JsonObject() }
        fun s(k: String): String = body.get(k)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
        val header: String? = ex.requestHeaders.getFirst("X-Lornelia-Device")?.trim()?.takeIf { it.isNotEmpty() }
        val session: Session by lazy {
            val t = ex.requestHeaders.getFirst("Authorization")?.trim()?.removePrefix("Bearer")?.trim()
            val s = t?.let { tokens[it] } ?: fail(401, "Not signed in")
            accrue(s.user); s
        }
        val user get() = session.user
        val device get() = header ?: session.device
        fun account(): User = user.takeIf { !it.guest } ?: fail(400, "Sign in first")
        fun out(u: User = user, dev: String? = device) = mapOf("user" to userJson(u, dev))
    }

    private val routes: Map<String, Pair<String, (Req) -> Any>> = mapOf(
        "/api/servers" to ("GET" to { _: Req -> mapOf("servers" to servers.map { mapOf("id" to it.get("id"), "city" to str(it, "city"), "country" to str(it, "country"), "api" to base + "/s/" + str(it, "id")) }) }),
        "/api/product" to ("GET" to { _: Req -> product }),
        "/api/app-version" to ("GET" to { _: Req -> data.get("appVersion") }),
        "/api/guest" to ("POST" to ::guest),
        "/api/register" to ("POST" to ::register),
        "/api/login" to ("POST" to ::login),
        "/api/me" to ("GET" to ::me),
        "/api/config" to ("POST" to ::config),
        "/api/heartbeat" to ("POST" to ::heartbeat),
        "/api/profile" to ("POST" to ::profile),
        "/api/password" to ("POST" to ::password),
        "/api/devices/claim" to ("POST" to ::claim),
        "/api/devices/remove" to ("POST" to ::remove),
        "/api/forgot" to ("POST" to ::forgot),
        "/api/reset" to ("POST" to ::reset),
    )

    fun start(port: Int = 0): ApiServer {
        val h = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        h.createContext("/") { handle(it) }
        h.start()
        http = h
        return this
    }

    fun stop() { http?.stop(0); http = null }

    fun markPaid(email: String, days: Int) = synchronized(lock) {
        val u = accounts[key(email)] ?: throw IllegalArgumentException("No account $email")
        u.paidUntil = maxOf(clock(), u.paidUntil ?: 0) + days * DAY
    }

    fun resetCode(email: String): String? = synchronized(lock) { codes[key(email)] }

    private fun handle(ex: HttpExchange) {
        var code = 200
        val out: Any = try {
            // A server's api base is /s/<id> here, so its config comes from this one stand-in.
            val path = ex.requestURI.path.trimEnd('/')
            if (path == failing) throw Fail(500, "Server error")
            val under = Regex("^/s/([^/]+)(/.*)$").find(path)?.groupValues
            val (method, fn) = routes[under?.get(2) ?: path] ?: throw Fail(404, "Not found")
            if (ex.requestMethod != method) throw Fail(405, "Method not allowed")
            synchronized(lock) { fn(Req(ex, under?.get(1) ?: "")) }
        } catch (f: Fail) { code = f.code; mapOf("error" to f.message)
        } catch (e: Exception) { code = 500; mapOf("error" to (e.message ?: e.toString())) }
        val bytes = gson.toJson(out).toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun fail(code: Int, msg: String): Nothing = throw Fail(code, msg)
    private fun str(o: JsonObject, k: String) = o.get(k)?.asString ?: ""
    private fun key(email: String) = email.trim().lowercase()
    private fun newToken(u: User, dev: String?): String {
        val t = ByteArray(24).also(rnd::nextBytes).joinToString("") { "%02x".format(it) }
        tokens[t] = Session(u, dev); return t
    }

    private fun paid(u: User) = (u.paidUntil ?: 0) > clock()
    private fun used(u: User) = (u.usedMs / 1000).toInt()
    private fun status(u: User) = when {
        paid(u) -> "paid"; u.disabled -> "disabled"; used(u) < TRIAL -> "trial"; else -> "ended"
    }
    private fun canConnect(u: User) = status(u).let { it == "paid" || it == "trial" }
    private fun denied(u: User): Nothing = fail(402, when {
        u.guest -> "Free 15 minutes used. Sign in or create an account to keep connecting."
        status(u) == "disabled" -> "This account is paused. Contact support."
        else -> "Your plan has ended. Purchase a plan to keep connecting."
    })
    private fun full() = "This account already has $MAX devices. Remove one in Account first."

    private fun accrue(u: User) {
        val now = clock()
        u.mark?.let { u.usedMs = minOf(u.usedMs + maxOf(0L, now - it), TRIAL * 1000L); u.mark = now }
        if (!canConnect(u)) u.mark = null
    }

    private fun attach(u: User, id: String, name: String, platform: String): Boolean {
        u.devices.find { it.id == id }?.let { it.lastSeen = clock(); return true }
        if (u.devices.size >= MAX) return false
        u.devices += Device(id, name, platform, clock()); return true
    }

    private fun userJson(u: User, dev: String?): Map<String, Any?> {
        val now = clock(); val paid = paid(u); val used = used(u); val can = canConnect(u)
        val mine = u.guest || u.devices.any { it.id == dev }; val room = !u.guest && u.devices.size < MAX
        return linkedMapOf(
            "email" to u.email, "name" to u.name, "guest" to u.guest, "entitled" to paid, "status" to status(u),
            "disabled" to u.disabled, "paidUntil" to u.paidUntil,
            "paidDaysLeft" to if (paid) ((u.paidUntil!! - now + DAY - 1) / DAY).toInt() else 0,
            "trialUsedSeconds" to used, "trialLimitSeconds" to TRIAL,
            "remainingSeconds" to if (paid) null else maxOf(0, TRIAL - used), "canConnect" to can,
            "needsAuth" to (u.guest && !can), "needsPurchase" to (!u.guest && !can),
            "needsDeviceSlot" to (!mine && !room), "whatsapp" to str(product, "whatsapp"), "wechat" to str(product, "wechat"),
            "devices" to if (u.guest) null else u.devices.map { mapOf("id" to it.id, "name" to it.name, "platform" to it.platform, "lastSeen" to it.lastSeen) },
            "maxDevices" to if (u.guest) null else MAX, "deviceCount" to if (u.guest) null else u.devices.size,
            "thisDeviceId" to dev, "thisDeviceRegistered" to mine, "canAddDevice" to room,
        )
    }

    private fun guest(r: Req): Any {
        val dev = r.s("device_id").trim().ifEmpty { fail(400, "device_id is required") }
        val u = guests.getOrPut(dev) { User(dev) }
        return mapOf("token" to newToken(u, dev)) + r.out(u, r.header ?: dev)
    }

    private fun credentials(r: Req): Pair<String, String> {
        val email = r.s("email").trim(); val pw = r.s("password")
        if (email.isEmpty() || pw.isBlank()) fail(400, "Email and password are required")
        return email to pw
    }

    private fun signedIn(r: Req, u: User, dev: String): Any {
        val ok = dev.isNotEmpty() && attach(u, dev, r.s("device_name"), r.s("platform"))
        return mapOf("token" to newToken(u, dev.ifEmpty { null })) + r.out(u, r.header ?: dev.ifEmpty { null }) +
            mapOf("deviceAttached" to ok, "deviceError" to if (ok || dev.isEmpty()) null else full())
    }

    private fun register(r: Req): Any {
        val (email, pw) = credentials(r)
        if (accounts.containsKey(key(email))) fail(409, "An account with this email already exists")
        val dev = r.s("device_id").trim()
        val u = User(null, email, r.s("name").trim(), pw)
        guests[dev]?.let { accrue(it); u.usedMs = it.usedMs }
        accounts[key(email)] = u
        return signedIn(r, u, dev)
    }

    private fun login(r: Req): Any {
        val (email, pw) = credentials(r)
        val u = accounts[key(email)]?.takeIf { it.password == pw } ?: fail(401, "Wrong email or password")
        return signedIn(r, u, r.s("device_id").trim())
    }

    private fun me(r: Req): Any {
        r.user.devices.find { it.id == r.device }?.lastSeen = clock()
        return r.out()
    }

    private fun config(r: Req): Any {
        val u = r.user
        val dev = r.s("device_id").trim().ifEmpty { null } ?: r.device ?: fail(400, "device_id is required")
        if (!u.guest && !attach(u, dev, r.s("device_name"), r.s("platform"))) fail(402, full())
        if (!canConnect(u)) denied(u)
        u.mark = clock()
        val i = servers.indexOfFirst { str(it, "id") == r.serverId }.coerceAtLeast(0)
        val s = servers[i]
        val kp = deviceKeys.getOrPut(dev) { KeyPair() }
        val n = deviceNums.getOrPut(dev) { deviceNums.size + 2 }
        val text = """
            |[Interface]
            |PrivateKey = ${kp.privateKey.toBase64()}
            |Address = 10.66.0.$n/32
            |DNS = 1.1.1.1
            |
            |[Peer]
            |PublicKey = ${serverKeys[i].publicKey.toBase64()}
            |AllowedIPs = 0.0.0.0/0, ::/0
            |Endpoint = ${str(s, "ip")}:51820
            |""".trimMargin()
        val server = mapOf("city" to str(s, "city"), "country" to str(s, "country"), "ip" to str(s, "ip"))
        return mapOf("config" to text, "server" to server) + r.out(u, r.header ?: dev)
    }

    private fun heartbeat(r: Req): Any {
        val u = r.user
        val on = runCatching { r.body.get("connected").asBoolean }.getOrDefault(false)
        if (!on) u.mark = null else if (u.mark == null) u.mark = clock()
        if (!canConnect(u)) { u.mark = null; denied(u) }
        return r.out()
    }

    private fun profile(r: Req): Any {
        val u = r.account()
        u.name = r.s("name").trim().ifEmpty { fail(400, "Name is required") }
        return r.out()
    }

    private fun password(r: Req): Any {
        val u = r.account()
        val pw = r.s("newPassword").ifBlank { fail(400, "Password is required") }
        if (r.s("oldPassword") != u.password) fail(400, "Current password is wrong")
        u.password = pw
        return mapOf("ok" to true)
    }

    private fun claim(r: Req): Any {
        val u = r.account()
        val dev = r.s("device_id").trim().ifEmpty { r.device ?: fail(400, "device_id is required") }
        if (!attach(u, dev, r.s("device_name"), r.s("platform"))) fail(402, full())
        return r.out()
    }

    private fun remove(r: Req): Any {
        val u = r.account()
        if (!u.devices.removeIf { it.id == r.s("device_id").trim() }) fail(404, "No such device")
        return r.out()
    }

    private fun forgot(r: Req): Any {
        val email = r.s("email").trim().ifEmpty { fail(400, "Email is required") }
        if (!accounts.containsKey(key(email))) fail(404, "No account with this email")
        val code = "%06d".format(rnd.nextInt(1_000_000))
        codes[key(email)] = code
        println("Reset code for $email: $code")
        return mapOf("ok" to true)
    }

    private fun reset(r: Req): Any {
        val email = r.s("email").trim(); val code = r.s("code").trim(); val pw = r.s("newPassword")
        if (email.isEmpty() || code.isEmpty() || pw.isBlank()) fail(400, "Email, code and new password are required")
        val u = accounts[key(email)]
        if (u == null || codes[key(email)] != code) fail(400, "Wrong or expired code")
        u.password = pw
        codes.remove(key(email))
        return mapOf("token" to newToken(u, null)) + r.out(u, r.header)
    }

    companion object {
        private const val TRIAL = 900
        private const val MAX = 2
        private const val DAY = 86_400_000L

        @JvmStatic
        fun main(args: Array<String>) {
            val s = ApiServer().start(args.getOrNull(0)?.toIntOrNull() ?: 8443)
            println("API stand-in on ${s.base}")
            Thread.currentThread().join()
        }
    }
}
