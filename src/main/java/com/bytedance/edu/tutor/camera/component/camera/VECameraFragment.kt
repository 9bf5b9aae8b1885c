/*
 * Runs the photo-search camera on the VE SDK. initCamera waits for the SDK, then builds the camera
 * controller and the recorder that is bound to it. A valid preview surface, or the
 * preview-without-surface setting, lets openCamera open the camera, publish a session and start
 * preview; startPreview also builds the document scanner. Scanner frame grabs and photo capture
 * share captureLock, so only one recorder shot runs at a time, and a photo request that arrives
 * during a grab waits in pendingPictureTask. Stability values from setPollIntervalMs drive two
 * main-handler timers, and each capture is cropped, scaled, reported as metrics and handed to the
 * caller.
 */
package com.bytedance.edu.tutor.camera.component.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceHolder
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.camera.vesdk.CameraFacingDetector
import com.bytedance.edu.tutor.camera.vesdk.CameraSessionHolder
import com.bytedance.edu.tutor.camera.component.camera.LightStatusListener
import com.bytedance.edu.tutor.camera.vesdk.LumaDetector
import com.bytedance.edu.tutor.camera.vesdk.VeSdkManager
import com.bytedance.edu.tutor.camera.doc_scanner.DocScanManager
import com.bytedance.edu.tutor.camera.doc_scanner.DocScanStatus
import com.bytedance.edu.tutor.camera.doc_scanner.FrameData
import com.bytedance.edu.tutor.camera.doc_scanner.ScanController
import com.bytedance.edu.tutor.camera.doc_scanner.ScanData
import com.bytedance.edu.tutor.camera.doc_scanner.ScanThresholds
import com.bytedance.edu.tutor.camera.metrics.CameraMetricsManager
import com.bytedance.edu.tutor.coroutine.safeCancel
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.tools.context
import com.bytedance.edu.tutor.utils.PadAdapter
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.edu.tutor.utils.TutorLogger
import com.bytedance.news.common.service.manager.ServiceManager
import com.bytedance.news.common.settings.SettingsManager
import com.edu.onetex.ScreenUtils
import com.ixlaren.photo.PhotoLogger
import com.ixlaren.photo.databinding.FragmentVeCameraBinding
import com.ixlaren.photo.prefs.SearchPrefs
import com.ixlaren.photo.process.CameraStatus
import com.ixlaren.photo.process.CameraStatusEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.sensor.AccelerometerHelper
import com.ixlaren.photo.sensor.LightStatus
import com.ixlaren.photo.uikit.focus.FocusLayout
import com.ixlaren.photo.upload.BitmapUtils
import com.ixlaren.photo.upload.BitmapUtils2
import com.ixlaren.photo.util.MainThreadHelper
import com.ss.android.agilelogger.ALog
import com.ss.android.ttve.model.VEFrame
import com.ss.android.ttvecamera.TECameraSettings
import com.ss.android.vesdk.VEAudioEncodeSettings
import com.ss.android.vesdk.VECameraSettings
import com.ss.android.vesdk.VEDisplaySettings
import com.ss.android.vesdk.VEListener
import com.ss.android.vesdk.VEPreviewSettings
import com.ss.android.vesdk.VERecorder
import com.ss.android.vesdk.VESize
import com.ss.android.vesdk.VEVideoEncodeSettings
import com.ss.android.vesdk.ar
import com.ss.android.vesdk.`as`
import com.ss.android.vesdk.u
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.io.BufferedReader
import java.io.FileReader
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Lifecycle order within this class: initCamera creates cameraController and then recorder,
 * openCamera opens and calls startPreview, closeCamera ends one open session, and releaseCamera
 * takes down the controller and recorder and clears asyncInitWaiting so initCamera can set them up
 * again.
 */
class VECameraFragment : BaseCameraFragment() {

  companion object {
    /**
     * setPollIntervalMs treats a value at or above this as stable and starts both delayed timers;
     * any lower value cancels them.
     */
    private const val stableAngleThreshold = 90
  }

  /**
   * Cached by resolveLogTag once a context exists; CameraPreviewMonitor receives whatever value it
   * holds when cameraStat is first read.
   */
  private var logTag: String? = null

  /**
   * Set on every open and cleared by closeCamera; its context id and session id are also published
   * through CameraSessionHolder.openSession.
   */
  private var cameraSession: CameraSessionHolder.OpenCameraSession? = null

  private var binding: FragmentVeCameraBinding? = null

  /**
   * Created in initCameraController; every use goes through a safe call, so calls made before
   * initCamera has run are skipped.
   */
  private var cameraController: u? = null

  /**
   * Created in initRecorder and bound to cameraController there; it is the source of scanner
   * frames, screen shots and simple frames.
   */
  private var recorder: VERecorder? = null

  /**
   * Follows the SurfaceHolder and becomes null in surfaceDestroyed; when resetState() is false,
   * openCamera and startPreview stop early without a valid surface.
   */
  private var previewSurface: Surface? = null

  /**
   * Taken from surfaceFrame on creation and again from the first surfaceChanged; it sizes scanner
   * frame grabs and the display settings. Null until a surface exists.
   */
  private var surfaceSize: VESize? = null

  /**
   * Built in initRecorder, started on info type 0, stopped in closeCamera and released in
   * releaseCamera.
   */
  private var cameraHelper: LumaDetector? = null

  /**
   * Set by startPreview on the path that needs a surface and cleared by closeCamera; flash
   * availability is read only while it is true.
   */
  private var previewStarted = false
  /**
   * True when the built settings chose TYPE2. It selects which callback reads flash state and is
   * passed to c() in queryZoomAbility.
   */
  private var isV2 = false
  /**
   * Makes initCamera do its setup once: a later call only sets PreviewingState and calls back.
   * releaseCamera resets it.
   */
  private var asyncInitWaiting = false

  /**
   * True when the smallest reported zoom ratio is below 1.0; stays null until zoom support is
   * reported, and only reportCameraInfo reads it.
   */
  private var supportWideAngle: Boolean? = null

  /// 多次缩放，最小缩放范围
  private var minZoom: Float? = null

  ///  多次缩放，最大缩放范围
  private var maxZoom: Float? = null

  ///  相机类型 camera1 camera2
  private var cameraType: Int? = null

  // region  相机参数相关
  /**
   * 支持的最大iso
   */
  private var maxIso: Int? = null

  /**
   * 支持的最小iso
   */
  private var minIso: Int? = null

  /**
   * 支持的最大曝光时间,也称是快门时间
   */
  private var maxShutter: Long? = null

  /**
   * 支持的最小曝光时间，也称是快门时间
   */
  private var minShutter: Long? = null
  // endregion

  private val cameraStatLazy = lazy { CameraPreviewMonitor("ve", logTag) }

  /**
   * Created on first read, with logTag as it stands at that moment.
   */
  val cameraStat by cameraStatLazy

  /**
   * Replaced by the maxZoomRatio from the zoom-support callback; starts at 1.
   */
  private var maxZoomValue = 1F
  /**
   * Latest ratio from the zoom change callback; applyZoom only logs it.
   */
  private var currentZoomValue = 1F
  /**
   * Delayed reopen scheduled by openCamera; every open, close and release cancels it.
   */
  private var openJob: Job? = null
  /**
   * Wall-clock time of the last closeCamera; an openCamera call less than 200 ms later is
   * postponed.
   */
  private var lastCloseTime = 0L
  /**
   * Counts how many times findPlaceholderView has called e() after opening on the front camera;
   * the facing-error retry count setting caps it.
   */
  private var isFrontRetried = 0

  /**
   * Fed by LumaDetector once info type 0 arrives; lightStatusFlow() exposes it as a read-only
   * StateFlow.
   */
  val lightStatusFlow = MutableStateFlow<LightStatus?>(null)

  /**
   * Last value given to setTorch; isPreviewActive returns it, so closeCamera turns the torch off
   * only when it was last set on.
   */
  private var torchEnabled = false

  /**
   * Computed once as a portrait 3:4 size. Example: targetWidth 1200 on a 1080-px screen picks
   * 1080, giving 1080x1440; targetWidth 500 picks 480, giving 480x640; targetWidth 350 on a 400-px
   * screen matches no candidate and falls back to 1080x1440.
   */
  private val previewSizeLazy = lazy(LazyThreadSafetyMode.NONE) {
    if (cameraStatus.targetWidth > 320) {
      val candidates = listOf(2160, 1440, 1080, 960, 720, 540, 480)
      val screenWidth = screenWidthPixels()
      val selected =
        candidates.firstOrNull { it <= cameraStatus.targetWidth && it <= screenWidth } ?: 1080
      VESize(selected, (selected * 4F / 3).toInt())
    } else {
      // At targetWidth 320 or below the screen width is used directly: a 720-px screen gives
      // 720x960.
      val screenWidth = screenWidthPixels()
      VESize(screenWidth, (screenWidthPixels() * 4F / 3).toInt())
    }
  }

  /**
   * Computed once: targetWidth 1200 gives 1200x1600, and anything under 1080 uses the fixed
   * 1440x1920.
   */
  private val pictureSizeLazy = lazy(LazyThreadSafetyMode.NONE) {
    if (cameraStatus.targetWidth >= 1080) {
      VESize(cameraStatus.targetWidth, (cameraStatus.targetWidth * 4F / 3).toInt())
    } else {
      VESize(1440, 1920)
    }
  }

  /**
   * Read once; it decides between asyncInnerOpenCamera and syncInnerOpenCamera in openCamera.
   */
  private val cameraFlagLazy =
    lazy(LazyThreadSafetyMode.NONE) { CameraSettingsHelper.instance.isAsyncOpenCameraEnabled() }

