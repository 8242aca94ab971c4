/*
 * The default arguments of this package's Java Retrofit interfaces, for Kotlin callers: the gateway
 * asks for the encrypted config unless told otherwise, and each pairing call sends its own action.
 */
package app.account

import com.torverex.network.GatewayResponse
import com.torverex.network.PairClaimRequest
import com.torverex.network.PairClaimResponse
import com.torverex.network.PairStartRequest
import com.torverex.network.PairStartResponse
import com.torverex.network.PairStatusRequest
import com.torverex.network.PairStatusResponse

suspend fun GatewayApi.getConfig(app: String, version: String): GatewayResponse = getConfig(app, version, "1")

suspend fun PairApi.postClaim(request: PairClaimRequest): PairClaimResponse = postClaim("claim", request)

suspend fun PairApi.postStart(request: PairStartRequest): PairStartResponse = postStart("start", request)

suspend fun PairApi.postStatus(request: PairStatusRequest): PairStatusResponse = postStatus("status", request)
