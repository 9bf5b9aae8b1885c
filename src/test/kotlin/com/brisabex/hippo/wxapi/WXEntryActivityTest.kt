package com.brisabex.hippo.wxapi

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The WeChat entry activity closes once the share SDK has its result, and its stop still reaches the platform's onStop. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @Test
    fun theEntryClosesAndStops() {
        val controller = Robolectric.buildActivity(WXEntryActivity::class.java).setup()
        assertTrue(controller.get().isFinishing)
        // The platform throws when an onStop skips super.onStop().
        controller.pause().stop().destroy()
    }
}
