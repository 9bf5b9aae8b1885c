// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.monitor): hands out the default monitor callback.
package com.bytedance.ies.bullet.service.monitor

object MonitorCallbackProvider {
    private val default = object : AbsBulletMonitorCallback() {}

    fun getDefault(): AbsBulletMonitorCallback = default
}
