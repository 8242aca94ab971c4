package com.torverex.network

import com.google.gson.annotations.SerializedName

/**
 * account.php answer for a demo request or a recharge code. trial is null when the server
 * doesn't say; created tells a new account from one whose end date was extended.
 */
data class AppAccountResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val username: String? = null,
    val password: String? = null,
    val reused: Boolean? = null,
    val trial: Boolean? = null,
    val demo: Boolean = false,
    @SerializedName("end_time") val endTime: String? = null,
    val created: Boolean = false
)
