/*
 * Declares the service contract for asking whether ad blocking is switched on.
 */
package com.edu.tutor.middleware.hybrid.adblock

import com.bytedance.news.common.service.manager.IService

interface IAdBlockConfig : IService {
    fun getAdBlockSwitch(): Boolean
}
