/*
 * Measures multi-stage durations per caller-chosen key: start stores the first timestamp with the
 * progress name, mark appends timestamped annotations, and finish appends the last one and turns
 * the list into total and per-stage milliseconds. Times come from SystemClock.elapsedRealtime, so
 * wall-clock changes do not affect them. All lists live in progressMap, which is emptied whenever
 * the app goes to the background, so a run must start and finish within one foreground period to
 * yield data. finish can report the result as a tracking event, and buildSummary formats it as
 * text.
 */
package com.bytedance.edu.tutor.utils

import android.app.Activity
import android.os.SystemClock
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.tools.ActivityListener
import com.bytedance.edu.tutor.tools.AppContextHolder
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.json.JSONObject

object ProgressTimer {
    /** The singleton form that callers write, ProgressTimer.instance. */
    val instance: ProgressTimer get() = this

    /**
     * Each value is a synchronized list of (elapsedRealtime ms, annotation) pairs whose first
     * entry holds the progress name; finish, cancel, a failed validate and going to background
     * remove it.
     */
    val progressMap = ConcurrentHashMap<String /* key */, MutableList<Pair<Long /* time */, String /* annotation */>>>()

    init {
        AppContextHolder.addListener(object : ActivityListener {
            override fun onForeground(activity: Activity, visible: Boolean) {}
            override fun onBackground() {
                TutorLogger.debug("进入后台，清掉所有ProgressTimer埋点")
                progressMap.clear()
            }
        })
    }

    /**
     * Restarting an existing key discards its earlier marks, so timing begins at the latest start
     * call.
     */
    fun start(key: String, progressName: String) {
        if (progressMap.containsKey(key)) {
            progressMap.remove(key)
        }
        progressMap[key] = Collections.synchronizedList(
            mutableListOf(Pair(SystemClock.elapsedRealtime(), progressName))
        )
    }

    /**
     * Marks on a key that was never started, or was already finished, cancelled or cleared, are
     * dropped without notice.
     */
    fun mark(key: String, annotation: String) {
        if (progressMap.containsKey(key)) {
            progressMap[key]?.add(Pair(SystemClock.elapsedRealtime(), annotation))
        }
    }

    fun cancel(key: String, annotation: String = "") {
        progressMap.remove(key)
        TutorLogger.debug(key + " 取消× $annotation")
    }

    fun finish(
        key: String,
        annotation: String,
        progressType: String = "",
        report: Boolean = false
    ): Map<String, String> = finish(key, annotation, progressType, report, null)

    /**
     * Stats come out only when the list has at least two entries and passes validate; otherwise,
     * or on any exception, an empty map is returned. Example: start at 1000 as "load", mark at
     * 1200 "net", finish at 1500 "render" gives total_time 500, stage1 200, stage2 300 and
     * stage_name "stage1:net,stage2:render".
     */
    fun finish(
        key: String,
        annotation: String,
        progressType: String = "",
        report: Boolean = false,
        extRec: Map<String, String>?
    ): Map<String, String> {
        // The finish annotation becomes the final stage, so it must differ from every earlier
        // annotation or validate rejects the whole run.
        mark(key, annotation)
        val rec = mutableMapOf<String, String>()
        val progressList = progressMap[key].orEmpty()
        return try {
            // Locking the synchronized list itself uses the same lock as its own add, so a
            // concurrent mark cannot change it while stages are read.
            synchronized(progressList) {
                if (progressList.size > 1 && validate(key, progressList)) {
                    rec["progress_name"] = progressList[0].second
                    rec["total_time"] = (progressList.last().first - progressList.first().first).toString()
                    if (progressType.isNotEmpty()) {
                        rec["progress_type"] = progressType
                    }
                    val debugInfoList = mutableListOf<String>()
                    val stageNameList = mutableListOf<String>()
                    // Stage i is the gap between entry i-1 and entry i, so stage numbers start at
                    // 1 and the stage times sum to total_time.
                    for (i in 1..progressList.lastIndex) {
                        val stageName = progressList[i].second
                        val stageTime = progressList[i].first - progressList[i - 1].first
                        debugInfoList.add("阶段$i:$stageName, 耗时:$stageTime")
                        rec["stage$i"] = (progressList[i].first - progressList[i - 1].first).toString()
                        stageNameList.add("stage${i}:${progressList[i].second}")
                    }
                    rec["stage_name"] = stageNameList.joinToString(",")
                    val debugInfoText = debugInfoList.joinToString(
                        separator = "\n",
                        prefix = "key=$key, progressName=${progressList[0].second}, progressType=$progressType \n总耗时: ${progressList.last().first - progressList.first().first}, =>\n"
                    )
                    TutorLogger.debug(debugInfoText)
                }
                // The key is removed whether or not validation passed, so each start yields at
                // most one result.
                progressMap.remove(key)
                if (rec.containsKey("total_time")) {
                    // Extra entries are added last, so a key such as total_time in extRec
                    // overwrites the computed value.
                    extRec?.run { rec.putAll(this) }
                    if (report) {
                        report(rec)
                    }
                    rec
                } else {
                    emptyMap()
                }
            }
        } catch (e: Exception) {
            emptyMap()
        }
    }

