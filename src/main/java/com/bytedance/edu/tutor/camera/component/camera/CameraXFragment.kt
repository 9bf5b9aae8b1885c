/*
 * Runs a back-facing CameraX preview for the photo flow, keeps a cache of recent frames, takes
 * still pictures, and handles torch, tap-to-focus and pinch zoom. onCreate picks an analysis mode
 * and a target resolution from the search settings. runWhenPermitted then builds the Preview,
 * ImageAnalysis and ImageCapture use cases once and fetches the ProcessCameraProvider in the
 * background; after that, startCamera binds the use cases to the view lifecycle. When analysis is
 * on, analyzeImage stores recent frames in cachedBitmap, and takePicture tries that cache before
 * falling back to ImageCapture or a PreviewView screenshot. cameraStatus.stateFlow and the
 * cameraInfo monitor follow the stream as it starts, pauses and is released.
 */
package com.bytedance.edu.tutor.camera.component.camera

import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.crash.CrashReporter
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.debug.ProjectModePrefs
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.SearchConfigSettingsData
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.ServiceManager2
import com.bytedance.news.common.settings.SettingsManager
import com.edu.tutor.guix.toast.ToastManager
import com.google.common.util.concurrent.ListenableFuture
import com.ixlaren.photo.crop.CropBitmapUtils
import com.ixlaren.photo.crop.CropImageView
import com.ixlaren.photo.databinding.FragmentCameraXBinding
import com.ixlaren.photo.process.CameraStatus
import com.ixlaren.photo.process.CameraStatusEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.sensor.LightSensorHelper
import com.ixlaren.photo.sensor.LightStatus
import com.ixlaren.photo.uikit.focus.FocusLayout
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.BitmapUtils2
import com.ixlaren.photo.upload.ImageConverter
import com.ixlaren.photo.upload.PhotoMonitor
import com.ss.android.agilelogger.ALog
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext

/**
 * Owns the use cases, the provider and the bound camera as mutable fields. Calls must come in this
 * order: runWhenPermitted fills the fields, startCamera binds them, and pauseCamera or
 * releaseCamera take them down.
 */
class CameraXFragment : BaseCameraFragment() {
    // Camera use cases
    private var cameraSelector: CameraSelector? = null
    /**
     * Built in runWhenPermitted; capturePictureByCameraXApi does nothing while this is null.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Gets an analyzer only when analysisMode is 2, so in any other mode cachedBitmap is never
     * filled.
     */
    private var imageAnalysis: ImageAnalysis? = null
    private var preview: Preview? = null
    /**
     * Set by bindToLifecycle in startCamera; torch, focus and zoom are no-ops until then.
     */
    private var camera: Camera? = null

    // 调试信息
    private var initStartTime: Long = 0
    /**
     * Read only in the startCamera log line.
     */
    private var openStartTime2: Long? = null


    /**
     * Started on the first runWhenPermitted call and stopped in releaseCamera; its listener pushes
     * every reading into lightStatusFlow.
     */
    private val lightSensor = LightSensorHelper()
    /**
     * Null until the sensor reports for the first time; lightStatusFlow() exposes it read-only.
     */
    private val lightStatusFlow = MutableStateFlow<LightStatus?>(null)
    /**
     * Set to true at the start of the first runWhenPermitted call, so later calls skip the setup
     * and run their callback at once.
     */
    private var cameraInitialized = false

    // 2: 监听图像分析接口，1: photoTakeFit，0: 均未开启
    private var analysisMode = 2

    // 预览分辨率
    var targetResolution = Size(720, 960)
    /**
     * Used only in the init log; no builder here sets a target rotation.
     */
    private var targetRotation = Surface.ROTATION_90
    private var cameraTag: String? = null
    /**
     * Lazy, so the tag is fixed the first time cameraInfo is touched. If that happens before a
     * context is attached, the monitor keeps the hash-based tag for good.
     */
    val cameraInfo: CameraPreviewMonitor by lazy {
        CameraPreviewMonitor("system", resolveCameraTag())
    }

