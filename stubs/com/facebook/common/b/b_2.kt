// Stand-in for the maker's shrunk Fresco names (com.facebook.common.b): b_2.a() is Fresco's executor that runs a data source's callbacks on the calling thread.
package com.facebook.common.b

import com.facebook.common.executors.CallerThreadExecutor
import java.util.concurrent.Executor

object b_2 {
    fun a(): Executor = CallerThreadExecutor.getInstance()
}
