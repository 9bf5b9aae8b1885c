/*
 * Hosts the photo-search camera screen. On page creation it fetches a PhotoSearchViewModel through
 * the hosting activity, resets its payload, applies search settings and timeouts, and installs a
 * PhotoControllerFragment as a child. Camera-flow callbacks (scan start, page bound, album,
 * history) write the target page type and search mode into PhotoTakeListener.SearchStateHolder
 * before opening the next screen, and that screen reads this shared state. On crop submission the
 * active search mode picks one of three paths: a string payload for the page-search screen, a
 * payload for the question-solution screen, or the homework-correction result.
 */
package com.bytedance.edu.tutor.adapter

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.ScreenBaseFragment
import com.bytedance.edu.tutor.account.AccountServiceWrapper
import com.bytedance.edu.tutor.camera.PhotoSearchHolder
import com.bytedance.edu.tutor.camera.ability.request.ImageRequest2
import com.bytedance.edu.tutor.camera.component.controller.PhotoControllerFragment
import com.bytedance.edu.tutor.camera.component.scan.GeneralCameraScene
import com.bytedance.edu.tutor.camera.component.scan.ScanCallback
import com.bytedance.edu.tutor.camera.quality.CameraSearchHelper
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.log.Logger2
import com.bytedance.edu.tutor.webview.WebViewLinks
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterMethod
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.tools.UtilsContext
import com.bytedance.edu.tutor.utils.ProgressTimer
import com.bytedance.news.common.settings.SettingsManager
import com.google.gson.Gson
import com.ixlaren.photo.crop.CropWindowCallback
import com.ixlaren.photo.crop.PhotoCropData
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.model.PhotoModeConfig
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.process.CameraEnterEvent
import com.ixlaren.photo.process.LeaveReasonEvent
import com.ixlaren.photo.process.PageSourceEvent
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.SearchModeLeaveEvent
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.process.toDefaultSelectTab
import com.ixlaren.photo.take.PhotoTakeListener
import com.ixlaren.photo.upload.OriginalImageUploader
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ixlaren.photo.uikit.ai.SearchModeSettings
import com.ss.android.agilelogger.ALog

/**
 * Serves as the scan, crop-window and photo-take callback target, so the camera and crop
 * components report back to this one fragment.
 */
class PhotoSearchScreenFragment : ScreenBaseFragment(), ScanCallback, CropWindowCallback, PhotoTakeListener {
    /**
     * Stays null until onPageCreated runs. Every use is null-safe, so earlier callbacks do nothing
     * or fall back to defaults.
     */
    private var viewModel: PhotoSearchViewModel? = null
    /**
     * Assigned in onPageCreated, so an intent handled before that skips mode selection.
     */
    private var controllerFragment: PhotoControllerFragment? = null
    /**
     * Scoped to the activity's ViewModelStore, so fragments sharing that store and class get the
     * same GeneralCameraScene instance.
     */
    private val sceneViewModel: Lazy<GeneralCameraScene> = createViewModelLazy(
        GeneralCameraScene::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )

    /**
     * The first read creates the scene through requireActivity(), so it must happen while the
     * fragment is attached.
     */
    private val cameraScene: GeneralCameraScene get() = sceneViewModel.value

    companion object {
        /**
         * Lives on the companion, so the camera state captured in onScanStart outlives this
         * fragment instance and is shared by all of them.
         */
        var cameraAbility: ImageRequest2? = null
    }

    override fun initScreen() {
        ALog.d("PhotoSearchScreenFragment", "onClick")
        getPageInfo().addParams(mapOf("leave_method" to "other"))
        PhotoSearchConfig.trackEvent(PageSourceEvent(fromPageName = getEnterFrom()), context)
    }

    override fun onScreenReady() {
        // Falls back to AI_QA as the reported mode while no view model exists.
        getPageInfo().addParams(mapOf("leave_method" to "other_tab"))
        PhotoSearchConfig.trackEvent(LeaveReasonEvent(leaveReason = "other"), context)
        PhotoSearchConfig.trackEvent(SearchModeLeaveEvent(
            searchMode = viewModel?.searchMode ?: SearchMode.AI_QA,
            leaveReason = "other"
        ), context)
    }

    /**
     * Yields an empty page name when the enum carries no value.
     */
    override fun getPageName() = EnterFrom.QaHomepage.value ?: ""

    /**
     * Every argument is null before onPageCreated, and the tag is resolved from whatever state
     * exists at call time.
     */
    override fun getPageTag(): String = PhotoSearchConfig.resolveSearchTag(
        mode = viewModel?.searchMode,
        shouldUpload = viewModel?.isNotMultiController(),
        cloudBridgeList = viewModel?.searchImages
    )

