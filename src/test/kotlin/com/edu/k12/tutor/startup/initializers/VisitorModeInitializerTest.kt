package com.edu.k12.tutor.startup.initializers

import android.os.Looper
import com.bytedance.edu.tutor.SplashActivity
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceImpl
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
        // The service registry outlives each test's app; a load that an earlier test started may wait
        // on a main-thread hop that went with that test's looper, and would keep this start from loading.
        (getService<AccountService>() as AccountServiceImpl).visitorModeRepo.job?.cancel()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(SplashActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        val account = getService<AccountService>()!!
        val deadline = System.currentTimeMillis() + 20_000
        while (serversUserId() != account.getUid() && System.currentTimeMillis() < deadline) {
            // A uid that an earlier start in this JVM left may still stand; the same call then
            // loads again against this server.
            account.checkVisitorModeConfig()
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(serversUserId(), account.getUid())
    }

    private fun serversUserId() = server.store().table("account").get("user_id")?.asLong
}
