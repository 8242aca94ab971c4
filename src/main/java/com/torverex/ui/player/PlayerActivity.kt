/*
 * Full-screen player for a live channel (tuned through LiveEngine and GwLive) or a VOD title
 * (movie or series episode, its vod:// source resolved through LiveEngine, resumed from the saved
 * progress). Live: the channel list opens with OK, up and down change channel, the overlay shows
 * the channel and its programme, GwLive errors show with a retry. VOD: OK opens PlayerControls
 * with seek, play/pause and the season's episodes; leaving saves the progress. The small action
 * classes of this package reach the activity through the ...Of helpers at the end of this file.
 */
package com.torverex.ui.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.playercontrols.PlayerControls
import cards.EpisodeItem
import com.gwlive.GwError
import com.gwlive.GwErrorKind
import com.gwlive.GwLiveListener
import com.gwlive.GwLiveSession
import com.torverex.R
import com.torverex.channels.CatalogWarmer
import com.torverex.channels.Channel
import com.torverex.channels.ChannelCatalog
import com.torverex.vod.VodEpisode
import com.torverex.vod.VodItemEntity
import com.torverex.vod.VodRepository
import databinding.ActivityPlayerBinding
import kotlinx.coroutines.launch
import live.engine.LiveEngine
import kotlin.math.abs

/**
 * One activity serves both modes, chosen by the extras: a channel extra of 0 or more means live;
 * otherwise the VOD extra is loaded. Afterwards currentChid >= 0 is how input handling tells live
 * from VOD.
 */
class PlayerActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityPlayerBinding
    /**
     * Set to null in onDestroy. Methods that play read it and return when it is gone.
     */
    internal var player: ExoPlayer? = null
    internal lateinit var controls: PlayerControls
    internal lateinit var liveControls: LiveControls
    internal lateinit var channelOverlay: ChannelOverlay
    private lateinit var gestures: GestureDetector
    private val repository by lazy { VodRepository(this) }

    // Live state
    internal var catalog: ChannelCatalog? = null
    /**
     * Stays -1 in VOD mode and is set by tuneToChannel.
     */
    internal var currentChid = -1
    /**
     * Closed and replaced on each tune, and closed in onDestroy before the player is released.
     */
    private var session: GwLiveSession? = null

    // VOD state
    private var vodItem: VodItemEntity? = null
    /**
     * All seasons flattened into one list. The "next episode" saved with the progress is simply
     * the following entry here.
     */
    private var episodes: List<VodEpisode> = emptyList()
    /**
     * Stays -1 until an episode is chosen; saveProgress writes nothing while it is negative.
     */
    private var sourceId = -1
    internal var sourceUrl: String? = null

    private val liveListener = object : GwLiveListener {
        // Both callbacks switch to the UI thread before touching views.
        override fun onReady() = runOnUiThread { binding.loadingView.visibility = View.GONE }
        override fun onError(error: GwError) = runOnUiThread(ShowGwErrorAction(this@PlayerActivity, error))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        player = ExoPlayer.Builder(this).build().also { binding.playerView.player = it }
        // PlayerControls gets playback and episode navigation through the small action classes of
        // this package, not through the activity itself.
        controls = PlayerControls(binding, PlayerProvider(this), NextEpisodeAction(this), PreviousEpisodeAction(this))
        controls.bindListeners()
        liveControls = LiveControls(binding.channelList, SwitchChannelAction(this))
        channelOverlay = ChannelOverlay(binding) { catalog }
        gestures = GestureDetector(this, PlayerGestureListener(this))
        binding.retryButton.setOnClickListener { RetryLiveAction(this).invoke() }

        val liveChid = intent.getIntExtra(EXTRA_CHANNEL, -1)
        if (liveChid >= 0) {
            lifecycleScope.launch {
                // When the catalogue comes back null, the channel list stays empty and the
                // no-source error is shown.
                val loaded = CatalogWarmer.await(this@PlayerActivity)
                catalog = loaded
                liveControls.setChannels(loaded?.visibleChannels.orEmpty())
                // The channel is looked up among all channels, while the list shows only the
                // visible ones; a channel outside that list is still tuned.
                val channel = loaded?.channels?.firstOrNull { it.chid == liveChid }
                if (channel == null) showError(getString(R.string.player_no_source)) else tuneToChannel(channel)
            }
        } else {
            // A missing extra gives -1, and loadVodItem closes the activity when no item matches.
            loadVodItem(intent.getIntExtra(EXTRA_VOD, -1))
        }
    }

    override fun onStop() {
        // Saved before super.onStop while the player still holds its position, so backgrounding or
        // leaving records where playback was.
        saveProgress()
        super.onStop()
    }

    override fun onDestroy() {
        session?.close()
        player?.release()
        player = null
        super.onDestroy()
    }

    // ── Live ────────────────────────────────────────────────────────────────────

    internal fun tuneToChannel(channel: Channel) {
        // The previous session is closed first, even when the new tune then fails.
        session?.close()
        session = null
        currentChid = channel.chid
        binding.errorPanel.visibility = View.GONE
        val address = LiveEngine.INSTANCE.firstSourceAddress(channel)
        // Without a player, it returns after currentChid is set and the error hidden, with no
        // selection or banner.
        val exo = player ?: return
        if (address == null) {
            showError(getString(R.string.player_no_source))
        } else {
            binding.loadingView.visibility = View.VISIBLE
            session = LiveEngine.INSTANCE.openChannel(application, address, exo, liveListener, this, true, false)
            // A null session is shown as an AUTH error, which showGwError maps to the session
            // message.
            if (session == null) showGwError(GwError(GwErrorKind.AUTH, null, "sem_sessao"))
        }
        // The highlight and banner follow the tuned channel even when an error is showing.
        liveControls.selectChannel(channel.chid)
        // Posted, so the banner reads currentChid when it runs; after quick zaps it shows the
        // latest channel.
        binding.root.post(ShowChannelOverlayAction(this))
    }

    internal fun retryLive() {
        binding.errorPanel.visibility = View.GONE
        val current = session
        // Restarts the open session if there is one. Otherwise it retunes currentChid from the
        // catalogue, and does nothing when the catalogue or channel is missing.
        if (current != null) RestartPlaybackAction(current).invoke()
        else catalog?.channels?.firstOrNull { it.chid == currentChid }?.let(TuneToChannelAction(this))
    }

    internal fun showGwError(error: GwError) = showError(
        getString(
            when (error.kind) {
                GwErrorKind.AUTH -> R.string.player_error_session
                GwErrorKind.NETWORK -> R.string.player_error_network
                else -> R.string.player_error_stream
            }
        )
    )

    private fun showError(message: String) {
        binding.loadingView.visibility = View.GONE
        binding.errorText.text = message
        binding.errorPanel.visibility = View.VISIBLE
        // The retry button takes focus; OK is passed on while the error panel is visible, so it
        // presses retry.
        binding.retryButton.requestFocus()
    }

    private fun zap(offset: Int): Boolean {
        // Returns false for an empty list, so the key falls through to normal handling.
        val channel = liveControls.neighbour(currentChid, offset) ?: return false
        TuneToChannelAction(this).invoke(channel)
        return true
    }

    // ── VOD ─────────────────────────────────────────────────────────────────────

    internal fun loadVodItem(chid: Int) {
        lifecycleScope.launch {
            // An unknown title closes the player.
            val item = repository.item(chid) ?: return@launch finish()
            vodItem = item
            episodes = repository.seasons(chid).flatMap { it.episodes }
            controls.setTitle(repository.cleanDisplayTitle(item.name))
            // Source choice: the explicit extra, then the resume point's source, then the first
            // episode. With extra -1 and a resume at source 12, episode 12 plays if it is in the
            // list, else the first episode.
            val wanted = intent.getIntExtra(EXTRA_SOURCE, -1).takeIf { it >= 0 } ?: repository.getResumePoint(chid)?.sourceId
            val episode = episodes.firstOrNull { it.sourceId == wanted } ?: episodes.firstOrNull()
            // A title with no episodes plays nothing.
            if (episode != null) playEpisode(episode)
        }
    }

    internal fun playEpisode(episode: VodEpisode) {
        val item = vodItem ?: return
        // Saved before sourceId changes, so the outgoing episode's position is stored under its
        // own id.
        saveProgress()
        sourceId = episode.sourceId
        controls.setEpisodes(episodes, sourceId)
        controls.setCards(episodes.map { ep ->
            val season = Regex("S(\\d+)", RegexOption.IGNORE_CASE).find(ep.label)?.groupValues?.get(1)?.toIntOrNull() ?: 1
            EpisodeItem(getString(R.string.player_episode, season, ep.episode, ep.name ?: item.name), ep.sourceId == sourceId, PlayEpisodeAction(this, ep))
        })
        lifecycleScope.launch {
            // A title stopped on this same source resumes where it was.
            val resume = repository.progressForChannel(item.chid).firstOrNull { it.sourceId == episode.sourceId }?.positionMs ?: 0L
            sourceUrl = episode.address
            if (LiveEngine.INSTANCE.isVodAddress(episode.address)) {
                binding.root.post(ResolveVodStreamAction(episode.address, this@PlayerActivity, resume))
            } else {
                play(episode.address, resume)
            }
        }
    }

    internal fun resolveVodStream(url: String, startMs: Long) {
        lifecycleScope.launch {
            val playable = runCatching { LiveEngine.INSTANCE.resolveVod(application, url, null) as String }
            playable.onSuccess { play(it, startMs) }
                .onFailure { showGwError((it as? com.gwlive.GwLiveException)?.error ?: GwError(GwErrorKind.STREAM, null, it.message)) }
        }
    }

    private fun play(url: String, startMs: Long) {
        val exo = player ?: return
        binding.errorPanel.visibility = View.GONE
        // Prepares from startMs, the saved position or 0.
        exo.setMediaItem(MediaItem.fromUri(url), startMs)
        exo.prepare()
        exo.playWhenReady = true
    }

    private fun saveProgress() {
        val item = vodItem ?: return
        val exo = player ?: return
        if (sourceId < 0) return
        // For episodes A, B, C playing B, the next is C; playing C, getOrNull(3) gives null.
        val next = episodes.getOrNull(episodes.indexOfFirst { it.sourceId == sourceId } + 1)?.sourceId
        // ExoPlayer reports an unknown duration as a negative constant, so it is stored as 0.
        repository.saveProgressAsync(item.chid, sourceId, exo.currentPosition, exo.duration.coerceAtLeast(0), next)
    }

    // ── Input ───────────────────────────────────────────────────────────────────

    internal fun handleBack(): Boolean {
        // Back closes the innermost layer first (controls, then channel list, then the activity)
        // and is always consumed.
        when {
            controls.isVisible -> controls.hideControls()
            liveControls.isVisible -> liveControls.hide()
            else -> finish()
        }
        return true
    }

    internal fun onFling(e1: MotionEvent?, e2: MotionEvent): Boolean {
        // Swipes only zap in live mode and need the start event.
        if (currentChid < 0 || e1 == null) return false
        val dy = e2.y - e1.y
        // Needs more than 120 px vertically: from y 600 to 450, dy is -150, an upward swipe,
        // giving zap(1); downward gives zap(-1).
        return abs(dy) > FLING_DISTANCE && zap(if (dy < 0) 1 else -1)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event) || super.onTouchEvent(event)

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down is handled here; key-up goes straight to the default dispatch.
        if (event.action != KeyEvent.ACTION_DOWN) return super.dispatchKeyEvent(event)
        val live = currentChid >= 0
        when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> return handleBack()
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_CHANNEL_UP ->
                if (live && !liveControls.isVisible && zap(1)) return true
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_CHANNEL_DOWN ->
                if (live && !liveControls.isVisible && zap(-1)) return true
                else if (!live && controls.showCardList()) return true
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT ->
                if (!live && controls.handleSeekKey(event.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT, event.repeatCount)) return true
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> when {
                // Not consumed here, so OK reaches the focused retry button.
                binding.errorPanel.visibility == View.VISIBLE -> Unit
                live && !liveControls.isVisible -> { liveControls.show(); return true }
                !live && !controls.isVisible -> { controls.show(); return true }
            }
        }
        // Only keys not consumed above reach this, and each keeps visible controls open longer.
        if (controls.isVisible) controls.extendAutoHide()
        return super.dispatchKeyEvent(event)
    }

    companion object {
        const val EXTRA_CHANNEL = "player.channel"
        const val EXTRA_VOD = "player.vod"
        const val EXTRA_SOURCE = "player.source"
        private const val FLING_DISTANCE = 120f

        /** Opens the live channel [chid] of the catalogue. */
        fun openChannel(context: Context, chid: Int) =
            context.startActivity(Intent(context, PlayerActivity::class.java).putExtra(EXTRA_CHANNEL, chid))

        /** Opens the VOD title [chid], at [sourceId] (an episode) or where it was left. */
        fun openVod(context: Context, chid: Int, sourceId: Int? = null) =
            context.startActivity(Intent(context, PlayerActivity::class.java).putExtra(EXTRA_VOD, chid).apply {
                // Without a source the extra is absent, so loadVodItem reads -1 and uses the
                // resume point.
                if (sourceId != null) putExtra(EXTRA_SOURCE, sourceId)
            })
    }
}

