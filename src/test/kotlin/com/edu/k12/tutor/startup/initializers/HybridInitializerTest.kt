/*
 * Checks that the splash start runs the task registered as HybridInitializer. Afterwards, the
 * monitor and link-check configs must carry the values the app-info service reports. The listener
 * is registered before the splash is built, so the task's completion is observed. The loop then
 * sleeps and idles the main looper until the flag is set or 20 seconds pass, letting work posted
 * back to the main thread run.
 */
package com.edu.k12.tutor.startup.initializers

import android.os.Looper
import com.bytedance.android.monitorV2.d_2
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.system.TaskObserver
import com.bytedance.news.common.service.manager.lookup.getService
import com.edu.tutor.middleware.hybrid.xbridge.XBridgeHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicBoolean

/** The start's hybrid task sets up the hybrid layer: the bridge hears each page call, and the monitor and the safe-link check get the app's own facts. */
@RunWith(RobolectricTestRunner::class)
class HybridInitializerTest {
    @Test
    fun theSplashStartSetsUpTheHybridLayer() {
        // An AtomicBoolean, because onTaskDone may be called on a thread other than the test
        // thread.
        val done = AtomicBoolean()
        TaskObserver.instance.whenTaskDone("HybridInitializer", object : TaskObserver.TaskListener {
            override fun onTaskDone() = done.set(true)
        })
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val deadline = System.currentTimeMillis() + 20_000
        while (!done.get() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // If the deadline passed without the task finishing, the test stops here rather than
        // reading configs that were never set.
        assertTrue("the hybrid task ran", done.get())

        val appInfo = getService<AppInfoService>()
        val monitor = d_2.a().config()!!
        assertEquals(appInfo.getAid(), monitor.aid)
        assertEquals(appInfo.getChannel(), monitor.channel)
        assertEquals(appInfo.getVersionName(), monitor.appVersion)
        assertEquals(appInfo.getAid(), com.bytedance.webx.seclink.a_2.config!!.aid)
        // deviceIdProvider is a function, so this compares the device id it returns at check time.
        assertEquals(appInfo.getDeviceId(), com.bytedance.webx.seclink.a_2.config!!.deviceIdProvider())
        assertTrue(com.bytedance.webx.seclink.a_2.enabled)
        // An is check on a null value is false, so a missing bridge config also fails this
        // assertion.
        assertTrue(com.bytedance.sdk.xbridge.cn.c_2.config?.e is XBridgeHelper.XBridgeCallHandler)
    }
}
