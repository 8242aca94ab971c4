/*
 * Runs PlayerActivity under Robolectric on streams served by the stub, after a forced login in
 * @Before. launch builds the activity step by step, so a Player.Listener can be attached after
 * create and before start and resume. The live tests check stream URLs, channel-up, the error
 * panel and retry. The VOD tests sync the catalogue, then check resume from saved progress, saving
 * on exit, the seek and play controls and moving to the next episode. The URI of the current media
 * item tells each test what is playing.
 */
package com.torverex.ui.player

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import app.account.GatewayAuthManager
import app.account.SessionPrefs
import backend.StubRule
import backend.waitUntil
import com.torverex.vod.VodRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The player screen on live channels and VOD titles streamed by the stub. */
@RunWith(RobolectricTestRunner::class)
class PlayerActivityTest {
    @get:Rule
    val server = StubRule()
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun login() = runBlocking {
        SessionPrefs.saveLogin(context, "ana", "ana123", null)
        // Authenticating stores the session that the player's stream URLs and tokens are built
        // from.
        GatewayAuthManager().authenticate("ana", "ana123", forceLogin = true).getOrThrow()
        Unit
    }


    /**
     * Opens the player; [listener] hears its player from the start. Here the sound runs as fast as it
     * is written, so a title's position and playing spells are caught as they happen.
     */
    private fun launch(extra: String, chid: Int, source: Int? = null, listener: ((PlayerActivity) -> Player.Listener)? = null): ActivityController<PlayerActivity> {
        // The extra tells whether chid is a channel or a VOD title. A source id is added only when
        // one is given.
        val intent = Intent(context, PlayerActivity::class.java).putExtra(extra, chid)
        source?.let { intent.putExtra(PlayerActivity.EXTRA_SOURCE, it) }
        val controller = Robolectric.buildActivity(PlayerActivity::class.java, intent).create()
        // The player exists after create, and the listener is added before start, so it hears the
        // first media item transition.
        listener?.let { controller.get().player!!.addListener(it(controller.get())) }
        return controller.start().postCreate(null).resume().visible()
    }

    private fun open(extra: String, chid: Int, source: Int? = null) = launch(extra, chid, source).get()

    /**
     * Returns null until a media item has been set.
     */
    private fun PlayerActivity.playing(): String? = player?.currentMediaItem?.localConfiguration?.uri?.toString()

    @Test
    fun liveChannelPlaysItsStreamAndChannelUpSwitches() {
        val activity = open(PlayerActivity.EXTRA_CHANNEL, 5)
        waitUntil { activity.playing() != null }
        // Live streams are /live/<id> on the stub's URL, with a token query.
        assertTrue(activity.playing()!!.startsWith("${server.stub.url}/live/5?token="))
        assertEquals("Megapix FHD", activity.binding.channelName.text.toString())
        // Leaving and coming back hides and shows the window's views: the spinner, gone once the
        // stream is ready, does not start animating unseen.
        waitUntil { activity.binding.loadingView.visibility == View.GONE }
        // Toggling the decor view's visibility replays leaving and returning, and no animator may
        // be left running for the hidden spinner.
        activity.window.decorView.visibility = View.INVISIBLE
        activity.window.decorView.visibility = View.VISIBLE
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount())

        // DPAD_UP moves from channel 5 to channel 6.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP))
        waitUntil { activity.playing()!!.contains("/live/6?") }
        assertEquals("SporTV HD", activity.binding.channelName.text.toString())
        assertEquals("AO VIVO: Flamengo x Palmeiras - Brasileirão", activity.binding.channelProgram.text.toString())