    override fun onResume() {
        super.onResume()

        // Restarts the timing on every resume, not just the first, so measurements begin from the
        // latest return to this screen.
        viewModel?.startTime = System.currentTimeMillis()
        PhotoSearchHolder.setSearch(true, viewModel?.pictureHelper)
        reportEnterPage(getPageName())

        PhotoSearchConfig.trackEvent(PageSourceEvent(fromPageName = getEnterFrom()), context)
    }

    override fun onPause() {
        super.onPause()
        // Cancels both tab-start timers so a camera-start measurement does not keep running while
        // the screen is paused.
        ProgressTimer.cancel("camera_start_from_tab")
        ProgressTimer.cancel("camera-cold-start-from-tab")
    }

    override fun handleIntent(intent: Intent) {
        super.handleIntent(intent)
        ALog.d("PhotoSearchScreenFragment", "onJumpInto")
        val enterMethod = intent.getStringExtra("camera_enter_method")
        // A missing or empty extra leaves the previously stored enter method unchanged.
        if (!enterMethod.isNullOrEmpty()) {
            viewModel?.pictureHelper?.cameraEnterMethod = enterMethod
        }
        intent.getStringExtra("camera_select_mode")?.let { mode ->
            val searchMode = SearchMode.findByValue(mode)
            if (searchMode != null) {
                controllerFragment?.selectSearchMode(searchMode)
            }
        }
    }

    override fun onPageCreated(savedInstanceState: Bundle?) {
        PhotoModeConfig.initConfig()
        viewModel = PhotoSearchViewModel.getInstance(activity)
        // Clears the leftover payload before the page state and search config are set, so a new
        // session does not inherit the previous photo.
        viewModel?.resetSearchPayload()
        viewModel?.updatePageState(PageType.Take, true, null)
        viewModel?.applySearchConfig(PageSearchSettings.getPageSearchData())
        val settingsData = SettingsManager.obtain(TutorSearchSettings::class.java).settingsData
        // Timeouts fall back to their defaults when no settings are available
        viewModel?.cloudCropTimeout = settingsData?.cloudCropTimeOut ?: 800L
        // The original-image timeout shares the 800 default with the crop timeout, while the
        // combined crop-and-original timeout defaults to 1500.
        viewModel?.cloudOriTimeout = settingsData?.cloudOriTimeOut ?: 800L
        viewModel?.cloudCropAndOriTimeout = settingsData?.cloudCropAndOriTimeOut ?: 1500L
        // Orientation is only overwritten when settings exist, otherwise the view model keeps its
        // own value.
        settingsData?.let {
            viewModel?.enableCloudOrientation = it.enableCloudOrientation
        }
        val fragment = PhotoControllerFragment.newInstance(switchToMultiMode = true)
        controllerFragment = fragment
        // Tagged with PageType.Take.value so the child fragment can later be found by that tag.
        childFragmentManager.beginTransaction().replace(R.id.agx, fragment, PageType.Take.value).commit()
        ALog.d("PhotoSearchScreenFragment", "fromPageName=${getEnterFrom()}")
        // Reports "app_launch" as the enter method when the fragment is already user-visible at
        // creation, otherwise "other".
        PhotoSearchConfig.trackEvent(CameraEnterEvent(fromPageName = getPageName(), cameraEnterMethod = if (isUserVisible) "app_launch" else "other", pageName = getEnterFrom()), context)
        getPageInfo().addParams(mapOf("leave_method" to "other"))
    }

    override fun onScanStart() {
        // Captures the scene's camera state in the companion before routing, so the loading page
        // opened next can read it.
        cameraAbility = cameraScene.cameraState
        jumpToActivity(PageType.GENERAL_CAMERA_LOADING)
    }

    override fun onScanStop() {

    }

    override fun onPageBound(view: View, searchPayload: SearchPayload) {
        // Published to the shared holder first, so whichever page opens next, including the
        // translation path, sees this payload.
        PhotoTakeListener.SearchStateHolder.processor = searchPayload
        if (viewModel?.searchMode == SearchMode.PIC_TRANSLATE) {
            // Translation goes straight to its result and returns, so it never sets a page type or
            // opens the generic route.
            context?.let {
                viewModel?.gotoTranslationResult(
                    it,
                    searchPayload.photoLocalPath,
                    searchPayload.bitmap,
                    searchPayload.rotation
                )
            }
            return
        }
        // ORAL_CORRECTION maps to Scan, WRONGBOOK maps to PROCESS, and every other mode, including
        // a null one, maps to Crop.
        val pageType = when (viewModel?.searchMode) {
            SearchMode.AI_QA -> PageType.Crop
            SearchMode.ORAL_CORRECTION -> PageType.Scan
            SearchMode.LIGHTNING_WRITER -> PageType.Crop
            SearchMode.ESSAY_CORRECTION -> PageType.Crop
            SearchMode.ENGLISH_WRITER -> PageType.Crop
            SearchMode.CROSS_PAGE -> PageType.Crop
            SearchMode.HOMEWORK_CORRECTION -> PageType.Crop
            SearchMode.WRONGBOOK -> PageType.PROCESS
            else -> PageType.Crop
        }
        ProgressTimer.mark("submit-photo-for-single-question", "resultEndCallback完成")
        ProgressTimer.mark("submit-photo-for-multi-questions", "resultEndCallback完成")
        jumpToActivity(pageType)
    }

