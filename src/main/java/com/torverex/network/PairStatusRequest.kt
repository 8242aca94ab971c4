package com.torverex.network

/**
 * Asks the state of a pairing ticket.
 */
data class PairStatusRequest(
    val code: String
)
