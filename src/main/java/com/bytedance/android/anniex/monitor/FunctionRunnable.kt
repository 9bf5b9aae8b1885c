package com.bytedance.android.anniex.monitor

/**
 * Adapter for Function to implement Runnable
 * This class allows a function to be used as a Runnable
 *
 * @property function Function to be executed as Runnable
 */
internal class FunctionRunnable(
    private val function: () -> Unit
) : Runnable {
    /**
     * Lets these function tasks be posted to an Android Handler, which accepts Runnables.
     */
    override fun run() {
        function()
    }
}
