// View binding for res/layout/item_card.xml, in the shape of a generated one.
package databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverex.R;

public final class ItemCardBinding {
    private final FrameLayout rootView;
    public final ImageView imageBackdrop;
    public final TextureView videoPreview;
    public final ImageView imageLogoCenter;
    public final ImageView imageChannelLogo;
    public final TextView badge;
    public final TextView textTitle;
    public final TextView textSubtitle;

    private ItemCardBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.imageBackdrop = rootView.findViewById(R.id.imageBackdrop);
        this.videoPreview = rootView.findViewById(R.id.videoPreview);
        this.imageLogoCenter = rootView.findViewById(R.id.imageLogoCenter);
        this.imageChannelLogo = rootView.findViewById(R.id.imageChannelLogo);
        this.badge = rootView.findViewById(R.id.badge);
        this.textTitle = rootView.findViewById(R.id.textTitle);
        this.textSubtitle = rootView.findViewById(R.id.textSubtitle);
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ItemCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ItemCardBinding((FrameLayout) inflater.inflate(R.layout.item_card, parent, attachToParent));
    }
}
