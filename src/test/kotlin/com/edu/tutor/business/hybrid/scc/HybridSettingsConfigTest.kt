/*
 * Seeds HippoServer's settings table with two entries, asks SettingsInitializer to refresh, and
 * waits on a latch that a SettingsManager listener releases. Only then does it read
 * TutorSccConfig, TutorHybridConfig and the IThirdPartySchema service. The server starts before
 * and stops after each test.
 */
package com.edu.tutor.business.hybrid.scc

import com.bytedance.edu.tutor.settings.SettingsInitializer
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.news.common.service.manager.ServiceManager2
import com.edu.tutor.middleware.hybrid.adblock.TutorHybridConfig
import com.edu.tutor.middleware.hybrid.bullet.IThirdPartySchema
import com.edu.tutor.middleware.hybrid.scc.TutorSccConfig
import com.google.gson.JsonObject
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.HippoServer

/** The web safety check, ad block, page-param switches and allowed third-party schemes come from the hybrid settings the server sends. */
@RunWith(RobolectricTestRunner::class)
class HybridSettingsConfigTest {
    /**
     * JUnit builds the class anew for each test, so each test gets its own server.
     */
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
    fun theSwitchesFollowTheServersHybridSettings() {
        server.store().table("settings").add("tutor_hybrid_settings", JsonObject().apply {
            add("scc_config", JsonObject().apply {
                addProperty("scc_switch", true)
                addProperty("is_has_click_button", false)
            })
            add("adblock_config", JsonObject().apply { addProperty("adblock_switch", true) })
            // param_config is an empty object. This is the case whose fallback is checked below.
            add("schema_config_android", JsonObject().apply { add("param_config", JsonObject()) })
        })
        server.store().table("settings").add("tutor_hybrid_schema_config", JsonObject().apply {
            add("third_party_schema", com.google.gson.JsonArray().apply { add("weixin"); add("alipays") })
        })
        val fetched = CountDownLatch(1)
        // The listener is registered before the refresh, so a fetch that ends quickly still counts
        // the latch down.
        SettingsManager.registerListener({ fetched.countDown() }, false)
        SettingsInitializer.refreshSettings()

        // Fails if no fetch completes within 20 seconds.
        assertTrue("the fetch ends", fetched.await(20, TimeUnit.SECONDS))
        assertTrue(TutorSccConfig.getSccSwitch())
        assertFalse(TutorSccConfig.isHasClickButton())
        assertTrue(TutorHybridConfig.adBlockSwitch)
        // An empty param map falls back to the page params the code gives by default.
        assertEquals(mapOf("show_loading" to "0"), TutorHybridConfig.schemaConfig)
        // The scheme list keeps the server's order.
        assertEquals(listOf("weixin", "alipays"), ServiceManager2.getService(IThirdPartySchema::class.java).getThirdPartySchemaList())
    }
}
