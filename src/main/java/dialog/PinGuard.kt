package dialog

import android.app.Activity
import android.text.InputType
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.torverex.R
import com.torverex.channels.ParentalPinPreferences

/** Asks for the current parental PIN and goes on only when it matches. */
object PinGuard {

    fun requirePin(activity: Activity, onGranted: () -> Unit) {
        val input = EditText(activity).apply {
            id = R.id.pinGuardInput
            setHint(R.string.pin_current_label)
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.pin_guard_title)
            .setView(input)
            .setPositiveButton(R.string.pin_guard_confirm) { _, _ ->
                if (input.text.toString() == ParentalPinPreferences.getPin(activity)) onGranted()
                else Toast.makeText(activity, R.string.pin_guard_wrong, Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.manual_entry_cancel, null)
            .show()
    }
}
