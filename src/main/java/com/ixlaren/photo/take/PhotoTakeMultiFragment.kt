/*
 * Runs a multi-shot camera screen: it hosts a BaseCameraFragment as a child and keeps the shared
 * photo list in the activity's PhotoSearchViewModel, while a fragment-scoped PhotoTakeViewModel
 * processes each capture. A shutter click calls takePicture, the result goes to
 * photoTakeViewModel.onPictureTaken, and loadingStatusLiveData then drives the loading UI and
 * either hands the payload to an OnSearchListener host or opens a PhotoRejectFragment dialog.
 * Orientation, light and flash observers start only after the camera's preview state flow reports
 * ready. The send action passes the collected photo paths to a listener, uploading them first in
 * non-essay modes. The ActivityMonitor callback is registered in onCreate and removed in
 * onDestroyView, which also records an exit event whose source depends on whether a send happened.
 */
package com.ixlaren.photo.take

import android.animation.ObjectAnimator
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bytedance.common.utility.NetworkUtils
import com.bytedance.edu.tutor.account.VisitorModeService
import com.bytedance.edu.tutor.account.VisitorScene
import com.bytedance.edu.tutor.camera.component.camera.BaseCameraFragment
import com.bytedance.edu.tutor.framework.base.vm.ohLaunch
import com.bytedance.edu.tutor.tools.ActivityMonitor
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.edu.tutor.utils.EduLogger
import com.edu.tutor.guix.button.TutorButton
import com.ixlaren.photo.base.ToastHelper
import com.ixlaren.photo.ext.ToastUtils
import com.ixlaren.photo.ext.ViewFadeUtils
import com.ixlaren.photo.model.LoadingStatus
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.ConfirmPictureEvent
import com.ixlaren.photo.process.DimLightReminderEvent
import com.ixlaren.photo.process.ExitSourceEvent
import com.ixlaren.photo.process.LightStateEvent
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.RejectJudgmentEvent
import com.ixlaren.photo.process.SearchExitEvent
import com.ixlaren.photo.process.SearchModeEvent
import com.ixlaren.photo.process.TimedAnalyticsEvent
import com.ixlaren.photo.process.resetTrackId
import com.ixlaren.photo.process.trackEvent
import com.ixlaren.photo.reject.PhotoRejectFragment
import com.ixlaren.photo.take.dragitem.DragRecyclerViewAdapter
import com.ixlaren.photo.take.dragitem.SimpleItemTouchHelperCallback
import com.ixlaren.photo.uikit.ViewClickBinder
import com.ixlaren.photo.uikit.coordinate.CoordinateGridView
import com.ixlaren.photo.uikit.imageview.PressImageView
import com.ixlaren.photo.utils.DialogHelper
import com.ixlaren.photo.utils.PhotoLogger
import com.ixlaren.photo.utils.ViewAnimHelper
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Suppress("DEPRECATION")
class PhotoTakeMultiFragment : Fragment() {

    // 是否已点击发送，决定退出埋点的来源
    private var isSent = false

    /**
     * Resolved from the host activity on first access, which is initViewModel during onCreate, so
     * the fragment must already be attached; every use goes through ?. and tolerates a null model.
     */
    val searchViewModel by lazy {
        PhotoSearchViewModel.from(activity)
    }

    /**
     * One child camera instance is created lazily and added to layout_camera in initView; every
     * camera call in this class (preview, light, flash, capture) goes through it.
     */
    private val cameraFragment by lazy { BaseCameraFragment() }

    /**
     * A new spinner animator is created on each showLoading and cancelled in hideLoading; only the
     * most recent one is referenced here.
     */
    private var rotationAnimator: ObjectAnimator? = null

    /**
     * Assigned in initViewModel from onCreate; reading it before that throws
     * UninitializedPropertyAccessException, so every observer setup must run after onCreate.
     */
    lateinit var photoTakeViewModel: PhotoTakeViewModel

    /**
     * Every animator in this list is cancelled and the list cleared in onDestroyView.
     */
    private val viewAnimators = mutableListOf<ViewPropertyAnimator>()

