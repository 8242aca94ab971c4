package app.vod

import android.view.View

/**
 * A focusable card that grows a little while focused and shows its remove badge then: OK on the
 * card calls [onClick], OK on the badge calls [onRemove].
 */
fun View.installFocusAnimation(removeBadge: View, onClick: () -> Unit, onRemove: () -> Unit) {
    val card = this
    val focusChange = View.OnFocusChangeListener { _, _ ->
        val focused = card.hasFocus()
        card.animate().scaleX(if (focused) 1.05f else 1f).scaleY(if (focused) 1.05f else 1f).setDuration(140L).start()
        removeBadge.visibility = if (focused) View.VISIBLE else View.GONE
    }
    onFocusChangeListener = focusChange
    removeBadge.onFocusChangeListener = focusChange
    setOnClickListener { onClick() }
    removeBadge.setOnClickListener { onRemove() }
}