    /**
     * Picks "CameraX-Home" when the simple class name of the context contains "Home", and
     * "CameraX-Single" otherwise. The result is cached only when a context exists; without one, a
     * hash-based tag is returned each time and not stored.
     */
    fun resolveCameraTag(): String {
        val context = context
        var tag = cameraTag
        if (tag == null) {
            if (context != null) {
                val pageName = context::class.java.simpleName
                tag = if (pageName.contains("Home")) "CameraX-Home" else "CameraX-Single"
                cameraTag = tag
            } else {
                tag = "CameraX-${hashCode()}"
            }
        }
        return tag
    }

    /**
     * Set in createPreviewView; every view access goes through it with ?. so it tolerates a
     * missing view.
     */
    private var _binding: FragmentCameraXBinding? = null
    private var cameraProvider: ProcessCameraProvider? = null

    /**
     * Read live, so it reflects cameraStatus.previewWidth at the moment of each call, not a value
     * captured once.
     */
    private val photoTakeShortSize: Int
        get() = cameraStatus.previewWidth

    // 图像分析的最小间隔
    private val analysisIntervalMs = 50L
    /**
     * Compared with the frame time in analyzeImage; a frame is converted only when more than
     * analysisIntervalMs has passed since this value.
     */
    private var lastAnalysisTime = 0L
    /**
     * Written on an ioExecutor thread by analyzeImage and read on the main thread by
     * captureFromCache; each new frame replaces the reference.
     */
    private var cachedBitmap: Bitmap? = null

    // 上次打印图像分析日志的时间
    private var lastLogTime = 0L

    /**
     * Built from the application context rather than the fragment, so it does not depend on the
     * fragment being attached. Capture and provider callbacks are delivered on this executor.
     */
    private val mainExecutor by lazy {
        ContextCompat.getMainExecutor(AppContext.getContext())
    }

    /**
     * Two threads run the image analyzer. It is created lazily when the analyzer is set and shut
     * down in releaseCamera.
     */
    private val ioExecutor by lazy {
        Executors.newFixedThreadPool(2)
    }

    /**
     * Loaded once on first use. Every mode check treats a null value as all switches off.
     */
    private val searchSettings: SearchConfigSettingsData? by lazy {
        SettingsManager.obtain(TutorSearchSettings::class.java).settingsData
    }

    companion object {
        const val TAG = "CameraXFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before runWhenPermitted, because the use-case builders and the analyzer check
        // read analysisMode and targetResolution.
        initSearchSettings()
    }

