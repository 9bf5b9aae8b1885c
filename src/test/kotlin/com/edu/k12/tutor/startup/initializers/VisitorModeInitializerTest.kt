package com.edu.k12.tutor.startup.initializers

import android.os.Looper
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.privacy.PrivacyPrefs
import com.bytedance.news.common.service.manager.lookup.getService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** On a start with consent, the visitor-mode task asks the server for the visitor id, which becomes the app's uid. */
@RunWith(RobolectricTestRunner::class)
class VisitorModeInitializerTest {
    private val server = HippoServer()

    @Before
    fun start() {
        server.start()
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun aVisitorsUidIsTheServersUserId() {
        PrivacyPrefs.setPrivacyGranted(true)
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val account = getService<AccountService>()!!
        val deadline = System.currentTimeMillis() + 20_000
        while (serversUserId() != account.getUid() && System.currentTimeMillis() < deadline) {
            // A load or a uid that an earlier start in this JVM left keeps the start's call from
            // starting another; once it ends, the same call starts the one against this server.
            account.checkVisitorModeConfig()
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(serversUserId(), account.getUid())
    }

    private fun serversUserId() = server.store().table("account").get("user_id")?.asLong
}
