package com.valreria.audio.call.session

import com.valreria.audio.call.log.LoggerProxy
import java.util.concurrent.atomic.AtomicInteger

/**
 * 基于 [AtomicInteger] 保证调用的状态切换：
 *
 * 0 表示通话中 (true)，-1 表示非通话中 (false).
 *
 * 在状态短路 (true -> true / false -> false) 时立刻返回.
 *
 * 仅在状态不一致 (true <-> false) 时通过 CAS 统一状态.
 */
class CallStateGuard(private val tag: String) {
    // 可见线程的状态变更
    private val counter = AtomicInteger(0)

    /**
     * Any non-negative value counts as active. Only 0 and -1 are ever written.
     */
    val isActive: Boolean get() = counter.get() >= 0

    /**
     * 转换为下一个状态值，同时返回是否成功 (备注：短路成功 [oldValue == newValue] 会返回 true)
     *
     * @return 保存成功返回 true，否则 false
     */
    fun transition(active: Boolean, caller: String): Boolean {
        val newValue = if (active) 0 else -1

        val currentValue = counter.get()
        LoggerProxy.i(tag, "[emitStateChange] target $newValue, current $currentValue, from $caller.")


        if (currentValue == newValue) {
            // 短路: true == 0 / false == -1
            return true
        } else {
            // 通过 CAS 实现捕获之前读取的状态, 如果有其他线程变更则会保存失败 (update == false).
            val update = counter.compareAndSet(currentValue, newValue)
            // This also returns false when another thread has just written the same target value
            // between the read and the CAS.
            return update
        }
    }
}
