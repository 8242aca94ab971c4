// View binding for res/layout/settings.xml, in the shape of a generated one.
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torverex.R;

public final class SettingsBinding {
    private final LinearLayout rootView;
    public final LinearLayout pinRow;
    public final LinearLayout hotRow;
    public final LinearLayout refreshChannelsRow;
    public final LinearLayout parentalRow;
    public final LinearLayout updateRow;
    public final LinearLayout clearDataRow;
    public final TextView versionText;
    public final TextView hotLabel;
    public final TextView hotStatus;
    public final TextView parentalToggleLabel;
    public final TextView hotToggleButton;
    public final TextView parentalToggleButton;
    public final ProgressBar updateProgress;
    public final ProgressBar refreshProgress;
    public final ProgressBar parentalProgress;

    private SettingsBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.pinRow = rootView.findViewById(R.id.pinRow);
        this.hotRow = rootView.findViewById(R.id.hotRow);
        this.refreshChannelsRow = rootView.findViewById(R.id.refreshChannelsRow);
        this.parentalRow = rootView.findViewById(R.id.parentalRow);
        this.updateRow = rootView.findViewById(R.id.updateRow);
        this.clearDataRow = rootView.findViewById(R.id.clearDataRow);
        this.versionText = rootView.findViewById(R.id.versionText);
        this.hotLabel = rootView.findViewById(R.id.hotLabel);
        this.hotStatus = rootView.findViewById(R.id.hotStatus);
        this.parentalToggleLabel = rootView.findViewById(R.id.parentalToggleLabel);
        this.hotToggleButton = rootView.findViewById(R.id.hotToggleButton);
        this.parentalToggleButton = rootView.findViewById(R.id.parentalToggleButton);
        this.updateProgress = rootView.findViewById(R.id.updateProgress);
        this.refreshProgress = rootView.findViewById(R.id.refreshProgress);
        this.parentalProgress = rootView.findViewById(R.id.parentalProgress);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static SettingsBinding inflate(LayoutInflater inflater) {
        return new SettingsBinding((LinearLayout) inflater.inflate(R.layout.settings, null, false));
    }
}
