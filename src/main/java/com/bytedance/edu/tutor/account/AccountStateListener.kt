/*
 * Receives just the logged-in flag when account state changes.
 */
package com.bytedance.edu.tutor.account

interface AccountStateListener {
    fun onStateChanged(loggedIn: Boolean)
}