    override fun createPreviewView(
        inflater: LayoutInflater,
        container: ViewGroup
    ): View {
        // Keeps the binding in _binding so the preview, capture and focus code can reach the
        // PreviewView.
        return FragmentCameraXBinding.inflate(inflater, container, false).also { _binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the view exists, because it observes with viewLifecycleOwner.
        observePreviewState()
    }

    private fun initSearchSettings() {
        // photoTakeZeroShot takes priority: when both switches are true, the mode is 2.
        analysisMode = when {
            searchSettings?.photoTakeZeroShot == true -> 2

            searchSettings?.photoTakeFit == true -> 1

            else -> 0
        }
        // Sets a 16:9 portrait size from the short side using integer math. For example, a
        // previewWidth of 720 gives 720×1280, and 1080 gives 1080×1920.
        targetResolution = Size(photoTakeShortSize, photoTakeShortSize * 16 / 9)
    }

    /**
     * Each time the stream reports STREAMING, it tracks the camera-open event, sets the state to
     * ReleasedState and ends the cameraInfo monitor with "success". startCamera started that
     * monitor.
     */
    private fun observePreviewState() {
        // 监听previewView
        _binding?.previewView?.let {
            // FILL_CENTER crops the stream to fill the view. The capture paths crop their bitmaps
            // to the view's aspect ratio so that saved pictures match it.
            it.scaleType = PreviewView.ScaleType.FILL_CENTER
            it.previewStreamState.observe(viewLifecycleOwner) { streamState: PreviewView.StreamState ->
                ALog.i("PhotoPerformance", "previewStreamState $streamState")
                if (streamState == PreviewView.StreamState.STREAMING) {
                    PhotoSearchConfig.trackEvent(CameraStatusEvent(CameraStatus.CameraOpen),context)
                    cameraStatus.stateFlow.value = CameraState.ReleasedState
                    cameraInfo.endMonitor("success")
                }
            }
        }
    }

    /**
     * When shouldReduceAutoFocus is true, the focus view exists and the root has a size, a focus
     * indicator is shown at the centre and the picture is taken from the indicator's callback. In
     * every other case the picture is taken at once.
     */
    override fun takePictureWithFocus(type: Int, onPictureTake: (Bitmap?) -> Unit) {
            val width = _binding?.root?.width ?: 0
            val height = _binding?.root?.height ?: 0
            val focusView = view?.findViewById<FocusLayout>(R.id.ao3)
            if (shouldReduceAutoFocus() && focusView != null && width > 0 && height > 0) {
                focusView.showFocusIndicator(
                    width / 2f,
                    height / 2f,
                    false
                ) { _, _, _ ->
                    takePicture(onPictureTake)
                }
            } else {
                takePicture(onPictureTake)
            }
        }

    /**
     * A frame is what the preview shows now, taken as a picture is.
     */
    override fun requestFrame(maxSdr: Int, callback: (Bitmap?) -> Unit) {
        takePicture(callback)
    }

    override suspend fun awaitFrame(type: Int) {
    }

    /**
     * 拍摄方式:
     * CameraX 从PreviewView 中获取bitmap： PreviewView.getBitmap
     * 直接从 ImageAnalysis 中获取： ImageAnalysis draw callback
     * 使用 CameraX librayr: ImageCapture
     */
    fun takePicture(callback: (bitmap: Bitmap?) -> Unit) {
        // Sources are tried in order: a debug override (local builds only), then the analysis
        // cache, then takePictureByStrategy. With no PreviewView, it only logs.
        ALog.i(
            "SearchPayload",
            "photo_process:take \ncamera_config:Resolution=$targetResolution " +
                    "photoTakeShortSize=$photoTakeShortSize"
        )

        val sp = ProjectModePrefs.projectModePrefs
        // The debug switch values are 1 (screenshot), 2 (ImageCapture) and 3 (cache). Any other
        // value, or a non-local build, uses the normal path.
        val mode = sp.getInt("photo_take_method_api", 0)

        _binding?.previewView?.let { previewView ->
            val appInfoService = ServiceManager2.getService(AppInfoService::class.java)
            // A missing AppInfoService is reported but does not stop the capture; the null check
            // below just turns the debug override off.
            if (appInfoService == null) {
                val message = "Fail to get service: " + AppInfoService::class.java.name
                Logger2.error("ServiceManagerWrapper", message)
                CrashReporter.reportError(message)
            }
            // 获取本地的开关，调试使用
            if (appInfoService?.isLocal() == true && mode != 0) {
                ALog.i("SearchPayload", "photo_process:take debug mode=$mode")
                TutorLogger.info("获取到SP中的mode = $mode")
                when (mode) {
                    1 -> {
                        TutorLogger.info("用 截图 API 拍照")
                        callback.invoke(captureFromPreview(previewView))
                        return
                    }

                    2 -> {
                        TutorLogger.info("用 CameraX API 拍照")
                        capturePictureByCameraXApi(previewView, callback)
                        return
                    }

                    3 -> {
                        // 如果采用ImageAnalysis拿到Bitmap直接返回结果
                        TutorLogger.info("用 ImageAnalysis API 拍照")
                        val bitmap = captureFromCache(previewView)
                        if (bitmap != null) {
                            callback.invoke(bitmap)
                            return
                        }
                        // Mode 3 falls through here when the cache is empty, which happens
                        // whenever analysisMode is not 2. The normal path then runs.
                        TutorLogger.warn("拍照失败，检查拍照开关是否开启。photoTakeZeroShot=${searchSettings?.photoTakeZeroShot}")
                    }

                    else -> {
                        // 继续下面的流程
                    }
                }
            }
            // 0. CameraX ImageAnalysis 接口中的bitmap
            captureFromCache(previewView)?.let {
                ProgressTimer.mark("take_camera_from_system", "从缓存中获取到Bitmap")
                callback.invoke(it)
                return
            }
            // 根据配置走相应的拍照流程
            takePictureByStrategy(previewView, callback)
        } ?: run {
            ALog.e("SearchPayload", "take picture: preview is null!")
        }

    }

    /**
     * 根据配置选择拍照方式:
     *  1) photoTakeFit 开启：使用 CameraX ImageCapture 拍照
     *  2) 否则：从 PreviewView 截图
     */
    private fun takePictureByStrategy(
        previewView: PreviewView,
        callback: (bitmap: Bitmap?) -> Unit
    ) {
        // 1.用 CameraX API 拍照
        if (searchSettings?.photoTakeFit == true) {
            // The ImageCapture path is asynchronous; the callback fires later on mainExecutor.
            ProgressTimer.mark("take_camera_from_system", "使用CameraXApi拍照")
            capturePictureByCameraXApi(previewView, callback)
        } else {
            // 2.用截图方式拍照
            ProgressTimer.mark("take_camera_from_system", "使用截图方式拍照")
            // The screenshot path runs synchronously. When it fails, this path only logs and never
            // calls the callback.
            val bitmap = captureFromPreview(previewView)
            if (bitmap != null) {
                callback.invoke(bitmap)
            } else {
                ALog.e("SearchPayload", "rollbackTakePicture 拍照失败")
            }
        }
    }

    /**
     * 获取视频帧截图
     */
    private fun captureFromPreview(previewView: PreviewView): Bitmap? {
        // Starts out as the untouched screenshot and is replaced only when a downscale is needed.
        var bitmap: Bitmap? = null
        var startTakeDate: Long = 0
        try {
            startTakeDate = System.currentTimeMillis()
            val origin = previewView.bitmap
            // PreviewView.getBitmap returns null before the stream has a frame, so this check
            // covers a camera that is not yet streaming.
            if (origin == null || origin.isRecycled) return null
            bitmap = origin
            ALog.i(
                "PhotoPerformance",
                "photo_process:take_1:\nori=${origin.width}x${origin.height}\npreview=${previewView.width}x${previewView.height}"
            )
            // Scales so the short side equals photoTakeShortSize. For example, 1080×1920 with a
            // limit of 720 gives a scale of 0.667 and a result of 720×1280; a short side already
            // at or below the limit is left as it is.
            val minValue = min(origin.width, origin.height)
            if (minValue > photoTakeShortSize) {
                val scale = photoTakeShortSize.toFloat() / minValue
                bitmap = CropBitmapUtils.resizeBitmap(
                    origin,
                    (origin.width * scale).toInt(),
                    (origin.height * scale).toInt(),
                    CropImageView.RequestSizeOptions.RESIZE_EXACT
                )
            }
        } catch (e: Exception) {
            ALog.e("cameraFragment", e.message)
            return null
        }

        // Timing is done in a separate try so that a reporting failure cannot discard a bitmap
        // already captured.
        try {
            PhotoMonitor.reportCostTime("take_photo_cost", System.currentTimeMillis() - startTakeDate)
            ALog.i(
                "PhotoPerformance",
                "photo_process:take_1: ${System.currentTimeMillis() - startTakeDate}ms" +
                        " \nfinal=${bitmap?.width}x${bitmap?.height}"
            )
        } catch (e: Exception) {
            ALog.e("cameraFragment", e.message)
        }
        return bitmap
    }

    /**
     * 从ImageAnalysis缓存中拿bitmap
     */
    private fun captureFromCache(previewView: PreviewView): Bitmap? {
        // Reads the reference once into a local, so a frame that the analyzer swaps in meanwhile
        // does not change which bitmap is checked and cropped.
        val bitmap: Bitmap? = cachedBitmap
        TutorLogger.info("从缓存中获取到bitmap, width = ${bitmap?.width}, height = ${bitmap?.height}")


        if (bitmap == null || bitmap.isRecycled) {
            return null
        }

        ALog.i(
            "PhotoPerformance",
            "photo_process：take_3\nori=${bitmap.width}*${bitmap.height} "
        )

        var w = previewView.width
        var h = previewView.height
        // Swaps the view's sides when the frame is landscape so the crop ratio follows the frame's
        // orientation. For example, a 1080×1920 view and a 1280×720 frame crop to 1920/1080 ≈
        // 1.78.
        if (bitmap.width > bitmap.height) {
            val temp = w
            w = h
            h = temp
        }
        // Each step falls back to its input when it returns null, so this path always returns a
        // bitmap once the cache check has passed.
        var cpBmp: Bitmap = BitmapUtils2.cropCenter(bitmap, w * 1f / h) ?: bitmap
        // Scales down to targetResolution.width.
        cpBmp = BitmapUtils.scaleDownBitmap(cpBmp, targetResolution.width) ?: cpBmp
        ProgressTimer.mark("take_camera_from_system", "裁剪完成")
        ALog.i(
            "PhotoPerformance",
            "photo_process：take_3\ntarget=$w*$h\nfinal=${cpBmp.width}*${cpBmp.height}"
        )
        return cpBmp
    }

    /**
     * CameraX 开始拍照
     */
    private fun capturePictureByCameraXApi(previewView: View, callback: (bitmap: Bitmap?) -> Unit) {
        // Takes previewView as a plain View because only its width and height are read, for the
        // crop ratio.
        val startTakeDate = System.currentTimeMillis()
        try {
            imageCapture?.takePicture(mainExecutor, object : ImageCapture.OnImageCapturedCallback() {
                // The ImageProxy must be closed on every path. Here it is closed after the
                // callback returns, so the callback runs while the proxy is still open.
                override fun onCaptureSuccess(image: ImageProxy) {
                    ProgressTimer.mark("take_camera_from_system", "收到回调")
                    var bitmap = BitmapUtils2.imageProxyToBitmap(image)
                    if (bitmap == null || bitmap.isRecycled) {
                        ToastManager.show("拍照失败，请重试")
                        ALog.e("SearchPayload", "拍照失败，请重试")
                        image.close()
                        callback.invoke(null)
                        return
                    }
                    ALog.i(
                        "PhotoPerformance",
                        "photo_process:take_2:\nori=${bitmap.width}*${bitmap.height} "
                    )

                    ProgressTimer.mark("take_camera_from_system", "转成bitmap")

                    var width = previewView.width
                    var height = previewView.height
                    // Same orientation swap as in captureFromCache: the view's sides are swapped
                    // for landscape bitmaps before the ratio is computed.
                    if (bitmap.width > bitmap.height) {
                        val temp = height
                        height = width
                        width = temp
                    }
                    // A view with no layout size yet skips cropping, and the full frame goes on to
                    // scaling.
                    if (width > 0 && height > 0) {
                        // 按预览比例裁剪
                        bitmap = BitmapUtils2.cropCenter(bitmap, width * 1.0f / height)
                        if (bitmap != null) {
                            ProgressTimer.mark("take_camera_from_system", "裁剪完成")
                        }
                    } else {
                        ProgressTimer.mark("take_camera_from_system", "无需裁剪")
                    }

                    // 调整大小
                    bitmap = bitmap?.let { BitmapUtils.scaleDownBitmap(it, targetResolution.width) } ?: bitmap
                    // This first total covers conversion, crop and scale only. The second,
                    // reported one also includes the callback and the close.
                    var totalTime = System.currentTimeMillis() - startTakeDate
                    ALog.i(
                        "PhotoPerformance",
                        "photo_process:take_2:${totalTime}ms " +
                                "\ntarget=$width*$height\nfinal=${bitmap?.width}x${bitmap?.height} "
                    )

                    callback.invoke(bitmap)
                    ProgressTimer.mark("take_camera_from_system", "回调执行完成")
                    image.close()


                    ProgressTimer.mark("take_camera_from_system", "关闭image")
                    totalTime = System.currentTimeMillis() - startTakeDate

                    PhotoMonitor.reportCostTime("take_photo_cost", totalTime)
                }

                // Capture errors are logged, and the callback receives null.
                override fun onError(exception: ImageCaptureException) {
                    // Errors are not retried; the callback gets null, just as it does when
                    // conversion fails.
                    super.onError(exception)
                    ALog.d("PhotoPerformance", "takePicture onError $exception")
                    callback.invoke(null)
                }
            })
        } catch (e: Exception) {
            // Catches only exceptions thrown while submitting the request; later failures arrive
            // through onError.
            ALog.e("PhotoPerformance", "mImageCapture error: $e")
        }
    }

    /**
     * On the first call it builds every use case, starts the light sensor and requests the
     * provider; the callback waits until onCameraProviderReady. Later calls run the callback
     * directly.
     */
    override fun runWhenPermitted(callback: () -> Unit) {
        if (cameraInitialized) {
            callback.invoke()
            return
        }
        cameraInitialized = true

        // 设置光照传感器监听器
        lightSensor.setListener { lightStatus ->
            lightStatusFlow.value = lightStatus
        }
        lightSensor.start()

        trackEvent("相机开始初始化")

        initStartTime = System.currentTimeMillis()
        ALog.i(
            "SearchPayload",
            "initCamera $initStartTime targetResolution $targetResolution targetRotation $targetRotation"
        )
        try {
            // A failure anywhere in this block leaves the later use cases null but still requests
            // the provider.
            cameraSelector = CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

            ALog.i("PhotoPerformance", "initPreview ${_binding?.previewView}")
            preview = Preview.Builder()
                .setTargetResolution(targetResolution)
                .build()

            // 设置摄像头预览页面到拍照界面
            preview?.setSurfaceProvider(_binding?.previewView?.surfaceProvider)

            // Must run after initSearchSettings, because it reads both analysisMode and
            // targetResolution.
            initImageAnalysis()

            imageCapture = ImageCapture
                .Builder()
                .setFlashMode(ImageCapture.FLASH_MODE_OFF)
                .setTargetResolution(targetResolution)
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                .build()
            TutorLogger.verbose("initImageCapture, resolution = ${targetResolution.width} x ${targetResolution.height}, mImageCapture = $imageCapture")
        } catch (e: Exception) {
            ALog.e("initCamera", "initUseCases $e")
        }
        trackEvent("ProcessCameraProvider获取实例")
        val cameraProviderFuture =
            ProcessCameraProvider.getInstance(AppContext.getApplication())
        trackEvent("ProcessCameraProvider获取实例 完成")
        // The listener runs on mainExecutor, so the callback and the state update happen on the
        // main thread.
        cameraProviderFuture.addListener(
            { onCameraProviderReady(cameraProviderFuture, callback) },
            mainExecutor
        )
    }

    /**
     * Calls getInstance's future only from its listener, when the future has already completed.
     * Any exception is logged, and then neither the state change nor the callback happens.
     */
    private fun onCameraProviderReady(
        cameraProviderFuture: ListenableFuture<ProcessCameraProvider>,
        callback: () -> Unit
    ) {
        try {
            cameraProvider = cameraProviderFuture.get()
            trackEvent("ProcessCameraProvider准备完成")
            // PreviewingState is set before the callback, so code in the callback (usually
            // startCamera) already sees the provider in place.
            cameraStatus.stateFlow.value = CameraState.PreviewingState
            callback.invoke()
        } catch (x: ExecutionException) {
            ALog.e("initCamera", "ExecutionException:$x")
        } catch (x: InterruptedException) {
            ALog.e("initCamera", "InterruptedException:$x")
        } catch (e: Exception) {
            ALog.e("initCamera", "Exception: $e")
        }
    }

    private fun initImageAnalysis() {
        val resolution = targetResolution
        // KEEP_ONLY_LATEST means frames that arrive while the analyzer is busy are dropped.
        imageAnalysis = ImageAnalysis.Builder()
            .setTargetResolution(resolution)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST) // 只保留最新的图像帧，丢弃旧帧
            .build()

        Logger2.verbose(
            TAG,
            "initImageAnalysis, resolution = width ${resolution.width} x height ${resolution.height}, mImageAnalysis = $imageAnalysis"
        )

        // 根据配置决定是否监听图像分析接口
        if (analysisMode == 2) {
            Logger2.info(
                TAG,
                "监听图像分析接口，searchSettings?.photoTakeZeroShot=${searchSettings?.photoTakeZeroShot}"
            )
            // The analyzer runs on ioExecutor, off the main thread.
            imageAnalysis?.setAnalyzer(ioExecutor) { imageProxy ->
                analyzeImage(imageProxy)
            }
        } else {
            Logger2.info(
                TAG,
                "不监听图像分析接口，searchSettings?.photoTakeZeroShot=${searchSettings?.photoTakeZeroShot}"
            )
        }
    }

