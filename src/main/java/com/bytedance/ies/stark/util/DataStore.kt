/*
 * Keeps a bounded list of up to 2000 entries and notifies registered listeners on the main thread
 * after each add or clear. Once the list is full, each add drops the oldest entry first.
 */
package com.bytedance.ies.stark.util

import android.os.Handler
import android.os.Looper
import java.util.LinkedList

/**
 * 数据集合操作
 */
internal open class DataStore<T> {

    val handler = Handler(Looper.getMainLooper())

    interface DataChangeListener<A> {
        fun onDataAdded(entity: A)

        fun onDataClear()
    }

    private val maxSize = 2000

    val allData = LinkedList<T>()


    @JvmField
    val listeners = LinkedList<DataChangeListener<T>>()

    fun clearData() {
        synchronized(allData) {
            allData.clear()
        }
        // Listeners run later on the main looper, after the data has already changed, from
        // whichever thread called this.
        handler.post(object : Runnable {
            override fun run() {
                for (listener in listeners) {
                    listener.onDataClear()
                }
            }
        })
    }

    fun addData(entity: T) {
        addDataInner(entity)
    }

    private fun addDataInner(entity: T) {
        synchronized(allData) {
            // At the cap the oldest entry is removed first, so the size stays at 2000.
            if (allData.size >= maxSize) {
                allData.pollFirst()
            }
            allData.add(entity)
        }
        handler.post(object : Runnable {
            override fun run() {
                for (listener in listeners) {
                    listener.onDataAdded(entity)
                }
            }
        })
    }

    fun registerListener(listener: DataChangeListener<T>) {
        listeners.add(listener)
    }

    fun unRegisterListener(listener: DataChangeListener<T>) {
        listeners.remove(listener)
    }

}
