package dialog

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.torverex.R

/**
 * Numeric keypad for PIN fields: digits go into the bound field that has focus, and OK runs that
 * field's done action.
 */
class PinKeypadView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var field: EditText? = null
    private val actions = HashMap<EditText, () -> Unit>()

    init {
        orientation = VERTICAL
        listOf("123", "456", "789").forEach { digits -> addRow(digits.map { key(it.toString()) { f -> f.append(it.toString()) } }) }
        addRow(listOf(
            key(context.getString(R.string.keyboard_delete)) { f -> if (f.length() > 0) f.text.delete(f.length() - 1, f.length()) },
            key("0") { f -> f.append("0") },
            key(context.getString(R.string.pin_keypad_ok)) { actions[it]?.invoke() },
        ))
    }

    private fun addRow(keys: List<Button>) = addView(LinearLayout(context).apply { keys.forEach(::addView) })

    private fun key(label: String, action: (EditText) -> Unit) = Button(context).apply {
        text = label
        setOnClickListener { field?.let(action) }
    }

    /** Types into [target] while it has focus; [label] is its hint, [done] runs on OK. */
    fun bind(target: EditText, label: String, done: () -> Unit) {
        target.hint = label
        actions[target] = done
        target.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) field = target }
        if (field == null) field = target
    }
}
