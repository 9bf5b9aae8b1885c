package com.bytedance.edu.tutor.device

import android.content.Context
import android.provider.Settings

/**
 * What the home's tab indicator reads of the device: how its system navigation shows, from the
 * system's "navigation_mode" setting (2 is the gesture bar; 0 and 1 show buttons).
 */
class DeviceInfo private constructor(val navigationBarType: NavigationBarType) {
    companion object {
        operator fun get(context: Context): DeviceInfo {
            val mode = Settings.Secure.getInt(context.contentResolver, "navigation_mode", 0)
            return DeviceInfo(if (mode == 2) NavigationBarType.GESTURES else NavigationBarType.BUTTONS)
        }
    }
}
