/*
 * Validates hero card images concurrently and keeps up to 15 cards that pass, in candidate order.
 */
package com.torverex.ui.home

import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import model.CardValidator
import tv.home.cards.VodHeroCard

/**
 * Verifica os candidatos em paralelo com [CardValidator] e devolve até 15 aprovados.
 * Se sobrarem menos de 8, devolve os 15 primeiros candidatos.
 */
internal suspend fun HomeHeroWarmer.resolveAll(
    candidates: List<VodHeroCard>,
): List<VodHeroCard> = coroutineScope {
    val deferred = candidates.map { card ->
        startAsync(this) { card to CardValidator.isValid(card.artUrl ?: card.posterUrl) }
    }
    val out = deferred.awaitAll().filter { it.second }.map { it.first }.take(15)
    // Example: with 20 candidates and 6 valid, the first 15 candidates are returned, valid or not.
    if (out.size < 8) candidates.take(15) else out
}
