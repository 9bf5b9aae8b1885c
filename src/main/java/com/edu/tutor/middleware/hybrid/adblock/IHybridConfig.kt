/*
 * Service contract exposing an ad-block switch and a string-to-string schema configuration map.
 */
package com.edu.tutor.middleware.hybrid.adblock

import com.bytedance.news.common.service.manager.IService

interface IHybridConfig : IService {

  /**
   * 是否打开了广告屏蔽开关
   */
  val adBlockSwitch: Boolean

  /**
   * schema配置表
   *
   */
  val schemaConfig: Map<String, String>
}
