/*
 * A ViewTarget that also exposes the Android View it draws into.
 */
package ui.target;

import android.view.View;

public interface ViewBackedTarget extends coil.target.ViewTarget<View> {

    View getView();
}