    override fun onStart2() {
        jumpToActivity(PageType.Album)
    }

    override fun onStop2() {

    }

    /**
     * The same PhotoSearchSchemeModel is opened every time, so the destination differs only
     * through the holder's pageType and searchMode, which must be set before openRoma.
     */
    private fun jumpToActivity(pageType: PageType) {
        PhotoTakeListener.SearchStateHolder.pageType = pageType
        PhotoTakeListener.SearchStateHolder.searchMode = viewModel?.searchMode
        ALog.i("SearchPayload", "jumpToActivity:searchMode-${viewModel?.searchMode} pageType-$pageType")
        SchemeRouter.openRoma(PhotoSearchSchemeModel(EnterType.QaHomepage, EnterFrom.QaHomepage, EnterMethod.Other))
    }

    override fun onCameraReady() {
        getPageInfo().addParams(mapOf("leave_method" to "click_history"))
        // The wrong-question book opens only after awaitLogin returns non-null. If the login ends
        // null, nothing is opened.
        if (viewModel?.searchMode == SearchMode.WRONGBOOK) {
            viewLifecycleOwner.lifecycleScope.safeLaunch {
                if (AccountServiceWrapper.awaitLogin() != null) {
                    SchemeRouter.openScheme(
                        context,
                        WebViewLinks.getWrongQuestionBookUrl() + "&enter_from=${EnterFrom.QaHomepage.value}"
                    )
                }
            }
        } else {
            // Any other mode opens study history with a default tab derived from that mode.
            SchemeRouter.openRoma(StudyHistorySchemeModel(null, true, viewModel?.searchMode?.toDefaultSelectTab()), context)
        }
    }

    override fun onDestroy() {
        // Clears the shared search registration before super.onDestroy, then cancels every pending
        // upload held by the singleton uploader.
        PhotoSearchHolder.clearSearch(viewModel?.pictureHelper)
        super.onDestroy()

        OriginalImageUploader.getInstance().cancelAllUploads()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_photo_search
    }

    /**
     * Returning false here and in the next two overrides keeps the screen fixed: not draggable,
     * not resizable, not ratio-locked.
     */
    override fun isDraggable(): Boolean {
        return false
    }

    override fun isResizable(): Boolean {
        return false
    }

    override fun isFixedRatio(): Boolean {
        return false
    }