  /**
   * In this class it is only stopped and cleared, from onDestroyView.
   */
  private val lightSensor = AccelerometerHelper()
  /**
   * Rebuilt by initScanner on each preview start when the scanner setting is on. While it is
   * non-null, onCameraReady reopens the camera and the scanner stability countdown runs.
   */
  private var docScanManager: DocScanManager? = null
  /**
   * Single-owner flag for recorder shots. A scanner frame grab or a photo takes it with
   * compareAndSet(false, true); when its shot ends, the owner either runs pendingPictureTask while
   * still holding it or clears it.
   */
  private val captureLock = AtomicBoolean(false)
  /**
   * At most one photo deferred during a frame grab; a second takePicture in that window replaces
   * the first. It runs with captureLock still held.
   */
  @Volatile private var pendingPictureTask: (() -> Unit)? = null
  /**
   * Mirrors the scanner's setScanning value and is written on the main thread.
   */
  private var scanUiEnabled = false
  /**
   * Set by onCaptureStart or onCameraReady; together with scanUiEnabled it decides whether
   * tryShowDocScanUI plays the entrance animation.
   */
  private var docScanRequested = false
  /**
   * Completed on info type 3, then cancelled and cleared by closeCamera; the scanner's isScanning
   * and awaitPreviewReady depend on it.
   */
  private var previewReady: CompletableDeferred<Unit>? = null
  private var docScanStatusListener: ((DocScanStatus) -> Unit)? = null
  /**
   * Carries both stability timers; onDestroyView removes all of its callbacks.
   */
  private val mainHandler = Handler(Looper.getMainLooper())
  /**
   * True after pauseScannerIfStable paused the scanner; the next value below the threshold
   * restarts scanning.
   */
  @Volatile private var autoPaused = false
  /**
   * Lets tryShowDocScanUI replay the animation after an auto-resume even when no new capture was
   * requested.
   */
  @Volatile private var resumeScanPending = false
  /**
   * Keeps stableScanRunnable from being posted twice.
   */
  @Volatile private var countdownScheduled = false
  private val stableScanRunnable = Runnable { pauseScannerIfStable() }
  /**
   * Allows only one stableFinishRunnable to be pending.
   */
  private var stableTimerStarted = false
  /**
   * 180 000 ms, that is three minutes, of continued stability before finishPageIfStable runs.
   */
  private val stableFinishDelayMs = 180_000L
  private val stableFinishRunnable = Runnable { finishPageIfStable() }

  /**
   * Reading /proc/cpuinfo happens at most once, and it fills cpuArch on the way, so cpuArch stays
   * empty until isUseCamera2 runs with the camera2 setting on.
   */
  private val camera2AllowedLazy = lazy { !isCpuBlacklisted() }
  private var cpuArch: String = ""

  /**
   * Each entry is matched as a substring of the Hardware line from /proc/cpuinfo; any match makes
   * isUseCamera2 return false.
   */
  private val cpuBlacklist = listOf(
    "MT6737", "Qualcomm Technologies, Inc MSM8916", "MT6735",
    "Qualcomm Technologies, Inc MSM8953", "Qualcomm Technologies, Inc MSM8939", "sc9832a",
    "Qualcomm Technologies, Inc SDM660", "#N/A", "MT6750", "Qualcomm Technologies, Inc MSM8917", "MT6735P",
    "Qualcomm Technologies, Inc MSM8937", "Qualcomm Technologies, Inc MSM8976", "MT6753", "MT6582",
    "MT6737H", "Qualcomm Technologies, Inc SDM450", "MT6580M", "Qualcomm Technologies, Inc MSM8909",
    "MT6752", "MT6735M", "Qualcomm Technologies, Inc MSM8940", "MT6750T", "MT6580", "MT6737T", "sc9830",
    "MT6737M", "MT6739CW", "MT6797", "Qualcomm Technologies, Inc MSM8996",
    "Qualcomm MSM 8226 (Flattened Device Tree)", "MT6763V/B", "MT6755M",
    "Qualcomm Technologies, Inc SDM636", "Qualcomm MSM8974PRO-AC", "SAMSUNG Exynos7420", "MT6755",
    "Qualcomm MSM 8974 (Flattened Device Tree)", "Qualcomm Technologies, Inc MSM8998",
    "Qualcomm Technologies, Inc MSM8952", "Qualcomm Technologies, Inc MSM8976SG", "MT6771V/C",
    "Qualcomm Technologies, Inc MSM8996pro", "MT6763V/CT", "hi6210sft", "MT6592", "Hisilicon Kirin 935",
    "Qualcomm Technologies, Inc MSM8994", "MT6750V/C", "sc9850k", "MT6739WW", "MT6753T", "unknownH",
    "Hisilicon Kirin 930", "Qualcomm Technologies, Inc MSM8929", "Samsung EXYNOS5433", "sc8830", "MT6797X",
    "MT6757CD", "Qualcomm Technologies, Inc SDM630", "Qualcomm Technologies, Inc MSM8992", "MT6795",
    "Qualcomm MSM8974", "kirin970", "SAMSUNG Exynos7580", "MT6739", "Qualcomm MSM8974PRO-AA",
    "Qualcomm MSM8974PRO-AB", "hi6620oem", "Qualcomm MSM 8974 HAMMERHEAD (Flattened Device Tree)", "MT6765",
    "Qualcomm APQ8084", "samsungexynos7870", "MT8163", "MT6739WA", "Qualcomm Technologies, Inc SDM439",
    "MT6762V/CB", "MT6797M", "Qualcomm Technologies, Inc MSM8939_BC", "MT6797T", "Kirin925", "MT6572",
    "Qualcomm Technologies, Inc SDM710", "hi3660", "MT6795T", "sc7731c", "MT6580WP", "MT6570",
    "Qualcomm Technologies, Inc 450"
  )

  /**
   * Falls back to 1080 when the fragment has no context.
   */
  private fun screenWidthPixels() = context?.resources?.displayMetrics?.widthPixels ?: 1080

  /**
   * The tag depends on whether the context class name contains "Home". It is cached only when a
   * context exists; otherwise a hash-based tag is built again on each call.
   */
  fun resolveLogTag(): String {
    val context = context
    var tag = logTag
    if (tag == null) {
      if (context != null) {
        val pageName = context.javaClass.simpleName
        tag = if (pageName.contains("Home")) "VeSdkManager-Home" else "VeSdkManager-Single"
        logTag = tag
      } else {
        tag = "VeSdkManager-" + hashCode()
      }
    }
    return tag
  }

  /**
   * Returns the preview-without-surface setting. When it is true, the preview starts with a null
   * surface and the surface is attached later; when it is false, opening waits for a valid
   * surface.
   */
  fun resetState(): Boolean {
    return CameraSettingsHelper.instance.isPreviewWithoutSurfaceEnabled()
  }

  /**
   * Returns the lazily computed preview size.
   */
  fun observeState(): VESize {
    return previewSizeLazy.value
  }

  private fun getPictureSize(): VESize {
    return pictureSizeLazy.value
  }

  private fun isCameraFlagEnabled(): Boolean {
    return cameraFlagLazy.value
  }

  private fun isCamera2Allowed(): Boolean {
    return camera2AllowedLazy.value
  }

  /**
   * 控制前置摄像头切换能力是否可用
   */
  override fun isZoomSupported(): Boolean {
    // Returns true only for a pad with a detected front camera whose channel passes the setting
    // check.
    val settingsData = SettingsManager.obtain(TutorSearchSettings::class.java).settingsData
    val enableFrontChannels = settingsData?.padEnableFrontCameraChannels
    val channel: String? = ServiceManager.getService(AppInfoService::class.java).channel

    // An empty or missing channel list, or a blank channel, allows every channel; otherwise the
    // channel must be in the list. Example: list ["a","b"] with channel "c" gives false.
    val isFrontChannel = if (enableFrontChannels.isNullOrEmpty()) {
      true
    } else if (channel.isNullOrBlank().not()) {
      enableFrontChannels.contains(channel)
    } else {
      true
    }

    return PadAdapter.detectPad() && isFrontChannel && CameraFacingDetector.hasFrontCameraDetected()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // 相机初始化进场时间
    cameraStat.cameraEnterTimeStamp = System.currentTimeMillis()
    ALog.i(resolveLogTag(), "vetest: ve fragment onCreate enAbleVeAsyncInit=${VeSdkManager.isAsyncInitEnabled()}")
    // Without async init, SDK initialisation runs here, before the view is created.
    if (!VeSdkManager.isAsyncInitEnabled()) {
      // 未开启异步初始化优化则同步执行
      VeSdkManager.checkAndInit(false)
    }
  }

  override fun createPreviewView(inflater: LayoutInflater, container: ViewGroup): View {
    // The binding is kept because the surface callback, the focus and capture code and the scan
    // overlay all reach views through it.
    return FragmentVeCameraBinding.inflate(inflater, container, false).also { this.binding = it }.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The surface callback is registered before the session collector starts.
    this.setupSurfaceCallback()
    lifecycleScope.launch {
      // Each published session is compared with this fragment's toString and its context's
      // toString. A session from anywhere else closes this camera, but only while the state is
      // ReleasedState, which info type 0 sets after a successful open.
      CameraSessionHolder.sessionFlow.collect { session ->
        // 其他页面打开了相机时释放当前相机
        if (!(session.sessionId == this@VECameraFragment.toString() && session.contextId == context?.toString())) {
          if (cameraStatus.stateFlow.value == CameraState.ReleasedState) {
            closeCamera()
          }
        }
      }
    }
  }

  override fun onPause() {
    super.onPause()
    // 停止计时，设置一个为-1的值，因为0会导致创建monitor的时候直接返回
    cameraStat.cameraEnterTimeStamp = -1
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Removing every main-handler callback drops both pending stability timers, so neither one
    // runs after the view is gone.
    releaseLightSensor()
    mainHandler.removeCallbacksAndMessages(null)
  }

