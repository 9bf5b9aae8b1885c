/*
 * Optional service that base pages look up to monitor frame rate, passing the page name plus
 * "_FPS".
 */
package com.bytedance.edu.tutor.framework.base.page

import android.app.Activity
import androidx.fragment.app.Fragment
import com.bytedance.news.common.service.manager.IService

interface IPageFpsMonitor : IService {

  /**
   * 监控页面fps
   */
  fun monitorActivity(activity: Activity, scene: String)

  /**
   * 监控Fragment fps
   */
  fun monitorFragment(fragment: Fragment, scene: String)

}
