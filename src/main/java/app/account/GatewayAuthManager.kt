/*
 * Logs a user in against an auth service whose addresses come from a gateway-supplied config, and
 * caches the outcome in SessionState. authenticate reuses a stored AuthResponse unless forced.
 * Otherwise loginWithCandidates fetches the config once and tries each login candidate through
 * authenticateWithHost, which routes the request through ServerFailover. fetchConfig prefers a
 * plain config and otherwise decrypts the encrypted one and checks its signature. The
 * configVerified field written by decodeConfig decides whether gateway hosts are applied, so
 * decoding must happen before that check.
 */
package app.account

import android.util.Log
import com.google.gson.Gson
import com.torverex.network.AuthRequest
import com.torverex.network.AuthResponse
import com.torverex.network.GatewayConfig
import com.torverex.network.GatewayResponse

class GatewayAuthManager(
    private val gatewayApi: GatewayApi = GatewayApi.COMPANION.createService(),
    private val authApi: AuthApi = AuthApi.PROVIDER.create()
) {

    // Set only when the encrypted config carried a valid signature.
    private var configVerified = false

    /**
     * gwHosts may be a JSON array, whose elements that cannot be read as strings are dropped, or a
     * single string handed to parseExtras. Any other JSON shape yields nothing, and an empty
     * result leaves HostPool unchanged.
     */
    private fun applyGatewayHosts(config: GatewayConfig) {
        val hosts = config.gwHosts ?: return
        val extras = if (hosts.isJsonArray) {
            hosts.asJsonArray.mapNotNull { runCatching { it.asString }.getOrNull() }
        } else if (hosts.isJsonPrimitive) {
            HostPool.INSTANCE.parseExtras(runCatching { hosts.asString }.getOrNull())
        } else {
            emptyList()
        }
        if (extras.isNotEmpty()) HostPool.INSTANCE.setExtras(extras)
    }

    /**
     * Each non-empty value replaces its domain field by turning the config into a Gson JSON tree
     * and parsing it back. If that round trip fails, the gateway's config is returned untouched.
     */
    private fun applyDomainOverride(config: GatewayConfig): GatewayConfig {
        // Build-time domain overrides; empty means the gateway's value is kept.
        val auth = ""
        val api = ""
        val product = ""
        if (auth.isEmpty() && api.isEmpty() && product.isEmpty()) return config
        val codec = Gson()
        val tree = codec.toJsonTree(config).asJsonObject
        if (auth.isNotEmpty()) tree.addProperty("auth_domain", auth)
        if (api.isNotEmpty()) tree.addProperty("api_domain", api)
        if (product.isNotEmpty()) tree.addProperty("product_domain", product)
        val overridden = runCatching { codec.fromJson(tree, GatewayConfig::class.java) }.getOrNull()
        Log.i("GatewayCfg", "override de dominios do build: ${if (overridden != null) "APLICADO" else "FALHOU (usa o do gateway)"}")
        return overridden ?: config
    }

    /**
     * The lambda receives a config from runWithFailover and posts to its authUrl. On success the
     * response and identifier are stored in SessionState. A failure wraps response.code in
     * AuthException, which loginWithCandidates inspects.
     */
    private suspend fun authenticateWithHost(
        config: GatewayConfig,
        request: AuthRequest,
        accountIdentifier: String
    ): Result<AuthResponse> {
        val response = ServerFailover.runWithFailover(config) { c ->
            authApi.login(c.authUrl(), request)
        }
        return if (response.isSuccess) {
            saveSession(response)
            SessionState.username = accountIdentifier
            SessionState.serverToken = request.password
            Result.success(response)
        } else {
            Result.failure(AuthException(response.code))
        }
    }

    private suspend fun fetchConfig(version: String): GatewayConfig {
        var response = gatewayApi.getConfig("neon", version)
        var config = decodeConfig(response)

        // Encrypted config could not be decoded: ask the gateway for the plain one.
        if (config == null && response.config == null && response.enc != null) {
            response = gatewayApi.getConfig("neon", version, "0")
            config = response.config
            configVerified = false
        }

        if (config == null) error("Gateway não retornou configuração")
        // configVerified is true only after a decrypted config passed verification, so hosts from
        // a plain or fallback config are never applied.
        if (configVerified) applyGatewayHosts(config)
        // The domain override runs first, and ServerFailover's cached override is applied to its
        // result.
        config = ServerFailover.applyCachedOverride(applyDomainOverride(config))
        saveConfig(config)
        return config
    }

    private fun decodeConfig(response: GatewayResponse): GatewayConfig? {
        // This reset stops a true value from an earlier call carrying over. A plain config takes
        // precedence over enc.
        configVerified = false
        val json = response.config
        if (json != null) {
            Log.i("GatewayCfg", "config recebida: JSON PURO")
            return json
        }
        val enc = response.enc?.takeIf { it.isNotBlank() } ?: return null
        Log.i("GatewayCfg", "config recebida: CIFRADA (${enc.length} chars base64)")
        val plain = ConfigDecryptor.instance.decrypt(enc) ?: return null
        // The verdict only sets configVerified. A config that fails verification is still parsed
        // and returned, and a parse failure returns null.
        val verdict = ConfigSignature.instance.verify(plain, response.sig)
        configVerified = verdict == ConfigSignature.SignatureStatus.VALID
        Log.i("GatewayCfg", "assinatura da config: $verdict (modo observação)")
        val parsed = runCatching { Gson().fromJson(plain, GatewayConfig::class.java) }.getOrNull()
        Log.i("GatewayCfg", "config CIFRADA DECIFRADA OK (${plain.length} bytes de JSON)")
        return parsed
    }

    private fun saveSession(response: AuthResponse) {
        SessionState.authResponse = response
    }

    private fun saveConfig(config: GatewayConfig) {
        SessionState.gatewayConfig = config
    }

    private fun buildLoginCandidates(userInput: String): List<String> {
        val raw = userInput.trim().lowercase()
        if (raw.isEmpty()) return emptyList()
        val normalized = EmailNormalizer.normalize(raw)
        val localPart = raw.substringBefore('@')
        return listOf(normalized, localPart).distinct()
    }

    /**
     * A failed login, even a forced one, still returns any previously cached response.
     */
    suspend fun authenticate(
        username: String?,
        password: String?,
        forceLogin: Boolean = false
    ): Result<AuthResponse> {
        if (!forceLogin) {
            SessionState.authResponse?.let { return Result.success(it) }
        }
        if (username.isNullOrBlank() || password.isNullOrBlank()) {
            return SessionState.authResponse?.let { Result.success(it) }
                ?: Result.failure(IllegalStateException("Sem credenciais salvas"))
        }
        val loginResult = loginWithCandidates(username, password)
        if (loginResult.isFailure) {
            SessionState.authResponse?.let { return Result.success(it) }
        }
        return loginResult
    }

    suspend fun loginWithCandidates(
        username: String,
        password: String,
        appVersion: String = "1.0.17"
    ): Result<AuthResponse> {
        // Any exception from fetching the config or logging in becomes a failed Result.
        return try {
            val config = fetchConfig(appVersion)
            var lastResult: Result<AuthResponse>? = null
            for (identifier in buildLoginCandidates(username)) {
                val request = AuthRequest(username = identifier, password = password)
                val result = authenticateWithHost(config, request, identifier)
                if (result.isSuccess) return result
                lastResult = result
                // Only error code -11 moves on to the next candidate.
                val ex = result.exceptionOrNull() as? AuthException
                // An AuthException with code -11 tries the next candidate. Any other code or
                // exception type stops the loop and returns that failure. An empty candidate list
                // reaches the IllegalStateException.
                if (ex?.code != -11) break
            }
            lastResult ?: Result.failure(IllegalStateException("Sem usuário pra tentar"))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Like a login, this also updates configVerified and SessionState.gatewayConfig.
     */
    suspend fun fetchConfigResult(version: String = "1.0.17"): Result<GatewayConfig> =
        runCatching { fetchConfig(version) }
}
