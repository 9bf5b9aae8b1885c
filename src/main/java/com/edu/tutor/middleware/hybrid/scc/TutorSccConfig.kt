/*
 * A singleton that forwards both flags to a delegate resolved once, when the object is first
 * accessed, from a.a_2.a. The !! throws if that call returns null.
 */
package com.edu.tutor.middleware.hybrid.scc

object TutorSccConfig : ISccConfig {
    private val delegate: ISccConfig = com.bytedance.news.common.service.manager.a.a_2.a(ISccConfig::class)!!

    override fun getSccSwitch(): Boolean {
        return delegate.getSccSwitch()
    }

    override fun isHasClickButton(): Boolean {
        return delegate.isHasClickButton()
    }
}
