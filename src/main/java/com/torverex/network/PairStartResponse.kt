package com.torverex.network

import app.account.HttpStatusListener
import com.google.gson.annotations.SerializedName

/**
 * A new pairing ticket: token for the QR code, short code to type, seconds until it expires.
 */
data class PairStartResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val token: String? = null,
    val code: String? = null,
    @SerializedName("expires_in") val expiresIn: Int? = null
) : HttpStatusListener {
    @Transient override var httpStatus: Int? = null
}