    /**
     * Converts a frame to a Bitmap when the interval check passes and stores it as cachedBitmap.
     * Conversion time is logged at most once every 2000 ms, and only in debuggable or local
     * builds.
     */
    private fun analyzeImage(imageProxy: ImageProxy) {
        try {
            var bornTime = SystemClock.elapsedRealtime()
            // 限制处理频率: 处理频次
            if (bornTime - lastAnalysisTime > analysisIntervalMs) {
                // 转换为 Bitmap
                val rotationDegrees = imageProxy.imageInfo.rotationDegrees
                val bitmap = ImageConverter.toBitmap(imageProxy)
                // Closed right after conversion, before the logging below, so the camera can
                // deliver its next frame while this one is logged.
                imageProxy.close()
                // 缓存 Bitmap
                cachedBitmap = bitmap

                var dur = SystemClock.elapsedRealtime() - bornTime
                val appInfoService = ServiceManager2.getService(AppInfoService::class.java)
                if (appInfoService == null) {
                    val message = "Fail to get service: " + AppInfoService::class.java.name
                    Logger2.error("ServiceManagerWrapper", message)
                    CrashReporter.reportError(message)
                }
                // 仅在 Debuggable 包或本地包中打印日志，限制打印频率2s一次
                var isDebuggable = appInfoService != null &&
                        (appInfoService.isApkDebuggable() || appInfoService.isLocal())

                if (isDebuggable) {
                    var timeNow = SystemClock.elapsedRealtime()
                    // Limits logging to one line every 2000 ms, counted from lastLogTime.
                    if (timeNow - lastLogTime > 2000) {
                        Logger2.info(
                            TAG,
                            "receive image, duration = $dur, bitmap = width ${bitmap?.width} x height ${bitmap?.height}, rotation = $rotationDegrees"
                        )
                        lastLogTime = SystemClock.elapsedRealtime()
                    }
                }
            }

        } catch (e: Exception) {
            Logger2.error(
                TAG,
                "initImageAnalysis error",
                e
            )
            try {
                // The first close may be the call that threw, so it is wrapped again.
                imageProxy.close()
            } catch (ignored: Exception) {
                Logger2.error(
                    TAG,
                    "close image proxy error",
                    e
                )
            }
        }
    }

