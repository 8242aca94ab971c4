// View binding for res/layout/activity_scan_pair.xml, in the shape of a generated one.
package com.torverex.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import com.torverex.R;

/**
 * Caches the views of the pairing scan screen, found once at inflation: a CameraX preview surface,
 * a scan frame overlay, title and status texts, a progress bar and a manual button.
 */
public final class ActivityScanPairBinding {
    private final FrameLayout rootView;
    public final Button manualButton;
    public final PreviewView previewView;
    /**
     * Typed as plain View, so any view class may carry this id in the layout.
     */
    public final View scanFrame;
    public final TextView titleText;
    public final TextView statusText;
    public final ProgressBar progressBar;

    private ActivityScanPairBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.manualButton = rootView.findViewById(R.id.manualButton);
        this.previewView = rootView.findViewById(R.id.previewView);
        this.scanFrame = rootView.findViewById(R.id.scanFrame);
        this.titleText = rootView.findViewById(R.id.titleText);
        this.statusText = rootView.findViewById(R.id.statusText);
        this.progressBar = rootView.findViewById(R.id.progressBar);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * The root is created detached and cast to FrameLayout, so activity_scan_pair.xml must have a
     * FrameLayout on top and the caller attaches getRoot() itself.
     */
    public static ActivityScanPairBinding inflate(LayoutInflater inflater) {
        return new ActivityScanPairBinding((FrameLayout) inflater.inflate(R.layout.activity_scan_pair, null, false));
    }
}
