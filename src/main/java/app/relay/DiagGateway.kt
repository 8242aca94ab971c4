package app.relay

import app.account.ClientProvider
import app.account.StringTable
import com.google.gson.Gson
import com.torverex.relay.RelayDiagRequest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/** Where the relay diagnostics go: relay.php?action=diag on the app's API. */
object DiagGateway {
    class Client(private val http: OkHttpClient) {
        /** Posts the report and hands back the open response (blocking). */
        fun send(request: RelayDiagRequest): Response = http.newCall(
            Request.Builder().url("${StringTable.shared.mainValue}relay.php?action=diag")
                .post(Gson().toJson(request).toRequestBody("application/json".toMediaType())).build()
        ).execute()
    }

    fun client(): Client = Client(ClientProvider.INSTANCE.client)
}