    /**
     * Needs runWhenPermitted to have finished. cameraSelector!! throws when it is null; the catch
     * below logs that, along with any other bind error.
     */
    override fun startCamera() {
        openStartTime2 = System.currentTimeMillis()
        ALog.i("PhotoPerformance", "openCamera $openStartTime2 $cameraProvider")
        // Paired with endMonitor("success") when streaming begins, or endMonitor("cancel") in
        // pauseCamera.
        cameraInfo.startMonitor()
        // 绑定用例并打开摄像机
        try {
            // Unbinding everything first lets startCamera be called again after pauseCamera
            // without a double-bind error.
            cameraProvider?.unbindAll()
            TutorLogger.verbose("openCamera, mImageCapture = $imageCapture, mImageAnalysis = $imageAnalysis")
            // Bound to viewLifecycleOwner, so CameraX also stops the camera when the view is
            // destroyed.
            camera = cameraProvider?.bindToLifecycle(viewLifecycleOwner, cameraSelector!!, preview, imageCapture, imageAnalysis)

            // 更新闪光灯状态
            val cameraInfo = camera?.cameraInfo
            // Flash is reported as available only when binding returned a camera whose info has a
            // flash unit.
            hasFlashState.value = camera != null && cameraInfo != null && cameraInfo.hasFlashUnit()
        } catch (e: Exception) {
            Logger2.error(
                "PhotoPerformance",
                "open camera error",
                e
            )
        }
    }

