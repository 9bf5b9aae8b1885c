/*
 * Runs the LiveTutorTabConfigService's config load, taken from the ServiceManager registry, on the
 * IO dispatcher with no server started. It then checks that the cached tab index, null beforehand,
 * has become INDEX_2 and that the refresh flag reads true.
 */
package com.bytedance.edu.tutor.live_tutor

import android.os.Looper
import com.bytedance.news.common.service.manager.ServiceManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The live-tutor tab config service, found through the service registry, falls back to the second tab slot when the server gives no config. */
@RunWith(RobolectricTestRunner::class)
class LiveTutorTabConfigServiceTest {
    @Test
    fun aFailedConfigFetchStoresTheDefaultTabIndex() {
        val service = ServiceManager.getService(LiveTutorTabConfigService::class.java)
        assertNull(service.getCachedTutorTabIndex())
        @Suppress("OPT_IN_USAGE")
        val loading = GlobalScope.async(Dispatchers.IO) { service.initLiveTutorConfig() }
        val deadline = System.currentTimeMillis() + 10_000
        // Polls for at most 10 seconds, idling the paused main looper on each pass so that work
        // the load posts to the main thread can run while this thread waits.
        while (!loading.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        // One more idle flushes anything posted just as the coroutine completed, before the cached
        // values are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(LiveTutorTabIndex.INDEX_2, service.getCachedTutorTabIndex())
        assertEquals(true, service.needRefreshLiveTutorTabIndex().value)
    }
}
