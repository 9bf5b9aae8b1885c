/*
 * Settings for watching login state. Monitoring is on by default, and null means
 * gotoHomePageAfterLogin is unset. autoMonitorLogin() sets both fields together, so any argument
 * left out resets to its default.
 */
package com.bytedance.edu.tutor.voice.input

class MonitorLoginConfiguration {

    var autoMonitorLogin = true

    var gotoHomePageAfterLogin: Boolean? = null

    fun autoMonitorLogin(
        autoMonitorLogin: Boolean = true,
        gotoHomePageAfterLogin: Boolean? = null
    ) {
        this.autoMonitorLogin = autoMonitorLogin
        this.gotoHomePageAfterLogin = gotoHomePageAfterLogin
    }
}
