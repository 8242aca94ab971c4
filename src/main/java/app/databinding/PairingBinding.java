// View binding for res/layout/pairing.xml, in the shape of a generated one.
package app.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torverex.R;

/**
 * Holds the pairing layout's root and its six views, each looked up once when the binding is
 * built, so callers reach them as fields.
 */
public final class PairingBinding {
    private final LinearLayout rootView;
    public final TextView statusText;
    public final ImageView qrImage;
    public final TextView codeText;
    public final TextView hintText;
    public final Button pairButton;
    public final Button closeButton;

    /**
     * Each lookup searches only this root; an id missing from the layout leaves its field null
     * instead of failing here.
     */
    private PairingBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.statusText = rootView.findViewById(R.id.statusText);
        this.qrImage = rootView.findViewById(R.id.qrImage);
        this.codeText = rootView.findViewById(R.id.codeText);
        this.hintText = rootView.findViewById(R.id.hintText);
        this.pairButton = rootView.findViewById(R.id.pairButton);
        this.closeButton = rootView.findViewById(R.id.closeButton);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes aren't applied; the cast throws
     * ClassCastException unless the layout's root element is a LinearLayout.
     */
    public static PairingBinding inflate(LayoutInflater inflater) {
        return new PairingBinding((LinearLayout) inflater.inflate(R.layout.pairing, null, false));
    }
}
