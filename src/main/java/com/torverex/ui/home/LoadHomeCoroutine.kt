/*
 * Suspend wrapper that runs HomeActivity.loadHomeData for the activity it was built with.
 */
package com.torverex.ui.home

internal class LoadHomeCoroutine(private val activity: HomeActivity) {
    suspend fun run() {
        HomeActivity.loadHomeData(activity)
    }
}
