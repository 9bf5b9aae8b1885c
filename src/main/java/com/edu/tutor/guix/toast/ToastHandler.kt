/*
 * Shows toasts one at a time on the main looper. enqueue adds a TutorToastData to a three-slot
 * queue and, if no cycle is running, schedules MSG_SHOW. MSG_SHOW shows the queue head without
 * removing it and schedules MSG_DISMISS after the display time. MSG_DISMISS removes and cancels
 * the head, then chains MSG_SHOW for the next entry. The showing flag stays set until the queue is
 * found empty or MSG_CANCEL arrives, so enqueue never starts a second cycle.
 */
package com.edu.tutor.guix.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import java.util.Queue
import java.util.concurrent.ArrayBlockingQueue

class ToastHandler : Handler(Looper.getMainLooper()) {

    /**
     * Set by the first enqueue and cleared when the cycle ends; it stops enqueue from posting a
     * second MSG_SHOW.
     */
    @Volatile
    private var showing: Boolean = false

    fun enqueue(data: TutorToastData) {
        // 判重
        if (!queue.contains(data) && !queue.offer(data)) {
            // 队满时丢弃最早的等待项，保留正在展示的队首
            queue.elementAtOrNull(1)?.let {
                // For example, with A showing and B and C waiting, enqueuing D removes and cancels
                // B, which leaves A, C and D.
                queue.remove(it)
                it.toast.cancel()
            }
            queue.offer(data)
        }
        // 首次入队展示
        if (!showing) {
            showing = true
            sendEmptyMessageDelayed(MSG_SHOW, MSG_SHOW_DELAY)
        }
    }

    fun createToast(
        application: Application,
        type: TutorToastIconType,
        duration: TutorToastDuration,
    ): TutorToast {
        currentToast = TutorToast2(application, type, duration)
        return currentToast!!
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_SHOW -> {
                val data = queue.peek() ?: run {
                    showing = false
                    return
                }
                data.toast.apply {
                    setMessage(data.message)
                    setIcon(data.iconResId, data.style, data.type, data.lottieName)
                    setGravity(Gravity.CENTER, 0, 0)
                    setColorStyle(data.colorStyle)
                    show()
                }
                // Drops all pending messages so that only the dismiss scheduled next is left.
                removeCallbacksAndMessages(null)
                val durationMillis = ToastCompat.instance.getDurationMillis(data.duration)
                // The extra 200 ms matches the initial show delay; a duration of 2000 ms dismisses
                // 2200 ms after show.
                sendEmptyMessageDelayed(MSG_DISMISS, MSG_SHOW_DELAY + durationMillis)
            }
            MSG_DISMISS -> {
                val data = queue.poll()
                data?.toast?.cancel()
                if (queue.isNotEmpty()) {
                    // The next toast shows at once, without the initial delay.
                    sendEmptyMessage(MSG_SHOW)
                } else {
                    showing = false
                }
            }
            MSG_CANCEL -> {
                showing = false
                // Resets to idle: empties the queue, cancels the last created toast and drops
                // pending messages.
                queue.clear()
                currentToast?.cancel()
                currentToast = null
                removeCallbacksAndMessages(null)
            }
        }
    }

    /**
     * Holds at most three entries, and the head is the toast on screen.
     */
    private val queue: Queue<TutorToastData> = ArrayBlockingQueue(3)
    /**
     * The toast most recently returned by createToast, kept so that MSG_CANCEL can cancel it.
     */
    private var currentToast: TutorToast2? = null

    companion object {
        const val MSG_SHOW = 1
        const val MSG_DISMISS = 2
        const val MSG_CANCEL = 3

        const val MSG_SHOW_DELAY = 200L
    }
}
