/*
 * Service interface that returns the BaseHybridContainer to use for a given TutorHybridActivity.
 */
package com.edu.tutor.business.hybrid.service

import com.bytedance.news.common.service.manager.IService
import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.edu.tutor.business.hybrid.container.BaseHybridContainer

interface LiveTutorHybridService : IService {
    fun getHybridContainer(act: TutorHybridActivity): BaseHybridContainer
}
