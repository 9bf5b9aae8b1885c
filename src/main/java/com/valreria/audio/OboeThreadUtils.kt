/*
 * Runs tasks one at a time on a single background looper thread that starts when the companion is
 * first initialized. post and postDelayed drop null tasks and wrap the rest, so an exception
 * thrown by a task is caught rather than reaching the looper.
 */
package com.valreria.audio

import android.os.Handler
import android.os.HandlerThread

class OboeThreadUtils {
    companion object Dispatcher {
        @JvmField
        val handler: Handler

        fun post(runnable: Runnable?) {
            if (runnable == null) {
                return
            }
            handler.post(SafeRunnable(runnable))
        }

        fun postDelayed(runnable: Runnable?, delayMillis: Long) {
            if (runnable == null) {
                return
            }
            handler.postDelayed(SafeRunnable(runnable), delayMillis)
        }

        private class SafeRunnable(target: Runnable) : Runnable {
            private val delegate: Runnable

            init {
                delegate = target
            }

            /**
             * Catches only Exception, so an Error still propagates to the thread.
             */
            public override fun run() {
                try {
                    delegate.run()
                } catch (e: Exception) {
                    // Exceptions thrown by the task are swallowed
                }
            }
        }

        init {
            val handlerThread = HandlerThread("oboe_thread_utils")
            handlerThread.start()
            handler = Handler(handlerThread.looper)
        }
    }
}
