package app.account

import android.content.Context
import android.content.pm.PackageManager

/**
 * Device features the screens adapt to.
 */
object FeatureFlags {

    /** Scanning a QR code needs a camera; most TV boxes have none and get the typed-code path. */
    fun isCameraEnabled(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
}
