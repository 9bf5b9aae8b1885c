package com.bytedance.edu.tutor

import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.im.business.chatTab.ChatTabHomeFragment
import com.bytedance.edu.tutor.login.mytab.MyTabFragment
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.widget.NavTabItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** The home that the splash opens shows the registered tabs by priority, lands on the stored tab, and a tap switches. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    @Test
    fun theHomeShowsTheTabsLandsOnTheStoredTabAndATapSwitches() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.MineTab.id.toInt())
            val app = RuntimeEnvironment.getApplication()
            val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
            val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
            val indicator = home.binding.tabContainer.homeIndicator
            val tabs = (0 until indicator.childCount).map { indicator.getChildAt(it) as NavTabItemView }

            assertEquals(listOf(0L, 1L, 5L, 2L, 4L), tabs.map { it.tabId })
            assertTrue(home.currentFragment() is MyTabFragment)
            assertTrue(indicator.isTabSelected(TabType.MineTab.id))

            DebounceClickState.resetRunnable.run()
            tabs[3].performClick()
            waitFor { home.currentFragment() is ChatTabHomeFragment }
            assertTrue(home.currentFragment() is ChatTabHomeFragment)
            assertTrue(indicator.isTabSelected(TabType.ChatTab.id) && tabs[3].isActivated && !tabs[4].isActivated)
            assertTrue(home.supportFragmentManager.fragments.single { it is MyTabFragment }.isHidden)
        } finally {
            server.stop()
        }
    }
}
