package app.account

/**
 * A failure as the user sees it: a short code (area prefix + suffix, e.g. "P-TMO") and a plain
 * Portuguese message. [title] heads an error line; [detail] is the message with its code.
 */
data class ErrorInfo(val code: String, val message: String) {
    val title: String get() = message
    val detail: String get() = "$message ($code)"
}
