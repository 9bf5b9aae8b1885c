package com.bytedance.edu.tutor

import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.SimpleCallback
import com.bytedance.edu.tutor.adapter.PhotoSearchScreenFragment
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.config.FeatureConfigService
import com.bytedance.edu.tutor.im.business.chatTab.ChatTabHomeFragment
import com.bytedance.edu.tutor.live_tutor.LiveTutorTabConfigService
import com.bytedance.edu.tutor.login.mytab.MyTabFragment
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.HomeSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.settings.SettingsInitializer
import com.bytedance.edu.tutor.settings.TutorBusinessSettings
import com.bytedance.edu.tutor.tab.TabManager
import com.bytedance.edu.tutor.tabs.TabType
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.widget.NavTabItemView
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.news.common.settings.SettingsManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import hippo.api.common.ai_tutor_common.kotlin.TextType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.PhotoSearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.server.HippoServer

/**
 * The home that the splash opens shows the registered tabs by priority, lands on the stored tab, and a tap switches; it
 * fetches the configs its readers use, stores the next start's landing tab and counts the launch; a route to the open
 * home shows the tab it names; a force-audit channel's guest logs in before the tab that the tap names shows.
 */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /** The launcher's splash, with consent given, and the home it opens. */
    private fun startHome(): ActivityController<HomeActivity> {
        val app = RuntimeEnvironment.getApplication()
        val splash = Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().get()
        return Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup()
    }

    @Test
    fun theHomeShowsTheTabsLandsOnTheStoredTabAndATapSwitches() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.MineTab.id.toInt())
            server.store().table("chat_conf").addProperty("im_text_renderer_type", 1)
            JsonParser.parseString("""{"tab_index":2,"tab_name":"Coach","tab_name_url":"","tab_icon_normal":"","tab_icon_selected":"",
                "navigation_bar_title_url":"","record_tab_name":"Coach records","card_title":"Ask the coach"}""").asJsonObject
                .entrySet().forEach { server.store().table("live_tutor_tab").add(it.key, it.value) }
            val controller = startHome()
            val home = controller.get()
            // The chat reads the render type, the tutor tab and its call's notice the tab's name; the next start lands on
            // the learn tab that the experiment groups give (no camera landing held); the server counted the launch.
            waitFor { server.store().table("launches").has("count") && AppLaunchPrefs.getLandingTab() == TabType.LearnTab.id.toInt() &&
                getService<LiveTutorTabConfigService>()?.getTabName() == "Coach" && getService<FeatureConfigService>()?.chatRenderType == TextType.Html }
            assertEquals(1, server.store().table("launches").get("count").asInt)
            assertEquals(TabType.LearnTab.id.toInt() to "Coach", AppLaunchPrefs.getLandingTab() to getService<LiveTutorTabConfigService>()?.getTabName())
            assertEquals(TextType.Html, getService<FeatureConfigService>()?.chatRenderType)
            val indicator = home.binding.tabContainer.homeIndicator
            val tabs = (0 until indicator.childCount).map { indicator.getChildAt(it) as NavTabItemView }

            assertEquals(listOf(0L, 1L, 5L, 2L, 4L), tabs.map { it.tabId })
            assertEquals(listOf("拍照", "学习", "AI老师", "问答", "我的"), tabs.map { (it.getChildAt(1) as TextView).text.toString() })
            assertTrue(home.currentFragment() is MyTabFragment)
            assertTrue(indicator.isTabSelected(TabType.MineTab.id))

            DebounceClickState.resetRunnable.run()
            tabs[3].performClick()
            waitFor { home.currentFragment() is ChatTabHomeFragment }
            assertTrue(home.currentFragment() is ChatTabHomeFragment)
            assertTrue(indicator.isTabSelected(TabType.ChatTab.id) && tabs[3].isActivated && !tabs[4].isActivated)
            assertTrue(home.supportFragmentManager.fragments.single { it is MyTabFragment }.isHidden)
            // Closed, so that the mine tab's login-state callback, which the tab registered on its intent, goes with it.
            controller.pause().stop().destroy()
        } finally {
            server.stop()
        }
    }

    /** The general vision result's retake routes the open home to its photo tab, which takes the route's camera extra params. */
    @Test
    fun aRouteToTheOpenHomeShowsItsTabAndHandsTheTabItsParams() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.MineTab.id.toInt())
            val app = RuntimeEnvironment.getApplication()
            val controller = startHome()
            val home = controller.get()
            SchemeRouter.openRoma(HomeSchemeModel(TabType.PhotoTab.id.toInt(), schemaExtraParams = mapOf(
                "camera_select_mode" to SearchMode.GENERAL_CAMERA.value, "camera_enter_method" to EnterMethod.GeneralSearchAgain.value.orEmpty())), home)
            // As singleTask, the open home takes the route as a new intent.
            assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.packageManager.getActivityInfo(ComponentName(app, HomeActivity::class.java), 0).launchMode)
            controller.newIntent(generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == HomeActivity::class.java.name })
            assertTrue(home.currentFragment() is PhotoSearchScreenFragment)
            val photo = PhotoSearchViewModel.getInstance(home)!!
            waitFor { photo.pictureHelper.cameraEnterMethod == "general_search_again" }
            assertEquals("general_search_again" to SearchMode.GENERAL_CAMERA, photo.pictureHelper.cameraEnterMethod to photo.searchMode)
            // Without the camera permission the photo tab asks for it in the app's shown name.
            waitFor { home.findViewById<TextView>(R.id.a3r)?.text?.isNotEmpty() == true }
            assertEquals("为正常使用拍照功能，请允许Hippo Tutor使用相机", home.findViewById<TextView>(R.id.a3r).text.toString())
            controller.pause().stop().destroy()
        } finally {
            server.stop()
        }
    }

    /** A force-audit channel's guest who taps the chat tab is asked to log in; once logged in, the home shows that tab. */
    @Test
    fun aForceAuditGuestsTappedTabShowsOnceLoggedIn() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.MineTab.id.toInt())
            auditChannels(server, listOf(getService<AppInfoService>()!!.getChannel()))
            val controller = startHome()
            val home = controller.get()
            DebounceClickState.resetRunnable.run()
            home.binding.tabContainer.homeIndicator.getChildAt(TabManager.getTabIndexById(TabType.ChatTab.id)).performClick()
            assertTrue("the tap waits for the login", home.currentFragment() is MyTabFragment)
            // Logged in as the login page logs in: the home route that the tap left for after the login opens.
            getService<AccountService>()!!.quickLoginWithCode("13800138000", "1234", object : SimpleCallback {
                override fun onReady() {}
                override fun onError(code: Int, message: String) {}
            })
            controller.newIntent(generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == HomeActivity::class.java.name })
            assertTrue(home.currentFragment() is ChatTabHomeFragment)
            controller.pause().stop().destroy()
        } finally {
            getService<AccountService>()?.logout()
            auditChannels(server, listOf("huawei_520947"))
            server.stop()
        }
    }

    /** Recreated, as on a rotation, the home shows the tab page that the manager restored once, with no second page over it. */
    @Test
    fun aRecreatedHomeShowsOneTabPage() {
        val server = HippoServer()
        server.start()
        try {
            PrivacyPrefs.setPrivacyGranted(true)
            AppLaunchPrefs.setLandingTab(TabType.MineTab.id.toInt())
            val controller = startHome().recreate()
            val home = controller.get()
            val keys = TabManager.getTabs().map { it.key }
            val pages = home.supportFragmentManager.fragments.filter { it.tag in keys }
            assertEquals(pages.map { it.tag }.distinct(), pages.map { it.tag })
            assertEquals(listOf(home.currentFragment()), pages.filter { !it.isHidden })
            controller.pause().stop().destroy()
        } finally {
            server.stop()
        }
    }

    /** The server's business settings name the channels whose guests log in before the photo and chat tabs. */
    private fun auditChannels(server: HippoServer, channels: List<String>) {
        server.store().table("settings").add("tutor_business_config", JsonObject().apply { add("force_audit_channel", JsonArray().apply { channels.forEach { add(it) } }) })
        SettingsInitializer.refreshSettings()
        waitFor { SettingsManager.obtain(TutorBusinessSettings::class.java).settingsData?.forceAuditChannel == channels }
    }
}