    /**
     * Unbinds the use cases but keeps the provider and the use-case objects, so startCamera can
     * bind them again.
     */
    override fun pauseCamera() {
        try {
            // 取消时：关闭相机
            cameraInfo.endMonitor("cancel")
            cameraProvider?.unbindAll()
            cameraStatus.stateFlow.value = CameraState.PreviewingState
        } catch (e: Exception) {
            ALog.e("PhotoPerformance", "close camera error", e)
        }
    }

    override fun releaseCamera() {
        try {
            // Also stops the light sensor and shuts down the thread pool used by the analyzer.
            cameraStatus.stateFlow.value = CameraState.OpeningState
            // 关闭线程池
            ioExecutor.shutdown()
            lightSensor.stop()
        } catch (e: Exception) {
            ALog.e("PhotoPerformance", "release camera error", e)
        }
    }

    // 开关闪光灯
    override fun setTorch(enabled: Boolean) {
        // A no-op until startCamera has bound a camera.
        camera?.cameraControl?.enableTorch(enabled)
    }

    override fun triggerFocus(
        x: Float,
        y: Float,
        updateCooldown: Boolean,
        onResult: (Int, Int, String) -> Unit
    ) {
        _binding?.let { binding ->
            binding.previewView?.let { previewView ->
                // 检查坐标是否在预览范围内
                if (x !in 0f..previewView.width.toFloat() || y !in 0f..previewView.height.toFloat()) {
                    return
                }

                if (updateCooldown) {
                    // Stores the time of this tap in lastCameraCheckTime so later checks can
                    // measure from it.
                    lastCameraCheckTime = SystemClock.elapsedRealtime()
                }

                // 触发自动聚焦
                val factory = previewView.meteringPointFactory
                val point = factory.createPoint(x, y)
                val action = FocusMeteringAction.Builder(point).build()
                // Null when no camera is bound; the result is then reported as failure.
                val result = camera?.cameraControl?.startFocusAndMetering(action)

                // get() blocks until the focus action completes, so the wait happens on
                // Dispatchers.IO. The result is posted back on Main.
                lifecycleScope.safeLaunch(Dispatchers.IO) {
                    val isSuccess = result?.get()?.isFocusSuccessful == true
                    withContext(Dispatchers.Main) {
                        // Skips the callback if the fragment was detached while focusing.
                        // Otherwise it reports 0 for success and -1 for failure, always with 0 and
                        // "".
                        if (isAdded) {
                            onResult(if (isSuccess) 0 else -1, 0, "")
                        }
                    }
                }
            }
        }
    }

