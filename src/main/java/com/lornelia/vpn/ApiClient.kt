/*
 * Talks to the VPN backend over HTTP and turns its JSON replies into model objects. Each call
 * builds a request with req, runs it as a blocking OkHttp call on the IO dispatcher, and reads the
 * whole body. A non-2xx status is turned into an ApiException by parseError; otherwise Gson
 * decodes the body. Some calls also store their result in Cache (servers, product, user). All
 * calls use API_BASE except getConfig, which takes its base URL from the caller.
 */
package com.lornelia.vpn

import com.google.gson.Gson
import com.lornelia.vpn.BuildConfig.API_BASE
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.TimeUnit

object ApiClient {
    /**
     * One client is shared by every call. A connect or read timeout makes execute throw an
     * IOException, which reaches the caller as that exception, not as an ApiException.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(12, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    private val gson = Gson()
    private val JSON = "application/json".toMediaType()

    /**
     * A null or blank token or device id leaves its header out. For example, me(token) with the
     * default deviceId "" sends only the Authorization header.
     */
    private fun req(url: String, token: String? = null, deviceId: String? = null): Request.Builder {
        val b = Request.Builder().url(url)
        if (!token.isNullOrBlank()) {
            b.header("Authorization", "Bearer $token")
        }
        if (!deviceId.isNullOrBlank()) {
            b.header("X-Lornelia-Device", deviceId)
        }
        return b
    }

    /**
     * Tries to read the error field by decoding the body as ConfigResponse. If decoding throws or
     * the field is null, the raw body is used, or "Request failed" when the body is blank. For
     * example, body {"error":"Bad creds"} with status 401 gives ApiException("Bad creds", 401).
     * Because the return type is Nothing, callers can treat the code after the check as the
     * success path.
     */
    private fun parseError(body: String, code: Int): Nothing {
        val msg = try {
            gson.fromJson(body, ConfigResponse::class.java).error
        } catch (_: Exception) {
            null
        } ?: if (body.isBlank()) "Request failed" else body
        throw ApiException(msg, code)
    }

    // ---- Servers ----

    suspend fun getServers(): List<ServerInfo> = withContext(Dispatchers.IO) {
        // The body is read before the status check so parseError can use it. A missing body throws
        // "Empty response" with the status code, whatever that status is.
        client.newCall(req("$API_BASE/api/servers").get().build()).execute().let { resp ->
            val body = resp.body?.string() ?: throw ApiException("Empty response", resp.code)
            if (!resp.isSuccessful) parseError(body, resp.code)
            val servers = gson.fromJson(body, ServersResponse::class.java).servers
            // The cache is written only after a successful decode. A failed call leaves the
            // earlier list in place.
            Cache.servers = servers
            servers
        }
    }

    // ---- Product ----

    suspend fun getProduct(): ProductInfo = withContext(Dispatchers.IO) {
        client.newCall(req("$API_BASE/api/product").get().build()).execute().let { resp ->
            val body = resp.body?.string() ?: throw ApiException("Empty response", resp.code)
            if (!resp.isSuccessful) parseError(body, resp.code)
            val p = gson.fromJson(body, ProductInfo::class.java)
            Cache.product = p
            p
        }
    }

    // ---- Auth ----

    /**
     * Requests a guest session for this device and caches the returned user.
     */
    suspend fun guest(deviceId: String): AuthResponse = withContext(Dispatchers.IO) {
        // Only the device id is sent; the returned user becomes Cache.user.
        val payload = gson.toJson(mapOf("device_id" to deviceId))
        val r = req("$API_BASE/api/guest").post(payload.toRequestBody(JSON)).build()
        client.newCall(r).execute().let { resp ->
            val body = resp.body?.string() ?: throw ApiException("Empty response", resp.code)
            if (!resp.isSuccessful) parseError(body, resp.code)
            val auth = gson.fromJson(body, AuthResponse::class.java)
            Cache.user = auth.user
            auth
        }
    }

    /**
     * name is passed by position, so it fills the name slot of auth.
     */
    suspend fun register(email: String, password: String, deviceId: String, name: String = "", deviceName: String = "", platform: String = "android"): AuthResponse =
        auth("/api/register", email, password, deviceId, name, deviceName, platform)

    /**
     * Named arguments keep name at its default "". Passing deviceName by position would put it in
     * the name slot.
     */
    suspend fun login(email: String, password: String, deviceId: String, deviceName: String = "", platform: String = "android"): AuthResponse =
        auth("/api/login", email, password, deviceId, deviceName = deviceName, platform = platform)

    /**
     * Used by both register and login. Unlike guest, it does not write Cache.user.
     */
    private suspend fun auth(path: String, email: String, password: String, deviceId: String, name: String = "", deviceName: String = "", platform: String = "android"): AuthResponse =
        withContext(Dispatchers.IO) {
            // All six fields are always sent. login therefore sends name as "".
            val payload = gson.toJson(mapOf("email" to email, "password" to password, "device_id" to deviceId, "name" to name, "device_name" to deviceName, "platform" to platform))
            val r = req("$API_BASE$path").post(payload.toRequestBody(JSON)).build()
            client.newCall(r).execute().let { resp ->
                val body = resp.body?.string() ?: throw ApiException("Empty response", resp.code)
                if (!resp.isSuccessful) parseError(body, resp.code)
                gson.fromJson(body, AuthResponse::class.java)
            }
        }

