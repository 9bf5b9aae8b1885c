/*
 * Callback that receives the new user role each time a listener is notified.
 */
package com.bytedance.edu.tutor.account

interface UserStateListener {

  fun onUserStateChanged(userState: UserState)
}
