/*
 * Runs document corner detection on camera frames in a background coroutine loop and records usage
 * metrics for reporting. init asks the Pitaya engine for a model path and initializes the scanner
 * engine under a mutex. When that finishes, it starts the loop if start was already called. start
 * and pause set scanRequested and launch or cancel the loop, which pulls one frame at a time from
 * the handler, scans it, stores lastScanData and passes it to the handler on the main thread.
 * cropForSubmit and justSubmit scan a single still bitmap and add its geometry to the camera
 * metrics, while destroy reports metrics and releases the engine once any running loop ends.
 */
package com.bytedance.edu.tutor.camera.doc_scanner

import android.content.Context
import android.graphics.Bitmap
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.bytedance.edu.tutor.json.putAll
import com.bytedance.edu.tutor.pitaya.CommonPitayaModelEngine
import com.bytedance.edu.tutor.settings.SearchConfigSettingsData
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.ies.bullet.prefetch.toMap
import com.bytedance.news.common.settings.SettingsManager
import com.renvenia.m.lib.camera.scanner.Logger
import com.renvenia.m.lib.camera.scanner.ScanResult
import com.renvenia.m.lib.camera.scanner.TutorDocScannerEngine
import com.renvenia.m.lib.camera.scanner.offsetPoints
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.util.LinkedList
import kotlin.coroutines.resume
import org.json.JSONArray
import org.json.JSONObject

/**
 * 说明：文档扫描管理，通过engine拿到扫描结果
 * **/