    /**
     * With the default deviceId "", no device header is sent.
     */
    suspend fun me(token: String, deviceId: String = ""): UserInfo = withContext(Dispatchers.IO) {
        client.newCall(req("$API_BASE/api/me", token, deviceId).get().build()).execute().let { resp ->
            val body = resp.body?.string() ?: throw ApiException("Empty response", resp.code)
            if (!resp.isSuccessful) parseError(body, resp.code)
            val u = gson.fromJson(body, MeResponse::class.java).user
            Cache.user = u
            u
        }
    }

    // ---- Config ----

    suspend fun getConfig(token: String, deviceId: String, apiBase: String, deviceName: String = "", platform: String = "android"): ConfigResponse =
        withContext(Dispatchers.IO) {
            val payload = gson.toJson(mapOf("device_id" to deviceId, "device_name" to deviceName, "platform" to platform))
            // The base URL comes from apiBase, not API_BASE. The device id goes both in the
            // X-Lornelia-Device header and in the JSON body.
            val r = req("$apiBase/api/config", token, deviceId).post(payload.toRequestBody(JSON)).build()
            client.newCall(r).execute().let { resp ->
                val body = resp.body?.string() ?: throw ApiException("Empty response", resp.code)
                if (!resp.isSuccessful) parseError(body, resp.code)
                gson.fromJson(body, ConfigResponse::class.java)
            }
        }

    // ---- Heartbeat ----

    /**
     * Reports whether the tunnel is connected and caches the returned user.
     */
    suspend fun heartbeat(token: String, connected: Boolean): UserInfo = withContext(Dispatchers.IO) {
        // Sends only the bearer token, with no device header; the returned user replaces
        // Cache.user.
        val payload = gson.toJson(mapOf("connected" to connected))
        val r = req("$API_BASE/api/heartbeat", token).post(payload.toRequestBody(JSON)).build()
        client.newCall(r).execute().let { resp ->
            val body = resp.body?.string() ?: throw ApiException("Empty response", resp.code)
            if (!resp.isSuccessful) parseError(body, resp.code)
            val u = gson.fromJson(body, MeResponse::class.java).user
            Cache.user = u
            u
        }
    }

    // ---- App version ----

    /**
     * The app version currently offered by the server.
     */
    suspend fun appVersion(): AppVersion = withContext(Dispatchers.IO) {
        // Sent without a token or device header.
        client.newCall(req("$API_BASE/api/app-version").get().build()).execute().let { resp ->
            val body = resp.body?.string() ?: throw ApiException("Empty response", resp.code)
            if (!resp.isSuccessful) parseError(body, resp.code)
            gson.fromJson(body, AppVersion::class.java)
        }
    }

    // ---- Account management ----
    // Each call that returns a user refreshes Cache.user.

    private suspend fun post(path: String, token: String?, payload: Map<String, Any?>): String =
        withContext(Dispatchers.IO) {
            // A null token sends no Authorization header, and no device header is ever sent. The
            // raw body is returned so each caller decodes only what it needs.
            val r = req("$API_BASE$path", token).post(gson.toJson(payload).toRequestBody(JSON)).build()
            client.newCall(r).execute().let { resp ->
                val body = resp.body?.string() ?: throw ApiException("Empty response", resp.code)
                if (!resp.isSuccessful) parseError(body, resp.code)
                body
            }
        }

    suspend fun saveProfile(token: String, name: String): UserInfo {
        val body = post("/api/profile", token, mapOf("name" to name))
        val u = gson.fromJson(body, MeResponse::class.java).user
        Cache.user = u
        return u
    }

    suspend fun changePassword(token: String, oldPassword: String, newPassword: String) {
        // The reply body is discarded, so success is shown only by the absence of an exception.
        post("/api/password", token, mapOf("oldPassword" to oldPassword, "newPassword" to newPassword))
    }

    suspend fun claimDevice(token: String, deviceId: String, deviceName: String, platform: String = "android"): UserInfo {
        val body = post("/api/devices/claim", token, mapOf("device_id" to deviceId, "device_name" to deviceName, "platform" to platform))
        val u = gson.fromJson(body, MeResponse::class.java).user
        Cache.user = u
        return u
    }

    suspend fun removeDevice(token: String, deviceId: String, currentDeviceId: String = ""): UserInfo {
        // Builds its own request instead of using post because it must send the caller's
        // currentDeviceId as the device header. deviceId in the body is the device to remove.
        val body = withContext(Dispatchers.IO) {
            val r = req("$API_BASE/api/devices/remove", token, currentDeviceId).post(gson.toJson(mapOf("device_id" to deviceId)).toRequestBody(JSON)).build()
            client.newCall(r).execute().let { resp ->
                val b = resp.body?.string() ?: throw ApiException("Empty response", resp.code)
                if (!resp.isSuccessful) parseError(b, resp.code)
                b
            }
        }
        // Decoding and the cache write happen after returning from the IO context.
        val u = gson.fromJson(body, MeResponse::class.java).user
        Cache.user = u
        return u
    }

    suspend fun forgot(email: String) {
        // Sent without a token; success is shown only by the absence of an exception.
        post("/api/forgot", null, mapOf("email" to email))
    }

    suspend fun reset(email: String, code: String, password: String): AuthResponse {
        // The reply is decoded as AuthResponse but, unlike guest, Cache.user is not updated.
        val body = post("/api/reset", null, mapOf("email" to email, "code" to code, "newPassword" to password))
        return gson.fromJson(body, AuthResponse::class.java)
    }

}
