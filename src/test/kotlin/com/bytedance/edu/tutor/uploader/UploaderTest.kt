package com.bytedance.edu.tutor.uploader

import java.io.File
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.server.HippoServer

/** An image upload takes a token from the server, sends the file's bytes, and hands back the key the server gave them. */
@RunWith(RobolectricTestRunner::class)
class UploaderTest {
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
    fun anImageReachesTheServerAndItsKeyComesBack() = runBlocking {
        val bytes = byteArrayOf(1, 2, 3, 4, 5)
        val file = File.createTempFile("photo", ".jpg").apply { writeBytes(bytes) }

        val key = Uploader.uploadImage(file.path, null)

        val stored = server.store().table("images").getAsJsonObject(key)
        assertArrayEquals(bytes, Base64.getDecoder().decode(stored.get("bytes").asString))
        assertEquals("", Uploader.uploadImage("", null))
    }
}
