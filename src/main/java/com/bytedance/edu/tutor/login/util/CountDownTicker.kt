package com.bytedance.edu.tutor.login.util

import android.os.Handler

/**
 * A simple countdown ticker that updates every second
 * Provides a callback that receives the remaining seconds
 */
class CountDownTicker(@JvmField var remainingSeconds: Int) : Runnable {
    /**
     * Handler() binds to the Looper of the constructing thread, so the ticker must be built on a
     * thread with a Looper, and every callback runs on that thread.
     */
    private val handler = Handler()
    private val intervalMillis = 1000L // 1 second
    private var cancelled = false
    
    private var onUpdateCallback: ((Int) -> Unit)? = null
    
    /**
     * Start the countdown, the callback is first called after one second and then every second
     * @param onUpdateCountDown Callback function that receives the current remaining seconds
     */
    fun start(onUpdateCountDown: (Int) -> Unit) {
        this.onUpdateCallback = onUpdateCountDown
        
        // Start the countdown
        handler.postDelayed(this, intervalMillis)
    }
    
    /**
     * Run method for Handler
     */
    override fun run() {
        if (cancelled) return
        
        // Reached on the tick after the count hits zero, or on the first tick if it started at
        // zero or below. The callback gets 0 and nothing is reposted, so the ticker stops itself.
        if (remainingSeconds <= 0) {
            // Countdown finished
            onUpdateCallback?.invoke(0)
            return
        }
        
        // The count drops before the callback runs. Starting at 3, the callback sees 2, 1 and then
        // 0 on successive seconds.
        remainingSeconds--
        onUpdateCallback?.invoke(remainingSeconds)
        
        // Schedule the next update
        handler.postDelayed(this, intervalMillis)
    }
    
    /**
     * Cancel the countdown
     */
    fun cancel() {
        // The flag is never reset, so a cancelled ticker cannot be restarted: start() would post,
        // but run() returns at once.
        cancelled = true
        handler.removeCallbacks(this)
    }
}
