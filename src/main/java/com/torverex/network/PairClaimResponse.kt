package com.torverex.network

import app.account.HttpStatusListener

/**
 * Claim answer: the credentials of the account that opened the ticket.
 */
data class PairClaimResponse(
    val ok: Boolean = false,
    val error: String? = null,
    val username: String? = null,
    val password: String? = null
) : HttpStatusListener {
    @Transient override var httpStatus: Int? = null
}
