/*
 * Runs a multi-photo camera screen that captures pictures into the photo list shared through
 * PhotoSearchViewModel, then uploads them and hands their paths to a PhotoTakeCallback. onCreate
 * builds the fragment-scoped PhotoTakeViewModel and dispatches the starting events, and
 * onViewCreated wires the views, the controls, the preview and the draggable thumbnail strip.
 * Orientation, light and focus observers are attached only once the preview reports it has
 * started. The shutter submits bitmaps to PhotoTakeViewModel, whose loadingStatusLiveData then
 * drives the loading overlay, the capture hand-off and the reject dialog. onSend uploads the list,
 * and onDestroyView reports how the page was left, based on whether a send was attempted.
 */
package com.ixlaren.photo.take

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.camera.core.TorchState
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.apm.ApmAgent
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.account.UserRole
import com.bytedance.edu.tutor.account.VisitorModeService
import com.bytedance.edu.tutor.appinfo.AppInfoService
import com.bytedance.edu.tutor.tools.ActivityCallbacks
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.utils.EventLogger
import com.bytedance.news.common.service.manager.ext.getService
import com.ixlaren.photo.helper.PhotoLog
import com.ixlaren.photo.helper.PhotoViewHelper
import com.ixlaren.photo.model.LoadingStatus
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.CameraStatus
import com.ixlaren.photo.process.CameraStatusEvent
import com.ixlaren.photo.process.ClickEvent
import com.ixlaren.photo.process.PageExitEvent
import com.ixlaren.photo.process.PhotoEventDispatcher
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.RejectJudgmentEvent
import com.ixlaren.photo.process.ReminderEvent
import com.ixlaren.photo.process.SearchEvent
import com.ixlaren.photo.process.SearchLoadingEvent
import com.ixlaren.photo.process.SearchModeEvent
import com.ixlaren.photo.reject.PhotoRejectFragment
import com.ixlaren.photo.sensor.LightStatus
import com.ixlaren.photo.take.dragitem.DragRecyclerViewAdapter
import com.ixlaren.photo.take.dragitem.SimpleItemTouchHelperCallback
import com.ixlaren.photo.tracker.PhotoStudyTracker
import com.ixlaren.photo.uikit.ViewClickUtils
import com.ixlaren.photo.utils.ToastUtils
import com.ixlaren.photo.utils.ViewAnimUtils
import com.ss.android.agilelogger.ALog
import kotlinx.android.synthetic.main.fragment_take_photo_multi_v2.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Captures and submitted paths reach the host only through safe casts to PhotoTakeCallback, so a
 * host or parent that does not implement it receives nothing and sees no error.
 */
