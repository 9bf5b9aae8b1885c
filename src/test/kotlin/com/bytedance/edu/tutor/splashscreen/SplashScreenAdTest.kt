/*
 * Checks the splash ad path from end to end against the in-process server. A first launch goes
 * home while the settings and the ad are fetched, and a second launch shows the ad and has its
 * showing counted. The server's tables are filled before any launch, so the settings refresh and
 * the start-up task both read them. The test waits on a settings listener latch and then on
 * SplashScreenDataService before the second launch, because that launch only finds the ad once
 * both have finished.
 */
package com.bytedance.edu.tutor.splashscreen

import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.settings.SettingsInitializer
import com.bytedance.edu.tutor.splashscreen.view.SplashScreenView
import com.bytedance.edu.tutor.tools.DebounceClickState
import com.bytedance.edu.tutor.waitFor
import com.bytedance.news.common.settings.SettingsManager
import com.edu.k12.tutor.startup.initializers.SplashScreenServiceInitializer
import com.google.gson.JsonParser
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** With the splash switched on in the server's settings, the ad the server holds shows on the next start in the splash's frame; its skip button opens home. */
@RunWith(RobolectricTestRunner::class)
class SplashScreenAdTest {

    @Test
    fun theServersAdShowsOnTheNextStartAndSkipOpensHome() {
        val server = HippoServer()
        server.start()
        try {
            val app = RuntimeEnvironment.getApplication()
            // Writes a blank PNG of the given size into the cache directory and returns its file
            // URI, so the ad's images load from local files; for example picture("bg.png", 90,
            // 160) yields a 90 by 160 image.
            fun picture(name: String, width: Int, height: Int) = File(app.cacheDir, name)
                .also { ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", it) }.let { Uri.fromFile(it).toString() }
            server.store().table("settings").add("tutor_splash_screen_config", JsonParser.parseString("""{"enable":true,"skip_time":3}"""))
            // A start time of 0 and an end time of Long.MAX_VALUE keep the ad inside its showing
            // window whatever the clock reads.
            server.store().table("splash_ads").add("7", JsonParser.parseString("""{"ad_id":7,"schema":"","start_time":0,"end_time":${Long.MAX_VALUE},
                "material_info":{"background_image":{"image_url":"${picture("bg.png", 90, 160)}"},"button_image":{"image_url":"${picture("button.png", 60, 15)}"}}}"""))
            PrivacyPrefs.setPrivacyGranted(true)
            // The first start registers the device and goes home; the settings come, and the start-up task fetches the ad for the next start.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            val first = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            assertEquals(HomeActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)
            val fetched = CountDownLatch(1)
            // The listener is registered before the refresh so the latch cannot miss the settings
            // arriving, and the 20 second wait bounds a fetch that stalls.
            SettingsManager.registerListener({ fetched.countDown() }, false)
            SettingsInitializer.refreshSettings()
            assertTrue("the settings come", fetched.await(20, TimeUnit.SECONDS))
            // Run directly, after the settings that switch the splash on have landed, so the fetch
            // sees them.
            SplashScreenServiceInitializer().run()
            waitFor { SplashScreenDataService.currentSplashScreen != null }

            val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
            assertTrue(splash.findViewById<FrameLayout>(R.id.arp).getChildAt(0) is SplashScreenView)
            // While the ad is up, the splash stays open and starts nothing, so the skip tap below
            // is what opens home.
            assertFalse(splash.isFinishing)
            assertNull(shadowOf(splash).nextStartedActivity)
            // Clears the click debounce so the skip tap is not dropped as a repeat.
            DebounceClickState.resetRunnable.run()
            splash.findViewById<TextView>(R.id.arq).performClick()
            assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
            // The showing reaches the server asynchronously, so the test waits for its row before
            // reading the count.
            waitFor { server.store().table("splash_ad_shows").has("7") }
            assertEquals(1, server.store().table("splash_ad_shows").get("7").asInt)
        } finally {
            server.stop()
        }
    }
}