    override fun onCropWindowChanged() {
        ALog.d("SearchPayload", "onSubmit detectionId ${viewModel?.searchPayload?.answerText} currentTab-${viewModel?.searchMode}")
        val offsetBitmap = viewModel?.searchPayload?.getOffsetBitmap()
        // The active mode can differ from searchMode, and only a non-null result is passed to
        // CameraSearchHelper.
        val searchMode = viewModel?.getActiveSearchMode()
        Logger2.debug("SearchPayload", "onSubmit: searchMode=$searchMode")
        if (searchMode != null) {
            CameraSearchHelper.onSubmit(searchMode = searchMode, searchPayload = viewModel?.searchPayload)
        }
        when (searchMode) {
            SearchMode.AI_QA,
            SearchMode.PAGE_SEARCH -> {
                // LinkedHashMap keeps the keys in insertion order when the payload is logged and
                // passed along.
                val payload = LinkedHashMap<String, String>()
                ProgressTimer.mark("submit-photo-for-single-question", "onSubmit完成，跳转页面")
                ProgressTimer.mark("submit-photo-for-multi-questions", "onSubmit完成，跳转页面")
                payload["is_from_tab"] = "1"
                // Joins the QaHomepage and Other values with "+". A null method value leaves the
                // string ending in "+".
                payload["photo_enter_method_for_tracker"] =
                    EnterFrom.QaHomepage.value.plus("+")
                        .plus(EnterMethod.Other.value ?: "")
                payload["timestamp_for_photo"] =
                    "${System.currentTimeMillis()}"
                payload["image_uuid"] = PhotoSearchConfig.sourcePage
                payload["single_to_whole"] = if (PhotoCropData.isMultiQuestion) "1" else "0"
                // In multi-question mode the bitmap comes from PhotoCropData for the source page,
                // otherwise from the payload's offset bitmap.
                val bitmap = if (PhotoCropData.isMultiQuestion) PhotoCropData.getBitmap(
                    PhotoSearchConfig.sourcePage
                ) else viewModel?.searchPayload?.offsetBitmap?.bitmap
                // Width over height as a float: 1080x1920 gives "0.5625", and a missing bitmap
                // uses 1/1 and gives "1.0".
                payload["image_radio"] = "${1f * (bitmap?.getWidth() ?: 1) / (bitmap?.getHeight() ?: 1)}"
                val savePath = if (PhotoCropData.isMultiQuestion) PhotoCropData.savePath else offsetBitmap?.savePath
                payload["image_local_file_path"] = savePath ?: ""
                // Gson turns a null list into the text "null".
                val list = if (PhotoCropData.isMultiQuestion) PhotoCropData.getCropRects() else viewModel?.searchPayload?.cropBoxes
                payload["image_rects"] = Gson().toJson(list)
                ALog.d("SearchPayload", "photo_process:解题跳转结果页 isSingleToMulti ${PhotoCropData.isMultiQuestion} savePath $savePath")
                ALog.d("SearchPayload", "submit IMAGE_LOCAL_FILE_PATH offsetScreen savePath ${offsetBitmap?.savePath}")
                ALog.d("SearchPayload", "submit IMAGE_LOCAL_FILE_PATH rotatedBitmap savePath ${viewModel?.searchPayload?.cropBitmap?.savePath}")
                // distortion_type is added only when the payload reports crop text.
                if (viewModel?.searchPayload?.hasCropText() == true) {
                    payload["distortion_type"] = "2"
                }
                // The whole-page screen is used for PAGE_SEARCH, the WHOLE detail mode or
                // multi-question data. Only a single-question AI_QA submission reaches the
                // question-solution branch.
                if (searchMode == SearchMode.PAGE_SEARCH ||
                    SearchModeSettings.currentDetailMode() == AISearchDetailMode.WHOLE ||
                    PhotoCropData.isMultiQuestion
                ) {
                    val intentTypes = viewModel?.searchPayload?.intentTypes
                    if (intentTypes != null && intentTypes.isNotEmpty()) {
                        // Types 1 and 3 are written as "[1, 3]". An empty or null list omits the
                        // key.
                        payload["intent_list"] = intentTypes.joinToString(prefix = "[", postfix = "]") { it.type.toString() }
                    }
                    // Opened through the fragment, and a missing detection id is sent as an empty
                    // string.
                    SchemeRouter.openRomaFromFragment(
                        PageSearchActivitySchemaModel(
                            detectionId = PhotoCropData.detectionId ?: "",
                            enterType = PageSearchActivitySchemaModel.EnterType.PhotoSearch,
                            resultPageType = PageSearchActivitySchemaModel.ResultPageType.Conversation,
                            schemaExtraParams = payload
                        ),
                        this@PhotoSearchScreenFragment
                    )
                } else {
                    val cropBitmap = viewModel?.searchPayload?.cropBitmap
                    // A crop bitmap with a saved path replaces the path and ratio set above,
                    // because this screen shows the cropped question.
                    if (cropBitmap != null && cropBitmap.savePath.isNotEmpty()) {
                        payload["image_local_file_path"] = cropBitmap.savePath
                        // Uses a double ratio: 600x300 gives "2.0". A non-positive height falls
                        // back to "1".
                        payload["image_radio"] = cropBitmap.bitmap.run {
                            if (height > 0) "${1.0 * width / height}" else "1"
                        }
                    }
                    SchemeRouter.openRomaFromFragment(
                        QuestionSolutionActivitySchemaModel(
                            null,
                            QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch,
                            PhotoCropData.detectionId ?: "",
                            QuestionSolutionActivitySchemaModel.ResultPageType.Conversation,
                            payload
                        ),
                        this@PhotoSearchScreenFragment
                    )
                }
                ALog.d("SearchPayload", "openScheme schemaExtraParams $payload")
            }

            SearchMode.HOMEWORK_CORRECTION -> {
                if (viewModel != null) {
                    // Falls back to the application context when the fragment has no activity.
                    val activity = activity ?: UtilsContext.context()
                    viewModel?.gotoHomeworkCorrectResult(activity, true)
                }
                // Only the multi-question timer is marked here, because homework correction is not
                // timed as a single question.
                ProgressTimer.mark("submit-photo-for-multi-questions", "onSubmit完成，跳转页面")
            }
            else -> ALog.d("PhotoSearchActivity", "resultEndCallback:default")
        }
    }
}
