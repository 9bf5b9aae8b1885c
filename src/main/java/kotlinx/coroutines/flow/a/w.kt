package kotlinx.coroutines.flow.a

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.aa

// Integer counter whose reads and updates hold the lock
internal class w protected constructor() : aa<Int>(0, 0, null), StateFlow {
    override fun b(): Any? {
        return j()
    }

    fun j(): Int {
        synchronized(this) { return (e() as Number).toInt() } // read under lock
    }

    /**
     * Read and update share one lock so concurrent calls cannot lose a delta.
     */
    fun c(delta: Int): Boolean {
        synchronized(this) {
            val curState: Int = (e() as Number).toInt()
            return a(curState + delta)
        }
    }
}
