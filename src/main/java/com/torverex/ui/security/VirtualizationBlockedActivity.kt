package com.torverex.ui.security

import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import app.lifecycle.BaseActivity
import com.torverex.R

/** The app does not run in an emulator or virtual environment when the service forbids it. */
class VirtualizationBlockedActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            setText(R.string.virtualization_blocked)
            gravity = Gravity.CENTER
            textSize = 22f
        })
    }
}
