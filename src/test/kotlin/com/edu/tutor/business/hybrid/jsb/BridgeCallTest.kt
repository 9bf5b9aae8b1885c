package com.edu.tutor.business.hybrid.jsb

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.os.Looper
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page's bridge call reaches its method with the page's params, and the method's result comes back. */
@RunWith(RobolectricTestRunner::class)
class BridgeCallTest {

    @Test
    fun getVolumeAnswersThePageWithTheMusicVolumePercent() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max / 2, 0)
        XBridgeRegistry.register(GetVolumeMethod())

        var answer: JSONObject? = null
        XBridgeRegistry.call("getVolume", JSONObject(), BridgeContext.Simple("page-1", activity)) { answer = it }

        assertEquals(1, answer!!.getInt("code"))
        assertEquals(100.0 * (max / 2) / max, answer!!.getJSONObject("data").getDouble("volume"), 0.01)
    }

    @Test
    fun upcDeleteClearsTheCacheAndAnswersSuccess() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val cached = java.io.File(activity.cacheDir, "page.json").apply { writeText("{}") }
        XBridgeRegistry.register(UpcDeleteMethod())

        var answer: JSONObject? = null
        XBridgeRegistry.call("upc.delete", JSONObject().put("type", 1), BridgeContext.Simple("page-1", activity)) { answer = it }
        val end = System.currentTimeMillis() + 5000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }

        assertFalse(cached.exists())
        assertEquals("success", answer!!.getJSONObject("data").getString("data"))
    }
}
