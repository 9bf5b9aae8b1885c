/*
 * A one-shot latch built on SuspendLatch. checkCondition reports whether prepared() has run.
 * prepared() sets the flag under the inherited mutex and releases waiters. The flag is never
 * reset, so once it is set, every later check passes.
 */
package com.bytedance.edu.tutor.im.common.util

import com.bytedance.frameworks.apm.trace.MethodCollector
import kotlinx.coroutines.sync.withLock

class SuspendBoolLatch constructor(name: kotlin.String) : SuspendLatch(name) {

    init {
        MethodCollector.i(5613);
        MethodCollector.o(5613);
    }
    /**
     * The flag is volatile so that checkCondition can read it without taking the mutex that
     * prepared() writes under.
     */
    @Volatile

    private var prepared: Boolean = false;

    override suspend fun checkCondition(): Boolean {
        MethodCollector.i(5641);
        if (prepared) {
            MethodCollector.o(5641);
            return true;
        }
        MethodCollector.o(5641);
        return false;
    }

    /**
     * Only the first call sets the flag and calls releaseWaiters(). Later calls return under the lock
     * without releasing again.
     */
    suspend fun prepared() {
        MethodCollector.i(5724);
        mutex.withLock {
            if (prepared) {
                MethodCollector.o(5724);
                return;
            }
            prepared = true;
            releaseWaiters();
        }
        MethodCollector.o(5724);
    }
}
