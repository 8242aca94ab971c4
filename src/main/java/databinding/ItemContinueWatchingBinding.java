// View binding for res/layout/item_continue_watching.xml, in the shape of a generated one.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torverex.R;

public final class ItemContinueWatchingBinding {
    private final ConstraintLayout rootView;
    public final ImageView imageBackdrop;
    public final TextView textTitle;
    public final View progressFill;
    public final TextView badgeRemove;

    private ItemContinueWatchingBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        this.imageBackdrop = rootView.findViewById(R.id.imageBackdrop);
        this.textTitle = rootView.findViewById(R.id.textTitle);
        this.progressFill = rootView.findViewById(R.id.progressFill);
        this.badgeRemove = rootView.findViewById(R.id.badgeRemove);
    }

    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemContinueWatchingBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemContinueWatchingBinding((ConstraintLayout) inflater.inflate(R.layout.item_continue_watching, parent, attachToParent));
    }
}
