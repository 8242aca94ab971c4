package app.ui

/** The pairing panel opens in the app's dialog window. */
typealias PairingWindow = dialog.AppDialog
