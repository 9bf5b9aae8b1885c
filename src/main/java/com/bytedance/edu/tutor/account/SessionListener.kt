package com.bytedance.edu.tutor.account

/**
 * Adds optional hooks to LogoutListener; both default to no-ops.
 */
interface SessionListener: LogoutListener {
    fun setEnabled(enabled: Boolean) {}
    fun reset() {}
}