    // 缩放
    override fun applyZoom(scale: Float): Boolean {
        Logger2.debug(TAG, "zoom, scale:$scale")
        // Returns false until a camera is bound and its zoom state has a value.
        val info = camera?.cameraInfo?.zoomState?.value ?: return false
        // Multiplies the current ratio by the boosted gesture factor and clamps the result. For
        // example, a ratio of 2.0 with a scale of 1.1 gives 2.0 × 1.2 = 2.4, which is then kept
        // within [minZoomRatio, maxZoomRatio].
        val zoomValue = min(
            max(info.zoomRatio * scaleToZoomRatio(scale), info.minZoomRatio),
            info.maxZoomRatio
        )
        camera?.cameraControl?.setZoomRatio(zoomValue)
        Logger2.debug(TAG, "zoom finish, zoomValue:$zoomValue")
        return true
    }

    override fun lightStatusFlow(): StateFlow<LightStatus?> {
        return lightStatusFlow
    }

    override fun isPreviewActive(): Boolean {
        return camera?.cameraInfo?.torchState?.value == 1
    }

    /**
     * 将手势缩放的系数转换为相机缩放的系数
     * 放大和缩小时都将手势的变化幅度放大两倍
     *
     * @param scale 手势缩放
     * @return 相机缩放
     */
    private fun scaleToZoomRatio(scale: Float): Float {
        // Doubles how far the gesture strays from 1. For example, 1.1 becomes 1.2 and 0.9 becomes
        // 0.8. Scales below 0.5 give zero or a negative factor (0.4 gives -0.2), which the clamp
        // in applyZoom lifts to minZoomRatio.
        return if (scale > 1f) {
            (scale - 1) * 2 + 1
        } else {
            1 - (1 - scale) * 2
        }
    }

    override fun getLastFrame(): Bitmap? {
        return null
    }
}
