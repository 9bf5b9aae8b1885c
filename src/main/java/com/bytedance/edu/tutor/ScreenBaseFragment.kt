package com.bytedance.edu.tutor

import android.content.Intent
import android.os.Bundle
import com.bytedance.edu.tutor.framework.base.page.BaseFragment

/**
 * Base of the home screen's tab fragments: the home calls initScreen when the tab is chosen,
 * onScreenReady when it is left, and hands new intents on through handleIntent.
 */
abstract class ScreenBaseFragment : BaseFragment() {

    /** Whether the tab shows to the user; a tab that starts shown sets it when created. */
    var isUserVisible = false

    open fun initScreen() {}

    open fun onScreenReady() {}

    open fun handleIntent(intent: Intent) {
        handleIntent(intent.extras)
    }

    open fun handleIntent(intent: Bundle?) {}

    open fun getPageTag(): String = getPageName()

    /** The tab fragments report entering their page under the given page name. */
    fun reportEnterPage(pageName: String) {
        reportEnterPage(false, "page_name" to pageName)
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        onPageCreated()
    }

    open fun onPageCreated() {}
}
