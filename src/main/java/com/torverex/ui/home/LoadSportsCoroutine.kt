/*
 * Suspend wrapper that returns HeroCacheStore.loadSports for the held activity.
 */
package com.torverex.ui.home

internal class LoadSportsCoroutine(private val activity: HomeActivity) {
    suspend fun run() = HeroCacheStore.loadSports(activity)
}
