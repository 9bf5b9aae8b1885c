/*
 * Service contract asking whether the device, or one activity's display, is tablet-sized.
 */
package com.bytedance.edu.tutor.device

import android.app.Activity
import com.bytedance.news.common.service.manager.IService

interface DeviceCommonService : IService {
    fun isTablet(): Boolean

    fun isTabletWindow(activity: Activity): Boolean
}
