// View binding for res/layout/splash.xml, in the shape of a generated one.
package com.torverex.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.torverex.R;

/**
 * References to the splash screen's views, a Media3 PlayerView, a still image and a status line,
 * each found once when the layout is inflated.
 */
public final class SplashBinding {
    private final FrameLayout rootView;
    public final PlayerView playerView;
    public final ImageView staticImage;
    public final TextView statusText;

    private SplashBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.playerView = rootView.findViewById(R.id.playerView);
        this.staticImage = rootView.findViewById(R.id.staticImage);
        this.statusText = rootView.findViewById(R.id.statusText);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflated detached and cast to FrameLayout; an id missing from splash.xml leaves its field
     * null rather than failing here.
     */
    public static SplashBinding inflate(LayoutInflater inflater) {
        return new SplashBinding((FrameLayout) inflater.inflate(R.layout.splash, null, false));
    }
}
