// Stand-in for the maker's hybrid container kit (package com.bytedance.ies.bullet.service.monitor): a session's monitor callback, which reports nowhere.
package com.bytedance.ies.bullet.service.monitor

abstract class AbsBulletMonitorCallback
