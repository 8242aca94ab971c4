package com.torverex.network

import app.account.HttpStatusListener

/**
 * Ticket state: "pending", "claimed" or "expired".
 */
data class PairStatusResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val state: String? = null
) : HttpStatusListener {
    @Transient override var httpStatus: Int? = null
}
