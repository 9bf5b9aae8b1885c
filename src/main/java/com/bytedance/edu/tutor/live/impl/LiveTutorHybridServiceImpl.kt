/*
 * Supplies the hybrid container for a TutorHybridActivity by wrapping that activity in a new
 * LiveTutorHybridContainer each time one is requested.
 */
package com.bytedance.edu.tutor.live.impl

import com.bytedance.edu.tutor.live.LiveTutorHybridContainer
import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.edu.tutor.business.hybrid.container.BaseHybridContainer
import com.edu.tutor.business.hybrid.service.LiveTutorHybridService

class LiveTutorHybridServiceImpl : LiveTutorHybridService {
    override fun getHybridContainer(context: TutorHybridActivity): BaseHybridContainer {
        return LiveTutorHybridContainer(context)
    }
}
