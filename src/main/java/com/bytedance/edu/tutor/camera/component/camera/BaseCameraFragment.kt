/*
 * Shows a camera preview in a fragment and drives it through permission, open, pause and release,
 * while subclasses do the real camera work through the abstract hooks. onCreate syncs permission
 * and settings. onCreateView inserts the subclass preview, onViewCreated wires gestures and
 * observers and asks for permission, onResume reopens, onPause pauses and onDestroyView releases.
 * cameraStatus.stateFlow is the shared state: it decides when the permission panel shows and when
 * the last-frame placeholder fades. A failed open inflates a retry view that restarts the app.
 */
package com.bytedance.edu.tutor.camera.component.camera

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.abtest.flags.ExperimentFlags
import com.bytedance.apm.ApmTracker
import com.bytedance.edu.tutor.appstate.AppLaunchPrefs
import com.bytedance.edu.tutor.async.AsyncRunner
import com.bytedance.edu.tutor.camera.component.CameraSettingsHelper
import com.bytedance.edu.tutor.camera.doc_scanner.DocScanStatus
import com.bytedance.edu.tutor.camera.doc_scanner.ScanData
import com.bytedance.edu.tutor.camera.guide.GuideFlagStore
import com.bytedance.edu.tutor.coroutine.logIfEnabled
import com.bytedance.edu.tutor.middleware.update.architecture.UpdateService
import com.bytedance.edu.tutor.permission.PermissionCallback
import com.bytedance.edu.tutor.permission.PermissionUtils
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.hide
import com.bytedance.edu.tutor.tools.setClickListener
import com.bytedance.edu.tutor.tools.show
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.news.common.service.manager.lookup.getService
import com.ixlaren.photo.databinding.FragmentBaseCameraBinding
import com.ixlaren.photo.process.BareEvent
import com.ixlaren.photo.process.CameraStatus
import com.ixlaren.photo.process.CameraStatusEvent
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.search.PhotoSearchFacade
import com.ss.android.agilelogger.ALog
import com.ss.android.vesdk.VECameraSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.system.exitProcess

/**
 * 基础相机Fragment
 * 实现整体的状态管理（权限、打开、焦点、关闭）以及基础的上层view交互
 * 通过抽象方法，将技术细节下沉到子类中
 */
abstract class BaseCameraFragment : Fragment(), CameraHost {

    companion object

    /**
     * 上次相机状态检测时间
     */
    var lastCameraCheckTime: Long = 0

    /**
     * binding
     */
    private var binding: FragmentBaseCameraBinding? = null

    /**
     * 滑动事件
     */
    private var swipeListener: ((Boolean) -> Unit)? = null

    /**
     * 权限请求标志位
     */
    private var permissionRequesting: Boolean = false

    /**
     * 打开状态开始时间
     */
    private var openStartTime: Long = 0

    /**
     * 相机搜索VM
     */
    protected val viewModel: PhotoSearchViewModel by activityViewModels()

    /**
     * 用户是否进行了调整焦距操作
     */
    private var userZoomed: Boolean = false

    /**
     * 焦点就绪标志位
     */
    protected var focusReady: Boolean = false

    /**
     * 焦点位置
     */
    protected var focusPoint: Point? = null

    /**
     * 是否展示打开失败提示
     */
    protected var placeholderShown: Boolean = false

    /**
     * 打开失败监听
     */
    var openFailedListener: (() -> Unit)? = null

    /**
     * Coroutine that fetches the last frame and shows it as a placeholder; hideOpeningPlaceholder
     * sets it back to null.
     */
    private var openingJob: Job? = null

    /**
     * 相机状态
     */
    val cameraStatus = CameraController()

    /**
     * 是否支持闪光灯
     */
    protected val hasFlashState: MutableStateFlow<Boolean?> = MutableStateFlow(null)

    val hasFlashFlow: StateFlow<Boolean?>
        get() = hasFlashState

