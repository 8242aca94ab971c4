/*
 * Runs a player's on-screen control overlay through ActivityPlayerBinding: play/pause, 10 s skip
 * buttons, a seek bar scaled 0 to 1000, next/previous episode buttons and a horizontal card strip.
 * show() makes the overlay visible, starts a self-reposting 500 ms progress ticker and a 6 s
 * auto-hide timer, both on main-looper handlers. Every user action calls extendAutoHide so the 6 s
 * restarts from the last interaction, and hideControls cancels both runnables. The player is
 * fetched through player.invoke() on each action, so every action quietly does nothing while that
 * returns null. setEpisodes and setCards supply the state that the buttons and the strip read, and
 * bindListeners wires the views once.
 */
package app.playercontrols;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import res.Drawables;

import databinding.ActivityPlayerBinding;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torverex.vod.VodEpisode;

import java.util.Iterator;
import java.util.List;

import androidx.media3.common.Player;

import cards.CardAdapter;
import cards.EpisodeItem;

import kotlin.collections.CollectionsKt;

public final class PlayerControls {
    private static final Companion companion = new Companion(null);

    private final ActivityPlayerBinding binding;
    /**
     * Queried on every action rather than cached, because invoke() may return null at any time; each
     * caller checks for null and returns.
     */
    private final Function0 player;
    /**
     * Receives the episode after the current one; this class never moves episodeIndex itself.
     */
    private final Function1 onNextEpisode;
    private final Function1 onPrevEpisode;

    /**
     * Both handlers use the main looper, so the hide and the progress refresh always run on the UI
     * thread that owns the views.
     */
    private final Handler hideHandler;
    private final Runnable hideRunnable;

    private final Handler progressHandler;
    /**
     * Keeps running until removeCallbacks is called, because each run posts itself again.
     */
    private final Runnable progressTicker;

    private List episodes;
    /**
     * -1 means the current sourceId was not found in episodes, which hides both episode buttons.
     */
    private int episodeIndex;
    /**
     * Position in the card list to scroll to and focus when the strip opens.
     */
    private int selectedIndex;
    private boolean hasCards;

    private final CardAdapter cardAdapter;

    public PlayerControls(ActivityPlayerBinding binding, Function0 player, Function1 onNextEpisode, Function1 onPrevEpisode) {
        this.binding = binding;
        this.player = player;
        this.onNextEpisode = onNextEpisode;
        this.onPrevEpisode = onPrevEpisode;

        this.hideHandler = new Handler(Looper.getMainLooper());
        this.hideRunnable = () -> onHideTimeout(this);

        this.progressHandler = new Handler(Looper.getMainLooper());
        // Refreshes the position display every 500 ms while it is scheduled.
        this.progressTicker = new Runnable() {
            @Override
            public void run() {
                refreshProgress();
                progressHandler.postDelayed(this, 500L);
            }
        };

        this.episodes = CollectionsKt.emptyList();
        this.episodeIndex = -1;
        this.cardAdapter = new CardAdapter();
    }

