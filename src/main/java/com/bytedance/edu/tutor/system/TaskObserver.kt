/*
 * Times named startup tasks and periods, and tells waiting listeners when a task is done.
 * Completion works whatever enabled says: endTask adds the id to finishedTaskIds and posts every
 * waiting listener for a finished id to the main handler, while whenTaskDone runs a listener at
 * once if its id is already there. Timing runs only while enabled is true. When the end period is
 * marked a second time, the data is written out as JSON and cleared.
 */
package com.bytedance.edu.tutor.system

import android.os.Parcel
import android.os.Parcelable
import android.os.Process
import android.os.SystemClock
import android.util.Log
import com.bytedance.common.utility.io.FileUtils
import com.bytedance.edu.tutor.tools.ActivityUtils
import com.valreria.audio.helper.AudioExecutors
import com.SystemApiHooks.logErrorWithThrowable
import com.ss.android.agilelogger.ALog
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

object TaskObserver {
    /** The object itself, as its callers reach it. */
    val instance: TaskObserver
        get() = this

    /**
     * Tasks shorter than this many milliseconds are left out of the dump.
     */
    private var minCost = 0
    private val enabled = false
    /**
     * Zero means unset. The first markPeriod after a reset fills it, and every dumped time is
     * measured from it.
     */
    private var baseTime: Long = 0
    private var lastPeriodName = ""
    private val startupTasks: MutableMap<String, TaskInfo> = ConcurrentHashMap<String, TaskInfo>()

    /**
     * An id is appended on every endTask and never removed, not even by reset, so a listener added
     * later for an old id runs at once.
     */
    val finishedTaskIds = CopyOnWriteArrayList<String>()
    private val periodTasks: MutableMap<String, TaskInfo> = ConcurrentHashMap<String, TaskInfo>()
    private val callbacks = CopyOnWriteArrayList<MonitorListener>()


    fun beginTask(id: String) {
        if (!enabled) {
            return;
        }
        val startTs = SystemClock.elapsedRealtime()
        startupTasks[id] = TaskInfo(
            Process.myPid(), Thread.currentThread().id,
            Thread.currentThread().name,
            startTs, 0, 0
        )
    }

    fun endTask(id: String) {
        finishedTaskIds.add(id)
        val callbackListener = callbacks
        ALog.i("TutorHotfix", "task end=${id} callback size=${callbackListener.size}")

        var has = false
        callbackListener.forEach {
            // Only the thread whose remove succeeds posts the listener.
            if (finishedTaskIds.contains(it.taskId) && callbackListener.remove(it)) {
                has = true
                ALog.i("TutorHotfix", "do main post. id=${id}")
                AudioExecutors.mainHandler.post {
                    runListener(it)
                }
            }
        }
        if (has) {
            ALog.i("TutorHotfix", "remove callback. id is $id")
            // Each matched listener was dropped in the loop before it was posted, so it is
            // posted once.
        }

        if (!enabled) {
            return;
        }
        // Only tasks that beginTask recorded get an end time; an unknown id is ignored here.
        startupTasks[id]?.endTime = SystemClock.elapsedRealtime()

    }

    private fun runListener(entry: MonitorListener) {
        entry.listener.onTaskDone()
    }


    /**
     * whenTaskDone adds the entry before checking finishedTaskIds, and endTask adds the id before
     * scanning callbacks, so at least one side sees the other and no listener is missed. The
     * remove result lets only one side run it. A listener started here runs on the calling thread;
     * one started by endTask runs on the main thread.
     */
    fun whenTaskDone(taskID: String, listener: TaskListener) {
        val entry = MonitorListener(taskID, listener)
        callbacks.add(entry)
        if (finishedTaskIds.contains(taskID) && callbacks.remove(entry)) {
            listener.onTaskDone()
        }
    }

