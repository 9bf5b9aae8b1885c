/*
 * Holds one shared state value and lets subclasses decide, through reduce, how an incoming state
 * merges into the current one. compareAndSetState reads the current state and reduces it with the
 * new one. It stores the result only if it differs and no other thread replaced the state in
 * between, and returns whether it stored.
 */
package com.valreria.im.internal.util

import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlin.concurrent.write

abstract class AtomicStateHolder<State>(private val initialState: State) {

    // 使用AtomicReference保证原子性
    private val stateRef = AtomicReference<State?>(initialState)

    // 结合ReentrantReadWriteLock保证复杂操作（如compareAndSet）的线程安全
    private val stateLock = ReentrantReadWriteLock()

    // 获取当前状态
    fun getState(): State {
        stateLock.readLock().withLock {
            // A stored null reads back as initialState.
            return stateRef.get() ?: initialState
        }
    }

    // 原子更新状态（内部使用写锁保护）
    fun compareAndSetState(newState: State): Boolean {
        val currentState = getState()

        val reducedState = stateLock.readLock().withLock {
            // reduce works on a snapshot; another thread may change the state before the write
            // below, which then fails.
            reduce(currentState, newState)
        }
        // Uses equals: if reduce returns a state equal to the current one, for example by ignoring
        // the event, nothing is written and false is returned.
        if (currentState == reducedState) {
            return false
        }
        return stateLock.write {
            // 仅当状态未被其他线程修改时才更新
            stateRef.compareAndSet(currentState, reducedState)
        }
    }

    // 子类可覆盖此方法实现自定义更新策略
    protected abstract fun reduce(currentState: State, event: State): State
}
