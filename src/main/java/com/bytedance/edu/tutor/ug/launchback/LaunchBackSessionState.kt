/*
 * Closed set of launch-back states, where only Active carries a session and the other three are
 * argument-free singletons.
 */
package com.bytedance.edu.tutor.ug.launchback

import androidx.annotation.Keep

@Keep
sealed class LaunchBackSessionState {
    @Keep
    object Idle : LaunchBackSessionState()

    @Keep
    data class Active(val session: LaunchBackSession) : LaunchBackSessionState()

    @Keep
    object Dismissed : LaunchBackSessionState()

    @Keep
    object Consumed : LaunchBackSessionState()
}