    /**
     * Defaults to 100 and is replaced through setDelay.
     */
    protected var delayMs = 100

    /**
     * 埋点用
     */
    protected var trackId = ""
        /**
         * Only setTrackId can change it from outside the class.
         */
        private set

    init {
        // Collected in the fragment's lifecycleScope from construction, so it outlives each view;
        // every non-null value is written back to CameraSettingsHelper and null is skipped.
        hasFlashState.onEach { flash ->
            flash?.let { CameraSettingsHelper.setHasFlash(it) }
        }.launchIn(lifecycleScope)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ALog.i("BaseCamera", "onCreate")
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so the permission-driven state is already consistent when
        // onViewCreated and onResume read it.
        resetState()
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        ALog.i("BaseCamera", "onCreateView")
        val binding = FragmentBaseCameraBinding.inflate(inflater, container, false)
        val frameLayout = binding.layoutPreview
        // 添加预览视图
        createPreviewView(inflater, frameLayout).also { preview ->
            if (preview.parent == null) {
                // Only added when it has no parent, because adding a view that is already attached
                // elsewhere throws IllegalStateException.
                binding.layoutPreview.addView(preview)
            }
        }

        this.binding = binding
        return binding.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewListeners()
        observeState()
        // 初始化时申请一次权限
        if (!checkCameraPermission()) {
            // force is false so an active new-user guide can postpone the dialog.
            requestCameraPermission(false)
        }
    }

    override fun onResume() {
        ALog.i("BaseCamera", "onResume")
        super.onResume()
        // Permission may have changed in system settings while paused, so state is synced before
        // deciding whether to open.
        syncPermissionState()
        hideOpenFailedHint()
        // 如果是打开状态，则立即再次触发打开
        if (cameraStatus.stateFlow.value == CameraState.OpeningState) {
            runWhenPermitted { openCamera() }
            // 非关闭状态下直接打开
        } else if (cameraStatus.stateFlow.value != CameraState.ClosedState) {
            openCamera()
        }
        userZoomed = false
    }

