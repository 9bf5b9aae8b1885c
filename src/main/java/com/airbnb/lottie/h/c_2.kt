/*
 * Gives each LottieDrawable a Handler on a background looper thread, drawn from a shared pool of
 * HandlerThreads. Drawables are keyed by hashCode in workers, and new keys are spread round-robin
 * over handlers using the counter c. A new thread is started only when handlers has no entry at
 * the chosen index. All lookups, counter updates and list changes happen under one lock on
 * workers.
 */
package com.airbnb.lottie.h

import android.os.Handler
import android.os.HandlerThread
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.f.d
import com.bytedance.frameworks.apm.trace.MethodCollector
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

object c_2 {
    private val workers = ConcurrentHashMap<Int, Handler>()
    private val handlers: ArrayList<Handler> = ArrayList()
    private var e = 4
    private var c = 0L


    fun a(lottieDrawable: LottieDrawable): Handler {
        MethodCollector.i(37821)
        try {
            synchronized(workers) {
                // Keying by hashCode means two drawables with equal hash codes get the same
                // handler.
                val id = lottieDrawable.hashCode()
                if (workers.containsKey(id)) {
                    return workers[id]!!
                }
                // Assign handlers round-robin; create a new worker thread while the pool is not full yet
                val size = Math.max(d.d_2.b, 1)
                val index: Int = ((c++) % size).toInt()
                if (handlers.size > index) {
                    workers[id] = handlers[index]
                    return workers[id]!!
                }
                val start: Long = System.currentTimeMillis()
                val velixWorkerThread = HandlerThread("LottieWorkThread-$index")
                velixWorkerThread.start()

                val handler = Handler(velixWorkerThread.looper)
                handlers.add(handler)
                workers[id] = handler
                if (d.a) {
                }
                return handler
            }
        } finally {
            MethodCollector.o(37821)
        }
    }
}
