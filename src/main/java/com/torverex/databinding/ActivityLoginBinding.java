// View binding for res/layout/activity_login.xml, in the shape of a generated one.
package com.torverex.databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;


import com.torverex.R;
import com.torverex.ui.login.LoginKeyboardView;

/**
 * Holds typed references to the login screen's views, each looked up once when the layout is
 * inflated, so callers read fields instead of repeating lookups.
 */
public final class ActivityLoginBinding {
    /**
     * The inflated layout's top LinearLayout, reachable only through getRoot.
     */
    private final LinearLayout rootView;
    public final Button buttonLogin;
    public final TextView tabUsername;
    public final TextView tabCode;
    public final LinearLayout tabRow;
    public final LinearLayout usernameSection;
    public final LinearLayout codeSection;
    public final EditText editUsername;
    public final EditText editPassword;
    public final EditText editCode;
    public final Button buttonSubmitCode;
    public final Button buttonScanPair;
    public final ImageButton togglePasswordButton;
    /**
     * The layout must hold a LoginKeyboardView under this id, or the assignment in the constructor
     * fails with a ClassCastException.
     */
    public final LoginKeyboardView keyboard;
    public final TextView textSupportInfo;
    public final TextView messageText;
    public final ProgressBar progress;

    /**
     * Private, so inflate is the only way to build one; each lookup searches the whole inflated
     * tree, and an id absent from the layout leaves its field null instead of failing here.
     */
    private ActivityLoginBinding(LinearLayout rootView) {
        this.rootView = rootView;
        this.buttonLogin = rootView.findViewById(R.id.buttonLogin);
        this.tabUsername = rootView.findViewById(R.id.tabUsername);
        this.tabCode = rootView.findViewById(R.id.tabCode);
        this.tabRow = rootView.findViewById(R.id.tabRow);
        this.usernameSection = rootView.findViewById(R.id.usernameSection);
        this.codeSection = rootView.findViewById(R.id.codeSection);
        this.editUsername = rootView.findViewById(R.id.editUsername);
        this.editPassword = rootView.findViewById(R.id.editPassword);
        this.editCode = rootView.findViewById(R.id.editCode);
        this.buttonSubmitCode = rootView.findViewById(R.id.buttonSubmitCode);
        this.buttonScanPair = rootView.findViewById(R.id.buttonScanPair);
        this.togglePasswordButton = rootView.findViewById(R.id.togglePasswordButton);
        this.keyboard = rootView.findViewById(R.id.keyboard);
        this.textSupportInfo = rootView.findViewById(R.id.textSupportInfo);
        this.messageText = rootView.findViewById(R.id.messageText);
        this.progress = rootView.findViewById(R.id.progress);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attachToRoot false, so the caller must attach getRoot() itself;
     * the cast requires the layout's top element to be a LinearLayout.
     */
    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return new ActivityLoginBinding((LinearLayout) inflater.inflate(R.layout.activity_login, null, false));
    }
}
