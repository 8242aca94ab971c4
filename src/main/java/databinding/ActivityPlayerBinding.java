// View binding for res/layout/activity_player.xml, in the shape of a generated one.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;

import com.torverex.R;
import com.torverex.ui.player.LoadingSpinnerView;

public final class ActivityPlayerBinding {
    private final FrameLayout rootView;
    public final PlayerView playerView;
    public final LoadingSpinnerView loadingView;
    public final LinearLayout channelOverlay;
    public final TextView channelNumber;
    public final TextView channelName;
    public final TextView channelProgram;
    public final RecyclerView channelList;
    public final LinearLayout errorPanel;
    public final TextView errorText;
    public final Button retryButton;
    public final LinearLayout controlsOverlay;
    public final TextView titleText;
    public final TextView positionText;
    public final SeekBar seekBar;
    public final TextView durationText;
    public final Button prevButton;
    public final Button rewindButton;
    public final ImageButton playPauseButton;
    public final Button forwardButton;
    public final Button nextButton;
    public final RecyclerView cardList;

    private ActivityPlayerBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.playerView = rootView.findViewById(R.id.playerView);
        this.loadingView = rootView.findViewById(R.id.loadingView);
        this.channelOverlay = rootView.findViewById(R.id.channelOverlay);
        this.channelNumber = rootView.findViewById(R.id.channelNumber);
        this.channelName = rootView.findViewById(R.id.channelName);
        this.channelProgram = rootView.findViewById(R.id.channelProgram);
        this.channelList = rootView.findViewById(R.id.channelList);
        this.errorPanel = rootView.findViewById(R.id.errorPanel);
        this.errorText = rootView.findViewById(R.id.errorText);
        this.retryButton = rootView.findViewById(R.id.retryButton);
        this.controlsOverlay = rootView.findViewById(R.id.controlsOverlay);
        this.titleText = rootView.findViewById(R.id.titleText);
        this.positionText = rootView.findViewById(R.id.positionText);
        this.seekBar = rootView.findViewById(R.id.seekBar);
        this.durationText = rootView.findViewById(R.id.durationText);
        this.prevButton = rootView.findViewById(R.id.prevButton);
        this.rewindButton = rootView.findViewById(R.id.rewindButton);
        this.playPauseButton = rootView.findViewById(R.id.playPauseButton);
        this.forwardButton = rootView.findViewById(R.id.forwardButton);
        this.nextButton = rootView.findViewById(R.id.nextButton);
        this.cardList = rootView.findViewById(R.id.cardList);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityPlayerBinding inflate(LayoutInflater inflater) {
        return new ActivityPlayerBinding((FrameLayout) inflater.inflate(R.layout.activity_player, null, false));
    }
}
