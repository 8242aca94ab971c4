/*
 * Builds the category showcases through HomeHeroWarmer.refreshPanelVitrines, swallowing any
 * Throwable so failures never reach the caller.
 */
package com.torverex.ui.home

import android.content.Context

/**
 * Constrói as vitrines de categorias (refreshPanelVitrines).
 */
internal object StartupCoroutine {

    /** Constrói as vitrines; qualquer falha é ignorada. */
    suspend fun startup(context: Context) {
        try {
            HomeHeroWarmer.refreshPanelVitrines(context)
        } catch (_: Throwable) {
            // falhas são ignoradas
        }
    }
}
