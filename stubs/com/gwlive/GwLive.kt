/*
 * Stand-in for the GwLive live-streaming SDK, which no registry serves: only the members the app
 * calls. It plays stream addresses straight into the app's ExoPlayer (no P2P), resolves vod://
 * addresses against the API base, and reports player errors to the listener.
 */
package com.gwlive

import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer

object GwLive {
    @Volatile
    private var config: GwLiveConfig? = null

    /** Sets the SDK up; a failed certificate check leaves it unusable. */
    @JvmStatic
    fun init(application: Application, config: GwLiveConfig) {
        if (config.certificateCheck?.invoke() == false) throw GwLiveException(GwError(GwErrorKind.AUTH, null, "certificado"))
        this.config = config
    }

    /** Plays the channel's stream into [player] until [owner] is destroyed. */
    @JvmStatic
    fun open(channelKey: String, token: String, player: ExoPlayer, listener: GwLiveListener, owner: LifecycleOwner, options: GwLiveOptions): GwLiveSession {
        checkNotNull(config) { "GwLive.init não foi chamado" }
        val session = GwLiveSession(channelKey, token, player, listener)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) = session.close()
        })
        session.start()
        return session
    }

    /** The playable address of a vod:// source: the stream path under the API base. */
    @JvmStatic
    suspend fun resolveVod(vodAddress: String, vodParam: String?): String {
        val base = config?.apiBase ?: throw GwLiveException(GwError(GwErrorKind.AUTH, null, "sem_sessao"))
        val root = if ("://" in base) base.trimEnd('/') else "https://$base"
        return "$root/vod/" + vodAddress.removePrefix("vod://") + (vodParam?.let { "?$it" } ?: "")
    }

    @JvmStatic
    fun shutdown(timeout: Long) {
        config = null
    }
}
