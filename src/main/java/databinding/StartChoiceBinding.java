// View binding for res/layout/start_choice.xml, in the shape of a generated one.
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.torverex.R;

public final class StartChoiceBinding {
    private final LinearLayout rootView;
    public final TextView titleText;
    public final TextView subtitleText;
    public final Button scanButton;
    public final Button connectButton;
    public final TextView textSupportInfo;
    public final ProgressBar progress;

    private StartChoiceBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.titleText = rootView.findViewById(R.id.titleText);
        this.subtitleText = rootView.findViewById(R.id.subtitleText);
        this.scanButton = rootView.findViewById(R.id.scanButton);
        this.connectButton = rootView.findViewById(R.id.connectButton);
        this.textSupportInfo = rootView.findViewById(R.id.textSupportInfo);
        this.progress = rootView.findViewById(R.id.progress);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static StartChoiceBinding inflate(LayoutInflater inflater) {
        return new StartChoiceBinding((LinearLayout) inflater.inflate(R.layout.start_choice, null, false));
    }
}