class DocScanManager(
    private val context: Context,
    val handler: ScanController,
) {

    /**
     * Outcome codes for init, stored in metrics.initErrorCode and reported as init_error_code;
     * SUCCESS stays unless one of init's failure branches replaces it.
     */
    enum class ScannerInitialError(val code: Int) {
        SUCCESS(0),
        ENGINE_DESTROYED(1),
        MODEL_IS_EMPTY(2),
        ENGINE_INIT_FAILED(3)
    }

    /**
     * Written by the scan loop on a background thread and read from other threads, hence volatile;
     * destroy sets it to null.
     */
    @Volatile
    var lastScanData: ScanData? = null
    /**
     * Created inside init under engineMutex and set to null when the model fetch fails or in
     * destroy; every use goes through a safe call, so a null engine makes scans yield null.
     */
    var engine: TutorDocScannerEngine? = null
        private set

    /**
     * Becomes true only after the engine init succeeded while the init coroutine was still active,
     * and false again in destroy; start and getStatus both depend on it.
     */
    @Volatile
    var initialized = false

    /**
     * Holds the wish to scan separately from readiness: start sets it even before init completes
     * so init can start the loop later, and pause clears it.
     */
    @Volatile
    private var scanRequested = false
    /**
     * start checks isActive on this job to avoid a second loop, and destroy waits for its
     * completion before releasing the engine.
     */
    private var processingJob: Job? = null

    /**
     * Created lazily on the first init that reaches the model request.
     */
    private val pitayaEngine: CommonPitayaModelEngine by lazy {
        CommonPitayaModelEngine(engine = CommonPitayaModelEngine.create())
    }
    /**
     * Read lazily, and only when metrics are reported; its deviceScore chooses the
     * device_score_type bucket.
     */
    private val searchConfig: SearchConfigSettingsData? by lazy {
        SettingsManager.obtain(TutorSearchSettings::class.java).settingsData
    }
    /**
     * All coroutines of the manager run here; SupervisorJob keeps one failing child from
     * cancelling the others, and once destroy cancels the scope, later launches from init or start
     * do not run.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * Serializes init bodies so two overlapping init calls cannot both create and initialize an
     * engine.
     */
    private val engineMutex = Mutex()

    // 统计相关变量
    internal var metrics = ScanMetrics()

    /**
     * Pairs a bitmap with its scan result for tracking; finalUri is never set in this class, so
     * scanner_pic_uri is written as an empty string.
     */
    private data class CachedScanResult(val bitmap: Bitmap, val result: ScanResult?, var finalUri: String? = null)

    /**
     * Guarded by synchronized on the list itself; clearing it recycles each stored bitmap, so an
     * entry's bitmap is unusable after pause.
     */
    private val cachedResults = LinkedList<CachedScanResult>()
    private val maxCacheSize = 5

    // 可调节的时间参数
    var loopIntervalMs = 50L // 扫描循环的基础间隔
    var idleIntervalMs = 1000L // 空闲状态的休眠间隔
    private val retryDelayMs = 2000L // 重试间隔

    /**
     * Counters filled by the init callback and the scan loop and read by reportMetrics;
     * resetMetrics swaps in a new instance instead of zeroing fields.
     */
    internal data class ScanMetrics(
        var scanCount: Long = 0,
        var totalScanDuration: Long = 0,
        var getFrameCount: Long = 0,
        var totalGetFrameDuration: Long = 0,
        var initEngineDuration: Long = 0,
        var queryModelDuration: Long = 0,
        var initErrorCode: ScannerInitialError = ScannerInitialError.SUCCESS
    ) {
        /**
         * Declared in the body so it stays out of equals and copy; zero means startLifecycle was
         * never called.
         */
        private var lifecycleStartTimestamp: Long = 0

        fun startLifecycle() {
            lifecycleStartTimestamp = System.currentTimeMillis()
        }

        /**
         * Milliseconds since startLifecycle, or 0 if it never ran; for example, started at 1000
         * and read at 4500 gives 3500.
         */
        fun recordLifecycleDuration(): Long {
            return if (lifecycleStartTimestamp != 0L) {
                System.currentTimeMillis() - lifecycleStartTimestamp
            } else {
                0L
            }
        }
    }

    /**
     * Returns at once and does the work in scope; threadCount, cpuCount and oclKernelPath go
     * unchanged to the engine's init.
     */
    fun init(
        threadCount: Int = 4,
        cpuCount: Int = TutorDocScannerEngine.defaultCpuCount(),
        oclKernelPath: String = context.cacheDir.toString()
    ) {
        if (initialized) return
        resetMetrics() // 初始化前重置
        metrics.startLifecycle() // 记录开始时间
        scope.launch {
            engineMutex.withLock {
                // Checked again inside the lock because another init may have completed while this
                // one waited for it.
                if (initialized) return@withLock // 双重检查

                // The engine exists before the model is ready; the callback reads the field again
                // later, so a destroy in between shows up as null.
                engine = TutorDocScannerEngine()

                // 挂起等待模型处理回调
                val isSuccess = suspendCancellableCoroutine<Boolean> { continuation ->
                    val startTime = System.currentTimeMillis()
                    // The callback may arrive after cancellation; every resume is guarded by
                    // isActive, so the continuation resumes at most once.
                    pitayaEngine.processModel { isSuccess, paths ->
                        // 检查协程是否已被取消
                        if (!continuation.isActive) {
                            ALog.w(TAG, "init: Pitaya callback received but coroutine is no longer active.")
                            return@processModel
                        }
                        // Measures from the model request to its callback.
                        metrics.queryModelDuration = System.currentTimeMillis() - startTime

                        // Only the first returned path is used; a null list ends up as an empty
                        // string at the engine init below.
                        val modelPath = paths?.firstOrNull()
                        ALog.i(TAG, "process result: isSuccess: $isSuccess, path: $modelPath")

                        val initStartTime = System.currentTimeMillis()
                        val currentEngine = engine
                        // If destroy ran while the model was being fetched, engine is already
                        // null, so init records ENGINE_DESTROYED instead of initializing a
                        // released manager.
                        if (currentEngine == null) {
                            ALog.w(TAG, "init: docScannerEngine is null, manager was likely destroyed.")
                            metrics.initErrorCode = ScannerInitialError.ENGINE_DESTROYED
                            if (continuation.isActive) continuation.resume(false)
                            return@processModel
                        }

                        if (isSuccess) {
                            try {
                                // The logger forwards engine messages to ALog with this class's
                                // TAG prefixed to the engine's own tag.
                                currentEngine.init(
                                    modelPath.orEmpty(),
                                    threadCount,
                                    cpuCount,
                                    oclKernelPath,
                                    object : Logger {
                                        override fun d(tag: String, msg: String?) {
                                            ALog.d("${TAG}_$tag", msg)
                                        }

                                        override fun e(tag: String, msg: String?) {
                                            ALog.e("${TAG}_$tag", msg)
                                        }

                                        // Merges the message and the stack trace into one log
                                        // string, since the ALog call here takes a single message.
                                        override fun e(tag: String, msg: String?, tr: Throwable?) {
                                            ALog.e("${TAG}_$tag", "$msg ${tr?.stackTraceToString()}")
                                        }

                                        override fun i(tag: String, msg: String?) {
                                            ALog.i("${TAG}_$tag", msg)
                                        }

                                        override fun w(tag: String, msg: String?) {
                                            ALog.w("${TAG}_$tag", msg)
                                        }
                                    }
                                )
                                ALog.i(TAG, "init: initEngine success")
                                metrics.initEngineDuration = System.currentTimeMillis() - initStartTime
                                if (continuation.isActive) continuation.resume(true)
                            } catch (e: Exception) {
                                ALog.e(TAG, "init: initEngine failed", e)
                                metrics.initErrorCode = ScannerInitialError.ENGINE_INIT_FAILED
                                if (continuation.isActive) continuation.resume(false)
                            }
                        } else {
                            ALog.e(TAG, "init: initEngine failed, modelPath is null")
                            engine = null // 初始化失败时清理engine
                            metrics.initErrorCode = ScannerInitialError.MODEL_IS_EMPTY
                            if (continuation.isActive) continuation.resume(false)
                        }
                    }
                }

                // isActive is false once destroy cancelled the scope, so a late success cannot
                // mark a destroyed manager ready; a start that came before init finished takes
                // effect here.
                if (isSuccess && isActive) {
                    initialized = true
                    if (scanRequested) {
                        start()
                    }
                }
            }
        }
    }

    /**
     * Builds one JSON object per result with image size, corners as [x, y] pairs, edges, hidden
     * corners, the three offsets and a parallel flag, then stores the array as a camera metrics
     * extra. A null result gives empty arrays, offsets of 0.0 and parallel false.
     */
    private fun trackScanResults(scanResults: List<CachedScanResult>) {
        ALog.d(TAG, "Tracking scan result for image: with result: $scanResults")
        val scanPicList = JSONArray()
        scanResults.forEach { scanResult ->
            val scanInfo = JSONObject()
            scanInfo.put("scanner_version", 1)
            scanInfo.put("scanner_pic_uri", scanResult.finalUri ?: "")
            scanInfo.put("scanner_pic_width", scanResult.bitmap.width)
            scanInfo.put("scanner_pic_height", scanResult.bitmap.height)
            scanInfo.put("scanner_pic_points", scanResult.result?.points.orEmpty().map { point ->
                JSONArray().apply {
                    put(point.x)
                    put(point.y)
                }
            }.let { JSONArray(it) })
            scanInfo.put("scanner_pic_supplementary_edges", JSONArray(scanResult.result?.supplementaryEdges.orEmpty()))
            scanInfo.put("scanner_pic_corner_hide", JSONArray(scanResult.result?.cornerHide.orEmpty()))
            val (pitchXOffset, pitchYOffset, rollOffset) = scanResult.result?.xyzOffset ?: Triple(0.0, 0.0, 0.0)
            scanInfo.put("scanner_pic_xyz_offset", JSONArray().apply {
                put(pitchXOffset)
                put(pitchYOffset)
                put(rollOffset)
            })
            scanInfo.put("scanner_pic_parallel",
                scanResult.result?.let { isXyzOffsetWithinLimit(it) } ?: false)
            scanPicList.put(scanInfo)
        }

        val scanPicListString = scanPicList.toString()
        CameraMetricsManager.addExtra(CAMERA_EXTRA_SCANNER_PIC_LIST, scanPicListString)
    }

    /**
     * Sets scanRequested first so an uninitialized manager remembers the request; the loop is
     * launched only when initialized and no loop is active.
     */
    fun start() {
        scanRequested = true
        if (!initialized || processingJob?.isActive == true) {
            ALog.w(TAG, "Scanner not initialized or already started.")
            return
        }
        ALog.i(TAG, "doc scan start")

        startProcessingLoop()
    }

    /**
     * Because scanRequested turns false, a start that init was holding back for later is dropped
     * too.
     */
    fun pause(notifyHandler: Boolean = true) {
        scanRequested = false
        ALog.i(TAG, "doc scan pause")
        processingJob?.cancel()
        processingJob = null

        clearCachedResults()

        if (notifyHandler) {
            handler.setScanning(false)
        }
    }

    /**
     * For example, a start issued before init completes gives NOT_READY. STOPPED needs initialized
     * false with a nonzero scanCount; destroy(true) resets the counters through reportMetrics, so
     * STOPPED can appear after destroy(false) but not after destroy(true).
     */
    fun getStatus(): DocScanStatus {
        return when {
            !scanRequested && initialized -> DocScanStatus.READY
            scanRequested && initialized -> DocScanStatus.SCANNING
            !scanRequested && !initialized && metrics.scanCount != 0L -> DocScanStatus.STOPPED
            else -> DocScanStatus.NOT_READY
        }
    }

    /**
     * Order matters here. The loop job is captured before pause clears processingJob, and metrics
     * are reported before anything is reset. The engine is released only after the captured loop
     * completes, so a scan already running in the loop finishes first.
     */
    fun destroy(notifyHandler: Boolean) {
        lastScanData = null
        ALog.i(TAG, "doc scan destroy")
        val loopJob = processingJob
        pause(notifyHandler)
        if (notifyHandler) reportMetrics()
        scope.cancel()
        val releasingEngine = engine
        engine = null
        initialized = false
        if (loopJob == null) {
            releasingEngine?.release()
        } else {
            loopJob.invokeOnCompletion { releasingEngine?.release() }
        }
    }

    /**
     * Scans the bitmap, crops it to the detected corners and returns the crop. With no engine, no
     * result or any exception, the original bitmap comes back. The tracked points are shifted by
     * the crop offset and rotated to the crop's size.
     */
    fun cropForSubmit(rotation: Int, originBitmap: Bitmap): Bitmap {
        var cropBitmap = originBitmap
        try {
            val scanResult = engine?.scanDocument(bitmap = originBitmap, doScanCorner = false)
            if (scanResult != null) {
                val offsetResult = engine?.cropWithPoints(originBitmap, scanResult.points)
                val cropped = offsetResult?.croppedBitmap
                if (offsetResult != null && cropped != null) {
                    trackScanResults(
                        listOf(
                            CachedScanResult(
                                cropped,
                                offsetPoints(scanResult = scanResult, offset = offsetResult.offset).rotateScanResult(
                                    rotation,
                                    cropped.width,
                                    cropped.height
                                )
                            )
                        )
                    )
                }
                // Falls back to the original when the engine gave no cropped bitmap.
                cropBitmap = offsetResult?.croppedBitmap ?: cropBitmap
            }
            ALog.i(TAG, "cropForSubmit: result: ${scanResult}, cropBitmap: $cropBitmap")
        } catch (e: Exception) {
            ALog.e(TAG, "cropForSubmit: error", e)
        }
        return cropBitmap
    }

    /**
     * Runs the same scan as cropForSubmit, but only tracks the result rotated against the full
     * bitmap; nothing is cropped or returned, and errors are only logged.
     */
    fun justSubmit(rotation: Int, originBitmap: Bitmap) {
        try {
            val result = engine?.scanDocument(bitmap = originBitmap, doScanCorner = false)
            if (result != null) {
                val zoomResult = result.rotateScanResult(rotation, originBitmap.width, originBitmap.height)
                trackScanResults(
                    listOf(
                        CachedScanResult(
                            originBitmap,
                            zoomResult
                        )
                    )
                )
            }
        } catch (e: Exception) {
            ALog.e(TAG, "justSubmit: error", e)
        }
    }

    private fun clearCachedResults() {
        synchronized(cachedResults) {
            cachedResults.forEach { it.bitmap.recycle() }
            cachedResults.clear()
        }
    }

    /**
     * deviceScore picks a bucket: 9.0 gives the first label, 8.0 the second, 5.0 the third, and 0
     * or missing settings give the last. Each average divides a total by its count, or is 0 when
     * the count is zero. The same data goes to APM and, merged into one object, to the event
     * tracker, and then the counters reset.
     */
    private fun reportMetrics() {
        val totalLifecycleDuration = metrics.recordLifecycleDuration()
        val deviceScore = searchConfig?.deviceScore ?: 0F
        val category = JSONObject().apply {
            put(
                "device_score_type", when {
                    deviceScore >= 8.51 -> "高端机"
                    deviceScore >= 7.51 -> "中端机"
                    deviceScore > 0 -> "低端机"
                    else -> "未知"
                }
            )
            put("status", if (metrics.scanCount > 0) "success" else "fail")
            put("init_error_code", metrics.initErrorCode.code)
        }
        val metric = JSONObject().apply {
            put("device_score", deviceScore)
            put("scan_count", metrics.scanCount)
            put(
                "get_frame_average_duration_ms",
                if (metrics.getFrameCount > 0) metrics.totalGetFrameDuration.toFloat() / metrics.getFrameCount else 0
            )
            put(
                "average_scan_duration_ms",
                if (metrics.scanCount > 0) metrics.totalScanDuration.toFloat() / metrics.scanCount else 0
            )
            put("init_engine_duration_ms", metrics.initEngineDuration)
            put("query_model_duration_ms", metrics.queryModelDuration)
            put("total_lifecycle_duration_ms", totalLifecycleDuration)
        }

        ApmTracker.monitorEvent(EVENT_DOC_SCAN, category, metric, null)
        TutorEventTracker.trackEvent(EVENT_DOC_SCAN, JSONObject().apply {
            putAll(category.toMap())
            putAll(metric.toMap())
        })

        ALog.i(TAG, "Tracking scan process: $metric")
        resetMetrics()
    }

    private fun resetMetrics() {
        metrics = ScanMetrics()
    }

    /**
     * Returns null at once when the handler is neither scanning nor ready. Otherwise it sets a new
     * frame listener and suspends until that listener delivers a frame. A frame that arrives after
     * cancellation is dropped.
     */
    private suspend fun getFrameFromHandler(): FrameData? = if (handler.isScanning || handler.checkReady()) {
        suspendCancellableCoroutine { c ->
            handler.setFrameListener {
                if (c.isActive) {
                    c.resume(it, null)
                }
            }
        }
    } else null

    private fun startProcessingLoop() {
        handler.setScanning(true)
        processingJob = scope.launch {
            while (isActive) {
                val loopStart = System.currentTimeMillis()
                val getFrameStart = System.currentTimeMillis()
                val frameData = getFrameFromHandler()
                val getFrameDuration = System.currentTimeMillis() - getFrameStart
                // Counted even when no frame came back, so the average frame time includes the
                // quick null returns.
                metrics.getFrameCount++
                metrics.totalGetFrameDuration += getFrameDuration
                if (frameData != null) {
                    val scanStart = System.currentTimeMillis()
                    val result = engine?.scanDocument(
                        bitmap = frameData.bitmap,
                        doScanCorner = false,
                        customIntrinsics = frameData.intrinsics
                    )
                    val scanDuration = System.currentTimeMillis() - scanStart
                    if (result != null) {
                        // Only non-null results are counted and timed, so average_scan_duration_ms
                        // ignores scans that yielded nothing.
                        metrics.scanCount++
                        metrics.totalScanDuration += scanDuration
                    }
                    ALog.i(TAG, "scan result: $result")
                    // ScanData keeps only the result and the frame size, so the frame bitmap can
                    // be recycled right after this line.
                    val newScanData = ScanData(result, frameData.bitmap.width, frameData.bitmap.height)
                    lastScanData = newScanData
                    if (!frameData.bitmap.isRecycled) {
                        frameData.bitmap.recycle()
                    }
                    // The handler receives scan data on the main thread while the loop waits for
                    // the call to return.
                    withContext(Dispatchers.Main) {
                        handler.onScanData(newScanData)
                    }
                }

                val elapsed = System.currentTimeMillis() - loopStart
                // Pads each pass to loopIntervalMs: with 50 ms, a 20 ms pass waits 30 ms more, and
                // a 70 ms pass continues with no wait.
                delay((loopIntervalMs - elapsed).coerceAtLeast(0))
            }
        }
    }

    /**
     * Log tag, the event name shared by APM and the event tracker, and the key of the camera
     * metrics extra.
     */
    companion object {
        private const val TAG = "DocScanManager"
        private const val EVENT_DOC_SCAN = "camera_doc_scan"
        private const val CAMERA_EXTRA_SCANNER_PIC_LIST = "scanner_pic_list"
    }
}