    fun report(params: Map<String, String>) {
        TutorEventTracker.trackEvent("tech_progress_time", toJson(params), null, AppContextHolder.currentActivity())
    }

    fun toJson(paramMap: Map<String, String>): JSONObject {
        val detailParams = JSONObject()
        if (paramMap.keys.isNotEmpty()) {
            for (key in paramMap.keys) {
                try {
                    detailParams.put(key, paramMap[key])
                } catch (e: Exception) {
                }
            }
        }
        return detailParams
    }

    /**
     * Rejects a run whose progress name is blank, that has an empty annotation, or where any two
     * entries, the progress name included, share the same text; each rejection cancels the key.
     */
    private fun validate(key: String, progressList: List<Pair<Long, String>>): Boolean {
        val tmpSet = mutableSetOf<String>()
        if (progressList.getOrNull(0)?.second.isNullOrBlank()) {
            cancel(key)
            return false
        }
        progressList.forEach {
            if (it.second.isEmpty()) {
                TutorLogger.error("每个item不能有空annotation，抛弃。$progressList")
                cancel(key)
                return false
            }
            if (tmpSet.contains(it.second)) {
                TutorLogger.error("有重复数据，抛弃。$progressList")
                cancel(key)
                return false
            }
            tmpSet.add(it.second)
        }
        return true
    }

    /**
     * 构建可读的统计摘要文本
     * 
     * @param res finish()方法返回的统计结果Map
     * @return 格式化的文本摘要
     */
    fun buildSummary(res: Map<String, String>): StringBuilder {
        val total = res["total_time"]?.toIntOrNull() ?: 0
        val stages = res["stage_name"].orEmpty().split(",")
        
        val pairs = buildList {
            var i = 1
            while (true) {
                // Stages are read as stage1, stage2 and so on until the first missing or non-Int
                // value; names come from stage_name, whose items already carry the "stageN:"
                // prefix, and fall back to "stageN".
                val t = res["stage$i"]?.toIntOrNull() ?: break
                val name = stages.getOrElse(i - 1) { "stage$i" }
                add(name to t)
                i++
            }
        }

        return StringBuilder().apply {
            appendLine("====== RTC进程耗时统计 ======")
            appendLine("总耗时: ${total}ms")
            appendLine("各阶段耗时:")
            pairs.forEach { (name, time) ->
                appendLine("  - $name: ${time}ms")
            }
            appendLine("各阶段占比:")
            // Shares are truncated integers: a 200 ms stage of a 500 ms total prints 40%, and
            // truncation can make the shares sum below 100.
            pairs.forEach { (name, time) ->
                val pct = if (total > 0) (time * 100.0 / total).toInt() else 0
                appendLine("  - $name: $pct%")
            }
            res["progress_name"]?.let { progressName ->
                // 添加进程名称信息
                if (progressName.isNotEmpty()) {
                    appendLine("Progress Name: $progressName")
                }
            }
            appendLine("============================")
        }
    }
}
