/*
 * Observer contract carrying only the new logged-in flag.
 */
package com.bytedance.edu.tutor.account

interface AccountStateObserver {

    fun onStateChanged(loggedIn: Boolean)

}
