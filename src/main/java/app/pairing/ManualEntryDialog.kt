/*
 * Shows a dialog with one single-line field and hands the trimmed entry to a callback when
 * confirmed.
 */
package app.pairing

import android.app.Activity
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.torverex.R

/** Asks for the pairing code shown on the other device. */
object ManualEntryDialog {

    /**
     * onCode runs only from the confirm button with non-empty text: "  AB12 " gives "AB12", while
     * blank input just closes the dialog.
     */
    fun show(activity: Activity, onCode: (String) -> Unit) {
        val input = EditText(activity).apply {
            setHint(R.string.manual_entry_hint)
            isSingleLine = true
        }
        AlertDialog.Builder(activity)
            .setTitle(R.string.manual_entry_title)
            .setView(input)
            .setPositiveButton(R.string.manual_entry_confirm) { _, _ ->
                input.text.toString().trim().takeIf { it.isNotEmpty() }?.let(onCode)
            }
            .setNegativeButton(R.string.manual_entry_cancel, null)
            .show()
    }
}
