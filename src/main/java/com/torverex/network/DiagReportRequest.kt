package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * Diagnostic report request body.
 */
data class DiagReportRequest(
    @SerializedName("device_id") val deviceId: String,
    val app: String = "neon",
    val sig: String,
    val event: String,
    val message: String? = null,
    val screen: String? = null,
    val account: String? = null,
    val virtualized: Boolean = false,
    val appVer: String? = null,
    val model: String? = null,
    val brand: String? = null,
    val os: String? = null,
    val src: String? = null,
    val locale: String? = null
)
