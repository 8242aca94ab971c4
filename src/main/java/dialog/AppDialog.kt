package dialog

import android.app.Dialog
import android.content.Context

/** The app's dialog window: untitled, and its layout draws its own background. */
open class AppDialog(context: Context) : Dialog(context)
