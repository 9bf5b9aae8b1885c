/*
 * Drives the share and hippoShare bridge methods through XBridgeRegistry.call, using a
 * BridgeContext tied to a Robolectric activity, and keeps each answer the callback receives. The
 * first test reads channel, status and msg from the answer's data object for each channel. The
 * second idles the main looper before checking, then reads the shared content back from
 * ShareSdkManager's lastPanel.
 */
package com.edu.tutor.business.hybrid.jsb

import android.app.Activity
import android.os.Looper
import com.bytedance.sdk.xbridge.cn.registry.core.BridgeContext
import com.bytedance.sdk.xbridge.cn.registry.core.XBridgeRegistry
import com.bytedance.ug.sdk.share.api.entity.ShareContentType
import com.bytedance.ug.sdk.share.impl.manager.ShareSdkManager
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A page's share call: WeChat channels need WeChat installed, any other channel is refused as a bad param; a shared image reaches the share panel. */
@RunWith(RobolectricTestRunner::class)
class ShareBridgeTest {

    @Test
    fun shareToWechatWithoutWechatAndToAnUnknownChannelAnswerTheirStatus() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The callback has to run before call returns, because answer is read straight after it;
        // if it ran later, answer!! would throw a NullPointerException.
        fun share(channel: String): JSONObject {
            var answer: JSONObject? = null
            XBridgeRegistry.call("share", JSONObject().put("channel", channel).put("contentType", "text")
                .put("content", "hello"), BridgeContext.Simple("page-1", activity)) { answer = it }
            return answer!!.getJSONObject("data")
        }

        val wechat = share("wechat_moments")
        val other = share("qq")

        // Channel, status and msg are compared as one list, so a mismatch prints all three. Status
        // is 1 for wechat_moments and 2 for qq.
        assertEquals(listOf("wechat_moments", 1, "未安装微信，分享失败"), listOf(wechat.getString("channel"), wechat.getInt("status"), wechat.getString("msg")))
        assertEquals(listOf("qq", 2, "参数错误"), listOf(other.getString("channel"), other.getInt("status"), other.getString("msg")))
    }

    @Test
    fun hippoShareOfAnImageHandsTheSharePanelTheImage() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: JSONObject? = null
        XBridgeRegistry.call("hippoShare", JSONObject().put("type", "Image").put("content", "/data/share/page.png"),
            BridgeContext.Simple("page-1", activity)) { answer = it }
        // Runs the work posted to the main thread, so the panel exists before lastPanel is read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1, answer!!.getInt("code"))
        val content = ShareSdkManager.getInstance().lastPanel!!.shareContent
        assertEquals(ShareContentType.IMAGE, content.shareContentType)
        assertEquals("/data/share/page.png", content.imageUrl)
    }
}
