/*
 * Declares the two boolean flags that TutorSccConfig forwards to its delegate.
 */
package com.edu.tutor.middleware.hybrid.scc

import com.bytedance.news.common.service.manager.IService

interface ISccConfig: IService {
    fun getSccSwitch(): Boolean

    fun isHasClickButton(): Boolean
}
