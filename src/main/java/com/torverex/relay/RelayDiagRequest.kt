package com.torverex.relay

/**
 * Relay diagnostics report: how far the fallback got and what the device's network looked like.
 */
data class RelayDiagRequest(
    val deviceId: String,
    val username: String,
    val appVersion: String,
    val authHostUsed: String,
    val resolvedAuthIp: String,
    val bootstrapGatewayIp: String,
    val configOk: Boolean,
    val direct: String,
    val relayEnrolled: Boolean,
    val relayVpnStarted: Boolean,
    val relayServedAuth: Boolean,
    val dev: String,
    val net: String,
    val sig: Int?,
    val lvl: Int?,
    val sigHmac: String
)