class PhotoTakeMultiFragmentV2 : Fragment() {
    companion object {
        /**
         * The flag is stored under the "needTransitionToAlbum" key, which initView reads back to
         * choose between the album animation and an immediate refresh, so both places must use the
         * same key string.
         */
        fun newInstance(needTransitionToAlbum: Boolean): PhotoTakeMultiFragmentV2 {
            val fragment = PhotoTakeMultiFragmentV2()
            val bundle = Bundle()
            bundle.putBoolean("needTransitionToAlbum", needTransitionToAlbum)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Resolved from the host activity on first access and then cached, so the first read must
     * happen while the fragment is attached; every caller treats a null model as an empty photo
     * list through ?: 0.
     */
    val searchModel: PhotoSearchViewModel? by lazy {
        PhotoSearchViewModel.get(activity)
    }

    private val animators = arrayListOf<ViewPropertyAnimator>()

    /**
     * Assigned in initViewModel during onCreate; any view callback that reads it before then
     * throws UninitializedPropertyAccessException.
     */
    lateinit var photoTakeViewModel: PhotoTakeViewModel

    /**
     * Holds the last tap position from frameLayout; while it is null, focusAtCenter uses the
     * middle of framePreview.
     */
    var focusPoint: Pair<Float, Float>? = null
    /**
     * Follows the preview stream state, and the shutter ignores taps unless it is true.
     */
    var isStreaming: Boolean = false
    /**
     * Stamped on LoadingStatus.START and read by reportRejectJudgment; for example, a START at 10
     * 000 ms followed by a RECORD at 10 450 ms reports a duration of 450.
     */
    var lastShootTime: Long = 0

    /**
     * Stays true until checkFlash reads the camera info, and gates whether flash-tagged views are
     * shown when they rotate.
     */
    private var hasFlash: Boolean = true

    /**
     * Registered in onCreate and unregistered in onDestroyView; on each foreground change it
     * dispatches loading-off and ESSAY_CORRECTION again, and on a scene change it reports a search
     * event and a page exit, both with mode "other".
     */
    private val flashlightCallback = object : ActivityCallbacks.Listener {
        override fun onActivityStateChanged(activity: Activity, hasForegroundActivities: Boolean) {
            PhotoEventDispatcher.dispatch(
                event = SearchLoadingEvent(isLoading = false),
                context = context
            )
            PhotoEventDispatcher.dispatch(
                event = SearchModeEvent(SearchMode.ESSAY_CORRECTION),
                context = context
            )
        }

        override fun onSceneChanged() {
            // Falls back to AI_QA when there is no search model or it has no mode.
            val searchMode = searchModel?.searchMode ?: SearchMode.AI_QA
            PhotoEventDispatcher.dispatch(
                event = SearchEvent(searchMode, mode = "other"),
                context = context
            )

            PhotoEventDispatcher.dispatch(
                event = PageExitEvent("other"),
                context = context
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister call in onDestroyView.
        ActivityCallbacks.register(flashlightCallback)

        // Must run before onViewCreated, because every view setup step reads photoTakeViewModel.
        initViewModel()
        PhotoEventDispatcher.dispatch(
            event = SearchLoadingEvent(isLoading = false),
            context = context
        )
        PhotoEventDispatcher.dispatch(
            event = SearchModeEvent(SearchMode.ESSAY_CORRECTION),
            context = context
        )
    }

    private fun initViewModel() {
        // ViewModelProvider(this) scopes the model to this fragment's ViewModelStore, while
        // initAll still runs on every onCreate call.
        val factory = PhotoTakeViewModel.Factory(requireActivity().application)
        photoTakeViewModel = ViewModelProvider(this, factory)[PhotoTakeViewModel::class.java]
        photoTakeViewModel.initAll()

        val searchViewModel = searchModel
        if (searchViewModel != null) {
            // Hands orientation work to the search model as a bound method reference; without a
            // search model, onOrientation is left unchanged.
            photoTakeViewModel.onOrientation = searchViewModel::runCloudOrientation
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_take_photo_multi_v2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView runs before the controls and the preview are set up; orientation, light and
        // focus observers wait for onPreviewStarted.
        initView()
        observeLoadingStatus()
        initControls()
        setupPreview()
        setupDragList()

        // Tablets get the SUBMIT_ITEM_SOURCE hint and phones the ESSAY_CORRECTION one; the text
        // chosen here becomes the message of the frame_reminder event below.
        hint_tv_orientation_hint.text = if (DeviceUtils.isTablet()) {
            SearchMode.SUBMIT_ITEM_SOURCE.tabCenterHint
        } else {
            SearchMode.ESSAY_CORRECTION.tabCenterHint
        }

        PhotoEventDispatcher.dispatch(
            event = ReminderEvent(
                code = "frame_reminder",
                message = hint_tv_orientation_hint.text.toString(),
            ),
            context = context
        )
    }

    private fun initView() {
        view_camera?.run {
            // Appends the current time so the preview's transition name differs on each view
            // creation.
            transitionName = "view_camera" + System.currentTimeMillis()
        }
        PhotoViewHelper.prepare(control_rl_top_container)
        // With the album transition, the thumbnail animation first shows the count minus one; 335
        // ms later refreshSendState sets the real count on the main thread, and the isActive check
        // skips it if the coroutine has been cancelled.
        if (arguments?.getBoolean("needTransitionToAlbum") == true) {
            showAlbumThumbnail()
            lifecycleScope.launch(Dispatchers.IO) {
                delay(335)
                withContext(Dispatchers.Main) {
                    if (isActive) {
                        refreshSendState()
                    }
                }
            }
        } else {
            refreshSendState()
        }
        // Tablets use control_iv_send_2 and hide the help button, phones use control_iv_send; both
        // send buttons call onSend.
        if (DeviceUtils.isTablet()) {
            ViewAnimUtils.hide(control_iv_send)
            ViewAnimUtils.show(control_iv_send_2)
            ViewAnimUtils.hide(control_iv_help)
        } else {
            ViewAnimUtils.show(control_iv_send)
            ViewAnimUtils.hide(control_iv_send_2)
        }
        view_camera?.run {
            // CameraOpen is dispatched every time the state becomes STREAMING, so it can fire more
            // than once during one view lifetime.
            previewStreamState?.observe(viewLifecycleOwner) {
                ALog.i("PhotoPerformance", "previewStreamState $it")
                isStreaming = it == PreviewView.StreamState.STREAMING
                if (it == PreviewView.StreamState.STREAMING) {
                    PhotoEventDispatcher.dispatch(
                        CameraStatusEvent(CameraStatus.CameraOpen),
                        context
                    )
                }
            }
        }
    }

    /**
     * Shows the newest capture (the current payload bitmap) in iv_send_preview2 and the one before
     * it on the album button; with three photos the label reads "2" and the album shows
     * photoList[1], and with one photo the album image is left as it was.
     */
    private fun showAlbumThumbnail() {
        val size = searchModel?.photoList?.size ?: 0
        tv_number.text = (size - 1).toString()
        searchModel?.currentPayload?.get()?.bitmap?.let {
            iv_send_preview2.setImageBitmap(it)
        }
        if (size > 1) {
            control_iv_album.run {
                val path = searchModel?.photoList?.get(size - 2)?.path ?: ""
                setImageURI(Uri.parse(path))
            }
        }
        ViewAnimUtils.show(motion_to_album)
        motion_to_album.transitionToEnd()
    }

    /**
     * Syncs the count label, the album thumbnail (the last photo's path) and the send buttons,
     * which are enabled only when at least one photo exists; an empty list clears the thumbnail
     * and closes the drag album. The thumbnail adapter calls it on each change, and the album
     * transition calls it after a delay.
     */
    fun refreshSendState() {
        tv_number?.run {
            val size = searchModel?.photoList?.size ?: 0
            text = size.toString()
        }
        val size = searchModel?.photoList?.size ?: 0
        if (size > 0) {
            control_iv_album?.run {
                val resultUri = searchModel?.photoList?.lastOrNull()?.path ?: ""
                setImageURI(Uri.parse(resultUri))
            }
        } else {
            control_iv_album?.run {
                setImageURI(null)
            }
            hideDragAlbum()
        }
        control_iv_send?.run {
            isEnabled = (searchModel?.photoList?.size ?: 0) > 0
        }
        control_iv_send_2?.run {
            isEnabled = (searchModel?.photoList?.size ?: 0) > 0
        }
    }

    /**
     * Turns each capture status into UI work; statuses not listed fall through to the empty else
     * branch.
     */
    private fun observeLoadingStatus() {
        photoTakeViewModel.loadingStatusLiveData.observe(viewLifecycleOwner) { event ->
            PhotoLog.log("PhotoTakeMultiFragment", "loadingStatusLiveData 接收：$event")
            val status = event.status
            when (status) {
                LoadingStatus.START -> {
                    // Phones show the loading overlay here, while tablets keep the controls live.
                    lastShootTime = System.currentTimeMillis()
                    if (!DeviceUtils.isTablet()) {
                        setLoading()
                    }
                }

                LoadingStatus.RECORD -> {
                    // RECORD only reports timing and rotation; it leaves the loading state
                    // untouched.
                    reportRejectJudgment(event.orientation)
                }

                LoadingStatus.SUCCESS -> {
                    // A missing payload gives an error toast; otherwise the activity and the
                    // parent fragment each receive showCapture if they implement
                    // PhotoTakeCallback, so both can be called.
                    clearLoading()
                    if (event.payload == null) {
                        PhotoStudyTracker.tracker().showToast("出错了，请重试")
                        clearLoading()
                    } else {
                        (activity as? PhotoTakeCallback)?.showCapture(
                            view_camera,
                            event.payload
                        )
                        (parentFragment as? PhotoTakeCallback)?.showCapture(
                            view_camera,
                            event.payload
                        )
                    }
                }

                LoadingStatus.ERROR -> {
                    PhotoStudyTracker.tracker().showToast("出错了，请重试")
                    clearLoading()
                }

                // Tablets treat a prediction error like SUCCESS; phones open PhotoRejectFragment
                // as a reject dialog carrying the mode (an empty string when there is none),
                // isFromMulti and the payload's picId.
                LoadingStatus.PREDICT_ERROR -> {
                    clearLoading()
                    if (DeviceUtils.isTablet()) {
                        if (event.payload == null) {
                            PhotoStudyTracker.tracker().showToast("出错了，请重试")
                            clearLoading()
                        } else {
                            (activity as? PhotoTakeCallback)?.showCapture(
                                view_camera,
                                event.payload
                            )
                            (parentFragment as? PhotoTakeCallback)?.showCapture(
                                view_camera,
                                event.payload
                            )
                        }
                    } else {
                        val view = PhotoRejectFragment()
                        view.arguments = Bundle().apply {
                            putString("searchMode", searchModel?.searchMode?.value ?: "")
                            putBoolean("isReject", true)
                            putBoolean("isFromMulti", true)
                            putString("picId", event.payload?.picId)
                        }
                        // Shown through childFragmentManager, so the dialog belongs to this
                        // fragment.
                        view.show(childFragmentManager, "PhotoRejectFragment")
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Measures the time since the last START; reset is called on the dispatcher before the
     * RejectJudgmentEvent is dispatched.
     */
    fun reportRejectJudgment(orientation: Int) {
        val time = System.currentTimeMillis() - lastShootTime
        PhotoEventDispatcher.reset("")
        PhotoEventDispatcher.dispatch(
            event = RejectJudgmentEvent(
                duration = time,
                rotate = orientation,
                scene = "reject_judgment"
            ),
            context = context
        )
    }

    /**
     * Walks the views returned by ViewAnimUtils.children and acts by tag: the rotate tag animates
     * over 200 ms, the literal "rotateTagWithOutAnim" tag is shown and set straight to
     * pair.second, and the balance and flash tags rotate only when flashState has a value or the
     * camera has a flash. Tags must equal these strings for == to match.
     */
    private fun observeOrientation() {
        val rotateTag = PhotoStudyTracker.appContext().getString(R.string.tag_orientation_rotate)
        val rotateTagWithOutAnim = "rotateTagWithOutAnim"
        val rotateTagForBalance = PhotoStudyTracker.appContext().getString(R.string.tag_orientation_light_rotate)
        val rotateTagForLight = PhotoStudyTracker.appContext().getString(R.string.tag_orientation_flash_rotate)

        photoTakeViewModel.orientationLiveData.observe(viewLifecycleOwner) { pair ->
            PhotoLog.log("PhotoTakeMultiFragment", "OrientationPair:$pair")
            requireView().let { view ->
                for (childView in ViewAnimUtils.children(view)) {
                    if (childView.tag == rotateTag) {
                        ViewAnimUtils.rotateTo(
                            childView, pair.first, pair.second, 200L
                        )
                    } else if (childView.tag == rotateTagWithOutAnim) {
                        ViewAnimUtils.show(childView)
                        childView.rotation = pair.second.toFloat()
                    } else if (childView.tag == rotateTagForBalance) {
                        if (photoTakeViewModel.flashState.value != null) {
                            ViewAnimUtils.show(childView)
                            ViewAnimUtils.rotateTo(
                                childView,
                                pair.first,
                                pair.second,
                                200
                            )
                        }
                    } else if (childView.tag == rotateTagForLight) {
                        if (hasFlash) {
                            ViewAnimUtils.show(childView)
                            ViewAnimUtils.rotateTo(
                                childView,
                                pair.first,
                                pair.second,
                                200
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The last reported light level; toggleFlash reads it to keep the flash button visible after
     * the torch is turned off in weak light.
     */
    private var isWeakLight: Boolean = false

    /**
     * While the torch is off, WEAK shows the flash button and sends a dim_light_reminder on every
     * such emission, and any other level hides it; while the torch is on, visibility is left
     * alone.
     */
    private fun observeLightStatus() {
        photoTakeViewModel.lightStatusLiveData.observe(viewLifecycleOwner) { lightStatus ->
            PhotoLog.log("PhotoTakeMultiFragment", "LightStatus:$lightStatus")
            isWeakLight = lightStatus == LightStatus.WEAK
            if (!isTorchOn()) {
                if (lightStatus == LightStatus.WEAK) {
                    ViewAnimUtils.show(control_iv_flash)
                    PhotoEventDispatcher.dispatch(
                        event = ReminderEvent(
                            code = "dim_light_reminder",
                            message = "",
                        ),
                        context = context
                    )

                } else {
                    ViewAnimUtils.hide(control_iv_flash)
                }
            }
        }
    }

    /**
     * Set in onSend once the visitor check passes, and read in onDestroyView to report mode "next"
     * instead of "other".
     */
    private var sendTriggered = false

    /**
     * A tap stores its point, focuses there and closes the drag album; zoom gestures forward their
     * value to setZoom.
     */
    private fun observeFocus() {
        frameLayout
            .setNeedFocusCallback { x, y ->
                focusPoint = x to y
                focusAtCenter()
                hideDragAlbum()
            }
        frameLayout
            .setUpdateZoomCallback {
                photoTakeViewModel.setZoom(it)
            }
        photoTakeViewModel.focusLiveData.observe(viewLifecycleOwner) {
            if (it) {

            } else {

            }
        }
    }

    /**
     * Acts only when the drag album is visible, and restores the flash button's alpha, which the
     * album button sets to 0 when it opens the list.
     */
    fun hideDragAlbum() {
        if (ViewAnimUtils.isVisible(drag_album_container)) {
            ViewAnimUtils.hide(drag_album_container)
            control_iv_flash.alpha = 1f
        }
    }

    /**
     * Falls back to the centre of framePreview; for a 1080×1920 preview with no tap, it focuses at
     * (540, 960). A point outside the preview bounds, such as x = 1200, returns without focusing.
     */
    fun focusAtCenter() {
        val x = focusPoint?.first ?: (framePreview.width / 2f)
        val y = focusPoint?.second ?: (framePreview.height / 2f)

        if (framePreview == null || x < 0 || x > framePreview.width || y < 0 || y > framePreview.height) {
            return
        }
        photoTakeViewModel.focusAt(x, y, view_camera)
    }

    /**
     * If view_camera is absent, nothing is bound and onPreviewStarted never runs, so the sensor
     * observers are never attached.
     */
    private fun setupPreview() {
        view_camera?.let {
            photoTakeViewModel.bindPreview(
                it,
                getPreviewSize()
            ) { this.onPreviewStarted() }
        }
    }

    /**
     * Attaches the camera work to the view lifecycle and only then starts the observers, which
     * rely on cameraInfo.
     */
    fun onPreviewStarted() {
        photoTakeViewModel.attachLifecycle(viewLifecycleOwner)
        observeViewModels()
    }

    private fun observeViewModels() {
        checkFlash()
        hideHints()
        observeOrientation()
        observeLightStatus()
        observeFocus()
    }

    /**
     * Treats a missing cameraInfo as having no flash, and hides the flash button in that case.
     */
    private fun checkFlash() {
        hasFlash = photoTakeViewModel.cameraInfo?.hasFlashUnit() ?: false
        PhotoLog.log("PhotoTakeMultiFragment", "isHasLightFlash:$hasFlash")
        if (!hasFlash) {
            control_iv_flash?.run {
                ViewAnimUtils.hide(this)
            }
        }
    }

    private fun initControls() {
        // Finishes the host activity before dispatching the "return" click event.
        ViewClickUtils.bindClick(control_iv_close) {
            activity?.finish()
            PhotoEventDispatcher.dispatch(ClickEvent("return"), context)
        }

        // Opens the same PhotoRejectFragment used for rejects, but with isReject false and no
        // picId.
        ViewClickUtils.setClick(control_iv_help) {
            val view = PhotoRejectFragment()
            view.arguments = Bundle().apply {
                putString("searchMode", searchModel?.searchMode?.value ?: "")
                putBoolean("isReject", false)
            }
            view.show(childFragmentManager, "PhotoRejectFragment")
            PhotoEventDispatcher.dispatch(ClickEvent("photo_example"), context)
        }

        ViewUtils.bindThrottleClick(control_iv_send) { onSend() }

        ViewUtils.bindThrottleClick(control_iv_send_2) { onSend() }

        ViewClickUtils.bindClick(control_iv_flash) {
            toggleFlash()
        }

        // Throttled shutter: it does nothing until the preview is streaming, and it refuses to
        // capture once the list is full. For example, with maxPhotoCount 5 and five photos stored,
        // it shows the limit toast and returns before dispatching take_photo.
        ViewAnimUtils.bindListener(control_iv_submit, ViewClickUtils.throttle {
            if (!isStreaming) return@throttle

            EventLogger.log(
                "take_camera_from_system",
                "开始拍照事件"
            )
            // 上报拍摄
            PhotoStudyTracker.tracker().trackShoot()

            // 防止超过可拍摄数量
            val sizeOfCurCapture = searchModel?.photoList?.size ?: 0
            if (sizeOfCurCapture >= DeviceUtils.maxPhotoCount()) {
                PhotoStudyTracker.tracker().showToast("最多可拍${DeviceUtils.maxPhotoCount()}张")
                return@throttle
            }
            PhotoEventDispatcher.dispatch(ClickEvent("take_photo"), context)
            // Uses 720 when no search model supplies a preview size, matching getPreviewSize.
            val previewSize = searchModel?.previewSize ?: 720
            val photoTakeFit = searchModel?.getConfig()?.photoTakeFit == true
            // The fit path delivers its bitmap through a callback and skips a null result; the
            // other path submits the synchronous takePhoto result directly.
            if (photoTakeFit) {
                photoTakeViewModel.takePhotoFit(
                    view_camera,
                    previewSize
                ) {
                    it?.let { bitmap ->
                        photoTakeViewModel.submitBitmap(
                            bitmap,
                            DeviceUtils.isTablet(),
                            searchModel?.searchMode
                        )
                    }
                }
            } else {
                val bitmap = photoTakeViewModel.takePhoto(
                    view_camera,
                    previewSize
                )
                photoTakeViewModel.submitBitmap(
                    bitmap,
                    DeviceUtils.isTablet(),
                    searchModel?.searchMode
                )
            }
        })

        // Toggles the drag album; it opens only when there is at least one photo, and it makes the
        // flash button transparent while the list is shown.
        ViewClickUtils.bindClick(control_iv_album) {
            if (ViewAnimUtils.isVisible(drag_album_container)) {
                hideDragAlbum()
            } else {
                val size = searchModel?.photoList?.size ?: 0
                if (size > 0) {
                    ViewAnimUtils.show(drag_album_container)
                    control_iv_flash.alpha = 0f
                    PhotoEventDispatcher.dispatch(ClickEvent("image_collection"), context)
                }
            }
        }
        ViewClickUtils.setClick(control_rl_bottom_container) {

        }
    }

    /**
     * Returns silently when the visitor service is missing or checkEnable refuses the visitor
     * role. sendTriggered is set before the network check, so a send that fails offline still
     * counts as "next" in onDestroyView.
     */
    fun onSend() {
        ALog.d("SearchPayload", "control_iv_send.onClick")
        val submitStartTime = System.currentTimeMillis()
        val service = getService(VisitorModeService::class)
        service ?: return
        if (service.checkEnable(UserRole.VISITOR)) {
            sendTriggered = true
            // 上报拍摄
            PhotoStudyTracker.tracker().trackShoot()

            setLoading()
            // When offline, it clears the loading state and shows a toast without uploading.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                clearLoading()
                ToastUtils.show("网络异常，请稍后重试")
                return
            }
            // Snapshots the non-null paths before uploading; this list, not the uploaded uris, is
            // what the callback receives.
            val pics = searchModel?.photoList?.mapNotNull { it.path }

            ALog.d(
                "SearchPayload",
                "pics " + searchModel?.photoList.toString()
            )
            ALog.d("SearchPayload", "paths ${pics.toString()}")
            // Uploads on the IO dispatcher inside the fragment's lifecycleScope, and reads the
            // results back on Main.
            lifecycleScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        ALog.d("SearchPayload", "start upload")
                        searchModel?.upload(lifecycleScope)
                        ALog.d("SearchPayload", "end upload")
                    }
                    withContext(Dispatchers.Main) {
                        clearLoading()
                        ALog.d("SearchPayload", "check photoSearchVM $searchModel")
                        ALog.d("SearchPayload", "check pics ${searchModel?.photoList}")
                        ALog.d("SearchPayload", "check uris ${searchModel?.uris}")
                        // An empty uri list is reported to the APM agent with the device id and a
                        // diagnostic string, then shown as a network toast.
                        if (searchModel?.uris?.isEmpty() == true) {
                            val did = getService(AppInfoService::class)?.getDeviceId()
                            val params = JSONObject().apply {
                                put("did", did)
                            }
                            val attach = JSONObject().apply {
                                put("error_msg", "isActive $isActive isAdded $isAdded pics ${searchModel?.photoList} uris ${searchModel?.uris}")
                            }
                            ApmAgent.monitorEvent("essay_correct_empty", params, null, attach)
                        }
                        if (searchModel?.uris?.isEmpty() == true) {
                            ToastUtils.show("网络异常，请稍后重试")
                            return@withContext
                        }
                        // Submits only when the uploaded count covers the photo count; for
                        // example, three photos with two uris show the toast, and three with three
                        // submit.
                        val uploadSuccessSize = searchModel?.uris?.size ?: 0
                        if ((searchModel?.photoList?.size ?: 0) <= uploadSuccessSize) {
                            PhotoEventDispatcher.dispatch(ClickEvent("confirm_picture"), context)
                            // nearest parent fragment implementing the callback, else the activity
                            val callback: PhotoTakeCallback? = if (isAdded) {
                                var parent = parentFragment
                                while (parent != null && parent !is PhotoTakeCallback) {
                                    parent = parent.parentFragment
                                }
                                (parent ?: activity) as? PhotoTakeCallback
                            } else {
                                null
                            }
                            // Receives the click time from the start of onSend and the path
                            // snapshot; when no callback is found, the page only clears its
                            // loading state.
                            callback?.onSearchSubmitted(submitStartTime, pics)
                            
                        } else {
                            ToastUtils.show("网络异常，请稍后重试")
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from the upload or the result handling ends in the same
                    // cleared-loading and network-toast state.
                    withContext(Dispatchers.Main) {
                        clearLoading()
                        ToastUtils.show("网络异常，请稍后重试")
                    }
                }
            }
        }
    }

    /**
     * The only call in this file uses the defaults; with them, a torch that is off is turned on
     * with the stroke icon and "open_flashlight", and a torch that is on is turned off. Turning it
     * off hides the button unless the light is weak.
     */
    private fun toggleFlash(forceOn: Boolean = false, forceOff: Boolean = false) {
        if (!isTorchOn() && (!forceOn || forceOff)) {
            if (!isTorchOn() || forceOn && forceOff) {
                photoTakeViewModel.cameraControl?.enableTorch(true)
                updateFlashIcon(true)
                PhotoEventDispatcher.dispatch(ClickEvent("open_flashlight"), context)
                ViewAnimUtils.show(control_iv_flash)
            }
        } else {
            photoTakeViewModel.cameraControl?.enableTorch(false)
            updateFlashIcon(false)
            PhotoEventDispatcher.dispatch(ClickEvent("close_flashlight"), context)
            if (!isWeakLight) {
                ViewAnimUtils.hide(control_iv_flash)
            }
        }
    }

    /**
     * Reports off when there is no camera info or the torch state has not emitted a value yet.
     */
    private fun isTorchOn(): Boolean {
        val cameraInfo = photoTakeViewModel.cameraInfo ?: return false
        val torchState = cameraInfo.torchState?.value ?: return false
        return torchState == TorchState.ON
    }

    /**
     * The stroke drawable marks the torch as on, and the plain drawable marks it as off.
     */
    private fun updateFlashIcon(on: Boolean) {
        control_iv_flash.setImageDrawable(
            if (on) {
                ContextCompat.getDrawable(PhotoStudyTracker.appContext(), R.drawable.pic_light_stroke)
            } else {
                ContextCompat.getDrawable(PhotoStudyTracker.appContext(), R.drawable.pic_light)
            }
        )
    }

    /**
     * Makes the sensor coordinator and the orientation hint visible once the preview has started.
     */
    private fun hideHints() {
        ViewAnimUtils.show(sensor_coordinator)
        ViewAnimUtils.show(hint_tv_orientation_hint)
    }

    /**
     * Gives the adapter the search model's own list, or a fresh empty list when there is none. The
     * adapter's callback re-runs refreshSendState, and ItemTouchHelper adds dragging on the
     * horizontal strip.
     */
    private fun setupDragList() {
        val data = searchModel?.photoList ?: arrayListOf()
        val adapter = DragRecyclerViewAdapter(requireContext(), data) {
            refreshSendState()
        }
        rv_photo.layoutManager = LinearLayoutManager(requireContext()).also {
            it.orientation = LinearLayoutManager.HORIZONTAL
        }
        rv_photo.adapter = adapter

        ItemTouchHelper(SimpleItemTouchHelperCallback(adapter))
            .attachToRecyclerView(rv_photo)
        adapter.setItems(requireContext(), data, true)
    }

    private fun getPreviewSize(): Int {
        return searchModel?.previewSize ?: 720
    }

    /**
     * Disables every control, swaps the orientation hint for the loading animation, and uses
     * non-null view access, so it needs a live view.
     */
    fun setLoading() {
        control_iv_album.isEnabled = false
        control_iv_submit.isEnabled = false
        control_iv_flash.isEnabled = false
        control_iv_send.isEnabled = false
        control_iv_send_2.isEnabled = false
        control_iv_help.isEnabled = false
        ViewAnimUtils.hide(hint_tv_orientation_hint)
        ViewAnimUtils.show(control_loading_view_another)
        control_loading_view_another.playAnimation()
    }

    /**
     * Returns early when the view is gone, so coroutines may call it after onDestroyView;
     * otherwise it reverses setLoading.
     */
    fun clearLoading() {
        view ?: return
        control_iv_album?.isEnabled = true
        control_iv_submit?.isEnabled = true
        control_iv_flash.isEnabled = true
        control_iv_send?.isEnabled = true
        control_iv_send_2.isEnabled = true
        control_iv_help?.isEnabled = true
        ViewAnimUtils.show(hint_tv_orientation_hint)
        control_loading_view_another.cancelAnimation()
        ViewAnimUtils.hide(control_loading_view_another)
    }

    /**
     * Dispatches "next" after a send attempt and "other" otherwise, then unregisters the activity
     * listener before the view is torn down.
     */
    override fun onDestroyView() {
        animators.forEach(ViewPropertyAnimator::cancel)
        animators.clear()
        if (sendTriggered) {
            PhotoEventDispatcher.dispatch(
                event = SearchEvent(SearchMode.ESSAY_CORRECTION, mode = "next"),
                context = context
            )

            PhotoEventDispatcher.dispatch(
                event = PageExitEvent("next"),
                context = context
            )
        } else {
            PhotoEventDispatcher.dispatch(
                event = SearchEvent(SearchMode.ESSAY_CORRECTION, mode = "other"),
                context = context
            )

            PhotoEventDispatcher.dispatch(
                event = PageExitEvent("other"),
                context = context
            )
        }
        ActivityCallbacks.unregister(flashlightCallback)
        super.onDestroyView()
    }
}
