package app.ui

import android.app.Dialog
import android.content.Context

/** The window the pairing panel opens in; the panel's layout draws its own background. */
class PairingWindow(context: Context) : Dialog(context)
