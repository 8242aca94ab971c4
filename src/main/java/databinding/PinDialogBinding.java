// View binding for res/layout/pin_dialog.xml, in the shape of a generated one.
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverex.R;
import dialog.PinKeypadView;

public final class PinDialogBinding {
    private final LinearLayout rootView;
    public final EditText editNewPin;
    public final EditText editNewPinConfirm;
    public final TextView errorText;
    public final Button cancelButton;
    public final Button confirmButton;
    public final PinKeypadView keyboard;

    private PinDialogBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.editNewPin = rootView.findViewById(R.id.editNewPin);
        this.editNewPinConfirm = rootView.findViewById(R.id.editNewPinConfirm);
        this.errorText = rootView.findViewById(R.id.errorText);
        this.cancelButton = rootView.findViewById(R.id.cancelButton);
        this.confirmButton = rootView.findViewById(R.id.confirmButton);
        this.keyboard = rootView.findViewById(R.id.keyboard);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static PinDialogBinding inflate(LayoutInflater inflater) {
        return new PinDialogBinding((LinearLayout) inflater.inflate(R.layout.pin_dialog, null, false));
    }
}
