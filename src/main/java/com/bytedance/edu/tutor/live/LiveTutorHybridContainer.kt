package com.bytedance.edu.tutor.live

import com.edu.tutor.business.hybrid.TutorHybridActivity
import com.edu.tutor.business.hybrid.container.BaseHybridContainer

/**
 * The hybrid container that hosts the live tutor page; LiveTutorImp counts the live tutor as top
 * only when the top TutorHybridActivity holds one of these.
 */
class LiveTutorHybridContainer(context: TutorHybridActivity) : BaseHybridContainer(context)
