package com.bytedance.edu.tutor

import android.content.Intent
import com.brisabex.hippo.MainApplication
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.frontier.IWSChannelManager
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.roma.HomeSchemeModel
import com.bytedance.lego.init.InitTaskRegistry
import com.bytedance.news.common.service.manager.ServiceManager2
import com.facebook.drawee.backends.pipeline.Fresco
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The app starts from its launcher activity: the splash shows, then opens home and closes itself; the start-up tasks run on the way. */
@RunWith(RobolectricTestRunner::class)
class ColdStartTest {

    @Test
    fun theSplashShowsThenOpensHome() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        assertTrue("the start initialises the image pipeline", Fresco.hasBeenInitialized())
        // Consent was given on an earlier start; the first start shows the privacy dialog instead.
        PrivacyPrefs.setPrivacyGranted(true)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        assertNotNull(splash.findViewById(R.id.splash_container))
        assertTrue("the splash closes itself", splash.isFinishing)
        val started = shadowOf(splash).nextStartedActivity!!
        assertEquals(HomeActivity::class.java.name, started.component!!.className)
        assertNull(started.getParcelableExtra<HomeSchemeModel>("param_schema_model")!!.homeIndex)
        val home = Robolectric.buildActivity(HomeActivity::class.java, started).setup().get()
        assertFalse(home.isFinishing)
        assertNotNull(home.findViewById(android.R.id.content))
        // Every task that the registry lists for the main process has run, its initializer built by name.
        val tasks = InitTaskRegistry.getInitTaskMap().values.filter {
            it.key != "init_shceduler_internal_task" && ("main" in it.processNames || "all" in it.processNames)
        }
        waitFor { tasks.all { it.finished } }
        val notRun = tasks.filter { !it.finished || runCatching { Class.forName(it.key) }.isFailure }
            .map { it.key.substringAfterLast('.') }.toSortedSet()
        assertEquals(STILL_OUT, notRun)
        // The channel task opened the sync channel and the IM and frontier channel that their callers look up.
        val channels = ServiceManager2.getService(IWSChannelManager::class.java)
        assertEquals(listOf(1, 2), listOf(1, 2).filter { channels.getChannel(it)?.getChannelId() == it })
    }

    companion object {
        /** The initializers still out of the build (the README says why); each leaves this list as it comes in. */
        private val STILL_OUT = sortedSetOf(
            "TutorComponentsInitTask", "UltimateInitializer"
        )
    }
}
