/*
 * Exercises the typing pipeline. MpcTypingDataSource receives streamed chunks, MpcRhythmController
 * chooses how many characters each beat types and how long the beat waits, and TypingService
 * renders through a markdown parser that here returns the text unchanged. Each onTextUpdate
 * appends the text shown so far to a copy-on-write list, so the test can read it while updates are
 * added. The first two tests drain the main looper in a loop with short sleeps, bounded by a
 * ten-second wall-clock deadline, until the expected text appears; the third calls the rhythm
 * controller directly.
 */
package com.bytedance.edu.tutor.typing

import android.os.Looper
import com.bytedance.edu.tutor.stream.StreamStatus
import com.bytedance.edu.tutor.typing.datasource.MpcTypingDataSource
import com.bytedance.edu.tutor.typing.enumeration.TypingMode
import com.bytedance.edu.tutor.typing.enumeration.TypingStreamStatus
import com.bytedance.edu.tutor.typing.markdown.MarkdownParser
import com.bytedance.edu.tutor.typing.rhythm.ITypingRhythmController.Beat
import com.bytedance.edu.tutor.typing.rhythm.MpcRhythmController
import com.bytedance.edu.tutor.typing.service.TextContent
import com.bytedance.edu.tutor.typing.service.TypingController
import com.bytedance.edu.tutor.typing.service.TypingService
import com.valreria.business.markdown.api.model.MarkdownRenderResult
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An answer streamed in pieces is typed out through the typing service, one beat after another, in order. */
@RunWith(RobolectricTestRunner::class)
class TypingServiceTest {

    @Test
    fun piecesAreTypedOutInOrder() {
        val typed = CopyOnWriteArrayList<String>()
        val rhythm = MpcRhythmController()
        val dataSource = MpcTypingDataSource(rhythm)
        // Joined as the exercise page joins it; the parser hands the markdown on as plain text.
        val service = TypingService.create().apply {
            setInputText("quicklyAnalysis-test")
            setMode(TypingMode.CharByCharTypingMode)
            setRhythmController(rhythm)
            setDataSource(dataSource)
            setMarkdownParser(object : MarkdownParser {
                override suspend fun parse(content: CharSequence, status: TypingStreamStatus) =
                    MarkdownRenderResult(content.toString(), null)
            })
        }
        (service as TypingController).setListener(object : TypingController.TypingListener {
            override fun onTextUpdate(content: TextContent, index: Int, mode: TypingMode) {
                typed.add(content.text.toString())
            }
            override fun onTextFlush(content: TextContent, status: TypingStreamStatus, mode: TypingMode) {}
            override fun onIndexUpdate(index: Int, mode: TypingMode) {}
        })

        val mainLooper = shadowOf(Looper.getMainLooper())
        dataSource.receiveChunk("Two plus ", StreamStatus.STREAMING)
        // Gaps of 150 ms of looper time between chunks give the rhythm controller spaced arrivals,
        // as a real stream would.
        mainLooper.idleFor(Duration.ofMillis(150))
        dataSource.receiveChunk("three is five.", StreamStatus.STREAMING)
        mainLooper.idleFor(Duration.ofMillis(150))
        // An empty chunk marked STOP ends the stream without adding text.
        dataSource.receiveChunk("", StreamStatus.STOP)
        val answer = "Two plus three is five."
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass idles the looper and then sleeps 5 ms, until the last shown text is the whole
        // answer or ten seconds pass. A timeout is reported by the assertion below as a mismatch.
        while (typed.lastOrNull() != answer && System.currentTimeMillis() < deadline) {
            mainLooper.idle()
            Thread.sleep(5)
        }

        assertEquals(answer, typed.last())
        // More than two updates from two chunks shows that the text was typed in steps and not
        // once per chunk.
        assertTrue(typed.size > 2)
        // Every update must extend the previous one, being strictly longer and starting with it,
        // so no text is dropped, repeated or rewritten on the way.
        typed.zipWithNext().forEach { (before, after) ->
            assertTrue("$before -> $after", after.length > before.length && after.startsWith(before))
        }
        assertTrue(typed.all { answer.startsWith(it) })
    }

    /** An answer that finishes while typing is paused shows whole, last character included, once typing resumes. */
    @Test
    fun answerFinishedWhilePausedShowsWholeOnResume() {
        val typed = CopyOnWriteArrayList<String>()
        val rhythm = MpcRhythmController()
        val dataSource = MpcTypingDataSource(rhythm)
        val service = TypingService.create().apply {
            setInputText("quicklyAnalysis-test")
            setMode(TypingMode.CharByCharTypingMode)
            setRhythmController(rhythm)
            setDataSource(dataSource)
            setMarkdownParser(object : MarkdownParser {
                override suspend fun parse(content: CharSequence, status: TypingStreamStatus) =
                    MarkdownRenderResult(content.toString(), null)
            })
        }
        (service as TypingController).setListener(object : TypingController.TypingListener {
            override fun onTextUpdate(content: TextContent, index: Int, mode: TypingMode) {
                typed.add(content.text.toString())
            }
            override fun onTextFlush(content: TextContent, status: TypingStreamStatus, mode: TypingMode) {}
            override fun onIndexUpdate(index: Int, mode: TypingMode) {}
        })
        val mainLooper = shadowOf(Looper.getMainLooper())
        // Shared wait for this test: it spins the looper until the last update equals the given
        // text or ten seconds pass.
        fun idleUntilShown(text: String) {
            val deadline = System.currentTimeMillis() + 10_000
            while (typed.lastOrNull() != text && System.currentTimeMillis() < deadline) {
                mainLooper.idle()
                Thread.sleep(5)
            }
        }

        dataSource.receiveChunk("Two plus ", StreamStatus.STREAMING)
        // Waiting for the first chunk to show in full makes sure typing has caught up before it is
        // paused.
        idleUntilShown("Two plus ")
        service.start() // pauses typing
        val answer = "Two plus three is five."
        // While typing is paused, setText hands over the complete answer in place of further
        // chunks; the check is that its last character still shows after resuming.
        dataSource.setText(answer)
        mainLooper.idle()
        service.pause() // resumes typing
        idleUntilShown(answer)

        assertEquals(answer, typed.last())
    }

    /** The MPC rhythm types faster over a long backlog and falls back to one slow character when nothing waits. */
    @Test
    fun rhythmFollowsTheBacklog() {
        // Records two arrivals of 10 characters each, about 20 ms apart, so the controller has an
        // arrival rate to work from; a fresh controller for each case keeps the two cases apart.
        fun rhythmWithTwoChunks() = MpcRhythmController().apply {
            recordChunkArrival(10)
            Thread.sleep(20)
            recordChunkArrival(10)
        }
        // With the first two arguments at 0 and 100, a gap of 100 characters waits; after a
        // previous Beat(1, 40) the next beat must type more than one character and wait less than
        // 40 ms.
        val backlog = rhythmWithTwoChunks().nextBeat(0, 100, Beat(1, 40L), TypingStreamStatus.Streaming)
        assertTrue("$backlog", backlog.step > 1 && backlog.time < 40L)
        // With both arguments at 50 nothing waits, so the previous Beat(3, 30) must not carry
        // over.
        val empty = rhythmWithTwoChunks().nextBeat(50, 50, Beat(3, 30L), TypingStreamStatus.Streaming)
        // The fallback is one character every 60 ms.
        assertEquals(Beat(1, 60L), empty)
    }
}
