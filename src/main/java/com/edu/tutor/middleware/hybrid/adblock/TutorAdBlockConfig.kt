/*
 * Singleton that forwards the ad-block query to an IAdBlockConfig looked up once.
 */
package com.edu.tutor.middleware.hybrid.adblock

import com.bytedance.news.common.service.manager.a.a_2

object TutorAdBlockConfig : IAdBlockConfig {

    /**
     * The non-null assertion throws if the lookup yields null on first access.
     */
    private val delegate = a_2.a(IAdBlockConfig::class)!! as IAdBlockConfig


    override fun getAdBlockSwitch(): Boolean = delegate.getAdBlockSwitch()
}
