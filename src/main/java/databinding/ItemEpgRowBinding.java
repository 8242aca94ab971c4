// View binding for res/layout/item_epg_row.xml, in the shape of a generated one.
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torverex.R;

public final class ItemEpgRowBinding {
    private final View rootView;
    public final TextView textDay;
    public final TextView textTitle;
    public final TextView textTime;
    public final TextView liveBadge;

    private ItemEpgRowBinding(View rootView) {
        this.rootView = rootView;
        this.textDay = rootView.findViewById(R.id.textDay);
        this.textTitle = rootView.findViewById(R.id.textTitle);
        this.textTime = rootView.findViewById(R.id.textTime);
        this.liveBadge = rootView.findViewById(R.id.liveBadge);
    }

    public View getRoot() {
        return rootView;
    }

    public static ItemEpgRowBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemEpgRowBinding(inflater.inflate(R.layout.item_epg_row, parent, attachToParent));
    }
}
