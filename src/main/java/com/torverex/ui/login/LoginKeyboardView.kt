package com.torverex.ui.login

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.torverex.R

/**
 * On-screen keyboard beside the login form, for remotes with no keyboard: keys type into the
 * attached field that last had focus. The form hands it LEFT ([moveLeft]); RIGHT from the last
 * key of a row goes back to that field ([moveRight]).
 */
class LoginKeyboardView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var target: EditText? = null
    private var lastKey: View? = null

    init {
        orientation = VERTICAL
        ROWS.forEach { keys ->
            val row = LinearLayout(context)
            keys.forEach { key -> row.addView(keyButton(key)) }
            addView(row)
        }
        val actions = LinearLayout(context)
        actions.addView(keyButton(context.getString(R.string.keyboard_delete)) { field ->
            val end = field.selectionEnd
            if (end > 0) field.text.delete(end - 1, end)
        })
        actions.addView(keyButton(context.getString(R.string.keyboard_clear)) { it.text.clear() })
        addView(actions)
    }

    private fun keyButton(label: String, action: (EditText) -> Unit = { it.text.insert(it.selectionEnd.coerceAtLeast(0), label) }) =
        Button(context).apply {
            text = label
            isAllCaps = false
            minWidth = 0
            minimumWidth = 0
            setOnClickListener { target?.let(action) }
            setOnFocusChangeListener { view, hasFocus -> if (hasFocus) lastKey = view }
        }

    /** The field typed into: whichever attached field had focus last. */
    fun attach(field: EditText) {
        field.setOnFocusChangeListener { view, hasFocus -> if (hasFocus) target = view as EditText }
    }

    fun reset() {
        target = null
        lastKey = null
    }

    fun moveLeft(): Boolean = (lastKey ?: (getChildAt(0) as LinearLayout).getChildAt(0)).requestFocus()

    fun moveRight(): Boolean {
        val key = lastKey ?: return false
        val row = key.parent as LinearLayout
        return row.indexOfChild(key) == row.childCount - 1 && target?.requestFocus() == true
    }

    fun ownsFocus(view: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent === this) return true
            parent = parent.parent
        }
        return false
    }

    private companion object {
        val ROWS = listOf("1234567890", "qwertyuiop", "asdfghjkl@", "zxcvbnm._-").map { row -> row.map(Char::toString) }
    }
}
