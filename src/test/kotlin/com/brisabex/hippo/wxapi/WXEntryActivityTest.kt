package com.brisabex.hippo.wxapi

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The WeChat entry activity's stop still reaches the platform's onStop. */
@RunWith(RobolectricTestRunner::class)
class WXEntryActivityTest {

    @Test
    fun theEntryStops() {
        val controller = Robolectric.buildActivity(WXEntryActivity::class.java).setup()
        // The platform throws when an onStop skips super.onStop().
        controller.pause().stop().destroy()
    }
}
