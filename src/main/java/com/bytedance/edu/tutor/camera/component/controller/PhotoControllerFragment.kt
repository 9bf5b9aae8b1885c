package com.bytedance.edu.tutor.camera.component.controller

import android.content.Context
import android.content.SharedPreferences
import android.hardware.Sensor
import android.hardware.SensorManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.fragment.app.commit
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.camera.component.PhotoProcessViewModel
import com.bytedance.edu.tutor.camera.component.SearchState
import com.bytedance.edu.tutor.camera.component.camera.BaseCameraFragment
import com.bytedance.edu.tutor.camera.component.camera.CameraXFragment
import com.bytedance.edu.tutor.camera.component.example.PhotoExampleFragmentV2
import com.bytedance.edu.tutor.camera.guide.GuideFlagStore
import com.bytedance.edu.tutor.coroutine.AppCoroutineScope
import com.bytedance.edu.tutor.kv.SharedPreferencesCache
import com.bytedance.edu.tutor.tools.AppContext.application
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog
import com.edu.tutor.guix.lottie.TutorLottieAnimationView
import com.ixlaren.photo.log.PhotoLogger
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.ItemTextEvent
import com.ixlaren.photo.process.PhotoSearchConfig.trackEvent as reportEvent
import com.ixlaren.photo.sensor.LightStatus
import com.ixlaren.photo.uikit.imageview.BreathImageView
import com.ixlaren.photo.take.PhotoTakeListener
import com.ixlaren.photo.util.gone
import com.ixlaren.photo.util.logInfo
import com.ixlaren.photo.util.show
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PhotoControllerFragment: Fragment() {
    private var controllerState = ControllerState.Multi.value
    private var isFlashOn = false
    private var flashIconHidden = false

    private val viewModel: PhotoControllerViewModel by activityViewModels()

    /** Failed shots so far: the first asks for a retry, later ones for an app restart. */
    var bitmapFailCount = 0

    /** The take is an essay photo; a source submit then needs no OCR. */
    var essayFlag = false

    /** A shot is being taken or processed; the shutter waits until it is done. */
    private var capturing = false

    /** The activity's photo search state: its mode, payload and photos. */
    val searchViewModel: PhotoSearchViewModel?
        get() = PhotoSearchViewModel.getInstance(activity)

    val photoSearchViewModel: PhotoSearchViewModel?
        get() = searchViewModel

    /** Saves, checks and cuts each shot into its search payload. */
    val photoProcessViewModel: PhotoProcessViewModel by viewModels()

    /**
     * The camera the controller shows and shoots with. CameraFragmentFactory picks the VE camera
     * only where it is configured; the app's default is CameraX.
     */
    private val cameraFragment: BaseCameraFragment by lazy {
        childFragmentManager.findFragmentByTag(CAMERA_TAG) as? BaseCameraFragment ?: CameraXFragment()
    }

    private val studyTabSp: SharedPreferences by lazy {
        SharedPreferencesCache.getPreferences(application(), "study_tab_sp", false)
    }

    // Returns null when the fragment has no view yet
    private fun <T : View> findCachedView(id: Int): T? = view?.findViewById(id)

    private fun hasLightSensor(): Boolean {
        val sensorManager =
            requireActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        return sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT) != null
    }

    /**
     * The flash is hidden only on a pad in landscape.
     */
    private fun shouldHideFlash(): Boolean =
        with(PhotoControllerHelper) { enabled && isLandscape() }

    private fun handleImageProcessStatus() {
        lifecycleScope.launch {
            launch {
                delay(200L)
            }
        }
    }

    private fun setupHalfScreenDialogButtons(dialog: FixedHalfScreenDialog) {
        dialog.dismissAction = { dialog.dismiss() }
        dialog.setConfirmClickListener { dialog.dismiss() }
    }

    private fun initLightFlash() {
        lifecycleScope.launch {
            // A null value means flash support is not yet known, so it is ignored.
            viewModel.hasFlash.collectLatest { hasFlash ->
                if (hasFlash == null) return@collectLatest
                // Device without flash: hide both flash entries once
                if (!hasFlash && !flashIconHidden) {
                    // Set before hiding, so later false emissions do nothing.
                    flashIconHidden = true
                    findCachedView<ImageView>(R.id.oz)?.gone()
                    findCachedView<BreathImageView>(R.id.o0)?.gone()
                }
            }
        }
    }

    private fun initLightLiveData() {
        lifecycleScope.launch {
            viewModel.lightStatus.collectLatest { status ->
                PhotoLogger.log("PhotoControllerFragment", "LightStatus:$status")
                // With no light sensor, all three flash entries become INVISIBLE, so they keep
                // their layout space, and no event is reported.
                if (!hasLightSensor()) {
                    findCachedView<ImageView>(R.id.oz)!!.visibility = View.INVISIBLE
                    findCachedView<TutorLottieAnimationView>(2131428769)!!.visibility = View.INVISIBLE
                    findCachedView<BreathImageView>(R.id.o0)!!.visibility = View.INVISIBLE
                    return@collectLatest
                }
                reportEvent(ItemTextEvent("flashlight_show"), context)
                // In Multi state only the breathing icon changes; the plain icon and the Lottie
                // view are left as they are.
                if (controllerState == ControllerState.Multi.value) {
                    if (!shouldHideFlash()) {
                        // WEAK light always shows the breathing icon and reports a
                        // reminder. Other statuses show it only while the flash is on.
                        if (status != LightStatus.WEAK) {
                            if (viewModel.isFlashOn()) {
                                findCachedView<BreathImageView>(R.id.o0)!!.show()
                            } else {
                                findCachedView<BreathImageView>(R.id.o0)!!.gone()
                            }
                        } else {
                            findCachedView<BreathImageView>(R.id.o0)!!.show()
                            reportEvent(ItemTextEvent("dim_light_reminder", ""), context)
                        }
                    }
                    return@collectLatest
                }
                // Outside Multi, nothing is updated while the flash is on or hidden.
                if (!shouldHideFlash() && !viewModel.isFlashOn()) {
                    if (status == LightStatus.WEAK) {
                        val lottieView = findCachedView<TutorLottieAnimationView>(2131428769)!!
                        // A repeat count of -1 makes Lottie loop the animation indefinitely.
                        lottieView.setRepeatCount(-1)
                        lottieView.visibility = View.VISIBLE
                        lottieView.playAnimation()
                        findCachedView<ImageView>(R.id.oz)!!.visibility = View.INVISIBLE
                        reportEvent(ItemTextEvent("dim_light_reminder", "\u8f7b\u89e6\u7167\u4eae"), context)
                    } else {
                        findCachedView<ImageView>(R.id.oz)!!.visibility = View.VISIBLE
                        // The icon follows the local isFlashOn field, while the guard above reads
                        // viewModel.isFlashOn().
                        findCachedView<ImageView>(R.id.oz)!!.setImageResource(if (isFlashOn) 2131232319 else 2131232324)
                        findCachedView<TutorLottieAnimationView>(2131428769)!!.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /** Shows [mode] as the chosen camera tab: the activity's photo search state takes it on. */
    fun selectSearchMode(mode: SearchMode) {
        val searchViewModel = PhotoSearchViewModel.getInstance(activity) ?: return
        searchViewModel.searchMode = mode
        searchViewModel.searchModeLiveData.value = mode
    }

    /** Shows or hides the flash entries of the camera controller. */
    fun handleFlashState(isVisible: Boolean) {
        findCachedView<ImageView>(R.id.oz)?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /** Back to a fresh take: the photos taken so far are dropped. */
    fun reset() {
        PhotoSearchViewModel.getInstance(activity)?.clearSearchImages()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_photo_controller, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (childFragmentManager.findFragmentByTag(CAMERA_TAG) == null) {
            childFragmentManager.beginTransaction().replace(R.id.photo_controller_camera, cameraFragment, CAMERA_TAG).commit()
        }
        view.findViewById<View>(R.id.photo_controller_shutter).setOnClickListener { takePhoto() }
        view.findViewById<View>(R.id.photo_controller_album).setOnClickListener { findTakeListener()?.onStart2() }
        view.findViewById<View>(R.id.photo_controller_history).setOnClickListener { findTakeListener()?.onCameraReady() }
    }

    /** The shutter: one shot at a time, handed to the take callback with its start time. */
    private fun takePhoto() {
        if (capturing) return
        capturing = true
        val start = System.currentTimeMillis()
        cameraFragment.takePictureWithFocus(0) { bitmap ->
            PhotoTakeCallback(this, start, 0).onBitmapCaptured(bitmap)
        }
    }

    /** The shutter is free again. */
    fun resetCapture() {
        capturing = false
    }

    /** The shot is in: it stays on screen over the preview while it is processed. */
    fun onPhotoTakeResult(bitmap: Bitmap, searchMode: SearchMode?) {
        PhotoLogger.log("PhotoControllerFragment", "photo taken in $searchMode")
        findCachedView<ImageView>(R.id.photo_controller_shot)?.apply {
            setImageBitmap(bitmap)
            show()
        }
    }

    /**
     * A step of the shot's processing: a finished payload goes to the page that hosts the
     * controller, a rejected shot asks for another one.
     */
    fun handleImageProcessStatus(state: SearchState) {
        when (state) {
            is SearchState.Success -> {
                searchViewModel?.searchPayload = state.searchPayload
                val shot = findCachedView<View>(R.id.photo_controller_shot) ?: return
                findTakeListener()?.onPageBound(shot, state.searchPayload)
            }
            is SearchState.PredictError -> logInfo("未识别到题目，请重新拍摄")
            else -> {}
        }
    }

    /** Processing is over: the preview shows again and the shutter is free. */
    fun onImageProcessFinished() {
        findCachedView<ImageView>(R.id.photo_controller_shot)?.gone()
        resetCapture()
    }

    /** The nearest parent fragment that hosts the take, else the activity. */
    private fun findTakeListener(): PhotoTakeListener? {
        var parent = parentFragment
        while (parent != null) {
            if (parent is PhotoTakeListener) return parent
            parent = parent.parentFragment
        }
        return activity as? PhotoTakeListener
    }

    companion object {
        private const val ARG_SWITCH_TO_MULTI_MODE = "switch_to_multi_mode"
        private const val CAMERA_TAG = "camera"

        /** The camera controller; with [switchToMultiMode] it starts in the multi-question state. */
        fun newInstance(switchToMultiMode: Boolean): PhotoControllerFragment =
            PhotoControllerFragment().apply {
                arguments = Bundle().apply { putBoolean(ARG_SWITCH_TO_MULTI_MODE, switchToMultiMode) }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        controllerState = if (arguments?.getBoolean(ARG_SWITCH_TO_MULTI_MODE) == false) {
            ControllerState.Single.value
        } else {
            ControllerState.Multi.value
        }
        PhotoSearchViewModel.getInstance(activity)?.controllerState = ControllerState.values().first { it.value == controllerState }
    }

    private fun openGeneralCameraExample(exampleFragment: PhotoExampleFragmentV2) {
        // Registered non-recursively, so only direct children of the parent manager are seen. The
        // callback removes itself once the example fragment is destroyed.
        parentFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f == exampleFragment) {
                    // Runs outside this fragment's lifecycleScope, so the delayed flag update is
                    // not cancelled with this fragment's lifecycle.
                    AppCoroutineScope.launch {
                        delay(200L)
                        GuideFlagStore.clearFlag()
                    }
                    fm.unregisterFragmentLifecycleCallbacks(this)
                    // Bring this fragment back to RESUMED once the example is gone
                    if (isAdded && !parentFragmentManager.isStateSaved) {
                        parentFragmentManager.commit {
                            setMaxLifecycle(this@PhotoControllerFragment, Lifecycle.State.RESUMED)
                        }
                    }
                }
            }
        }, false)
    }
}
