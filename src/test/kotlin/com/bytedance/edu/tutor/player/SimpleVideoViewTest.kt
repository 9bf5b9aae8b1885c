/*
 * Drives a SimpleVideoView in a bare FragmentActivity through one cycle: set source, pause, seek,
 * resume and release. Each step idles the main looper so the engine's callbacks reach the
 * listener. The test reads the listener's status strings, mostly by their last entries. Positions
 * are checked against looper time: idleFor advances the clock, and playback time tracks it within
 * a 100 ms window.
 */
package com.bytedance.edu.tutor.player

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.bytedance.edu.tutor.player.i.VideoModelParser
import com.bytedance.edu.tutor.player.source.model.ModelVideoSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A video view plays a video model through the engine and reports each state to its listeners. */
@RunWith(RobolectricTestRunner::class)
class SimpleVideoViewTest {

    @Test
    fun playPauseSeekResumeAndStopReachTheListener() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val view = SimpleVideoView(activity)
        activity.setContentView(view)
        // Records each status by its toString, in order of arrival.
        val statuses = mutableListOf<String>()
        // Queued before the player exists; the first source hands it on.
        view.addPlayerListener(object : VideoStatusListener {
            override fun onVideoStatusChanged(videoStatus: PlayerDataHolder) {
                statuses.add(videoStatus.toString())
            }
        })
        // video_duration is given in seconds. getDuration reports it in milliseconds, so 90
        // becomes 90_000.
        val model = VideoModelParser.parse("""{"status":10,"video_id":"v1","video_duration":90,"video_list":[{"main_url":"file:///v1.mp4","vwidth":640,"vheight":360}]}""")!!
        view.setVideoDataSource(ModelVideoSource(model))
        shadowOf(Looper.getMainLooper()).idle()
        // containsAll is used instead of equality, since other statuses may arrive around these
        // three.
        assertTrue(statuses.toString(), statuses.containsAll(listOf("Prepared", "RenderStart", "Play")))
        assertEquals(90_000L, view.getDuration())
        assertTrue(view.isPlaying())

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        view.player!!.pause2()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Pause", statuses.last())
        assertFalse(view.isPlaying())
        // Two seconds of looper time gives about 2,000 ms played, with up to 100 ms more allowed.
        assertTrue(view.getCurrentPosition() in 2_000L..2_100L)

        // Called while paused, this seeks at once, and the position then equals the requested
        // value exactly.
        view.setStartPosition(45_000L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("SeekStart", "SeekComplete"), statuses.takeLast(2))
        assertEquals(45_000L, view.getCurrentPosition())

        view.player!!.prepare2()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("Play", statuses.last())
        // Resumed from 45_000 and idled one second, the position lands between 46_000 and 46_100.
        assertTrue(view.getCurrentPosition() in 46_000L..46_100L)

        view.releasePlayer()
        shadowOf(Looper.getMainLooper()).idle()
        // Release must end the list with Stop.
        assertEquals("Stop", statuses.last())
        assertFalse(view.isPlaying())
    }
}
