/*
 * Runs the app's TypeWriterDispatcher, looked up through the service manager, through the life of
 * one task: register it, observe it, feed it pieces from a worker thread, then recycle it. The
 * instance is cast to TypeWriterDispatcherImpl only to read typingEndList and
 * typingTaskStartTimeMap, which show that typing ended and that its start was timed. The main
 * looper is idled while feeding because the pieces reach the card through it.
 */
package com.bytedance.edu.tutor.stream

import android.os.Looper
import com.bytedance.news.common.service.manager.lookup.getService
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A streamed answer fed through the typing dispatcher service reaches the card that watches its task, and the dispatcher times its typing. */
@RunWith(RobolectricTestRunner::class)
class TypeWriterDispatcherImplTest {
    private class Card : TaskObserver2 {
        val pieces = CopyOnWriteArrayList<String>()
        val states = CopyOnWriteArrayList<TaskState>()

        override fun onTextChunk(task: Task, chunkText: String, typingType: TypingType): Int? {
            pieces.add(chunkText)
            return null
        }

        override fun onTypingEnd(task: Task, typingType: TypingType) {}

        override fun onTaskStateChanged(task: Task, oldState: TaskState, newState: TaskState) {
            states.add(newState)
        }
    }

    @Test
    fun piecesSentThroughTheServiceReachTheWatchingCardAndTheirTypingIsTimed() {
        val dispatcher = getService(TypeWriterDispatcher::class)
        // The cast throws if the registered service is not this implementation.
        val impl = dispatcher as TypeWriterDispatcherImpl
        val card = Card()
        dispatcher.appendNewStreamTask(StreamTask("answer-9"))
        dispatcher.observer("answer-9", card)

        val feeder = thread {
            runBlocking {
                dispatcher.updateStreamTask("answer-9", StreamType.NORMAL, "Six times ", StreamStatus.STREAMING, "1")
                dispatcher.updateStreamTask("answer-9", StreamType.NORMAL, "seven is 42.", StreamStatus.STREAMING, "2")
                dispatcher.updateStreamTask("answer-9", StreamType.NORMAL, "", StreamStatus.STOP, "3")
            }
        }
        val deadline = System.currentTimeMillis() + 10_000
        // Waits until the feeder has finished and the task id is in typingEndList, capped at 10
        // seconds, so the assertions below see finished typing.
        while ((feeder.isAlive || "answer-9" !in impl.typingEndList) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }

        assertEquals(listOf("Six times ", "seven is 42."), card.pieces)
        assertTrue(TaskState.START in card.states)
        assertTrue(dispatcher.isTaskHasContent("answer-9"))
        // A start time recorded under the task id shows that the dispatcher timed this task's
        // typing.
        assertTrue(impl.typingTaskStartTimeMap.containsKey("answer-9"))

        // Recycling removes the task and its start-time entry together.
        dispatcher.recyclerTask("answer-9", true)
        assertFalse(dispatcher.contains("answer-9"))
        assertFalse(impl.typingTaskStartTimeMap.containsKey("answer-9"))
    }
}
