package app.lifecycle

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Base of the app's screens: each one is named by [screenTitle] in its window title. */
open class BaseActivity : AppCompatActivity() {

    open fun screenTitle(): String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = screenTitle()
    }
}
