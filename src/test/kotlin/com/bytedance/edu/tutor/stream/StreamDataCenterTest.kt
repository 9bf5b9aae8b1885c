/*
 * Drives StreamDataCenter with pieces sent from a worker thread and checks what a whole-task
 * watcher sees: each text piece in order, the task states and, when the stream finishes, the fully
 * typed text. The watcher's callbacks run through the main looper, so feed keeps idling that
 * looper while the worker appends. One test ends the stream with STOP and expects FINISH. The
 * other interrupts the task after the first piece and expects every later piece to be dropped.
 */
package com.bytedance.edu.tutor.stream

import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A streamed answer arrives in pieces; the typewriter hands them on in order and types the answer out until it is done. */
@RunWith(RobolectricTestRunner::class)
class StreamDataCenterTest {
    private class Card : TaskObserver2 {
        val pieces = CopyOnWriteArrayList<String>()
        val states = CopyOnWriteArrayList<TaskState>()
        var typed = ""

        override fun onTextChunk(task: Task, chunkText: String, typingType: TypingType): Int? {
            pieces.add(chunkText)
            return null
        }

        override fun onTypingEnd(task: Task, typingType: TypingType) {}

        override fun onTaskStateChanged(task: Task, oldState: TaskState, newState: TaskState) {
            // Snapshots the typed prefix at each state change, which is contentText cut to current
            // characters; at FINISH it is the whole answer.
            typed = task.contentText.take(task.current)
            states.add(newState)
        }
    }

    /** Runs the feed off the main thread (the typewriter hands each piece to the main thread) and lets the main looper run meanwhile. */
    private fun feed(until: () -> Boolean = { true }, block: suspend () -> Unit) {
        val feeder = thread { runBlocking { block() } }
        val deadline = System.currentTimeMillis() + 10_000
        // Keeps idling until the worker is done and until() holds, or until 10 seconds pass; on
        // timeout it returns quietly and the assertions after it fail instead.
        while ((feeder.isAlive || !until()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun theAnswerGrowsPieceByPieceUntilDone() {
        val center = StreamDataCenter()
        val card = Card()
        center.addTask(StreamTask("answer-1"))
        center.addWholeTaskWatcher(card)

        feed(until = { TaskState.FINISH in card.states }) {
            center.append("answer-1", StreamType.NORMAL, "Two plus ", StreamStatus.STREAMING, "1")
            center.append("answer-1", StreamType.NORMAL, "three ", StreamStatus.STREAMING, "2")
            center.append("answer-1", StreamType.NORMAL, "is five.", StreamStatus.STREAMING, "3")
            // An empty piece with STOP closes the stream and adds no chunk, so pieces holds only
            // the three texts.
            center.append("answer-1", StreamType.NORMAL, "", StreamStatus.STOP, "4")
        }

        assertEquals(listOf("Two plus ", "three ", "is five."), card.pieces)
        assertEquals(TaskState.FINISH, card.states.last())
        // The pieces of 9, 6 and 8 characters type out to all 23 characters of the answer.
        assertEquals("Two plus three is five.", card.typed)
    }

    @Test
    fun anInterruptedStreamKeepsWhatCameBeforeAndDropsTheRest() {
        val center = StreamDataCenter()
        val card = Card()
        center.addTask(StreamTask("answer-2"))
        center.addWholeTaskWatcher(card)

        feed(until = { TaskState.INTERRUPT in card.states }) {
            center.append("answer-2", StreamType.NORMAL, "First part, ", StreamStatus.STREAMING, "1")
            // Interrupted after one piece, so the appends after it, STOP included, must not reach
            // the card.
            center.interruptTask("answer-2", false)
            center.append("answer-2", StreamType.NORMAL, "second part.", StreamStatus.STREAMING, "2")
            center.append("answer-2", StreamType.NORMAL, "", StreamStatus.STOP, "3")
        }

        assertTrue(center.isTaskInterrupted("answer-2"))
        assertEquals(listOf("First part, "), card.pieces)
        assertTrue(TaskState.INTERRUPT in card.states)
    }
}