    /**
     * 展示打开中的占位图，延时后隐藏
     */
    private fun showOpeningPlaceholder() {
        openingJob?.logIfEnabled("")
        // Runs on Dispatchers.Default so getLastFrame stays off the main thread, then switches to
        // Main for the view work.
        openingJob = viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Default) {
            // 尝试获取截帧
            val bitmap = getLastFrame()
            // Skipped when there is no frame or the camera is already released, so no stale image
            // covers a dead preview.
            if (bitmap != null && cameraStatus.stateFlow.value != CameraState.ReleasedState) {
                openStartTime = SystemClock.elapsedRealtime()
                withContext(Dispatchers.Main) {
                    binding?.imageView?.setImageBitmap(bitmap)
                    binding?.imageView?.isVisible = true
                    // The frame stays for 500 ms before the fade starts.
                    delay(500)
                    hideOpeningPlaceholder()
                }
            }
        }
    }

    /**
     * 隐藏Placeholder
     */
    fun hideOpeningPlaceholder() {
        openingJob?.logIfEnabled("")
        openingJob = null
        binding?.imageView?.apply {
            if (isVisible) {
                val alpha = AlphaAnimation(1f, 0f)
                val offset = SystemClock.elapsedRealtime() - openStartTime
                // Keeps the frame visible for at least 200 ms: hiding 50 ms after it appeared
                // gives offset 50 and a 150 ms start delay; an offset of 0 or 200 and more fades
                // at once, as on the 500 ms path.
                if (offset in 1L until 200L) alpha.startOffset = 200 - offset
                alpha.duration = 500
                alpha.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    override fun onAnimationEnd(animation: Animation?) {
                        // The alpha animation alone does not change visibility, so the view is
                        // hidden only when the fade ends.
                        binding?.imageView?.isVisible = false
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                startAnimation(alpha)
            }
        }
    }

    /**
     * 通用打开流程
     */
    fun openCamera() {
        // The placeholder goes up first so the last frame covers the preview while startCamera
        // runs; the two trackEvent marks bracket startCamera in ProgressTimer.
        showOpeningPlaceholder()
        trackEvent("openCamera 开始")
        startCamera()
        trackEvent("openCamera 完成")
    }

    override fun onPause() {
        ALog.i("BaseCamera", "onPause")
        super.onPause()
        // A closed camera has nothing to pause.
        if (cameraStatus.stateFlow.value != CameraState.ClosedState) {
            pauseCamera()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Release is tied to the view, since the preview lives in this view's layout.
        releaseCamera()
    }

    private fun resetState() {
        syncPermissionState()
        cameraStatus.reloadSettings()

        hasFlashState.value = CameraSettingsHelper.getHasFlash()
    }

    private fun observeState() {
        viewLifecycleOwner.lifecycleScope.launch {
            cameraStatus.stateFlow.collect {
                // The permission panel is visible exactly while the state is ClosedState.
                binding?.linearLayout?.isVisible = it == CameraState.ClosedState
                when (it) {
                    CameraState.ClosedState -> {
                        showPermissionHint()
                    }
                    CameraState.ReleasedState -> {
                        //  Placeholder 剩余时间展示
                        hideOpeningPlaceholder()
                    }
                    else -> {
                    }
                }
            }
        }
        // Refreshes the hint text each time the search result changes.
        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            // 结果变化时刷新权限提示
            showPermissionHint()
        }
    }

    /**
     * 更新权限提示文案
     */
    fun showPermissionHint() {
        val searchMode = viewModel.searchMode
        val enterType = viewModel.enterType
        binding?.hintText?.text =
            "为正常使用拍照功能，请允许${PhotoSearchFacade.getPhotoApi().getAppName()}使用相机"
    }


    /**
     * 同步权限信息， 对状态进行变更
     */
    private fun syncPermissionState(): Boolean {
        // Returns true only when it changed activity. Without permission and not closed, it sets
        // inactive; with permission while closed, it sets active; anything else returns false. It
        // reads cameraStatusFlow, which subclasses may override.
        val state = cameraStatusFlow.value
        // 权限问题下关闭，其他状态下打开
        if (!checkCameraPermission() && state != CameraState.ClosedState) {
            cameraStatus.setActive(false)
        } else if (checkCameraPermission() && state == CameraState.ClosedState) {
            cameraStatus.setActive(true)
        } else {
            return false
        }
        return true
    }

    /**
     * 授权
     */
    fun requestCameraPermission(force: Boolean = false) {
        // Unless forced, an active guide defers the request: the observer re-enters with
        // force=true once the flag turns false, waits for resume if needed, and removes itself so
        // only one request follows.
        if (!force && GuideFlagStore.isFlagSet()) {
            // 新用户引导时，等新手引导结束后才处理
            GuideFlagStore.getFlag().observe(viewLifecycleOwner, object : Observer<Boolean?> {
                override fun onChanged(it: Boolean?) {
                    // 结束引导后弹窗
                    if (it == false) {
                        if (isResumed) {
                            requestCameraPermission(true)
                        } else {
                            // 如果未恢复暂时挂起
                            lifecycleScope.launchWhenResumed {
                                requestCameraPermission(true)
                            }
                        }
                        GuideFlagStore.getFlag().removeObserver(this)
                    }
                }
            })
            return
        }
        // Marked even when permission is already granted and no request follows.
        CameraPreviewMonitor.markPermissionRequest(true)
        // 如果未获取权限且未在请求中，则去获取
        if (!checkCameraPermission()) {
            if (permissionRequesting) {
                return
            }
            permissionRequesting =
                true
            PermissionUtils.requestPermissions(
                requireContext(),
                arrayOf(Manifest.permission.CAMERA),
                "相机权限使用说明",
                "用于拍摄图片，实现解题、反馈问题、设置或更换头像等功能",
                object : PermissionCallback {

                    override fun success() {
                        permissionRequesting = false
                        // Success marks the camera active and opens it through runWhenPermitted;
                        // failure marks it inactive and shows the disabled dialog.
                        cameraStatus.setActive(true)
                        runWhenPermitted {
                            openCamera()
                        }
                    }

                    override fun fail(denies: Array<String>) {
                        permissionRequesting = false
                        cameraStatus.setActive(false)
                        showCameraDisabledDialog()
                    }

                    override fun onReport(ignore: Boolean) {
                        // Reports whether the permission prompt was ignored, under the camera
                        // scene.
                        ApmTracker.monitorEvent("monitor_permission", JSONObject().apply {
                            put("scene", "camera")
                            put("isIgnored", ignore)
                        }, null, null)
                    }
                })
        }
    }

    fun showCameraDisabledDialog() {
        // Guards requireActivity, which throws when the fragment is detached.
        if (isAdded && activity != null) {
            val moduleDebugService =
                getService(UpdateService::class)
            val searchMode = viewModel.searchMode
            val enterType = viewModel.enterType
            PhotoSearchFacade.getPhotoApi().showConfirmDialog(
                requireActivity(),
                "为正常使用拍照功能，请允许${PhotoSearchFacade.getPhotoApi().getAppName()}使用相机",
                "",
                {
                    // do nothing
                },
                {
                    // The update dialog is blocked after the confirm dialog is shown; this second
                    // callback lifts the block.
                    moduleDebugService?.setUpdateDialogShowBlocked(false)
                },
            )
            moduleDebugService?.setUpdateDialogShowBlocked(true)
            PhotoSearchConfig.trackEvent(CameraStatusEvent(CameraStatus.CameraDisable), context)
        }
    }

    /**
     * Both checks must pass; requireContext makes a call while the fragment is not attached throw.
     */
    private fun checkCameraPermission() = ContextCompat.checkSelfPermission(
        AppContext.getContext(),
        Manifest.permission.CAMERA
    ) == PackageManager.PERMISSION_GRANTED && PermissionUtils.hasPermissions(
        requireContext(),
        arrayOf(Manifest.permission.CAMERA)
    )


    /**
     * Unknown flash support counts as supported.
     */
    open fun getHasFlash() = hasFlashFlow.value ?: true

    private fun initViewListeners() {
        binding?.let {
            it.btnApplyPermission.setClickListener {
                // 重新发起授权
                PhotoSearchConfig.trackEvent(BareEvent(), context)
                requestCameraPermission(false)
            }
            // Focus taps pass straight to triggerFocus; zoom marks userZoomed and sends the
            // convertZoom result to applyZoom.
            it.focusLayout.focusTrigger = { focusX, focusY, endAuto, action ->
                triggerFocus(focusX, focusY, endAuto, action)
            }
            it.focusLayout.updateZoomCallback = { factor ->
                userZoomed = true
                applyZoom(convertZoom(factor))
            }
            it.focusLayout.swipeCallback = {
                swipeListener?.invoke(it)
            }
        }
    }

    /**
     * Subclass gate that runs the action once camera use is allowed.
     */
    protected abstract fun runWhenPermitted(action: () -> Unit)
    protected abstract fun createPreviewView(inflater: LayoutInflater, container: ViewGroup): View
    protected abstract fun startCamera()
    protected abstract fun pauseCamera()
    protected abstract fun releaseCamera()
    protected abstract fun triggerFocus(
        x: Float,
        y: Float,
        endAuto: Boolean,
        callback: (Int, Int, String) -> Unit
    )
    protected abstract fun applyZoom(factor: Float): Boolean
    protected abstract fun getLastFrame(): Bitmap?

    /**
     * Takes one picture for the controller's shutter, focusing first where the camera needs it.
     */
    abstract fun takePictureWithFocus(type: Int, onPictureTake: (Bitmap?) -> Unit)

    /**
     * 是否能够减少每次相机再对焦的检测
     */
    open fun shouldReduceAutoFocus(): Boolean {
        // With the experiment on, true needs over 10 s since the last check and focusReady; off,
        // over 5 s is enough. At 7 s, off gives true and on gives false.
        return if (ExperimentFlags.isReduceCameraAutoFocus(true)) {
            return SystemClock.elapsedRealtime() - lastCameraCheckTime > 10 * 1000 && focusReady
        } else {
            SystemClock.elapsedRealtime() - lastCameraCheckTime > 5 * 1000
        }
    }

    /**
     * 打开失败提示视图
     */
    private fun findPlaceholderView() = binding?.rootView?.findViewById<View>(R.id.placeholder)

    fun findRetryView() = binding?.rootView?.findViewById<View>(R.id.btn_retry)

    /**
     * 显示打开失败提示
     */
    protected fun showOpenFailedHint() {
        placeholderShown = true
        openFailedListener?.invoke()
        ALog.e("BaseCamera", "show camera open failed hint")
        ApmTracker.monitorEvent("show_camera_failed_hint", null, null, null)
        // The first failure inflates the stub once and installs the retry listener; later calls
        // only show the existing view.
        if (findPlaceholderView() == null) {
            binding?.stubView?.inflate()
            findPlaceholderView()?.show()
            findRetryView()?.setClickListener {
                ALog.e("BaseCamera", "reboot app")
                ApmTracker.monitorEvent("click_camera_failed_hint", null, null, null)
                // After 500 ms, on AsyncRunner, it starts the named activity in a fresh task that
                // clears the old one, then ends the process with exit code 0.
                findRetryView()?.postDelayed({
                    AsyncRunner.run {
                        val context = context
                        val i = Intent(
                            this@BaseCameraFragment.context,
                            Class.forName("com.bytedance.edu.tutor.SplashActivity")
                        )
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        context?.startActivity(i)
                        exitProcess(0)
                    }
                }, 500)
            }
        } else {
            findPlaceholderView()?.show()
        }
        // Set on every call, including when the hint already existed.
        AppLaunchPrefs.setNeedRebootApp(true)
    }

    protected fun hideOpenFailedHint() {
        // Clears placeholderShown so it matches the hidden hint.
        placeholderShown = false
        findPlaceholderView()?.hide()
    }

    /**
     * 文档扫描状态监听
     */
    open fun setDocScanListener(listener: (DocScanStatus) -> Unit) {

    }

    open fun onCameraReady() {

    }

    open fun getScanStatus(): DocScanStatus {
        // Default for subclasses without document scanning.
        return DocScanStatus.NOT_READY
    }

    /**
     * 是否支持缩放
     */
    open fun isZoomSupported() = false

    /**
     * 缩放回调
     */
    open fun onZoomChanged(factor:Float) {

    }

    /**
     * 转换camera的缩放因子
     */
    open fun convertZoom(factor: Float): Float {
        // Identity by default; subclasses can map the gesture factor to their camera's zoom range.
        return factor
    }

    /**
     * 获取摄像头朝向
     */
    open fun getCameraFacing(): VECameraSettings.CAMERA_FACING_ID {
        // Back-facing unless a subclass overrides.
        return VECameraSettings.CAMERA_FACING_ID.FACING_BACK
    }

    /**
     * 相机状态流
     */
    open val cameraStatusFlow: StateFlow<CameraState>
        get() = cameraStatus.stateFlow

    open fun onCaptureStart() {

    }

    open fun getScanData(): ScanData? = null

    open fun setSwipeListener(listener: (Boolean) -> Unit) {
        this.swipeListener = listener
    }

    open fun setDelay(delayMs: Int) {
        this.delayMs = delayMs
    }

    open fun setTrackId(trackId: String) {
        this.trackId = trackId
    }

    protected fun trackEvent(msg: String) {
        // The same message is marked on both timers.
        ProgressTimer.mark("take-photo-from-tab", msg)
        ProgressTimer.mark("take-photo-from-activity", msg)
    }

}