// Helpers the action classes of this package call the activity through.
internal fun playEpisodeOf(activity: PlayerActivity, episode: VodEpisode) = activity.playEpisode(episode)
/**
 * Each helper forwards straight to the activity member of the same name, which lets the action
 * classes reach members that are internal or private to the activity's API.
 */
internal fun loadVodItemOf(activity: PlayerActivity, chid: Int) = activity.loadVodItem(chid)
internal fun handleBackOf(activity: PlayerActivity): Boolean = activity.handleBack()
internal fun onFlingOf(activity: PlayerActivity, e1: MotionEvent?, e2: MotionEvent): Boolean = activity.onFling(e1, e2)
internal fun playerOf(activity: PlayerActivity): ExoPlayer? = activity.player
internal fun getSourceUrlOf(activity: PlayerActivity): String? = activity.sourceUrl
internal fun resolveVodStreamOf(activity: PlayerActivity, url: String, startMs: Long) = activity.resolveVodStream(url, startMs)
internal fun retryLiveOf(activity: PlayerActivity) = activity.retryLive()
internal fun showChannelOverlayOf(activity: PlayerActivity) = activity.channelOverlay.showChannel(activity.currentChid)
internal fun showGwErrorOf(activity: PlayerActivity, error: GwError) = activity.showGwError(error)
internal fun bindingOf(activity: PlayerActivity): ActivityPlayerBinding = activity.binding
internal fun isCurrentChannelOf(activity: PlayerActivity, chid: Int): Boolean = activity.currentChid == chid
internal fun tuneToChannelOf(activity: PlayerActivity, channel: Channel) = activity.tuneToChannel(channel)
internal fun liveControlsOf(activity: PlayerActivity): LiveControls = activity.liveControls
internal fun channelOverlayOf(activity: PlayerActivity): ChannelOverlay = activity.channelOverlay
internal fun currentChidOf(activity: PlayerActivity): Int = activity.currentChid
