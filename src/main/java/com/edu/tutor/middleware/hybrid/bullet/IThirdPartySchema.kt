/*
 * Service contract returning the list of third-party schema strings.
 */
package com.edu.tutor.middleware.hybrid.bullet

import com.bytedance.news.common.service.manager.IService

interface IThirdPartySchema: IService {
  /**
   * 获取第三方schema列表
   * @return 列表
   */
  fun getThirdPartySchemaList(): List<String>
}
