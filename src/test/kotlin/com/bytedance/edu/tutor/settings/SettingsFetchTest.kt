/*
 * Starts a local server around each test and checks that a feature flag reads its coded default
 * until a settings fetch brings the server's value. The test stores false for the flag on the
 * server, registers a listener that counts a latch down, and triggers a refresh. It waits up to
 * twenty seconds for the latch before reading the flag again.
 */
package com.bytedance.edu.tutor.settings

import com.bytedance.news.common.settings.SettingsManager
import com.google.gson.JsonObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.HippoServer

/** The settings fetched at start-up: a value the server sends is what a feature reads; without one, the code's default. */
@RunWith(RobolectricTestRunner::class)
class SettingsFetchTest {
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
    fun aFeatureReadsTheDefaultUntilTheServerSendsItsValue() {
        assertTrue("default before any fetch", isSearchHistoryV2Enabled())

        server.store().table("settings").add("tutor_search_config", JsonObject().apply { addProperty("history_v2_enable", false) })
        val fetched = CountDownLatch(1)
        // The listener is registered before the refresh starts, so the fetch's end cannot be
        // missed.
        SettingsManager.registerListener({ fetched.countDown() }, false)
        SettingsInitializer.refreshSettings()

        // A timeout fails here, before the flag is read, so a slow fetch is not mistaken for a
        // wrong value.
        assertTrue("the fetch ends", fetched.await(20, TimeUnit.SECONDS))
        assertFalse("the server's value", isSearchHistoryV2Enabled())
    }
}
