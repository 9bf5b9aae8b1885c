/*
 * Lazy initializer that looks up IBdTrackerService, throwing NullPointerException when none is
 * registered.
 */
package com.bytedance.edu.tutor.account

import com.bytedance.edu.tutor.applog.IBdTrackerService
import com.bytedance.news.common.service.manager.lookup.getService

internal object TrackerServiceProvider : () -> IBdTrackerService {
    override fun invoke(): IBdTrackerService {
        return getService(IBdTrackerService::class)!!
    }

}
