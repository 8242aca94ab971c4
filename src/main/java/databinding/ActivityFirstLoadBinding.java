// View binding for res/layout/activity_first_load.xml, in the shape of a generated one.
package databinding;

import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.torverex.R;

public final class ActivityFirstLoadBinding {
    private final LinearLayout rootView;
    public final TextView statusText;
    public final ProgressBar progressBar;
    public final TextView detailText;

    private ActivityFirstLoadBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.statusText = rootView.findViewById(R.id.statusText);
        this.progressBar = rootView.findViewById(R.id.progressBar);
        this.detailText = rootView.findViewById(R.id.detailText);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityFirstLoadBinding inflate(LayoutInflater inflater) {
        return new ActivityFirstLoadBinding((LinearLayout) inflater.inflate(R.layout.activity_first_load, null, false));
    }
}
