/*
 * Supplies the verification library with install, device and OpenUDID ids, read from AppLog on
 * every call.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.applog.AppLog
import com.bytedance.bdturing.BaseDeviceInfoProvider

class DeviceInfoProvider : BaseDeviceInfoProvider() {
    override fun getIid(): String {
        return AppLog.getIid()
    }

    override fun getDid(): String {
        return AppLog.getDid()
    }

    override fun getOpenUdid(): String {
        return AppLog.getOpenUdid()
    }
}
