/*
 * Singleton forwarding every IHybridConfig member to the instance a_2.a returns; a null result
 * throws NullPointerException at first access.
 */
package com.edu.tutor.middleware.hybrid.adblock

import com.bytedance.news.common.service.manager.lookup.a_2

object TutorHybridConfig : IHybridConfig by (a_2.a(IHybridConfig::class)!! as IHybridConfig)
