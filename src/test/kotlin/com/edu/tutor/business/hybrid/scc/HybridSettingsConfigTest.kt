package com.edu.tutor.business.hybrid.scc

import com.bytedance.edu.tutor.settings.SettingsInitializer
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.middleware.hybrid.adblock.TutorHybridConfig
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

/** The web safety check, ad block and page-param switches come from the hybrid settings the server sends. */
@RunWith(RobolectricTestRunner::class)
class HybridSettingsConfigTest {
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
            add("schema_config_android", JsonObject().apply { add("param_config", JsonObject()) })
        })
        val fetched = CountDownLatch(1)
        SettingsManager.registerListener({ fetched.countDown() }, false)
        SettingsInitializer.refreshSettings()

        assertTrue("the fetch ends", fetched.await(20, TimeUnit.SECONDS))
        assertTrue(TutorSccConfig.getSccSwitch())
        assertFalse(TutorSccConfig.isHasClickButton())
        assertTrue(TutorHybridConfig.adBlockSwitch)
        // An empty param map falls back to the page params the code gives by default.
        assertEquals(mapOf("show_loading" to "0"), TutorHybridConfig.schemaConfig)
    }
}
