/*
 * Tracks one scene and its steps, and turns each callback into a report that is built on the
 * secondary executor. The simple-success callback starts the scene timer and sends the start
 * event. Success or failure stops the timer once, under the tracker lock, and reports the total
 * duration, the duration excluding user waiting time, and the time covered by valid steps. Steps
 * are stored under a key built from the step name and custom name, each with its own timer. The
 * base params given at creation sit beneath each callback's params in every report.
 */
package com.e.a.a.scene

import com.e.a.report.internal.QualityLogger
import com.e.a.report.internal.ReportExecutor
import com.e.a.report.internal.ReporterConfig
import com.e.a.report.internal.ReporterWrapper
import com.e.a.report.sink.ReportCallback
import java.util.Stack
import java.util.concurrent.ConcurrentHashMap

/**
 * 单个场景的上报数据维护
 */
class SceneTracker private constructor(
    bizType: String,
    majorName: String?,
    minorName: String?
) : ReportCallback {

    @Volatile
    var bizType: String = bizType
        private set

    @Volatile
    var majorName: String? = majorName
        private set

    @Volatile
    var minorName: String? = minorName
        private set

    /**
     * Scene-wide timer. onSuccessSimple starts it and finishScene stops it, and its duration is
     * read later on the executor thread.
     */
    val timer = TimeRecorder()

    /**
     * Only steps whose name is in this set count toward the valid steps duration. create fills it.
     */
    val validSteps = mutableSetOf<String>()

    /**
     * Keyed by buildStepKey. A repeated start with the same key replaces the earlier record, along
     * with its timing.
     */
    val steps: MutableMap<String, StepRecord> = ConcurrentHashMap()

    /**
     * Base parameters put into every report before the callback's own parameters, so the
     * callback's value wins on a shared key.
     */
    val params: MutableMap<String, Any?> = ConcurrentHashMap()

    @Volatile
    private var finished = false

    override fun onSuccessSimple(params: Map<String, Any?>) {
        /**
         * 场景开始，启动计时器
         */
        timer.start()
        dispatchReport("fh_dev_scene_start", params)
        // Cleared after the start report is queued, so a restarted scene can finish again.
        finished = false
    }

    override fun onSuccess(params: Map<String, Any?>?, waitUserTime: Long) {
        finishScene(
            true,
            null,
            null,
            params.orEmpty(),
            waitUserTime
        )
    }

    override fun onFail(errNo: Int, errTips: String, params: Map<String, Any?>?, waitUserTime: Long) {
        finishScene(
            false,
            errNo,
            errTips,
            params.orEmpty(),
            waitUserTime
        )
    }

    override fun onEvent(customEvent: String, params: Map<String, Any?>) {
        dispatchReport("fh_dev_event", params) {
            setCustomEvent(customEvent)
        }
    }

    override fun onStepStart(step: String, customName: String?, params: Map<String, Any?>?) {
        val stepKey = buildStepKey(step, customName)
        // The record is created and started on the calling thread, before the report is queued, so
        // the start time reflects the callback.
        steps[stepKey] = StepRecord(step, customName).also { it.start() }
        dispatchReport("fh_dev_step_start", params.orEmpty()) { setStep(step) }
    }

    override fun onStepSuccess(step: String, customName: String?, params: Map<String, Any?>?) {
        finishStep(step, customName, true, null, null, params.orEmpty())
    }

    override fun onStepFail(step: String, customName: String?, errNo: Int, errTips: String, params: Map<String, Any?>?) {
        finishStep(step, customName, false, errNo, errTips, params.orEmpty())
    }


    private fun dispatchReport(event: String, params: Map<String, Any?>, action: (ReportBean.() -> Unit)? = null) {
        // When reporting is disabled nothing is queued, so the duration lambdas never run, but
        // callers still update timers and step records.
        if (!ReporterConfig.isReportEnabled()) return
        // The report is built when the task runs, so tracker params and timer values are read then
        // and not when the callback fired.
        ReportExecutor.executeSecondary {

            val report = createReport(event)
            report.putParams(this.params)
            report.putParams(params)

            // Runs last, so fields set by the action overwrite both params maps.
            action?.invoke(report)

            ReporterWrapper.doReport(report)
        }
    }

    internal fun createReport(event: String): ReportBean = ReportBean.create(event, bizType, majorName, minorName)

    private fun finishScene(success: Boolean, errNo: Int?, errTips: String?, params: Map<String, Any?>, waitUserTime: Long) {
        // finished is checked and set together under the tracker lock, so only the first success
        // or fail call stops the timer and reports. Later calls log and return.
        val event = synchronized(this) {
            if (finished) {
                QualityLogger.logError("$this already finished")
                return
            }
            finished = true
            timer.stop()
            if (success) "fh_dev_scene_success" else "fh_dev_scene_failure"
        }

        dispatchReport(event, params) {
            /**
             * 耗时统计消耗资源，放在子线程中计算
             */
            val totalDuration = timer.duration
            // Example: a total of 5000 ms with waitUserTime 1200 gives 3800 ms. Nothing clamps
            // this, so a larger waitUserTime gives a negative value.
            val validDuration = totalDuration - waitUserTime
            val validStepsDuration = computeValidStepsDuration()
            QualityLogger.logInfo("$this onSceneFinish($success), waitUserTime=$waitUserTime" +
                    ", totalDuration=${totalDuration}ms, validDuration=${validDuration}ms, " +
                    "validStepsDuration=${validStepsDuration}ms")
            // Error fields are set only on failure, even if errNo was passed.
            if (!success) {
                setError(errNo, errTips)
            }
            setDuration(totalDuration)
            setValidDuration(validDuration)
            setExcludeDuration(waitUserTime)
            setValidStepsDuration(validStepsDuration)
        }
    }

    fun computeValidStepsDuration(): Long {
        val finishedSteps = getFinishedSteps()
        /**
         * 将每个Step的时间点转化成时间标记点数据, 用于标定该时刻点属于哪个Step
         * 每个step以其key作为唯一标识TimeTag#id
         * 包含两个标记点数据：一个是起点，一个是终点。
         */
        val tagList = ArrayList<TimeTag>(finishedSteps.size * 2)
        // Each step adds a start tag and an end tag, both keyed by its step key.
        finishedSteps.forEach { (key, step) ->
            tagList.add(TimeTag(key, step.startTime, true))
            tagList.add(TimeTag(key, step.endTime, false))
        }
        if (tagList.size > 1) {
            // sortBy is stable, so tags with equal times keep their insertion order.
            tagList.sortBy { it.time }
        }
        return calculateValidDuration(tagList)
    }

    /**
     * 有效时长计算
     * 对每个标记点处理，如果是Step起点，则压进栈；如果是Step尾点，则弹出，其中出现弹出时为空
     * 的情况，则取该点时间与出栈时间之间的时长，为计入总时长的有效时长。
     */
    private fun calculateValidDuration(tagList: List<TimeTag>): Long {
        // Pops by count, not by id, so time is added only when the stack empties. That makes the
        // sum the union of the overlapping intervals. Example: A 100–300, B 200–500, C 600–700
        // gives 400 + 100 = 500, not 200 + 300 + 100.
        val stack = Stack<TimeTag>()
        var validSum = 0L
        tagList.forEach { ref ->
            if (ref.isStart) {
                stack.push(ref)
            } else {
                // An end tag with no open start is ignored.
                if (stack.isEmpty()) {
                    return@forEach
                }
                val prev = stack.pop()
                if (stack.isEmpty()) {
                    validSum += ref.time - prev.time
                }
            }
        }
        return validSum
    }

    /**
     * Returns a filtered copy holding steps that are in validSteps, have started, and have endTime
     * after startTime. A started but unfinished step has endTime 0, so it is excluded.
     */
    @Synchronized
    private fun getFinishedSteps(): Map<String, StepRecord> = steps
        .filter { validSteps.contains(it.value.name) && it.value.startTime > 0 && it.value.endTime > it.value.startTime }

    /**
     * 以step和customName拼接key，customName为null或空白时用"NULL"代替
     */
    private fun buildStepKey(step: String, customName: String?) = "${step}_${customName.takeUnless { it.isNullOrBlank() } ?: "NULL"}"

    private fun finishStep(step: String, customName: String?, success: Boolean, errNo: Int?, errTips: String?, params: Map<String, Any?>) {
        val stepKey = buildStepKey(step, customName)
        // An unknown key, meaning a step that was never started, produces no report.
        steps[stepKey]?.let {
            synchronized(it) {
                // An already finished step logs an error and sends no second report.
                if (it.finished) {
                    QualityLogger.logError("$it already finished")
                    return
                }
            }
            it.finish()
            val event = if (success) "fh_dev_step_success" else "fh_dev_step_failure"
            dispatchReport(event, params) {
                /**
                 * 耗时统计消耗资源，放在子线程中计算
                 */
                val stepDuration = it.duration
                QualityLogger.logInfo("$this onStepFinish($step,$customName,$success), start:${it.startTime}, " +
                        "end:${it.endTime}, duration=${stepDuration}ms")
                setStep(step)
                setDuration(stepDuration)
                // 单个Step的有效时长等于总时长
                setValidDuration(stepDuration)
                if (!success) {
                    setError(errNo, errTips)
                }
            }
        }
    }

    /**
     * 时间标记点
     */
    internal class TimeTag(val id: String, val time: Long, val isStart: Boolean) {
        override fun toString(): String {
            return "TimeTagBean(id=$id, time=$time, isStart=$isStart)"
        }

        override fun equals(other: Any?): Boolean = this === other || (other is TimeTag &&
                id == other.id && time == other.time && isStart == other.isStart)

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + time.hashCode()
            result = 31 * result + if (isStart) 1 else 0
            return result
        }
    }

    /**
     * Used as the prefix in finish log lines and in the already-finished error.
     */
    override fun toString(): String = "Scene($bizType,$majorName,$minorName)"

    companion object {

        /**
         * Copies validSteps and params into the tracker's own collections. With the default empty
         * validSteps, the valid steps duration is always 0.
         */
        fun create(bizType: String, majorName: String? = null, minorName: String? = null, validSteps: List<String> = listOf(),
                   params: Map<String, Any?> = mapOf()): SceneTracker = SceneTracker(bizType, majorName, minorName).also {
            it.validSteps.addAll(validSteps)
            it.params.putAll(params)
        }
    }
}
