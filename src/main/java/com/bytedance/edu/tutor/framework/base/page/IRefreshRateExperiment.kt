/*
 * Optional service reporting whether a high refresh rate should be enabled.
 */
package com.bytedance.edu.tutor.framework.base.page

import com.bytedance.news.common.service.manager.IService

interface IRefreshRateExperiment : IService {
  fun checkEnableHighRefresh(): Boolean
}
