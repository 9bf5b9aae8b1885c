/*
 * Builds the entry activity with the extras of an authorization result, then reads the event it
 * logged under the AppLog tag through Robolectric's ShadowLog. The test checks the event's params
 * and that the activity finished itself.
 */
package com.brisabex.hippo.douyinapi

import android.content.Intent
import android.os.Bundle
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** The Douyin entry activity reports the authorization result it is handed back, then closes. */
@RunWith(RobolectricTestRunner::class)
class DouYinEntryActivityTest {

    @Test
    fun anAuthorizationResultIsReportedAndThePageCloses() {
        // The host app value sits in a nested extras Bundle, but the assertions expect it
        // flattened into the event's params beside the error code and message.
        val intent = Intent()
            .putExtra("douyin_resp_type", "auth")
            .putExtra("douyin_error_code", -2)
            .putExtra("douyin_error_msg", "cancel")
            .putExtra("douyin_extras", Bundle().apply { putString("aweme_auth_host_app", "lite") })
        val activity = Robolectric.buildActivity(DouYinEntryActivity::class.java, intent).setup().get()
        // last throws NoSuchElementException when no such line was logged, which fails the test.
        // The params are the JSON after the event name and its trailing space.
        val event = ShadowLog.getLogsForTag("AppLog").map { it.msg }.last { it.startsWith("douyin_auth_login ") }
        val params = JSONObject(event.removePrefix("douyin_auth_login "))
        assertEquals(-2, params.getInt("error_code"))
        assertEquals("cancel", params.getString("error_msg"))
        assertEquals("lite", params.getString("aweme_auth_host_app"))
        assertTrue(activity.isFinishing)
    }
}
