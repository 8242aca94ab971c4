package app.account

import com.torverex.network.DiagReportRequest
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Delivers a diagnostics report to diag.php. A network failure throws an IOException, which keeps
 * the report queued.
 */
interface ReportApi {
    @POST("diag.php")
    suspend fun sendReport(@Body request: DiagReportRequest, @Query("action") action: String = "report")

    companion object {
        fun create(): ReportApi = Retrofit.Builder().baseUrl(StringTable.shared.mainValue).client(ClientProvider.INSTANCE.client)
            .addConverterFactory(GsonConverterFactory.create()).build().create(ReportApi::class.java)
    }
}
