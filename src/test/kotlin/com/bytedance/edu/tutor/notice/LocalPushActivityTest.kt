package com.bytedance.edu.tutor.notice

import android.content.Intent
import com.bytedance.edu.tutor.login.mytab.itemactivity.EditInformationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.HippoServer

/** A tapped local push opens its page and tells the server its notice was read. */
@RunWith(RobolectricTestRunner::class)
class LocalPushActivityTest {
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
    fun aTappedPushOpensItsPageAndMarksItsNoticeRead() {
        val intent = Intent()
            .putExtra("notice_id", 42L)
            .putExtra("open_schema", "sslocal://user_edit_page")
            .putExtra("content", "Your profile")
        val activity = Robolectric.buildActivity(LocalPushActivity::class.java, intent).setup().get()
        assertEquals(EditInformationActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
        val read = server.store().table("read_notices")
        val deadline = System.currentTimeMillis() + 10_000
        while (!read.has("42") && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertTrue(read.has("42"))
    }
}
