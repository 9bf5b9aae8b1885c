/*
 * Starts the app as a launcher would, from SplashActivity to the HomeActivity it starts, then
 * calls the hippoShare bridge method from that home page and inspects the share SDK's last panel.
 * The checks cover the bridge answer, the panel's activity, and the share content's channel, type,
 * file path and file name. Together they follow the path from page parameters to SDK content end
 * to end.
 */
package com.edu.tutor.middleware.share

import android.os.Looper
import com.bytedance.edu.tutor.HomeActivity
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.share.TutorShare
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import com.bytedance.ug.sdk.share.api.entity.ShareContentType
import com.bytedance.ug.sdk.share.api.panel.ShareChannelType
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager
import com.edu.tutor.middleware.share.bridge.HippoShareMethod
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** After the app's start (whose share task sets up the share SDK), a page's share call reaches the SDK's panel. */
@RunWith(RobolectricTestRunner::class)
class ShareTest {

    @Test
    fun aPageSharesAFileThroughTheSdkPanel() {
        val app = RuntimeEnvironment.getApplication()
        // The start task that follows the activities (ToolsInitializer) is not in the build yet.
        app.registerActivityLifecycleCallbacks(AppContextHolder.ActivityListenerRegistry)
        // The package's launch intent names the activity the app starts with, and SplashActivity
        // is built from it.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        // Home is built from the intent splash actually started, so the app's own start order is
        // kept.
        val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
        // The registered implementation answers: no WeChat is installed here.
        assertFalse(TutorShare.checkWxAppState())

        XBridgeRegistry.register(HippoShareMethod())
        var answer: JSONObject? = null
        val params = JSONObject().put("type", "File").put("content", "/data/share/report.pdf")
        // BridgeContext.Simple ties the call to page-1 and to the home activity, which the panel
        // must end up holding.
        XBridgeRegistry.call("hippoShare", params, BridgeContext.Simple("page-1", home)) { answer = it }
        // Runs anything the call posted to the main looper before the answer and the panel are
        // read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, answer!!.getInt("code"))
        val panel = ShareSdkManager.getInstance().lastPanel!!
        assertSame(home, panel.activity)
        val content = panel.shareContent
        assertEquals(ShareChannelType.SYSTEM, content.shareChannelType)
        assertEquals(ShareContentType.FILE, content.shareContentType)
        assertEquals("/data/share/report.pdf", content.fileUrl)
        // The file name is the last segment of the shared path, report.pdf.
        assertEquals("report.pdf", content.fileName)
    }
}