    /**
     * The first call for a name records its start, and every later call overwrites its end.
     * Example: markPeriod("home", true) starts "home" and makes it the end period. A later
     * markPeriod("home") sets its end, and if any task was recorded the data is saved and reset.
     */
    fun markPeriod(name: String, isEndPeriod: Boolean = false) {
        if (!enabled) return
        if (baseTime == 0L) baseTime = SystemClock.elapsedRealtime()
        if (isEndPeriod) lastPeriodName = name
        if (!periodTasks.containsKey(name)) {
            periodTasks[name] = TaskInfo(
                Process.myPid(), Thread.currentThread().id,
                "Period", SystemClock.elapsedRealtime(), 0, 0
            )
        } else {
            periodTasks[name]?.endTime = SystemClock.elapsedRealtime()
        }
        if (shouldDump(name)) {
            saveTaskData()
            reset()
        }
    }

    fun reset() {
        startupTasks.clear()
        periodTasks.clear()
        baseTime = 0
    }

    /**
     * Requires three things: the name is the end period, that period has an end time, and at least
     * one task was recorded.
     */
    private fun shouldDump(periodName: String): Boolean {
        return periodName == lastPeriodName && periodTasks[lastPeriodName]?.endTime?.let { it > 0 } == true && startupTasks.size > 0
    }

    private fun saveTaskData() {
        val root = JSONArray()
        for (entry in startupTasks) {
            // A task that never ended keeps endTime 0, so its difference is negative; with minCost
            // at 0, it is skipped.
            if (entry.value.endTime - entry.value.startTime < minCost) {
                continue
            }
            val jsonObject = JSONObject()
            // Example: "NetworkInitializer" is written as "Network".
            jsonObject.put("label", entry.key.replace("Initializer", "").replace("InitTask", ""))
            jsonObject.put("t", entry.value.threadName)
            jsonObject.put("st", entry.value.startTime - baseTime)
            jsonObject.put("end", entry.value.endTime - baseTime)
            jsonObject.put("cost", entry.value.endTime - entry.value.startTime)
            jsonObject.put("pid", entry.value.processId)
            jsonObject.put("threadId", entry.value.threadId)
            root.put(jsonObject)
        }

        for (entry in periodTasks) {
            val jsonObject = JSONObject()
            jsonObject.put("label", entry.key)
            jsonObject.put("t", entry.value.threadName)
            jsonObject.put("st", entry.value.startTime - baseTime)
            jsonObject.put("end", entry.value.endTime - baseTime)
            jsonObject.put("cost", entry.value.endTime - entry.value.startTime)
            jsonObject.put("pid", entry.value.processId)
            jsonObject.put("threadId", entry.value.threadId)
            root.put(jsonObject)
        }
        Log.wtf("TaskObserver", "startup json=\n$root")

        try {
            // The JSON goes to startup/data.json under the external cache dir. An exception from
            // building the path or writing is logged, not thrown.
            val jsonPath =
                File(ActivityUtils.getContext().externalCacheDir, "startup/data.json").absolutePath
            FileUtils.writeFile(jsonPath, root.toString(), false)
        } catch (e: Exception) {
            logErrorWithThrowable(TAG, "save startup data failed", e)
        }


    }

    private const val TAG = "TaskObserver"

    interface TaskListener {
        fun onTaskDone()
    }

    private data class MonitorListener(var taskId: String, var listener: TaskListener)


    /**
     * writeToParcel and createFromParcel must handle the six fields in the same order. threadName
     * is always written non-null, so the read asserts it.
     */
    data class TaskInfo(
        val processId: Int, val threadId: Long,
        val threadName: String, var startTime: Long,
        var endTime: Long, var cost: Long,
    ) : Parcelable {

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeInt(processId)
            out.writeLong(threadId)
            out.writeString(threadName)
            out.writeLong(startTime)
            out.writeLong(endTime)
            out.writeLong(cost)
        }

        override fun describeContents(): Int {
            return 0
        }


        companion object CREATOR : Parcelable.Creator<TaskInfo> {
            override fun createFromParcel(parcel: Parcel): TaskInfo {
                return TaskInfo(
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<TaskInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
