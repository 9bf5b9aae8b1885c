package com.bytedance.edu.tutor.im.common.jsb

import androidx.appcompat.app.AppCompatActivity
import com.bytedance.edu.tutor.im.common.util.ChatSp
import com.bytedance.edu.tutor.waitFor
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A page turns the chat's automatic reading aloud off through the bridge and reads the setting back. */
@RunWith(RobolectricTestRunner::class)
class AutoSpeechStateMethodTest {

    @Test
    fun aPageTurnsAutoSpeechOffAndReadsItBack() {
        ChatSp.setAutoSpeechEnabled(true)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val page = BridgeContext.Simple("page-1", activity)
        var set: JSONObject? = null
        XBridgeRegistry.call("setAutoSpeechState", JSONObject().put("enable", false), page) { set = it }
        assertEquals(1, set!!.getInt("code"))
        waitFor { !ChatSp.isAutoSpeechEnabled() }
        assertFalse(ChatSp.isAutoSpeechEnabled())

        var read: JSONObject? = null
        XBridgeRegistry.call("getAutoSpeechState", JSONObject(), page) { read = it }
        waitFor { read != null }
        assertEquals(false, read!!.getJSONObject("data").getBoolean("enabled"))
    }
}