        // 20 s of app time later the stream has played with no error. (Robolectric's AudioTrack
        // counts sound as played once written, so the stub's 300 s may already have run out.)
        val later = SystemClock.uptimeMillis() + 20_000
        // Each waitUntil pass idles the main looper for 50 ms, and those passes are what move
        // uptimeMillis forward here.
        waitUntil { SystemClock.uptimeMillis() >= later }
        assertNull(activity.player!!.playerError)
        assertEquals(View.GONE, activity.binding.errorPanel.visibility)
    }

    @Test
    fun gwLiveErrorShowsAndRetryReopens() {
        // The stub refuses channel 5 while it is listed in offAir.
        server.stub.offAir += 5
        val activity = open(PlayerActivity.EXTRA_CHANNEL, 5)
        waitUntil { activity.binding.errorPanel.visibility == View.VISIBLE }
        assertEquals("Não foi possível reproduzir agora.", activity.binding.errorText.text.toString())

        server.stub.offAir -= 5
        activity.binding.retryButton.performClick()
        // Retry hides the panel at once, before the reopened stream has loaded.
        assertEquals(View.GONE, activity.binding.errorPanel.visibility)
        // A positive duration shows that the stream loaded once the channel was back.
        waitUntil { (activity.player?.duration ?: 0) > 0 }
    }

    @Test
    fun movieResumesFromSavedProgressAndSavesOnExit() = runBlocking {
        // Called with nulls, authenticate relies on the login saved in @Before.
        val service = GatewayAuthManager().authenticate(null, null).getOrThrow().service!!
        val repository = VodRepository(context)
        repository.forceSync(service.vodUrl!!, service.token!!).getOrThrow()
        // Saved progress of 60 s in a 600 s title is the point the player must resume from.
        repository.saveProgress(101, 1001, 60_000, 600_000)

        var startedAt: Long? = null
        var played = false
        val controller = launch(PlayerActivity.EXTRA_VOD, 101) { activity ->
            object : Player.Listener {
                override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
                    // The position read at the first transition shows where playback starts,
                    // before any frames play.
                    startedAt = activity.player!!.currentPosition
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    played = played || isPlaying
                }
            }
        }
        val activity = controller.get()
        waitUntil { played }
        assertEquals("${server.stub.url}/vod/1001", activity.playing())
        assertEquals(60_000L, startedAt)

        activity.player!!.seekTo(200_000)
        // Pausing and stopping the activity saves the position, and the save finishes
        // asynchronously, so the test polls the repository for it.
        controller.pause().stop()
        waitUntil { runBlocking { repository.getResumePoint(101)?.positionMs } == 200_000L }
    }

    @Test
    fun nextEpisodeAndTheControlsActOnThePlayer() = runBlocking {
        val service = GatewayAuthManager().authenticate(null, null).getOrThrow().service!!
        val repository = VodRepository(context)
        repository.forceSync(service.vodUrl!!, service.token!!).getOrThrow()
        // The first two episodes of the first season. The second is the one Next must open.
        val (first, second) = repository.seasons(201)[0].episodes

        // The button is pressed as soon as the episode plays, and pauses it.
        var pressedWhilePlaying = false
        val activity = launch(PlayerActivity.EXTRA_VOD, 201, first.sourceId) { activity ->
            object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    if (isPlaying && !pressedWhilePlaying) {
                        pressedWhilePlaying = true
                        // Clicking inside the listener pauses the episode as soon as it first
                        // starts playing.
                        activity.binding.playPauseButton.performClick()
                    }
                }
            }
        }.get()
        val exo = activity.player!!
        waitUntil { pressedWhilePlaying }
        assertFalse(exo.playWhenReady)
        // DPAD_CENTER brings up the controls.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        assertTrue(activity.controls.isVisible)
        val at = exo.currentPosition
        activity.binding.forwardButton.performClick()
        // Forward and rewind each move 10 s. The player is paused, so the position does not drift
        // between reads.
        assertEquals(at + 10_000L, exo.currentPosition)
        activity.binding.rewindButton.performClick()
        assertEquals(at, exo.currentPosition)
        activity.binding.playPauseButton.performClick()
        assertTrue(exo.playWhenReady)

        assertEquals(View.VISIBLE, activity.binding.nextButton.visibility)
        activity.binding.nextButton.performClick()
        // Next switches to the second episode's source, and Previous becomes visible because an
        // earlier episode now exists.
        waitUntil { activity.playing() == "${server.stub.url}/vod/${second.sourceId}" }
        assertEquals(View.VISIBLE, activity.binding.prevButton.visibility)
    }
}
