package com.edu.ev.latex.android

/**
 * Whether a markdown view shows its last parse again when the same text is set once more; the
 * start-up sets it from the markdown settings, and it is off until then.
 */
object MarkdownContentReuse {
    @Volatile
    private var contentReuseEnabled = false

    @JvmStatic
    fun setContentReuseEnabled(enabled: Boolean) {
        contentReuseEnabled = enabled
    }

    @JvmStatic
    fun isReuseEnabled(): Boolean = contentReuseEnabled
}
