// View binding for res/layout/clear_data_dialog.xml, in the shape of a generated one.
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import com.torverex.R;

public final class ClearDataDialogBinding {
    private final LinearLayout rootView;
    public final Button cancelButton;
    public final Button confirmButton;

    private ClearDataDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.cancelButton = rootView.findViewById(R.id.cancelButton);
        this.confirmButton = rootView.findViewById(R.id.confirmButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ClearDataDialogBinding inflate(LayoutInflater inflater) {
        return new ClearDataDialogBinding((LinearLayout) inflater.inflate(R.layout.clear_data_dialog, null, false));
    }
}
