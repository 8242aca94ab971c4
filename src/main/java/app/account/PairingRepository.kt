/*
 * Runs the claim, start and status pairing calls on the IO dispatcher and returns each outcome as
 * a Result instead of throwing. Each call uses a freshly built PairApi and wraps the request in
 * runCatching. The result then goes to unwrapResponse, which turns an HTTP error into a success
 * when its body still parses as the expected response type. Any failure left after that is logged
 * with Log.w and returned.
 */
package app.account

import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.torverex.network.PairClaimRequest
import com.torverex.network.PairClaimResponse
import com.torverex.network.PairStartRequest
import com.torverex.network.PairStartResponse
import com.torverex.network.PairStatusRequest
import com.torverex.network.PairStatusResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class PairingRepository {

    /**
     * Because this is a getter, every access builds a new Retrofit instance and PairApi from the
     * current base URL and shared client; nothing is cached.
     */
    private val client: PairApi
        get() = Retrofit.Builder()
            .baseUrl(StringTable.shared.mainValue)
            .client(ClientProvider.INSTANCE.client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PairApi::class.java)

    /** Reivindica o pareamento com o código e o PIN informados. */
    suspend fun claimPairing(code: String?, pin: String?): Result<PairClaimResponse> =
        withContext(Dispatchers.IO) {
            // A blank code or pin is sent as null. Any exception thrown by the call, HttpException
            // included, is captured for unwrapResponse.
            unwrapResponse(
                runCatching {
                    client.postClaim(
                        request = PairClaimRequest(
                            code = code?.ifBlank { null },
                            pin = pin?.ifBlank { null }
                        )
                    )
                },
                PairClaimResponse::class.java
            ).onFailure { Log.w("PairingRepository", "claim de pareamento falhou", it) }
        }

    /**
     * Inicia o pareamento com as credenciais já salvas da sessão atual;
     * sem elas falha com [NoAccountException].
     */
    suspend fun startPairing(context: Context): Result<PairStartResponse> =
        withContext(Dispatchers.IO) {
            val username = SessionPrefs.getUsername(context)
            val password = SessionPrefs.getPassword(context)
            // This check runs before any network call. A missing username or password returns
            // NoAccountException directly, skipping onFailure, so it is not logged.
            if (username.isNullOrBlank() || password.isNullOrBlank()) {
                return@withContext Result.failure(NoAccountException())
            }
            unwrapResponse(
                runCatching {
                    client.postStart(request = PairStartRequest(
                        username = username,
                        password = password,
                        deviceId = DeviceIdentity.deviceId(context)
                    ))
                },
                PairStartResponse::class.java
            ).onFailure { Log.w("PairingRepository", "start de pareamento falhou", it) }
        }

    /** Consulta o estado do pareamento do código dado. */
    suspend fun checkPairingStatus(code: String): Result<PairStatusResponse> =
        withContext(Dispatchers.IO) {
            // Unlike claimPairing, the code is sent as given, with no blank check.
            unwrapResponse(
                runCatching { client.postStatus(request = PairStatusRequest(code = code)) },
                PairStatusResponse::class.java
            ).onFailure { Log.w("PairingRepository", "status de pareamento falhou", it) }
        }

    /**
     * Em erro HTTP, tenta ler o corpo de erro como resposta normal (com o
     * status HTTP anotado); se não der, falha com [HttpErrorException].
     */
    private fun <T> unwrapResponse(
        result: Result<T>,
        responseClass: Class<T>
    ): Result<T> {
        // A successful result passes through unchanged.
        val cause = result.exceptionOrNull() ?: return result
        return try {
            // Non-HTTP failures are thrown into the catch below, so they come back as the same
            // failure.
            if (cause !is HttpException) throw cause
            // A missing error body also keeps the original HttpException.
            val errorBody = cause.response()?.errorBody()?.string() ?: throw cause
            val parsed = runCatching { Gson().fromJson(errorBody, responseClass) }.getOrNull()
                ?: throw HttpErrorException(
                    cause.code(),
                    errorBody.take(120).replace(Regex("\\s+"), " "),
                    cause
                )
            (parsed as? HttpStatusListener)?.httpStatus = cause.code()
            // A parsed object that implements HttpStatusListener gets the HTTP status. For
            // example, a 409 body parsed as PairClaimResponse comes back as a success marked 409,
            // so callers must read that status to tell it from a real success.
            Result.success(parsed)
        } catch (t: Throwable) {
            // Every exception, including rethrown originals, ends here as a failure, so
            // unwrapResponse never throws.
            Result.failure(t)
        }
    }
}
