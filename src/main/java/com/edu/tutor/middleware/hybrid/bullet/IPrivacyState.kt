/*
 * Service contract reporting whether the user has accepted the privacy agreement.
 */
package com.edu.tutor.middleware.hybrid.bullet

import com.bytedance.news.common.service.manager.IService

interface IPrivacyState : IService {

  /**
   * 隐私协议是否点击
   * @return true:已同意 false:未同意
   */
  fun isPrivacyAgree(): Boolean
}