  override fun onCameraReady() {
    // For any takePhotoMode other than 0 this calls c() on the controller, the same call made
    // after every camera-API capture; exceptions are only logged.
    if (cameraStatus.takePhotoMode != 0) {
      try {
        cameraController?.c()
      } catch (e: Exception) {
        TutorLogger.error(resolveLogTag(), e.stackTraceToString())
      }
    }

    // When a scanner exists, a ready signal reopens the camera and marks the scan UI as requested.
    if (docScanManager != null) {
      openCamera()
      docScanRequested = true
    }
  }

  /**
   * Scales the distance from 1x by zoomScale: scale 2 with zoomScale 0.5 gives 1.5, and scale 1
   * always maps to 1.
   */
  override fun convertZoom(scale: Float): Float {
    return 1f + (scale - 1f) * cameraStatus.zoomScale
  }

  private fun setupSurfaceCallback() {
    binding?.cameraSurface?.holder?.addCallback(object : SurfaceHolder.Callback {
      // Makes the layout change apply only on the first surfaceChanged, so later size changes do
      // not re-constrain the view.
      private var layoutApplied = false
      override fun surfaceCreated(holder: SurfaceHolder) {
        Logger2.info(resolveLogTag(), "surfaceCreated")
        previewSurface = holder.surface
        holder.surfaceFrame?.let {
          surfaceSize = VESize(it.width(), it.height())
        }
        // In preview-without-surface mode the new surface is only attached to the recorder;
        // otherwise the camera opens once the lifecycle reaches resumed.
        if (resetState()) {
          recorder?.a(holder.surface)
        } else {
          lifecycleScope.launchWhenResumed {
            openCamera()
          }
        }
      }

      override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        Logger2.info(resolveLogTag(), "surfaceChanged:w=${width}, h=${height}")
        if (!layoutApplied) {
          layoutApplied = true
          binding?.cameraSurface?.let {
            val params = it.layoutParams as ConstraintLayout.LayoutParams
            params.topToTop = R.id.root_key
            params.bottomToBottom = R.id.root_key
            params.constrainedHeight = true
            // Locks the view to the first reported surface ratio with the height as the derived
            // side; for example, 1080x1440 gives "h,1080:1440", pinned to the top and bottom of
            // the root.
            params.dimensionRatio = "h,${width}:${height}"
            it.layoutParams = params
          }
          // This size overrides the one taken from surfaceFrame and is not updated by later
          // changes.
          surfaceSize = VESize(width, height)
        }
        previewSurface = holder.surface
        // Each change attaches the current surface to the recorder again.
        recorder?.a(holder.surface)
      }

      override fun surfaceDestroyed(holder: SurfaceHolder) {
        Logger2.info(resolveLogTag(), "surfaceDestroyed")
        // Only the reference is dropped here; when resetState() is false, later opens and previews
        // stop early until a new surface arrives.
        previewSurface = null
      }
    })
  }

  override fun initCamera(successCallback: () -> Unit) {
    ALog.i(resolveLogTag(), "vetest: initCamera enAbleVeAsyncInit=${VeSdkManager.isAsyncInitEnabled()} ")
    // Runs in the view lifecycle scope. It waits for VeSdkManager.initDeferred, calls ar.d and
    // ar.c, then builds the controller before the recorder, because initRecorder passes
    // cameraController to the recorder. Only after that does it set PreviewingState and call back.
    viewLifecycleOwner.lifecycleScope.safeLaunch {
      if (asyncInitWaiting) { // 如果执行了清理方法会重置这个变量
        cameraStatus.setState(CameraState.PreviewingState)
        successCallback()
        return@safeLaunch
      }
      asyncInitWaiting = true
      ALog.d(resolveLogTag(), "wait ve sdk init end")
      val initDeferred = VeSdkManager.initDeferred
      initDeferred.await() // 等待VeSdk初始化完成
      ALog.d(resolveLogTag(), "ve sdk init end")
      trackEvent("相机开始初始化")
      ar.d(true)
      ar.c(true)
      trackEvent("VECameraCapture初始化")
      // 初始化camera
      this@VECameraFragment.initCameraController()
      trackEvent("VECameraCapture初始化完成，VERecorder初始化")
      // 初始化采集转码合成
      this@VECameraFragment.initRecorder()
      trackEvent("VERecorder初始化完成")
      cameraStatus.setState(CameraState.PreviewingState)
      successCallback()
    }
  }

  override fun getCameraFacing(): VECameraSettings.CAMERA_FACING_ID {
    var result = VECameraSettings.CAMERA_FACING_ID.FACING_BACK
    // The facing is read before any switching starts, so the return value does not depend on when
    // the runner's work finishes.
    val isFrontCamera = cameraController?.f() ==
      VECameraSettings.CAMERA_FACING_ID.FACING_FRONT
    // In the background it calls e() and stores the opposite facing in SearchPrefs and in
    // isSubmitted.
    AsyncRunner.run {
      cameraController?.e()
      SearchPrefs.setFrontFacingCamera(!isFrontCamera)
      cameraFragmentViewModel.isSubmitted = !isFrontCamera
    }
    // Returns the opposite of the facing that was read: back gives FACING_FRONT, and front gives
    // FACING_BACK.
    result = if (isFrontCamera) {
      VECameraSettings.CAMERA_FACING_ID.FACING_BACK
    } else {
      VECameraSettings.CAMERA_FACING_ID.FACING_FRONT
    }
    return result
  }

  private fun initScanner() {

    // With the scanner setting off, docScanManager stays null, which turns off scan UI, scan data
    // and the scanner stability pause.
    if (!CameraSettingsHelper.instance.isDocScannerEnabled()) return

    ALog.i(resolveLogTag(), "initScanner start")
    val ctx = context()
    // Connects DocScanManager to this fragment: it supplies frames, draws results, toggles the
    // scan UI and reports preview readiness.
    val controller = object : ScanController {
      override fun setFrameListener(callback: (FrameData?) -> Unit) {
        ALog.d(resolveLogTag(), "requestFrame")
        val surfaceSize = this@VECameraFragment.surfaceSize

        // A frame is grabbed only when the surface size is known and captureLock is free; in every
        // other case the callback gets null at once, so the scanner never waits.
        if (surfaceSize != null && captureLock.compareAndSet(false, true)) {
          ALog.d(resolveLogTag(), "requestFrame ---> start")
          viewLifecycleOwner.lifecycleScope.launch {
            try {
              // Turns the recorder's shot callback into a suspend result at the surface size; with
              // no recorder the frame is null.
              val frameBitmap = suspendCancellableCoroutine<Bitmap?> { cont ->
                val settings = `as`.a_2()
                  .a(surfaceSize)
                  .a(VERecorder.c_2 { bitmap, _ ->
                    if (cont.isActive) {
                      cont.resume(bitmap)
                    }
                  }).a
                val currentRecorder = recorder
                if (currentRecorder == null) {
                  cont.resume(null)
                } else {
                  currentRecorder.a(settings)
                }
              }
              // The callback receives null when the shot produced no bitmap.
              callback(frameBitmap?.let { FrameData(it) })
            } finally {
              // 有被推迟的拍照请求时把锁交给它，否则释放
              val pending = pendingPictureTask
              pendingPictureTask = null
              // A deferred photo runs inline here with captureLock still held, so no other frame
              // grab can start in between; its capture callback releases the lock later.
              if (pending != null) {
                pending()
              } else {
                captureLock.set(false)
              }
            }
          }
          return
        }

        callback(null)
        ALog.d(resolveLogTag(), "requestFrame ---> return")
      }

      override fun onScanData(scanData: ScanData) {
        // Results are ignored once the fragment is detached or has no view.
        if (!isAdded || view == null) return
        binding?.scanContainer?.let { container ->
          val result = scanData.result
          container.updateOverlay(result?.points, scanData.imageWidth, scanData.imageHeight, scanData.result)
        }
      }

      override fun setScanning(scanning: Boolean) {
        // Moves to the main thread before touching scan flags and UI; the UI shows only when
        // scanning turns on.
        MainThreadHelper.postMain {
          scanUiEnabled = scanning
          if (scanning) {
            tryShowDocScanUI()
          }
        }
      }

      override fun isScanning(): Boolean {
        // Scanning counts as active only after info type 3 has completed previewReady.
        return previewReady?.isCompleted == true
      }

      override suspend fun awaitPreviewReady(): Boolean {
        // Creates previewReady if the scanner asks before startPreview; when closeCamera cancels
        // it, await throws and the result is false.
        val deferred = previewReady ?: CompletableDeferred<Unit>().also { previewReady = it }
        return try {
          deferred.await()
          true
        } catch (e: CancellationException) {
          false
        }
      }

    }
    // A new manager replaces any previous one on each call, and the overlay is reset after init.
    docScanManager = DocScanManager(ctx, controller)
    docScanManager?.init()
    binding?.scanContainer?.reset()

    // Every search-mode change decides again whether scanning runs.
    cameraFragmentViewModel.searchModeLiveData.observe(viewLifecycleOwner) {
      syncPermissionState()
    }
  }

  /**
   * Scanning runs only in AI whole-page mode or homework-correction mode, and every other mode
   * pauses it; both branches do nothing when there is no manager.
   */
  fun syncPermissionState() =
    if (!cameraFragmentViewModel.isAiQaWholeMode && !cameraFragmentViewModel.isHomeworkCorrectionMode) {
      docScanManager?.pause()
    } else {
      docScanManager?.start()
    }

  override fun getScanStatus(): DocScanStatus {
    // Reports NOT_READY when no scanner exists.
    return docScanManager?.status ?: DocScanStatus.NOT_READY
  }

  override fun setDocScanListener(listener: (DocScanStatus) -> Unit) {
    docScanStatusListener = listener
  }

  override fun onCaptureStart() {
    // Only in the two scan modes does a capture start ask for the scan UI.
    if (cameraFragmentViewModel.isAiQaWholeMode ||
      cameraFragmentViewModel.isHomeworkCorrectionMode) {
      docScanRequested = true
      tryShowDocScanUI()
    }
  }

  override fun getScanData(): ScanData? {
    // Outside the two scan modes no scan data is handed out, even if the scanner has some.
    if (cameraFragmentViewModel.isAiQaWholeMode || cameraFragmentViewModel.isHomeworkCorrectionMode) {
      return docScanManager?.lastScanData
    }
    return null
  }

  fun tryShowDocScanUI() {
    // 展示扫描动画并通知扫描状态
    if (scanUiEnabled && (docScanRequested || resumeScanPending)) {
      // Clearing the flag makes an auto-resume replay the animation just once; docScanRequested
      // stays set, so later setScanning(true) calls play it again.
      resumeScanPending = false
      binding?.scanContainer?.playEntranceAnimation()
      docScanStatusListener?.invoke(DocScanStatus.SCANNING)
      ALog.d(resolveLogTag(), "tryShowDocScanUI, ${Log.getStackTraceString(Throwable())}")
    }
  }

  override fun onZoomChanged(rotation: Float) {
    // The value is passed on to the overlay as the device rotation.
    binding?.scanContainer?.setDeviceRotation(rotation)
  }

  private fun pauseScannerIfStable() {
    // Runs from stableScanRunnable; it pauses only a scanner that is still SCANNING and records
    // autoPaused so that movement can restart it.
    if (docScanManager?.status == DocScanStatus.SCANNING) {
      ALog.i(resolveLogTag(), "Device has been stable for 3 minutes, auto-pausing scanner.")
      docScanManager?.pause()
      autoPaused = true
      countdownScheduled = false
    }
  }

  private fun finishPageIfStable() {
    (activity as? PhotoLogger)?.flush()
  }

  override fun setPollIntervalMs(value: Int) {
    super.setPollIntervalMs(value)
    // This timer does not depend on the scanner: a value at or above 90 starts the 180 s
    // stableFinishRunnable once, and any lower value cancels it. Example: 95, 120, 40 starts it on
    // 95, ignores 120 and cancels it on 40.
    if (value >= stableAngleThreshold) {
      if (!stableTimerStarted) {
        stableTimerStarted = true
        TutorLogger.info(
          resolveLogTag(),
          "触发稳定判断，开始计时3分钟finish当前页面"
        )
        mainHandler.postDelayed(stableFinishRunnable, stableFinishDelayMs)
      }
    } else {
      if (stableTimerStarted) {
        TutorLogger.info(
          resolveLogTag(),
          "触发稳定判断，取消finish定时器"
        )
        mainHandler.removeCallbacks(stableFinishRunnable)
        stableTimerStarted = false
      }
    }

    // The scanner countdown below needs a scanner; the finish timer above does not.
    if (docScanManager == null) return

    // 设备稳定判断
    if (value >= stableAngleThreshold) {
      // 如果检测到已稳定，且没有安排倒计时任务，并且当前正在扫描
      if (!countdownScheduled && docScanManager?.status == DocScanStatus.SCANNING) {
        ALog.i(resolveLogTag(), "Device is stable $value, starting countdown to pause scanner.")
        // The scanner pauses after ScanThresholds.REFRESH_INTERVAL of unbroken stability, unless a
        // lower value cancels it first.
        mainHandler.postDelayed(stableScanRunnable, ScanThresholds.REFRESH_INTERVAL)
        countdownScheduled = true
      }
    } else {
      // 如果倾斜角度太大，并且已经安排了倒计时，取消它
      if (countdownScheduled) {
        ALog.i(resolveLogTag(), "Device is moving $value, cancelling the countdown to pause scanner.")
        mainHandler.removeCallbacks(stableScanRunnable)
        countdownScheduled = false
      }
      // 如果扫描器之前被自动暂停，现在轻微挪动了，就让扫描立即恢复
      if (autoPaused) {
        ALog.i(resolveLogTag(), "Device is moving $value, restarting auto-paused scanner.")
        docScanManager?.start()
        autoPaused = false
        // Lets tryShowDocScanUI replay the entrance animation once scanning turns on again.
        resumeScanPending = true
      }
    }
  }

  fun findPlaceholderView() {
    // Logs the name of the facing value returned by f().
    TutorLogger.warn("当前摄像头是：${cameraController?.f()?.name}")
    // 当前摄像头是前置摄像头
    if (cameraController?.f() == VECameraSettings.CAMERA_FACING_ID.FACING_FRONT) {
      cameraStat.cameraFacing = VECameraSettings.CAMERA_FACING_ID.FACING_FRONT.ordinal
      // Returns unless the facing-error backup is on and fewer than the configured retries have
      // been made; with 2 retries, e() is called on the first two front-camera opens only.
      if (!(CameraSettingsHelper.instance.isCameraFacingErrorBackupEnabled() && (isFrontRetried < CameraSettingsHelper.instance.getFacingErrorBackupRetryCount()))) {
        return
      }
      isFrontRetried++
      cameraController?.e()
    }
  }

  fun initCameraController() {
    cameraController = u()
    // The listener receives open success, open failure, errors and info events.
    cameraController?.a(object : VEListener.k {
      // Holds the last error from a(p0, p1), so an open failure reports it; without an earlier
      // error it reports -9999 and an empty message.
      private var errorCode = -9999
      private var errorMessage = ""

      override fun a() {
        Logger2.info(resolveLogTag(), "cameraOpenSuccess")
        // Zoom support is queried on every successful open, after isV2 was set during setup.
        queryZoomAbility()
        val cameraFacingId = cameraController?.f()
        cameraStat.cameraFacing = cameraFacingId?.ordinal

        findPlaceholderView()
        // For camera2, flash state is read here; for camera1 it is read on info type 1.
        if (isV2 && previewStarted) {
          hasFlashState.value = cameraController?.g()
        }

        // Range ends are ordered by comparing the first and last elements, so either order gives a
        // correct min and max; a null result keeps the old values.
        val shutterRanges = cameraController?.a(TECameraSettings.o { })
        if (shutterRanges != null) {
          minShutter = min(shutterRanges.first(), shutterRanges.last())
          maxShutter = max(shutterRanges.first(), shutterRanges.last())
        }
        TutorLogger.info("快门范围： ${shutterRanges?.joinToString()}")

        val isoRanges = cameraController?.a(TECameraSettings.h { })
        if (isoRanges != null) {
          minIso = min(isoRanges.first(), isoRanges.last())
          maxIso = max(isoRanges.first(), isoRanges.last())
        }
        TutorLogger.info("ISO范围： ${isoRanges?.joinToString()}")
      }

      override fun a(p0: Int) {
        Logger2.error(resolveLogTag(), "cameraOpenFailed, cameraType=$p0")
        // The failure monitor and the failure hint run on the main thread.
        runOnMainThread {
          cameraStat.endMonitor("dark", errorCode, errorMessage)
          showOpenFailedHint()
        }
      }

      override fun a(p0: Int, p1: String?) {
        Logger2.error(resolveLogTag(), "onError, ret=$p0, msg=$p1")
        errorCode = p0
        errorMessage = p1 ?: ""
      }

      override fun a(p0: Int, p1: Int, p2: String?) {
        // On info type 0 the open is tracked, the state becomes ReleasedState, and luma detection
        // starts feeding lightStatusFlow.
        if (p0 == 0) {
          PhotoSearchConfig.trackEvent(CameraStatusEvent(CameraStatus.CameraOpen), context)
          cameraStatus.setState(CameraState.ReleasedState)
          cameraHelper?.start(object : LightStatusListener {
            override fun onLightStatusChanged(status: LightStatus) {
              lightStatusFlow.value = status
            }
          })
        } else if (p0 == 5 && cameraStatus.stateFlow.value == CameraState.ReleasedState) {
          cameraStatus.setState(CameraState.PreviewingState)
        }
        if (p0 == 1) {
          //flash
          if (previewStarted && !isV2) {
            hasFlashState.value = cameraController?.g()
          }
        }
        // On info type 3 the monitor ends as success, the first-frame time is recorded, frame
        // quality may be checked, and previewReady completes, so any awaiting scanner resumes.
        if (p0 == 3) {
          cameraStat.endMonitor("success")

          cameraStat.recordFirstFrameTime()

          if (CameraSettingsHelper.instance.isCameraFrameQualityDetectEnabled()) {
            // This screen shot does not take captureLock.
            shotScreen2(false) { bitmap, _ ->
              if (bitmap != null) {
                cameraStat.frameQualityDetect(bitmap, lifecycleScope)
              }
            }
          }

          previewReady?.complete(Unit)
        }
        Logger2.info(
          resolveLogTag(),
          "onInfo, infoType=$p0, ext=$p1, msg=$p2, hasFlash=${cameraController?.g() == true}"
        )
      }
    })

    // This flag drives three of the builder settings below.
    val openOptimizedFix = cameraStatus.enableOptimizedCapture
    val zoomRange = cameraStatus.zoomRange
    // The front camera is chosen only when the saved preference asks for it on a pad; other
    // devices always start with the back camera.
    val cameraFacing: VECameraSettings.CAMERA_FACING_ID = if (SearchPrefs.isFrontFacingCamera2() && PadAdapter.detectPad()) {
      VECameraSettings.CAMERA_FACING_ID.FACING_FRONT
    } else {
      VECameraSettings.CAMERA_FACING_ID.FACING_BACK
    }
    // isSubmitted records whether the camera starts front-facing, and hasPendingSearch stores the
    // result of isZoomSupported.
    cameraFragmentViewModel.isSubmitted = (cameraFacing == VECameraSettings.CAMERA_FACING_ID.FACING_FRONT)
    cameraFragmentViewModel.hasPendingSearch = isZoomSupported()

    val builder = VECameraSettings.a_2()
    builder.a(true)
    // 相机朝向，前置/后置
    builder.a(cameraFacing)
    // camera2开关
    builder.a(if (isUseCamera2()) {
      VECameraSettings.CAMERA_TYPE.TYPE2
    } else {
      VECameraSettings.CAMERA_TYPE.TYPE1
    })
    builder.h(true)
    builder.b(openOptimizedFix)
    builder.a(0)
    builder.c(openOptimizedFix)
    builder.d(openOptimizedFix)
    builder.f(true)
    builder.h(true)
    builder.a(1.0f)
    // Zoom range is applied only when both ends stay nonzero after Int conversion; (0.5, 10)
    // truncates to 0 and is skipped.
    if (!(zoomRange.first.toInt() == 0 || zoomRange.second.toInt() == 0)) {
      builder.a(intArrayOf(zoomRange.first.toInt(), zoomRange.second.toInt()))
      builder.b(zoomRange.second.toInt())
    }
    //  相机预览大小
    builder.a(observeState().width, observeState().height)
    builder.a(VECameraSettings.CAMERA_MODE_TYPE.IMAGE_MODE)
    builder.e(false)
    builder.g(true)

    val settings = builder.a
    settings.K = false
    // isV2 follows the type that was actually built, which is TYPE1 whenever isUseCamera2 returns
    // false.
    this.isV2 = settings.a() == VECameraSettings.CAMERA_TYPE.TYPE2

    // The return code is only logged.
    val ret = cameraController?.a(activity, settings)

    cameraController?.a(VEListener.u { sizeList, ext ->
      Logger2.info(
        resolveLogTag(),
        "start pick picture size,\n" +
          "supportPictureSizes=$sizeList,\n" +
          "supportPreviewSizes=$ext"
      )
      // The chosen size is the value of the lambda.
      choosePictureSize(sizeList)
    })

    cameraController?.a(VEListener.v { sizeList ->
      Logger2.info(
        resolveLogTag(),
        "start pick previewSize,\n" +
          "supportPreviewSizes=$sizeList"
      )
      // The chosen size is the value of the lambda.
      choosePreviewSize(sizeList)
    })

    cameraController?.h()
    Logger2.info(resolveLogTag(), "initCapture, ret:$ret")
  }

  // 如果是资源受限的机型 强制camera1
  private fun isUseCamera2(): Boolean {
    // Camera2 needs both the setting and a CPU outside cpuBlacklist; with the setting off, the CPU
    // check never runs.
    val isVeUseCamera2 = CameraSettingsHelper.instance.isVeUseCamera2()
    val isUseCamera2 = if (isVeUseCamera2) {
      isCamera2Allowed()
    } else {
      isVeUseCamera2
    }
    TutorLogger.info(resolveLogTag(), "isUseCamera2 = $isUseCamera2")
    return isUseCamera2
  }

  /**
   * compareShortSize only changes the wording of the log; both callers match sizes the same way.
   */
  private fun choosePictureSize(supportedSizes: List<VESize>): VESize =
    chooseBestSize(
      targetWidth = getPictureSize().width,
      targetHeight = getPictureSize().height,
      supportedSizes = supportedSizes,
      fallback = getPictureSize(),
      compareShortSize = false
    )

  private fun choosePreviewSize(supportedSizes: List<VESize>): VESize =
    chooseBestSize(
      targetWidth = observeState().width,
      targetHeight = observeState().height,
      supportedSizes = supportedSizes,
      fallback = observeState(),
      compareShortSize = true
    )

  private fun chooseBestSize(
    targetWidth: Int,
    targetHeight: Int,
    supportedSizes: List<VESize>,
    fallback: VESize,
    compareShortSize: Boolean
  ): VESize {
    if (supportedSizes.isEmpty()) return fallback

    // Ratio is target height over width, so 1080x1440 gives 1.333; a non-positive target uses
    // 1.7777778.
    val targetRatio =
      if (targetWidth > 0 && targetHeight > 0) targetHeight.toFloat() / targetWidth else 1.7777778f

    // Target width is compared with each size's short side, because both targets are built in
    // portrait form.
    val targetSizeShortDim = targetWidth

    val sizeName = if (compareShortSize) "previewSize" else "pictureSize"

    // 过滤出与目标尺寸相同的尺寸
    val sameSizeResult = supportedSizes
      .filter { min(it.width, it.height) == targetSizeShortDim }
      .sortedWith(compareBy { abs(max(it.width, it.height).toFloat() / min(it.width, it.height) - targetRatio) })
    // First pass: sizes whose short side equals the target, closest long-to-short ratio first. For
    // target 1080x1440, with 1920x1080 and 1440x1080 supported, it picks 1440x1080.
    if (sameSizeResult.isNotEmpty()) {
      TutorLogger.info(
        resolveLogTag(),
        "pick ${if (compareShortSize) sizeName else "pictureSize"}, " +
          "find same TargetSize, targetSize = width $targetWidth x height $targetHeight," +
          "\nselected = $sameSizeResult, " +
          "supportVeSizes = $supportedSizes"
      )
      return sameSizeResult.first()
    }

    // 扩展搜索（更大尺寸）
    val biggerSizeResult = supportedSizes
      .sortedWith(compareBy { min(it.width, it.height) })
      .filter { min(it.width, it.height) > targetSizeShortDim }
      .sortedWith(compareBy { abs(max(it.width, it.height).toFloat() / min(it.width, it.height) - targetRatio) })
    // Second pass: sizes with a larger short side. Sorting is stable, so among equal ratios the
    // smaller short side wins; for example, 1920x1440 beats 2160x1620.
    if (biggerSizeResult.isNotEmpty()) {
      TutorLogger.info(
        resolveLogTag(),
        "pick ${if (compareShortSize) sizeName else "pictureSize"}, " +
          "find bigger TargetSize, targetSize = width $targetWidth x height $targetHeight," +
          "\nselected = $biggerSizeResult, " +
          "supportVeSizes = $supportedSizes"
      )
      return biggerSizeResult.first()
    }

    // 逐步降级
    val sortedSizes = supportedSizes.sortedWith(compareByDescending { min(it.width, it.height) })
    // Third pass: sizes at or above each threshold from 720 down to 1, ranked by ratio, with ties
    // kept in descending short-side order. The threshold of 1 accepts every size with a positive
    // short side.
    val fallbackSizes = listOf(720, 540, 480, 320, 1)

    fallbackSizes.forEach { fallbackSize ->
      val result = sortedSizes
        .filter { min(it.width, it.height) >= fallbackSize }
        .sortedWith(compareBy { abs(max(it.width, it.height).toFloat() / min(it.width, it.height) - targetRatio) })
      if (result.isNotEmpty()) {
        TutorLogger.info(
          resolveLogTag(),
          "pick ${if (compareShortSize) sizeName else "pictureSize"}, " +
            "find smaller TargetSize, targetSize = width $targetWidth x height $targetHeight," +
            "\nselected = $result, " +
            "supportVeSizes = $supportedSizes"
        )
        return result.first()
      }
    }

    // 最终兜底
    val finalResult = supportedSizes.firstOrNull() ?: fallback
    TutorLogger.info(
      resolveLogTag(),
      "pick ${if (compareShortSize) sizeName else "pictureSize"}, " +
        "final result, targetSize = width $targetWidth x height $targetHeight," +
        "\nselected = $finalResult, " +
        "supportVeSizes = $supportedSizes"
    )
    return finalResult
  }

  fun initRecorder() {
    val app = context()
    val recorder = VERecorder(VeSdkManager.getCacheDirPath(), app)
    this.recorder = recorder
    val previewSettings = VEPreviewSettings.a_2().a(true).a
    // In preview-without-surface mode, callback value 1000 makes the recorder receive the
    // controller again through the b_2 cast.
    if (resetState()) {
      recorder.a { first, second, third, fourth ->
        if (first == 1000) {
          Logger2.debug(resolveLogTag(), "VERecorder.OnCallback: $first, $second, $third $fourth")
          recorder.a(cameraController as com.ss.android.vesdk.camera.b_2?)
        }
      }
    }
    // Binds the recorder to cameraController; the return code is only logged.
    val ret = recorder.a(
      cameraController as com.ss.android.vesdk.camera.a_2?,
      VEVideoEncodeSettings.a_2(1).a(),
      VEAudioEncodeSettings.a_2().a(),
      previewSettings
    )
    Logger2.info(resolveLogTag(), "initRecorder, ret:$ret")
    recorder.a(
      VEDisplaySettings.a_2().a(VEDisplaySettings.VEDisplayFitMode.SCALE_MODE_CENTER_CROP).a(true).a
    )
    // 初始化光感检测辅助类
    cameraHelper = LumaDetector(recorder) {
      // Detection counts as active only while the state is ReleasedState.
      cameraStatus.stateFlow.value == CameraState.ReleasedState
    }
  }

  fun runOnMainThread(action: Runnable) {
    val looper = Looper.getMainLooper()
    // Runs inline on the main thread; otherwise it posts through the activity or, with no
    // activity, through a new main-looper Handler.
    if (looper == Looper.myLooper()) {
      action.run()
    } else {
      (activity)?.run {
        runOnUiThread(action)
        return
      }
      Handler(looper).post(action)
    }
  }

  override fun getLastFrame(): Bitmap? {
    // Always returns null.
    return null
  }

  override fun openCamera() {
    ALog.d(resolveLogTag(), "====== openCamera ====== enableVeAsyncInitOpt=${VeSdkManager.isAsyncInitEnabled()}")
    val surface = previewSurface
    // When resetState() is false, a valid surface is required; surfaceCreated calls openCamera
    // again once one exists.
    if (!resetState() && (surface == null || !surface.isValid)) {
      Logger2.warn(resolveLogTag(), "openCamera: surface invalid, ${surface}")
      return
    }
    val currentState = cameraStatus.stateFlow.value
    // A null state, or one whose isSameState(PreviewingState) is negative, is refused.
    if (currentState == null || currentState.isSameState(CameraState.PreviewingState) < 0) {
      Logger2.warn(resolveLogTag(), "openCamera: currentState invalid, $currentState")
      return
    }
    // Any earlier delayed retry is dropped, so at most one reopen is pending.
    openJob?.safeCancel("")
    openJob = null
    // Opening within 200 ms of a close retries after 200 ms and runs every check again; a close at
    // t=1000 and an open at 1150 reruns at about 1350.
    if (System.currentTimeMillis() - lastCloseTime < 200) {
      openJob = lifecycleScope.launch {
        delay(200)
        openCamera()
      }
      return
    }
    cameraStat.startMonitor()
    if (isCameraFlagEnabled()) {
      asyncInnerOpenCamera()
    } else {
      syncInnerOpenCamera()
    }
  }

  private fun syncInnerOpenCamera() {
    Logger2.debug(resolveLogTag(), "vetest syncInnerOpenCamera")
    val startTime = System.currentTimeMillis()
    val ret = cameraController?.b()

    // The context's toString, or a random UUID without a context, is paired with this fragment's
    // toString; onViewCreated compares against the same pair.
    val contextId = context?.toString() ?: UUID.randomUUID().toString()

    val session = CameraSessionHolder.OpenCameraSession(contextId, toString())
    cameraSession = session
    // Publishing the session makes other instances watching sessionFlow with different ids close
    // their cameras.
    CameraSessionHolder.openSession(session.contextId, session.sessionId)

    Logger2.info(
      resolveLogTag(),
      "openCamera,ret:$ret, $session"
    )
    startPreview()
    Logger2.debug(resolveLogTag(), "vetest syncInnerOpenCamera end, cost time ${System.currentTimeMillis() - startTime}")

  }

  private fun asyncInnerOpenCamera() {
    // The same open, publish and preview sequence as syncInnerOpenCamera, wrapped in
    // lifecycleScope.safeLaunch with timing logs around b().
    lifecycleScope.safeLaunch {
      Logger2.debug(resolveLogTag(), "vetest asyncInnerOpenCamera")
      Logger2.info(resolveLogTag(), "vetest capture open")
      val startTime = System.currentTimeMillis()
      val ret = cameraController?.b()
      Logger2.info(resolveLogTag(), "vetest capture open end! cost time ${System.currentTimeMillis() - startTime}")
      val contextId = context?.toString() ?: UUID.randomUUID().toString()

      val session = CameraSessionHolder.OpenCameraSession(contextId, toString())
      cameraSession = session
      CameraSessionHolder.openSession(session.contextId, session.sessionId)

      Logger2.debug(resolveLogTag(), "openCamera,ret:$ret, $session")
      startPreview()
    }
  }

  override fun endCameraPlaceholder() {
    closeCamera()
  }

  /**
   * isFinal is passed to the scanner's destroy; takePictureInternal passes false when a scanned
   * document is submitted.
   */
  private fun closeCamera(isFinal: Boolean = true) {
    if (isPreviewActive()) {
      // 相机真正开关时闪光灯状态重置关闭
      setTorch(false)
    }

    // Only a warning: closing goes ahead in any state.
    if (cameraStatus.stateFlow.value != CameraState.ReleasedState) {
      Logger2.warn(resolveLogTag(), "closeCamera: currentState invalid, ${cameraStatus.stateFlow.value}")
    }
    previewStarted = false
    openJob?.safeCancel("")
    openJob = null
    // Recorded for the 200 ms reopen guard in openCamera.
    lastCloseTime = System.currentTimeMillis()
    recorder?.a(true) // 先于相机释放
    cameraStat.endMonitor("cancel")
    val ret = cameraController?.a(true)
    cameraSession = null
    Logger2.info(resolveLogTag(), "closeCamera, ret:$ret")
    // Leaves the state at PreviewingState.
    cameraStatus.setState(CameraState.PreviewingState)
    cameraHelper?.stop() // 停止光感检测
    docScanManager?.destroy(isFinal)
    // Cancelling makes pending awaitPreviewReady calls return false, and dropping it lets the next
    // startPreview create a fresh one.
    previewReady?.cancel()
    previewReady = null
  }

  fun startPreview() {
    Logger2.info(resolveLogTag(), "call startPreview")
    // In preview-without-surface mode the preview starts with a null surface, and the current
    // surface is attached if there is one.
    if (resetState()) {
      recorder?.a(null as Surface?) {
        Logger2.info(resolveLogTag(), "startPreviewAsync complete, ret=$it")
      }
      previewSurface?.let { recorder?.a(it) }
    } else {
      val surface = previewSurface
      // Set before the surface check, so it is true even when the preview stops early for lack of
      // a surface.
      previewStarted = true
      if (surface == null || !surface.isValid) {
        return
      }
      recorder?.a(surface) {
        Logger2.info(resolveLogTag(), "startPreviewAsync complete, ret=$it")
      }
      recorder?.a(surface)
    }
    // Center-crop display at the surface size, applied only once that size is known.
    this.surfaceSize?.let {
      val displaySettings = VEDisplaySettings.a_2().a(VEDisplaySettings.VEDisplayFitMode.SCALE_MODE_CENTER_CROP).a(it).a
      recorder?.a(displaySettings)
    }
    // An existing deferred is kept, so scanners already waiting on it stay attached.
    if (previewReady == null) {
      previewReady = CompletableDeferred()
    }
    // Every preview start runs initScanner, which builds a new scanner when the setting is on.
    initScanner()
  }

  suspend fun getSimpleFrame(index: Int): Boolean {
    // Asks for one preview-size shot and waits at most 1 s. The result is always true: after the
    // callback, with no recorder, after an exception or on timeout.
    return withTimeoutOrNull(1000L) {
      suspendCancellableCoroutine<Boolean> { cont ->
        val startTime = System.currentTimeMillis()

        val settings = `as`.a_2()
          .a(observeState())
          .d(false)
          .f(false)
          .c(false)
          .b(false)
          .e(false)
          .a(false)
          .a(VERecorder.c_2 { _, ret ->
            Logger2.info(
              resolveLogTag(),
              "simple frame $index, ret=$ret, cost ${System.currentTimeMillis() - startTime}ms"
            )
            if (cont.isActive) {
              cont.resume(true) { }
            }
          }).a

        val currentRecorder = recorder
        if (currentRecorder == null) {
          if (cont.isActive) {
            // focusReady is set only on the no-recorder and exception paths, not after a normal
            // shot.
            focusReady = true
            cont.resume(true) { }
          }
        } else {
          try {
            currentRecorder.a(settings)
          } catch (e: Exception) {
            Logger2.error(resolveLogTag(), "getSimpleFrame shotScreen error", e)
            if (cont.isActive) {
              focusReady = true
              cont.resume(true) { }
            }
          }
        }
      }
    } ?: run {
      TutorLogger.warn(resolveLogTag(), "getSimpleFrame timeout (1s), returning true")
      true
    }
  }

  override fun releaseCamera() {
    // Only an opened camera, one in ReleasedState, goes through closeCamera first.
    if (cameraStatus.stateFlow.value == CameraState.ReleasedState) {
      closeCamera()
    }
    openJob?.safeCancel("")
    openJob = null
    // Lets the next initCamera run its full setup again.
    asyncInitWaiting = false
    cameraHelper?.release() // 释放光感检测辅助类
    cameraController?.let {
      // Clears the picture-size listener that initCameraController registered, before d().
      it.a(null as VEListener.u?)
      it.d()
    }
    if (recorder != null) {
      if (isAndroidOreoDevice()) {
        // API 26/27 上异步释放 recorder
        val oldRecorder = recorder
        com.bytedance.common.utility.b.c_2.a {
          oldRecorder?.a()
        }
      } else {
        recorder?.a()
      }
    }
    // Ends in OpeningState; the controller and recorder references are kept.
    cameraStatus.setState(CameraState.OpeningState)
  }

  override suspend fun requestSimpleFrame(index: Int) {
    getSimpleFrame(index)
  }

  private fun isAndroidOreoDevice(): Boolean {
    return Build.VERSION.SDK_INT == 26 || Build.VERSION.SDK_INT == 27
  }

  override fun cameraFocus(
    x: Float,
    y: Float,
    reset: Boolean,
    focusCallback: (ret: Int, facing: Int, msg: String?) -> Unit
  ) {
    val viewWidth: Int
    val viewHeight: Int
    // Returns without focusing while the binding is null; the view size is captured before the
    // coroutine starts.
    with(binding?.root ?: return) {
      viewWidth = width
      viewHeight = height
    }

    Logger2.info(resolveLogTag(), "start cameraFocus(), x = $x, y = $y")
    if (reset) {
      // Only a reset updates lastCameraCheckTime.
      lastCameraCheckTime = SystemClock.elapsedRealtime()
    }
    lifecycleScope.launch {
      focusWithTimeout(
        x = x,
        y = y,
        viewWidth = viewWidth,
        viewHeight = viewHeight,
        timeoutMillis = 2000,
        afRegion = null,
        callback = focusCallback
      )
    }
  }

  suspend fun focusWithTimeout(
    x: Float,
    y: Float,
    viewWidth: Int,
    viewHeight: Int,
    timeoutMillis: Long,
    afRegion: com.ss.android.vesdk.camera.c_2.a_2?,
    callback: (ret: Int, facing: Int, msg: String?) -> Unit
  ) {
    val start = SystemClock.elapsedRealtime()
    // Waits up to timeoutMillis; with no callback, or no controller, it yields (-1, -1, "Focus
    // timeout"). The callback runs exactly once either way.
    val (ret, facing, msg) = withTimeoutOrNull(timeoutMillis) {
      suspendCancellableCoroutine<Triple<Int, Int, String>> { cont ->
        cameraController?.a(x, y, viewWidth, viewHeight, afRegion) {
          if (cont.isActive) {
            cont.resume(it)
          }
        }
      }
    } ?: Triple(-1, -1, "Focus timeout")

    Logger2.info(
      resolveLogTag(),
      "cameraFocus finish, cost:${SystemClock.elapsedRealtime() - start}ms, " +
        "ret:$ret, facing:$facing, msg:$msg"
    )

    callback(ret, facing, msg)
  }

  override fun applyZoom(scale: Float): Boolean {
    Logger2.debug(resolveLogTag(), "zoom, scale:$scale")
    val ret = cameraController?.b(scale)
    Logger2.debug(resolveLogTag(), "zoom finish, ret:$ret, zoomValue:$currentZoomValue")
    // Always returns true; the logged zoomValue is the one last reported by the zoom listener.
    return true
  }

  override fun lightStatusFlow(): StateFlow<LightStatus?> {
    return lightStatusFlow
  }

  override fun isPreviewActive(): Boolean {
    // Returns the torch flag.
    return torchEnabled
  }

  override fun setTorch(on: Boolean) {
    torchEnabled = on
    cameraController?.b(on)
  }

  fun queryZoomAbility() {
    cameraController?.a(object : VERecorder.k {
      // Fixed to return false.
      override fun a(): Boolean {
        return false
      }

      override fun a(p0: Int, p1: Float, p2: Boolean) {
        currentZoomValue = p1
        Logger2.debug(resolveLogTag(), "onChange, zoomValue:$p1")
      }

      override fun a(
        eventType: Int,
        smooth: Boolean,
        zoomInfoAvailable: Boolean,
        maxZoomRatio: Float,
        ratios: MutableList<Int>?
      ) {
        maxZoomValue = maxZoomRatio
        Logger2.debug(resolveLogTag(), "onZoomSupport, maxZoomValue:$maxZoomValue, ratios=${ratios?.firstOrNull()},${ratios?.lastOrNull()}")
        // Ratios are divided by 100. [50, 100, 1000] gives minZoom 0.5, maxZoom 10 and
        // supportWideAngle true; no ratios give null bounds and false.
        AsyncRunner.run {
          cameraType = eventType
          minZoom = ratios?.firstOrNull()?.let { it / 100f }
          maxZoom = ratios?.lastOrNull()?.let { it / 100f }
          supportWideAngle = (minZoom ?: 1f) < 1f
        }
      }
    })
    // Passes isV2, which initCameraController sets before the open that triggers this query.
    val ret = cameraController?.c(isV2)
    Logger2.info(resolveLogTag(), "queryZoomAbility, ret:$ret,isV2:$isV2")
  }

  override fun takePicture(quality: Int, onPictureTake: (Bitmap?) -> Unit) {
    // The scanner is paused with false before any capture path runs.
    docScanManager?.pause(false)

    // Focus point priority: a positive focusPoint, then the document center (scanner READY, a scan
    // mode and the setting on), then the view center. Without focus reduction or a focus layout,
    // the shot is taken at once.
    val takeAction: () -> Unit = {
      val width = binding?.root?.width ?: 0
      val height = binding?.root?.height ?: 0
      val focusLayout = view?.findViewById<FocusLayout>(R.id.ao3)
      if (shouldReduceAutoFocus() && focusLayout != null && width > 0 && height > 0) {
        var x = width / 2f
        var y = height / 2f
        if (CameraSettingsHelper.instance.isAutoFocusOptByScannerEnabled()) {
          if (docScanManager?.status == DocScanStatus.READY && (cameraFragmentViewModel.isAiQaWholeMode || cameraFragmentViewModel.isHomeworkCorrectionMode)) {
            docScanManager?.lastScanData?.docCenter()?.let { point ->
              x = point.x
            }
            docScanManager?.lastScanData?.docCenter()?.let { point ->
              y = point.y
            }
          }
        }
        val point = focusPoint
        if (point != null && point.x > 0 && point.y > 0) {
          x = point.x.toFloat()
          y = point.y.toFloat()
        }
        // The picture is taken in the indicator callback whatever the focus result.
        focusLayout.showFocusIndicator(x, y, false) { _, _, _ ->
          takePictureInternal(quality, onPictureTake)
        }
      } else {
        takePictureInternal(quality, onPictureTake)
      }
    }

    ALog.d(resolveLogTag(), "takePicture")
    // While a scanner frame grab holds the lock, this request waits and that grab runs it;
    // otherwise it runs now holding the lock, which the capture callback releases.
    if (!captureLock.compareAndSet(false, true)) {
      ALog.i(resolveLogTag(), "takePicture: A frame is being captured, deferring the photo request.")
      pendingPictureTask = takeAction
    } else {
      ALog.i(resolveLogTag(), "takePicture: Lock acquired, taking picture immediately.")
      takeAction()
    }
  }

  fun takePictureInternal(
    quality: Int,
    onPictureTake: (Bitmap?) -> Unit
  ) {
    ALog.i(resolveLogTag(), "takePictureWithCompressAndScale isAdded=${isAdded}")
    // When detached, the lock is released and onPictureTake is never called.
    if (!isAdded) {
      captureLock.set(false)
      return
    }
    Logger2.info(resolveLogTag(), "take picture start")

    val startTime = SystemClock.elapsedRealtime()
    val width = binding?.root?.width ?: 0
    val height = binding?.root?.height ?: 0
    val callback = VERecorder.c_2 { originBitmap, ret ->
      try {
        val originWidth = originBitmap?.width ?: 0
        val originHeight = originBitmap?.height ?: 0
        Logger2.info(
          resolveLogTag(),
          "takePictureInternal complete: $ret, " +
            "originBitmap w=${originBitmap?.width}, h=${originBitmap?.height}, " +
            "display w=${width}, dh=${height}"
        )

        ProgressTimer.mark("take_camera_from_system", "ve拍照完成: ${SystemClock.elapsedRealtime() - startTime}ms")
        var cropBitmap = originBitmap
        // Cross-multiplying avoids a float compare. A 1440x1920 bitmap shown in a 1080x1920 view
        // gives 2764800 against 2073600, so it is cropped to ratio 0.5625.
        if (cropBitmap != null && width > 0 && height > 0 && cropBitmap.height > 0) {
          val displayRatio = width.toFloat() / height
          if (cropBitmap.width * height != cropBitmap.height * width) {
            // 按显示区域比例对齐
            cropBitmap = BitmapUtils2.cropCenter(cropBitmap, displayRatio) ?: cropBitmap
          }
        }

        // 文档扫描模式下，展示静止图片并按扫描结果提交
        if (cropBitmap != null && docScanManager?.status == DocScanStatus.READY && (cameraFragmentViewModel.isAiQaWholeMode || cameraFragmentViewModel.isHomeworkCorrectionMode)) {
          binding?.scanContainer?.showBitmap(cropBitmap, 0)
          if (CameraSettingsHelper.instance.isCropOptByScannerEnabled()) {
            cropBitmap = docScanManager?.cropForSubmit(quality, cropBitmap) ?: cropBitmap
          } else {
            docScanManager?.justSubmit(quality, cropBitmap)
          }
          // Closes the camera with isFinal false after a scanned document is handed over.
          activity?.runOnUiThread { closeCamera(false) }
        }

        // The bitmap is scaled down toward cameraStatus.photoTakeShortSize before delivery.
        val resizedBitmap = BitmapUtils.scaleDownBitmap(
          cropBitmap, cameraStatus.photoTakeShortSize
        )
        activity?.runOnUiThread {
          Logger2.info(
            resolveLogTag(),
            "take picture callback: ${ret}, ${resizedBitmap}, w=${resizedBitmap?.width}, h=${resizedBitmap?.height}"
          )
          TutorLogger.info(
            resolveLogTag(),
            "takePictureInternal complete: ret = $ret, " +
              "originBitmap w*h = $originWidth * $originHeight, " +
              "display w*h = $width * $height, " +
              "resizeBitmap w*h = ${resizedBitmap?.width} * ${resizedBitmap?.height}"
          )
          onPictureTake(resizedBitmap)

          ProgressTimer.mark("take_camera_from_system", "ve拍照回调完成: " + (SystemClock.elapsedRealtime() - startTime) + "ms")

          try {
            val cropped = cropBitmap
            // Intermediate bitmaps are recycled only after onPictureTake has the resized one, and
            // never when they are the same object.
            if (cropped != null && !cropped.isRecycled && cropped !== resizedBitmap) {
              cropped.recycle()
            }
          } catch (e: Exception) {
            TutorLogger.error(resolveLogTag(), e.stackTraceToString())
          }

          try {
            if (originBitmap != null && !originBitmap.isRecycled && originBitmap !== resizedBitmap) {
              originBitmap.recycle()
            }
          } catch (e: Exception) {
            TutorLogger.error(resolveLogTag(), e.stackTraceToString())
          }
        }
      } finally {
        // After the whole callback body has run, even if cropping or scaling throws, the lock is
        // handed to a deferred photo request or released. Without this, every later frame request
        // and photo would stay blocked.
        val pending = pendingPictureTask
        pendingPictureTask = null
        if (pending != null) {
          // The deferred photo runs on the main thread and still holds the lock.
          runOnMainThread { pending() }
        } else {
          captureLock.set(false)
        }
      }
    }

    // Sampling is "1" when the preview is wider than the picture.
    CameraMetricsManager.addExtra("sampling_info", if (observeState().width > getPictureSize().width) "1" else "0")
    CameraMetricsManager.addMetric("sampling_info", if (observeState().width <= getPictureSize().width) "0" else "1")
    CameraMetricsManager.addMetric("camera_resolution", "${getPictureSize().width}*${getPictureSize().height}")
    Logger2.info(resolveLogTag(), "take picture start: w=${getPictureSize().width}, h=${getPictureSize().height}")

    val takePhotoMode = if (cameraStatus.takePhotoMode == 1) {
      "real_take_photo"
    } else {
      "sample_buffer_to_image"
    }
    CameraMetricsManager.addMetric("take_photo_model", takePhotoMode)
    reportCameraInfo()
    // A small screen always uses the camera API: a 720x1280 screen with photoTakeShortSize 1080
    // ignores takePhotoMode.
    val isSmallScreen = min(ScreenUtils.screenWidth(), ScreenUtils.screenHeight()) < cameraStatus.photoTakeShortSize

    if (isSmallScreen) {
      TutorLogger.info(
        resolveLogTag(),
        "takePictureInternal: use camera api, screenWidth < photoTakeShortSize"
      )
      shotScreen2(true, callback)
    } else {
      TutorLogger.info(
        resolveLogTag(),
        "takePictureInternal: use ${if (cameraStatus.takePhotoMode == 1) "camera api" else "shotScreen"}, screenWidth >= photoTakeShortSize"
      )
      shotScreen2(cameraStatus.takePhotoMode == 1, callback)
    }
    reportZoomTouchClick()
  }

  private fun reportZoomTouchClick() {
    // Reported once per user zoom; the flag is cleared before sending.
    if (userZoomed) {
      userZoomed = false
      val eventProperties = JSONObject()
      eventProperties.put("button_type", "zoom_camera_by_touch")
      this@VECameraFragment.activity?.let { it1 -> TutorEventTracker.trackEvent("click_button", eventProperties, null, it1) }
    }
  }

    private fun reportCameraInfo() {
        val eventProperties = JSONObject()
        // cameraType 2 is reported as ve-camera2; anything else, null included, as ve-camera1.
        // Null fields are left out, but uid is always present because a null uid becomes the text
        // "null".
        putReportField(eventProperties, key = "camera_type", if (cameraType == 2) "ve-camera2" else "ve-camera1")
        putReportField(eventProperties, key = "min_zoom", minZoom)
        putReportField(eventProperties, key = "max_zoom", maxZoom)
        putReportField(eventProperties, key = "support_wide_angle", supportWideAngle)
        putReportField(eventProperties, key = "camera_facing", cameraController?.f()?.name)
        putReportField(eventProperties, key = "min_shutter", minShutter)
        putReportField(eventProperties, key = "max_shutter", maxShutter)
        putReportField(eventProperties, key = "min_iso", minIso)
        putReportField(eventProperties, key = "max_iso", maxIso)
        putReportField(eventProperties, key = "device_score", CameraMetricsManager.getSettingsData()?.deviceScore)
        putReportField(eventProperties, key = "is_super_sampling", observeState().width > getPictureSize().width)
        putReportField(eventProperties, key = "picture_height", getPictureSize().height)
        putReportField(eventProperties, key = "picture_width", getPictureSize().width)
        putReportField(eventProperties, key = "preview_height", observeState().height)
        putReportField(eventProperties, key = "preview_width", observeState().width)
        putReportField(eventProperties, key = "fps", recorder?.b())
        putReportField(eventProperties, key = "stability", pollIntervalMs)
        putReportField(eventProperties, key = "photo_uuid", trackId)
        putReportField(eventProperties, key = "did", com.bytedance.news.common.service.manager.a.a_2.a(AppInfoService::class)?.deviceId)
        putReportField(eventProperties, key = "uid", com.bytedance.news.common.service.manager.a.a_2.a(AccountService::class)?.uid.toString())
        putReportField(eventProperties, key = "timestamp", System.currentTimeMillis())
        putReportField(eventProperties, key = "cpu_arch", cpuArch)
        this@VECameraFragment.activity?.let { it1 -> TutorEventTracker.trackEvent("report_camera_info", eventProperties, null, it1) }
    }
    private fun putReportField(eventProperties: JSONObject, key: String, value: Any?) {
        // Leaves the key out entirely for null values.
        value?.let { nonNullValue ->
            eventProperties.put(key, nonNullValue)
        }
    }

  fun shotScreen2(
    isRealTakePhoto: Boolean,
    callback: VERecorder.c_2
  ) {
    ALog.i(resolveLogTag(), "shotScreen isAdded=${isAdded}")
    // When detached it returns without calling the callback.
    if (!isAdded) {
      return
    }
    if (isRealTakePhoto) {
      // 使用真拍照
      TutorLogger.info(resolveLogTag(), "take photo use => takePicture(), CameraState = ${currentStateFlow().value}")
      takePictureByCameraApi(callback)
    } else {
      // 使用shotScreen
      TutorLogger.info(resolveLogTag(), "take photo use => shotScreen(), CameraState = ${currentStateFlow().value}")
      shotScreenWithSize(callback)
    }
  }

  private fun shotScreenWithSize(callback: VERecorder.c_2) {
    try {
      val viewWidth = binding?.cameraSurface?.width ?: 0
      val viewHeight = binding?.cameraSurface?.height ?: 0
      // Width comes from the picture size and height follows the view ratio: picture width 1440
      // with a 1080x1920 view gives 1440x2560.
      val specifiedSize = if (viewWidth > 0 && viewHeight > 0) {
        val pictureWidth = getPictureSize().width
        VESize(pictureWidth, (pictureWidth.toFloat() / viewWidth * viewHeight).toInt())
      } else {
        VESize(getPictureSize().width, getPictureSize().height)
      }
      val shotSettings = `as`.a_2()
        .a(specifiedSize)
        .d(false)
        .a(Bitmap.CompressFormat.JPEG)
        .f(true)
        .c(true)
        .b(true)
        .e(false)
        .a(false)
        .a(callback).a
      recorder?.a(shotSettings)
    } catch (e: Exception) {
      Logger2.error(resolveLogTag(), "shotScreen error", e)
      callback.onShotScreen(null, -1)
    }
  }

  private fun takePictureByCameraApi(callback: VERecorder.c_2) {
    TutorLogger.debug("使用ve camera api拍照 ${currentStateFlow().value}")
    try {
      cameraController?.a(object : VECameraSettings.b_2 {
        override fun a(frame: VEFrame?) {
          val result = runCatching {
            val data = frame?.jpegData
            // A frame with no JPEG data gives a null bitmap.
            if (data != null) {
              val originBitmap = BitmapFactory.decodeByteArray(data, 0, data.size)

              TutorLogger.info(resolveLogTag(), "veTakePicture: original bitmap size ${originBitmap?.width}x${originBitmap?.height}")

              // rotation
              val dstBitmap = if (originBitmap != null && frame.rotation != 0) {
                // Bitmap.createBitmap(原始图片，x坐标,y坐标,原始宽度,原始高度,Matrix（产生变换所使用的矩阵），图片变形的时候是否需要过滤)
                val tempMatrix = Matrix()

                // On pads the matrix stays identity, so no rotation is applied.
                if (!PadAdapter.detectPad()) {
                  tempMatrix.postRotate(frame.rotation.toFloat())
                }

                Bitmap.createBitmap(
                  originBitmap,
                  0,
                  0,
                  originBitmap.width,
                  originBitmap.height,
                  tempMatrix,
                  true
                )
              } else {
                originBitmap
              }

              try {
                // With an identity matrix, Bitmap.createBitmap can return the source itself, so
                // the source is recycled only when a different bitmap was produced.
                if (originBitmap != null && !originBitmap.isRecycled && dstBitmap !== originBitmap) {
                  originBitmap.recycle()
                }
              } catch (e: Exception) {
                TutorLogger.error(resolveLogTag(), e.stackTraceToString())
              }

              dstBitmap
            } else {
              null
            }
          }

          result.exceptionOrNull()?.let { error ->
            Logger2.error(resolveLogTag(), "decode taken picture bitmap error", error)
          }
          val bitmap = result.getOrNull()

          Logger2.info(resolveLogTag(), "veTakePicture: ${bitmap?.width}x${bitmap?.height}, rotation=${frame?.rotation}")
          // Result code is 0 with a bitmap and -1 without one; c() is called after every capture,
          // successful or not.
          callback.onShotScreen(bitmap, if (bitmap == null) -1 else 0)

          try {
            cameraController?.c()
          } catch (e: Exception) {
            TutorLogger.error(resolveLogTag(), e.stackTraceToString())
          }
        }

        override fun a(e: Exception?) {
          // A capture failure reaches the callback as null and -1.
          callback.onShotScreen(null, -1)
          try {
            cameraController?.c()
          } catch (e: Exception) {
            TutorLogger.error(resolveLogTag(), e.stackTraceToString())
          }
        }
      })
    } catch (e: Exception) {
      Logger2.error(resolveLogTag(), "take picture error", e)
      callback.onShotScreen(null, -1)
    }
  }

  private fun releaseLightSensor() {
    lightSensor.stop()
    lightSensor.clearListener()
  }

  fun isCpuBlacklisted(): Boolean {
    // Below API 24 it counts as blacklisted without reading cpuinfo, and cpuArch stays empty.
    if (Build.VERSION.SDK_INT < 24) return true
    val cpuInfo = readCpuHardware()
    TutorLogger.info("cpuInfo: $cpuInfo")
    cpuArch = cpuInfo
    // A substring match against any entry marks the CPU as blacklisted.
    return cpuBlacklist.any { cpuInfo.contains(it) }
  }

  private fun readCpuHardware(): String {
    // The whole file is buffered only for the verbose log.
    val builder = StringBuilder()
    var hardware = ""
    try {
      val reader = BufferedReader(FileReader("/proc/cpuinfo"))
      var str: String?
      while (reader.readLine().also { str = it } != null) {
        str?.let {
          builder.append(it).appendLine()
          if (it.startsWith("Hardware")) {
            // Keeps the last line starting with "Hardware", label included; the result is empty
            // when there is none or reading fails.
            hardware = it
          }
        }
      }
      reader.close()
    } catch (ex: IOException) {
      Logger2.error(resolveLogTag(), "getCpuHardware error", ex)
    }
    TutorLogger.verbose("cpu info = $builder")
    return hardware
  }
}
