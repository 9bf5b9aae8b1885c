package com.edu.tutor.business.hybrid.jsb

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.edu.tutor.router.SchemeActivity
import com.bytedance.ies.bullet.ui.common.BulletCardView
import com.bytedance.sdk.xbridge.cn.runtime.depend.DependencyRegistry
import com.edu.tutor.business.hybrid.HalfScreenHybridActivity
import com.edu.tutor.business.hybrid.xbridge.inner.HostStyleUIImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.time.Duration

/** The bridge's own x.* methods, called by a page in the web container. */
@RunWith(RobolectricTestRunner::class)
class XBridgeMethodsTest {

    private fun call(card: BulletCardView, func: String, params: JSONObject): JSONObject {
        val page = shadowOf(card.webView).getJavascriptInterface("JSBridge") as BulletCardView.PageBridge
        page.call(JSONObject().put("func", func).put("params", params).put("callback_id", "cb").toString())
        shadowOf(Looper.getMainLooper()).idle()
        return JSONObject(shadowOf(card.webView).lastEvaluatedJavascript.removePrefix("javascript:cb(").removeSuffix(")"))
    }

    @Test
    fun aPageStoresAnItemReadsItBackRemovesItAndShowsAToast() {
        PrivacyPrefs.setPrivacyGranted(true)
        val scheme = Robolectric.buildActivity(SchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("sslocal://hybrid/halfscreen?web_url=file%3A%2F%2F%2Fdata%2Fdraft.html"))).setup().get()
        val activity = Robolectric.buildActivity(HalfScreenHybridActivity::class.java, shadowOf(scheme).nextStartedActivity).setup().get()
        val card = activity.findViewById<BulletCardView>(R.id.ib)
        val draft = JSONObject().put("words", 12).put("tags", org.json.JSONArray().put("essay"))

        assertEquals(1, call(card, "x.setStorageItem", JSONObject().put("key", "draft").put("data", draft)).getInt("code"))
        val read = call(card, "x.getStorageItem", JSONObject().put("key", "draft")).getJSONObject("data")
        assertEquals(draft.toString(), read.getJSONObject("data").toString())
        assertEquals(listOf("draft"), call(card, "x.getStorageInfo", JSONObject()).getJSONObject("data").getJSONArray("keys").let { k -> (0 until k.length()).map { k.getString(it) } })
        assertEquals(1, call(card, "x.removeStorageItem", JSONObject().put("key", "draft")).getInt("code"))
        assertTrue(call(card, "x.getStorageItem", JSONObject().put("key", "draft")).getJSONObject("data").isNull("data"))

        // The host's UI depend, as the app registers it with the bridge at start.
        DependencyRegistry.styleUIDepend = HostStyleUIImpl()
        assertEquals(1, call(card, "x.showToast", JSONObject().put("message", "Draft saved")).getInt("code"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val shown = ArrayList<View>()
        Shadow.extract<ShadowWindowManagerImpl>(activity.windowManager).views.forEach { it.findViewsWithText(shown, "Draft saved", View.FIND_VIEWS_WITH_TEXT) }
        assertEquals(1, shown.size)
    }
}