    /**
     * Finds the first episode whose sourceId matches and sets the button visibility from it (0 is
     * VISIBLE, 8 is GONE). With 3 episodes and a match at index 2, next is gone and previous is
     * shown. With no match both are gone.
     */
    public final void setEpisodes(List list, int sourceId) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.episodes = list;
        Iterator it = list.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else {
                if (((VodEpisode) it.next()).getSourceId() == sourceId) {
                    break;
                } else {
                    index++;
                }
            }
        }
        this.episodeIndex = index;
        int size = list.size();
        boolean hasPrevious = false;
        // Once index is not -1 it is already below size, so this reduces to 0 <= index <= size -
        // 2.
        boolean hasNext = this.episodeIndex >= 0 && this.episodeIndex < size && index < list.size() - 1;
        binding.nextButton.setVisibility(hasNext ? 0 : 8);
        if (this.episodeIndex > 0) {
            hasPrevious = true;
        }
        binding.prevButton.setVisibility(hasPrevious ? 0 : 8);
    }

    /**
     * Stores the cards and records which one is selected. An empty list hides the strip, but a
     * non-empty one does not show it: only showCardList does that.
     */
    public final void setCards(List cards) {
        Intrinsics.checkNotNullParameter(cards, "cards");
        this.cardAdapter.setItems(cards);
        this.hasCards = !cards.isEmpty();
        Iterator it = cards.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            } else {
                if (((EpisodeItem) it.next()).isSelected()) {
                    break;
                } else {
                    index++;
                }
            }
        }
        // The search yields -1 when no card is selected, and that value is raised to at least
        // 0 before it is stored.
        this.selectedIndex = RangesKt.coerceAtLeast(index, 0);
        if (!this.hasCards) {
            this.binding.cardList.setVisibility(View.GONE);
        }
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.binding.titleText.setText(title);
    }

    /**
     * Must be called once after construction. Calling it again only replaces the listeners and
     * adapter with equivalent ones.
     */
    public final void bindListeners() {
        this.binding.playPauseButton.setOnClickListener(view -> onPlayPauseClick(this, view));
        this.binding.rewindButton.setOnClickListener(view -> onRewindClick(this, view));
        this.binding.forwardButton.setOnClickListener(view -> onForwardClick(this, view));
        this.binding.nextButton.setOnClickListener(view -> onNextClick(this, view));
        this.binding.prevButton.setOnClickListener(view -> onPrevClick(this, view));

        // Orientation 0 is horizontal and false keeps the normal item order, so the cards run left
        // to right.
        this.binding.cardList.setLayoutManager(new LinearLayoutManager(this.binding.getRoot().getContext(), 0, false));
        this.binding.cardList.setAdapter(this.cardAdapter);
        this.binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress calls from refreshProgress and seekTo also reach this callback.
                // Ignoring them stops the ticker from seeking the player.
                if (!fromUser) return;
                Player exoPlayer = (ExoPlayer) player.invoke();
                if (exoPlayer == null) return;
                long duration = exoPlayer.getDuration();
                // An unknown or zero duration cannot be mapped to a position, so a drag is ignored
                // until the length is known.
                if (duration <= 0) return;
                // Scales progress linearly: with a max of 1000, progress 250 and a duration of
                // 600000 ms, the seek target is 150000 ms. The multiply happens before the divide
                // so precision is kept.
                long position = (duration * ((long) progress)) / ((long) seekBar.getMax());
                exoPlayer.seekTo(position);
                binding.positionText.setText(formatTime(position));
                extendAutoHide();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                Intrinsics.checkNotNullParameter(seekBar, "seekBar");
            }
        });
    }

    public final boolean isVisible() {
        return this.binding.controlsOverlay.getVisibility() == 0;
    }

    /**
     * Refreshes the icon and times before the overlay appears, so stale values never flash.
     * Removing the ticker before posting it keeps a repeated show() from running two tickers at
     * once.
     */
    public final void show() {
        updatePlayPauseIcon();
        refreshProgress();
        this.binding.controlsOverlay.setVisibility(View.VISIBLE);
        this.binding.playPauseButton.requestFocus();
        this.progressHandler.removeCallbacks(this.progressTicker);
        this.progressHandler.post(this.progressTicker);
        scheduleAutoHide();
    }

    /**
     * Also collapses the card strip, so the next show() opens with only the main controls.
     */
    public final void hideControls() {
        this.hideHandler.removeCallbacks(this.hideRunnable);
        this.progressHandler.removeCallbacks(this.progressTicker);
        this.binding.cardList.setVisibility(View.GONE);
        this.binding.controlsOverlay.setVisibility(View.GONE);
    }

    /**
     * Does nothing while the overlay is hidden, so interactions then cannot schedule a hide.
     */
    public final void extendAutoHide() {
        if (!isVisible()) {
            return;
        }
        scheduleAutoHide();
    }

    /**
     * Returns true only when the key was used, which means the seek bar had focus and the duration
     * was known; otherwise the caller keeps the key. The step is 10 s at repeatCount 0, 22 s at 4
     * and 40 s from 10 on. Backward steps use the same size, negated.
     */
    public final boolean handleSeekKey(boolean forward, int repeatCount) {
        if (!this.binding.seekBar.isFocused()) return false;
        Player exoPlayer = (ExoPlayer) this.player.invoke();
        if (exoPlayer == null) return false;
        Long duration = exoPlayer.getDuration();
        if (duration.longValue() > 0) {
            // The step grows by 3 s per repeat, up to ten repeats.
            long step = 10000 + (3000L * RangesKt.coerceAtMost(repeatCount, 10));
            if (!forward) {
                step = -step;
            }
            seekTo(exoPlayer.getCurrentPosition() + step, duration.longValue());
            return true;
        }
        return false;
    }

    /**
     * Returns false when there are no cards, the overlay is hidden or the strip is already open,
     * so the caller can handle the key itself.
     */
    public final boolean showCardList() {
        if (!this.hasCards || !isVisible()) return false;
        if (this.binding.cardList.getVisibility() == 0) return false;
        this.binding.cardList.setVisibility(View.VISIBLE);
        // Posting defers focusing until the newly visible list has had a chance to lay out its
        // children.
        this.binding.cardList.post(() -> focusSelectedCard(this));
        extendAutoHide();
        return true;
    }

    public final void updatePlayPauseIcon() {
        Player exoPlayer = (ExoPlayer) this.player.invoke();
        // Shows the paused icon whenever there is no player.
        boolean playing = exoPlayer != null && exoPlayer.isPlaying();
        this.binding.playPauseButton.setImageResource(playing ? Drawables.playingIcon : Drawables.pausedIcon);
    }

    /**
     * Removing first keeps at most one pending hide, so the 6 s always counts from the latest
     * call.
     */
    private final void scheduleAutoHide() {
        this.hideHandler.removeCallbacks(this.hideRunnable);
        this.hideHandler.postDelayed(this.hideRunnable, 6000L);
    }

    /**
     * Called every 500 ms by the ticker. Ends early without a player or a known duration, because
     * the scaling divides by the duration.
     */
    private final void refreshProgress() {
        Player exoPlayer = (ExoPlayer) this.player.invoke();
        if (exoPlayer == null) return;
        long duration = exoPlayer.getDuration();
        if (duration <= 0) return;
        // Leaves the bar alone while it has focus, so the ticker does not undo seek-key steps in
        // progress. Position 90000 ms of 360000 ms sets progress to 250.
        if (!this.binding.seekBar.isFocused()) {
            this.binding.seekBar.setProgress(RangesKt.coerceIn((int) ((exoPlayer.getCurrentPosition() * 1000) / duration), 0, 1000));
        }
        this.binding.positionText.setText(formatTime(exoPlayer.getCurrentPosition()));
        this.binding.durationText.setText(formatTime(duration));
    }

    /**
     * The target is clamped to [0, duration], so skipping 10 s back from 4 s seeks to 0.
     * The bar and the position label are updated at once instead of waiting for the next tick.
     * Callers guarantee a positive duration, which the division needs.
     */
    private final void seekTo(long position, long duration) {
        Player exoPlayer = (ExoPlayer) this.player.invoke();
        if (exoPlayer == null) return;
        long target = position;
        long minPosition = 0;
        long clamped = RangesKt.coerceIn(target, minPosition, duration);
        exoPlayer.seekTo(clamped);
        long progressScale = 1000;
        this.binding.seekBar.setProgress(RangesKt.coerceIn((int) ((progressScale * clamped) / duration), 0, 1000));
        this.binding.positionText.setText(formatTime(clamped));
        extendAutoHide();
    }

    /**
     * Converts milliseconds to whole seconds, dropping the remainder, and shows hours only when
     * there is at least one. 3723000 ms gives "1:02:03" and 83000 ms gives "01:23". A negative
     * input counts as 0.
     */
    private final String formatTime(long timeMs) {
        long zero = 0;
        long msPerSecond = 1000;
        long secondsPerHour = 3600;
        long clampedMs = RangesKt.coerceAtLeast(timeMs, zero);
        long secondsPerMinute = 60;
        long totalSeconds = clampedMs / msPerSecond;
        long hours = totalSeconds / secondsPerHour;
        long minutes = (totalSeconds % secondsPerHour) / secondsPerMinute;
        long seconds = totalSeconds % secondsPerMinute;
        String text;
        if (hours > 0) {
            text = String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            text = String.format("%02d:%02d", minutes, seconds);
        }
        return text;
    }

    private final void togglePlayPause() {
        Player exoPlayer = (ExoPlayer) this.player.invoke();
        if (exoPlayer == null) return;
        // Passes the opposite of isPlaying() to setPlayWhenReady, then redraws the icon from the new state.
        exoPlayer.setPlayWhenReady(!exoPlayer.isPlaying());
        updatePlayPauseIcon();
        extendAutoHide();
    }

    /**
     * Shared by the 10 s rewind and forward buttons. Unlike handleSeekKey, it does not need the
     * seek bar to have focus.
     */
    private final void seekBy(long offset) {
        Player exoPlayer = (ExoPlayer) this.player.invoke();
        if (exoPlayer == null) return;
        Long duration = exoPlayer.getDuration();
        if (duration.longValue() <= 0) return;
        seekTo(exoPlayer.getCurrentPosition() + offset, duration.longValue());
    }

    private final void playNextEpisode() {
        // A null from getOrNull, for example past either end of the list, ends the call without invoking
        // the callback.
        VodEpisode vodEpisode = (VodEpisode) CollectionsKt.getOrNull(this.episodes, this.episodeIndex + 1);
        if (vodEpisode == null) return;
        this.onNextEpisode.invoke(vodEpisode);
    }

    private final void playPreviousEpisode() {
        VodEpisode vodEpisode = (VodEpisode) CollectionsKt.getOrNull(this.episodes, this.episodeIndex - 1);
        if (vodEpisode == null) return;
        this.onPrevEpisode.invoke(vodEpisode);
    }

    /**
     * Hands selectedIndex and offset 0 to the layout manager, then posts the focus step again so
     * it runs after work already queued on the list.
     */
    private static final void focusSelectedCard(PlayerControls playerControls) {
        RecyclerView.LayoutManager layoutManager = playerControls.binding.cardList.getLayoutManager();
        LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
        if (linearLayoutManager != null) linearLayoutManager.scrollToPositionWithOffset(playerControls.selectedIndex, 0);
        playerControls.binding.cardList.post(() -> focusSelectedChild(linearLayoutManager, playerControls));
    }

    /**
     * Falls back to the first attached child when the selected position has no view, so some card
     * still gets focus.
     */
    private static final void focusSelectedChild(LinearLayoutManager linearLayoutManager, PlayerControls playerControls) {
        View view;
        if (linearLayoutManager != null) {
            view = linearLayoutManager.findViewByPosition(playerControls.selectedIndex);
        } else {
            view = null;
        }
        if (view == null) {
            view = playerControls.binding.cardList.getChildAt(0);
        }
        if (view != null) {
            view.requestFocus();
        }
    }

    private static final void onHideTimeout(PlayerControls playerControls) {
        playerControls.hideControls();
    }

    private static final void onPlayPauseClick(PlayerControls playerControls, View view) {
        playerControls.togglePlayPause();
    }

    private static final void onRewindClick(PlayerControls playerControls, View view) {
        playerControls.seekBy(-10000L);
    }

    private static final void onForwardClick(PlayerControls playerControls, View view) {
        playerControls.seekBy(10000L);
    }

    private static final void onNextClick(PlayerControls playerControls, View view) {
        playerControls.playNextEpisode();
    }

    private static final void onPrevClick(PlayerControls playerControls, View view) {
        playerControls.playPreviousEpisode();
    }

    private static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
