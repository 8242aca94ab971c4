package app.warmup

import android.content.Context
import com.torverex.ui.home.HomeHeroWarmer

/** Warms the home during the opening: starts the hero rows and waits for the first one. Never throws. */
object StartupWarmer {
    suspend fun warm(context: Context) {
        runCatching {
            HomeHeroWarmer.start(context)
            HomeHeroWarmer.awaitTvAlta()
        }
    }
}