    /**
     * onActivity resends the same light-state and essay-correction mode events as onCreate,
     * whatever isForeground is; onDismiss reports an exit with source "other", using AI_QA as the
     * mode when the search model or its mode is null.
     */
    private val cameraListener = object : ActivityMonitor.Callback {
        override fun onActivity(activity: Activity, isForeground: Boolean) {
            trackEvent(LightStateEvent(false), context)
            trackEvent(SearchModeEvent(SearchMode.ESSAY_CORRECTION), context)
        }

        override fun onDismiss() {
            trackEvent(SearchExitEvent(searchViewModel?.searchMode ?: SearchMode.AI_QA, other = "other"), context)
            trackEvent(ExitSourceEvent("other"), context)
        }
    }



    companion object {
        /**
         * The flag is stored under "needTransitionToAlbum", the key initView reads back; a
         * fragment created without this factory reads the flag as false.
         */
        fun newInstance(needTransitionToAlbum: Boolean): PhotoTakeMultiFragment {
            return PhotoTakeMultiFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("needTransitionToAlbum", needTransitionToAlbum)
                }
            }
        }
    }

    /**
     * The monitor callback is registered before the view models exist; its handlers only read
     * searchViewModel, which is lazy and resolves on demand.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityMonitor.register(cameraListener)
        initViewModel()
        trackEvent(LightStateEvent(false), context)
        trackEvent(SearchModeEvent(SearchMode.ESSAY_CORRECTION), context)

    }

    /**
     * The provider is keyed to this fragment, so the model lives as long as the fragment. The
     * current search mode is copied in once, and the orientation callback is wired only when the
     * search model exists; otherwise it stays unset and the mode passed is null.
     */
    private fun initViewModel() {
        val app = requireActivity().application
        val factory = PhotoTakeViewModel.Factory(app)
        photoTakeViewModel = ViewModelProvider(this, factory).get(PhotoTakeViewModel::class.java)
        photoTakeViewModel.setSearchMode(searchViewModel?.searchMode)
        this.searchViewModel?.let {
            photoTakeViewModel.cloudOrientationCallback = it::onCloudOrientation
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? = inflater.inflate(R.layout.fragment_multi_photo_take, container, false)

    /**
     * initView must come first because it attaches the camera child and sets up the album state;
     * observeLoadingStatus needs photoTakeViewModel from onCreate, and the click and drag setup
     * need the inflated views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeLoadingStatus()
        bindClickListeners()
        initDragList()

        // Submit mode takes its hint from SUBMIT_ITEM_SOURCE and every other case from
        // ESSAY_CORRECTION; the text chosen here is then read back as the source of the reminder
        // event below.
        requireView().findViewById<TextView>(R.id.hint_tv_orientation_hint).text =
            if (TakeConfig.isSubmitMode()) {
            SearchMode.SUBMIT_ITEM_SOURCE.tabCenterHint
            } else {
                SearchMode.ESSAY_CORRECTION.tabCenterHint
            }

        trackEvent(
            DimLightReminderEvent(
            page = "frame_reminder",
            source = requireView().findViewById<TextView>(R.id.hint_tv_orientation_hint).text.toString()
        ),
            context
        )
    }

    /**
     * When true, the newest photo is first animated as a thumbnail and the album count and cover
     * are refreshed 335 ms later on the main thread. For example, with 3 photos, updateThumbnails
     * shows "2" and the second photo as the cover, and after the delay updateAlbumState shows "3"
     * and the third photo. The delayed coroutine belongs to the fragment's lifecycleScope, not the
     * view's.
     */
    fun refreshState(needTransitionToAblum: Boolean) {
        if (needTransitionToAblum) {
            updateThumbnails()
            lifecycleScope.launch(Dispatchers.IO) {
                delay(335)
                withContext(Dispatchers.Main) {
                    updateAlbumState()
                }
            }
        } else {
            updateAlbumState()
        }
    }


    fun getCameraFragment(): BaseCameraFragment {
        return cameraFragment
    }

    /**
     * Delegates to the child camera's own readiness flag; applyOrientation uses it to decide
     * whether light-tagged views are shown.
     */
    fun isCameraReady(): Boolean {
        return getCameraFragment().isCameraReady()
    }

    private fun initView() {
        // Appending the current time gives each instance its own transition name for the camera
        // container.
        requireView().findViewById<FrameLayout>(R.id.layout_camera)?.transitionName = "view_camera" + System.currentTimeMillis();
        // commitNow attaches the camera child synchronously, so its flows exist before they are
        // collected further down in this method.
        childFragmentManager.beginTransaction().apply {
            add(R.id.layout_camera, getCameraFragment())
            commitNow()
        }

        ViewAnimHelper.fitTopContainer(requireView().findViewById<RelativeLayout>(R.id.control_rl_top_container))
        val arguments = arguments
        // Missing arguments fall back to false, which takes the immediate updateAlbumState path.
        refreshState(arguments?.getBoolean("needTransitionToAlbum") ?: false)

        // Submit mode swaps the text send button for the TutorButton variant and hides the help
        // button; the other branch shows the text button and leaves help as the layout defines it.
        if (TakeConfig.isSubmitMode()) {
            ViewFadeUtils.hide(requireView().findViewById<TextView>(R.id.control_iv_send))
            ViewFadeUtils.show(requireView().findViewById<TutorButton>(R.id.control_iv_send_2))
            ViewFadeUtils.hide(requireView().findViewById<PressImageView>(R.id.control_iv_help))
        } else {
            ViewFadeUtils.show(requireView().findViewById<TextView>(R.id.control_iv_send))
            ViewFadeUtils.hide(requireView().findViewById<TutorButton>(R.id.control_iv_send_2))
        }
        // isCaptureEnabled follows each preview state emission and gates the shutter click.
        // initObservers runs on every emission of true, and collectLatest cancels any handling
        // still in progress when a newer state arrives.
        lifecycleScope.launch {
            getCameraFragment()
                .previewStateFlow()
                .collectLatest { ready ->
                    isCaptureEnabled = ready
                    if (ready) {
                        initObservers()
                    }
                }
        }




    }

    /**
     * The count shows size minus one and the cover shows the second-to-last photo, because the
     * newest photo is shown in the animated iv_take_picture view. The motion layout is reset to
     * progress 0 before transitionToEnd, so the animation replays from its start on every call.
     */
    private fun updateThumbnails() {
        val pictureCount = searchViewModel?.photoItems?.size ?: 0
        requireView().findViewById<TextView>(R.id.tx_num).text = (pictureCount - 1).toString()
        searchViewModel?.latestPayload?.payloadImage()?.bitmap?.let {
            requireView().findViewById<AppCompatImageView>(R.id.iv_take_picture)
                .setImageBitmap(it)
        }
        if (pictureCount > 1) {
            requireView().findViewById<AppCompatImageView>(R.id.control_iv_album).setImageURI(Uri.parse(searchViewModel?.photoItems?.get(pictureCount - 2)?.path ?: ""))
        }

        requireView().findViewById<MotionLayout>(R.id.motion_to_album).progress = 0f
        ViewFadeUtils.show(requireView().findViewById<MotionLayout>(R.id.motion_to_album))
        requireView().findViewById<MotionLayout>(R.id.motion_to_album).transitionToEnd()
    }

    /**
     * Uses view? throughout, so calls made after the view is gone (for example from the delayed
     * coroutine in refreshState or from the drag adapter callback) leave views untouched.
     */
    fun updateAlbumState() {
        view?.findViewById<TextView>(R.id.tx_num)?.let {
            it.text = (searchViewModel?.photoItems?.size ?: 0).toString()
        }


        // A non-empty list shows the last photo as the album cover; an empty list clears the cover
        // and closes the drag panel.
        if ((searchViewModel?.photoItems?.size ?: 0) > 0) {
            view?.findViewById<AppCompatImageView>(R.id.control_iv_album)?.let { imgPic ->
                imgPic.setImageURI(Uri.parse(searchViewModel?.photoItems?.lastOrNull()?.path ?: ""))
            }
        } else {
            view?.findViewById<AppCompatImageView>(R.id.control_iv_album)?.let { imgPic ->
                imgPic.setImageURI(null)
            }
            hideDragAlbum()
        }

        // (size ?: 0) > 0 is how this parses, so send is enabled only when at least one photo
        // exists; the text variant also dims to 0.4 alpha while disabled.
        view?.findViewById<TextView>(R.id.control_iv_send)?.let {
            it.isEnabled = searchViewModel?.photoItems?.size ?: 0 > 0
            it.alpha = if (it.isEnabled) 1.0f else 0.4f
        }
        view?.findViewById<TutorButton>(R.id.control_iv_send_2)?.let {
            it.isEnabled = searchViewModel?.photoItems?.size ?: 0 > 0
        }

    }

    /**
     * START records the time later used by reportRejectJudgment and shows loading only outside
     * submit mode. SUCCESS with a payload passes it, together with the camera container view, to
     * the host activity and to the parent fragment, whichever of them implements OnSearchListener,
     * so both can be called. ERROR and a null payload end in the same retry toast.
     */
    private fun observeLoadingStatus() {
        photoTakeViewModel.loadingStatusLiveData.observe(viewLifecycleOwner) { state ->
            PhotoLogger.log("PhotoTakeMultiFragment","loadingStatusLiveData 接收：$state")
            when (state.status) {
                LoadingStatus.START -> {
                    loadStartTime = System.currentTimeMillis()
                    if (!TakeConfig.isSubmitMode()) {
                        showLoading()
                    }
                }

                LoadingStatus.SUCCESS -> {
                    hideLoading()
                    if (state.payload == null) {
                        ToastHelper.toast().show("出错了，请重试")
                        hideLoading()
                        return@observe
                    }
                    (activity as? OnSearchListener)?.onShowPicture(
                        requireView().findViewById<FrameLayout>(R.id.layout_camera),
                        state.payload
                    )
                    // A null parent, or one that does not implement the listener, makes the cast
                    // return null, so no call is made.
                    parentFragment.let {
                        (it as? OnSearchListener)?.onShowPicture(
                            requireView().findViewById<FrameLayout>(R.id.layout_camera),
                            state.payload
                        )
                    }
                }

                LoadingStatus.ERROR -> {
                    ToastHelper.toast().show("出错了，请重试")
                    hideLoading()
                }

                // In submit mode a prediction error is handled exactly like SUCCESS; otherwise the
                // reject dialog opens in reject mode, flagged as coming from the multi-shot screen
                // and carrying the picture id.
                LoadingStatus.PREDICT_ERROR -> {
                    hideLoading()
                    if (TakeConfig.isSubmitMode()) {
                        if (state.payload == null) {
                            ToastHelper.toast().show("出错了，请重试")
                            hideLoading()
                            return@observe
                        }
                        (activity as? OnSearchListener)?.onShowPicture(
                            requireView().findViewById<FrameLayout>(R.id.layout_camera),
                            state.payload
                        )
                        parentFragment.let {
                            (it as? OnSearchListener)?.onShowPicture(
                                requireView().findViewById<FrameLayout>(R.id.layout_camera),
                                state.payload
                            )
                        }
                    } else {
                        PhotoRejectFragment().apply {
                            arguments = Bundle().apply {
                                // An absent search mode is passed as an empty string.
                                putString("searchMode",
                                    searchViewModel?.searchMode?.value ?: "")
                                putBoolean("isReject", true)
                                putBoolean("isFromMulti", true)
                                putString("picId", state.payload?.picId)
                            }
                        }
                            .apply {
                                DialogHelper.show(this,
                                    this@PhotoTakeMultiFragment.childFragmentManager,
                                    "PhotoRejectFragment")
                            }
                    }
                }

                // RECORD changes no UI; it only sends the timing events for the reject decision.
                LoadingStatus.RECORD -> reportRejectJudgment(state.rejectCode)
            }
        }
    }



    /**
     * Stays 0 until the first START, so a RECORD arriving before any START reports the current
     * epoch milliseconds as the processing time.
     */
    var loadStartTime = 0L
    /**
     * False until the preview flow first reports ready; while false, shutter clicks are ignored.
     */
    var isCaptureEnabled = false


    /**
     * Measures the time from the last START to now. For example, START at 1000 ms and RECORD at
     * 1450 ms gives 450, which is sent under both event types after the track id is reset to an
     * empty string.
     */
    fun reportRejectJudgment(rejectCode: Int) {

        val processTime = System.currentTimeMillis() - loadStartTime

        resetTrackId("")
        trackEvent(
            RejectJudgmentEvent(
                processTime = processTime,
                rejectCode = rejectCode,
                source = "reject_judgment"
            ),
            context
        )
        trackEvent(
            TimedAnalyticsEvent(
                eventName = "reject_judgement",
                timeConsume = processTime
            ),
            context
        )
    }

    /**
     * The three animated tags are string resources, while the no-animation tag is a literal that
     * layout views must match exactly.
     */
    private fun observeOrientation() {
        val rotateTag = ToastHelper.appContext().getString(R.string.or_tag_with_anim)

        val rotateTagForBalance = ToastHelper.appContext().getString(R.string.or_tag_light_anim)

        val rotateTagForLight = ToastHelper.appContext().getString(R.string.or_tag_loading_anim)

        // Each new angle pair walks the whole view tree again, so views added after an earlier
        // update still get the latest angles.
        photoTakeViewModel.orientationLiveData.observe(viewLifecycleOwner) { angles ->
            applyOrientation(
                this,
                rotateTag,
                "rotateTagWithOutAnim",
                rotateTagForBalance,
                rotateTagForLight,
                angles
            )
        }
    }


    /**
     * Views are matched by tag equality. Plain rotate-tagged views always turn in 200 ms.
     * No-animation views jump straight to the second angle. Balance-tagged views are shown and
     * rotated only once lightDataLiveData holds a value, and light-tagged views only once the
     * camera is ready. Views with any other tag are left alone.
     */
    private fun applyOrientation(
        fragment: PhotoTakeMultiFragment,
        rotateTag: String,
        rotateTagWithOutAnim: String,
        rotateTagForBalance: String,
        rotateTagForLight: String,
        angles: Pair<Int, Int>
    ) {
        PhotoLogger.log("PhotoTakeMultiFragment", "OrientationPair:$angles")
        fragment.requireView().let { rootView ->
            ViewFadeUtils.allChildren(rootView).forEach { view ->
                when (view.tag) {
                    rotateTag -> ViewFadeUtils.rotate(
                        view,
                        angles.first.toInt(),
                        angles.second.toInt(),
                        200L
                    )

                    rotateTagWithOutAnim -> {
                            ViewFadeUtils.show(view)
                            view.rotation = angles.second.toFloat()
                    }

                    rotateTagForBalance -> {
                        fragment.photoTakeViewModel.lightDataLiveData.value?.let {
                            ViewFadeUtils.show(view)
                            ViewFadeUtils.rotate(
                                view,
                                angles.first.toInt(),
                                angles.second.toInt(),
                                200L
                            )
                        }
                    }

                    rotateTagForLight -> {
                        if (fragment.isCameraReady()) {
                            ViewFadeUtils.show(view)
                            ViewFadeUtils.rotate(
                                view,
                                angles.first.toInt(),
                                angles.second.toInt(),
                                200L
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A dark reading shows the flash button and marks the flash as disabled; a bright reading
     * clears the flag without hiding the button here. toggleFlash reads the flag when the flash
     * turns off.
     */
    private fun initLightLiveData() {
        lifecycleScope.launch {
            getCameraFragment().lightStatusFlow().collectLatest { isDark ->
                isFlashDisabled = isDark
                if (isDark) {
                    ViewFadeUtils.show(requireView().findViewById<ImageView>(R.id.control_iv_flash))
                }
            }
        }
    }

    private fun observeFlashState() {
        photoTakeViewModel.flashStateLiveData.observe(viewLifecycleOwner) { isVisible ->
            handleFlashState(isVisible)
        }
    }

    private fun handleFlashState(isVisible: Boolean) {
    }

    /**
     * True while the camera reports darkness; it keeps the flash button visible after the flash is
     * switched off.
     */
    var isFlashDisabled = false

    /**
     * Restores the flash button's alpha, which the album click sets to 0 while the drag panel is
     * open; nothing happens when the panel is already hidden.
     */
    fun hideDragAlbum() {
        if (ViewFadeUtils.isVisible(requireView().findViewById<LinearLayout>(R.id.drag_album_container))) {
            ViewFadeUtils.hide(requireView().findViewById<LinearLayout>(R.id.drag_album_container))
            requireView().findViewById<ImageView>(R.id.control_iv_flash).alpha = 1F
        }
    }

    /**
     * Called from the preview collector each time the camera becomes ready, so it needs both the
     * view and photoTakeViewModel to exist.
     */
    fun initObservers() {

        initLightFlash()

        hideSensorViews()
        observeOrientation()
        initLightLiveData()
        observeFlashState()
    }


    /**
     * Each emission from the camera's flash flow goes through the controlFlash path of
     * toggleFlash: false always switches the flash off, and true switches it on when it is
     * currently off.
     */
    private fun initLightFlash() {

        lifecycleScope.launch {
            getCameraFragment().lightFlashFlow().collectLatest { open ->
                toggleFlash(controlFlash = true, openFlash = open)
            }
        }
    }

    private fun bindClickListeners() {
        // The close event is recorded after finish() is requested, while the fragment is still
        // attached.
        ViewClickBinder.bindSingleClick(requireView().findViewById<PressImageView>(R.id.control_iv_close)) {
            activity?.finish()
            trackEvent(
                ConfirmPictureEvent(
                    type = "return"
                ),
                context
            )
        }
        // Help opens the same reject dialog in non-reject mode, with no picture id, as a photo
        // example.
        ViewClickBinder.bindClick(requireView().findViewById<PressImageView>(R.id.control_iv_help)) {
                PhotoRejectFragment().apply {
                    arguments = Bundle().apply {
                        putString("searchMode", searchViewModel?.searchMode?.value ?: "")
                        putBoolean("isReject", false)
                    }
                }
                    .apply {
                        DialogHelper.show(this,
                            this@PhotoTakeMultiFragment.childFragmentManager,
                            "PhotoRejectFragment")
                    }

                trackEvent(
                    ConfirmPictureEvent(
                        type = "photo_example",
                    ),
                    context
                )
            }

        // Both send variants share onSend; showLoading makes them unclickable until hideLoading
        // runs.
        ViewUtils.setSafeClick(requireView().findViewById<TextView>(R.id.control_iv_send)
        ) {
            onSend()
        }

        ViewUtils.setSafeClick(requireView().findViewById<TutorButton>(R.id.control_iv_send_2)
        ) {
            onSend()
        }

        ViewClickBinder.bindSingleClick(requireView().findViewById<ImageView>(R.id.control_iv_flash)) {
            toggleFlash()
        }
        // A capture needs the preview ready and room under TakeConfig.maxCount(). For example,
        // with a limit of 9 and 9 photos stored, a toast reports the limit and no picture is
        // taken. The result goes to onPictureTaken, which drives loadingStatusLiveData.
        ViewClickBinder.bindClick(requireView().findViewById<ImageView>(R.id.control_iv_submit)) {

            if (!isCaptureEnabled) {
                return@bindClick
            }
            EduLogger.log("take_camera_from_system", "开始拍照事件")
            if ((searchViewModel?.photoItems?.size
                    ?: 0) >= TakeConfig.maxCount()) {
                ToastHelper.toast().show("最多可拍${TakeConfig.maxCount()}张")
                return@bindClick
            }
            trackEvent(
                ConfirmPictureEvent(
                    type = "take_photo"
                ),
                context
            )
            getCameraFragment().takePicture { result ->
                photoTakeViewModel.onPictureTaken(result)
            }
        }

        // Opens the drag panel only when photos exist and closes it if already open; while it is
        // open the flash button is made fully transparent.
        ViewClickBinder.bindSingleClick(requireView().findViewById<AppCompatImageView>(R.id.control_iv_album)) {
            if (ViewFadeUtils.isVisible(requireView().findViewById<LinearLayout>(R.id.drag_album_container))) {
                hideDragAlbum()
            } else if ((searchViewModel?.photoItems?.size ?: 0) > 0) {
                ViewFadeUtils.show(requireView().findViewById<LinearLayout>(R.id.drag_album_container))
                requireView().findViewById<ImageView>(R.id.control_iv_flash).alpha = 0F
                trackEvent(
                    ConfirmPictureEvent(
                        type = "image_collection"
                    ),
                    context
                )
            }
        }


        ViewClickBinder.bindClick(requireView().findViewById<RelativeLayout>(R.id.control_rl_bottom_container)) { }
    }

    /**
     * Leaves without any UI change unless checkEnable for PhotoSearch returns true. isSent is set
     * before the second check, so a send that stops at that check still counts as "next" on exit.
     */
    fun onSend() {
        ALog.d("SearchPayload", "control_iv_send.onClick ${searchViewModel?.searchMode}")
        val searchTime = System.currentTimeMillis()
        if (com.bytedance.news.common.service.manager.a.a_2.a(VisitorModeService::class)
                ?.checkEnable(VisitorScene.PhotoSearch) != true
        ) {

            return
        }
        this.isSent = true
        // 拍摄后发送图片
        showLoading()
        // If NetworkUtils.c returns false, the loading UI just shown is undone and a toast is
        // shown before returning.
        if (!NetworkUtils.c(context)) {
            hideLoading()
            ToastUtils.show("网络异常，请稍后重试")
            return
        }

        // Photos without a path are dropped, so the list sent can be shorter than photoItems.
        val paths = searchViewModel?.photoItems?.mapNotNull { it.path }
        ALog.d("SearchPayload", "pics ${searchViewModel?.photoItems}")
        ALog.d("SearchPayload", "paths $paths")
        try {
            // Essay correction notifies a listener straight away; every other mode first uploads
            // the photos on the IO dispatcher and then notifies only the host activity on the main
            // thread.
            if (searchViewModel?.searchMode == SearchMode.ESSAY_CORRECTION) {
                trackEvent(
                    ConfirmPictureEvent(
                        type = "confirm_picture",
                        scale = paths?.size?.toString() ?: "0"
                    ),
                    context
                )
                // 由近到远查找父 Fragment，找不到时再看宿主 Activity
                val listener =
                    if (isAdded) {
                        // Walks parentFragment upward until null and takes the closest one
                        // implementing OnSearchListener, falling back to the activity; a detached
                        // fragment notifies no one.
                        generateSequence(parentFragment) { it.parentFragment }
                            .filterIsInstance<OnSearchListener>()
                            .firstOrNull() ?: activity as? OnSearchListener
                    } else null
                listener?.onSearch(searchTime, paths)

            } else {

                // The upload runs in the view lifecycle scope, so destroying the view cancels it.
                // The surrounding try only catches exceptions thrown before the launch returns,
                // not those inside the coroutine.
                viewLifecycleOwner.lifecycleScope.ohLaunch(onAction = {
                    withContext(Dispatchers.IO) {
                        searchViewModel?.uploadPhotos()
                    }
                    withContext(Dispatchers.Main) {
                        (activity as? OnSearchListener)?.onSearch(searchTime, paths)
                    }
                })

            }
        } catch (ex: Exception) {
            // Any exception while tracking, resolving the listener or launching the upload ends
            // loading and shows the network toast.
            hideLoading()

            ToastUtils.show("网络异常，请稍后重试")
        }
    }

    /**
     * For a manual click (controlFlash false), an off flash turns on and an on flash turns off.
     * Turning on updates the icon, tracks the event and shows the button. Turning off hides the
     * button unless isFlashDisabled is set by a dark reading.
     */
    private fun toggleFlash(controlFlash: Boolean = false, openFlash: Boolean = false) {
        if (!isFlashOn() && (!controlFlash || openFlash)) {
            if (!isFlashOn() || (controlFlash && openFlash)) {
                getCameraFragment().setFlash(true)
                updateFlashIcon(true)
                trackEvent(ConfirmPictureEvent(type = "open_flashlight"), context)
                ViewFadeUtils.show(
                    requireView().findViewById<ImageView>(R.id.control_iv_flash))
            }
        } else {
            getCameraFragment()
                .setFlash(false)
            updateFlashIcon(false)
            trackEvent(ConfirmPictureEvent(type = "close_flashlight"), context)
            if (!isFlashDisabled)
                ViewFadeUtils.hide(
                    requireView().findViewById<ImageView>(R.id.control_iv_flash))
        }
    }

    fun isFlashOn(): Boolean {
        return cameraFragment.isFlashOn()
    }

    /**
     * Chooses the on or off drawable from the application context, so the icon does not depend on
     * the fragment's own context.
     */
    private fun updateFlashIcon(isOn: Boolean) {
        requireView().findViewById<ImageView>(R.id.control_iv_flash)
            .setImageDrawable(
                if (isOn) ContextCompat.getDrawable(ToastHelper.appContext(),
                    R.drawable.analysis_camera_bg_flashlight_on) else ContextCompat.getDrawable(
                    ToastHelper.appContext(),
                    R.drawable.analysis_camera_bg_flashlight_off)
            )
    }

    /**
     * Makes the coordinate grid and the orientation hint visible once the preview is ready.
     */
    private fun hideSensorViews() {
        ViewFadeUtils.show(requireView().findViewById<CoordinateGridView>(R.id.sensor_coordinator))
        ViewFadeUtils.show(requireView().findViewById<TextView>(R.id.hint_tv_orientation_hint))
    }

    /**
     * Locks the album, shutter, flash, send and help controls. The shutter icon becomes a spinner
     * turning 360 degrees every 2000 ms with no end, and the hint is swapped for the Lottie view.
     * hideLoading reverses each step.
     */
    fun showLoading() {

        requireView().findViewById<AppCompatImageView>(R.id.control_iv_album).isEnabled = false
        requireView().findViewById<ImageView>(R.id.control_iv_submit)?.let {
            it.isEnabled = false
            it.setImageResource(R.drawable.photo_take_rotate)
            rotationAnimator = ObjectAnimator.ofFloat(it, "rotation", 0f, 360f).apply {
                duration = 2000
                repeatCount = ObjectAnimator.INFINITE
                interpolator = LinearInterpolator()
                start()
            }
        }
        requireView().findViewById<ImageView>(R.id.control_iv_flash).isEnabled = false
        requireView().findViewById<TextView>(R.id.control_iv_send).isClickable = false
        requireView().findViewById<TutorButton>(R.id.control_iv_send_2).isClickable = false

        requireView().findViewById<PressImageView>(R.id.control_iv_help).isEnabled = false

        ViewFadeUtils.hide(requireView().findViewById<TextView>(R.id.hint_tv_orientation_hint))
        ViewFadeUtils.show(requireView().findViewById<LottieAnimationView>(R.id.control_loading_view_another))
        requireView().findViewById<LottieAnimationView>(R.id.control_loading_view_another).e()
    }

    /**
     * Cancels only the spinner referenced in rotationAnimator and puts the normal shutter icon
     * back; uses requireView, so it must run while the view exists.
     */
    fun hideLoading() {


        requireView().findViewById<AppCompatImageView>(R.id.control_iv_album)?.let { imgPic ->
            imgPic.isEnabled = true
        }
        requireView().findViewById<ImageView>(R.id.control_iv_submit)?.let {
            it.isEnabled = true
            it.setImageResource(R.drawable.photo_take_normal)
            rotationAnimator?.cancel()
        }
        requireView().findViewById<ImageView>(R.id.control_iv_flash).isEnabled = true
        requireView().findViewById<TextView>(R.id.control_iv_send)?.isClickable = true
        requireView().findViewById<TutorButton>(R.id.control_iv_send_2).isClickable = true

        requireView().findViewById<PressImageView>(R.id.control_iv_help)?.isEnabled = true
        ViewFadeUtils.show(requireView().findViewById<TextView>(R.id.hint_tv_orientation_hint))
        requireView().findViewById<LottieAnimationView>(R.id.control_loading_view_another).j()
        ViewFadeUtils.hide(requireView().findViewById<LottieAnimationView>(R.id.control_loading_view_another))
    }


    /**
     * The exit event is sent before super.onDestroyView while context is still reachable; the
     * monitor callback registered in onCreate is removed here.
     */
    override fun onDestroyView() {
        viewAnimators.forEach { it.cancel() }
        viewAnimators.clear()
        // A sent batch reports the exit as "next"; any other exit reports "other".
        if (this.isSent) {
            trackEvent(SearchExitEvent(SearchMode.ESSAY_CORRECTION, other = "next"), context)
            trackEvent(ExitSourceEvent("next"), context)
        } else {
            trackEvent(SearchExitEvent(SearchMode.ESSAY_CORRECTION, other = "other"), context)
            trackEvent(ExitSourceEvent("other"), context)
        }
        ActivityMonitor.unregister(cameraListener)
        super.onDestroyView()
    }


    /**
     * The adapter gets the search model's photo list, or a new empty list when that model is null,
     * and calls updateAlbumState through its callback so the count, cover and send buttons follow
     * changes to the list.
     */
    private fun initDragList() {
        val mDatas = searchViewModel?.photoItems ?: mutableListOf()

        val dragAdapter = DragRecyclerViewAdapter(requireContext(), mDatas) { updateAlbumState() }
        val layoutManager = LinearLayoutManager(requireContext())
        //设置RecyclerView 布局
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.ry_over_recycle).layoutManager = layoutManager
        //设置Adapter
        requireView().findViewById<RecyclerView>(R.id.ry_over_recycle).adapter = dragAdapter

        // The touch helper adds drag gestures to the horizontal list through the adapter-backed
        // callback.
        val callback = SimpleItemTouchHelperCallback(dragAdapter)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.ry_over_recycle))

        dragAdapter.bindData(requireContext(), mDatas, true)
    }
}
