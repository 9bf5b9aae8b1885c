/*
 * Runs the photo capture and search flow in one activity. It swaps take, album, crop, scan,
 * process, wrong-question and edit fragments in shared containers and turns their callbacks into
 * caller results or routes to result pages. On create it reads the route model from the intent and
 * derives search mode, page type, skipCrop and the multi-take limits in initSearchMode.
 * initModules then pushes those values into the fragments' setters, and gotoFragment shows the
 * first page. The shared PhotoSearchViewModel carries the active search mode and the current
 * SearchPayload between steps. Results leave through the static
 * PhotoSearchSchemeModel.resultEndCallback with a RESULT_OK intent, or through SchemeRouter
 * routes, and finish clears the crop and scan callbacks again.
 */
package com.bytedance.edu.tutor.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.account.AccountServiceWrapper
import com.bytedance.edu.tutor.handwriting.manager.EraseHandWritingManager
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.libra.FeatureLibraService
import com.bytedance.edu.tutor.webview.WebViewLinks
import com.bytedance.edu.tutor.roma.EnterFrom
import com.bytedance.edu.tutor.roma.EnterType
import com.bytedance.edu.tutor.roma.HomeSchemeModel
import com.bytedance.edu.tutor.roma.PageSearchActivitySchemaModel
import com.bytedance.edu.tutor.roma.PhotoSearchResultWrapper
import com.bytedance.edu.tutor.roma.PhotoSearchSchemeModel
import com.bytedance.edu.tutor.roma.PhotoSchemeModel
import com.bytedance.edu.tutor.roma.QuestionSolutionActivitySchemaModel
import com.bytedance.edu.tutor.roma.StudyHistorySchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.settings.TutorSearchSettings
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.utils.EduLogger
import com.bytedance.ies.bullet.kit.resourceloader.utils.StringUtils
import com.bytedance.news.common.service.manager.ext.getService
import com.bytedance.news.common.settings.SettingsManager
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.tutor.guix.toast.ToastManager
import com.ixlaren.photo.crop.CropWindowCallback
import com.google.gson.Gson
import com.ixlaren.photo.PhotoSearchListener
import com.ixlaren.photo.album.AlbumListener
import com.ixlaren.photo.album.PhotoAlbumFragment
import com.ixlaren.photo.crop.CropListener
import com.ixlaren.photo.crop.PhotoCropData
import com.ixlaren.photo.crop.PhotoCropFragment
import com.ixlaren.photo.model.PageType
import com.ixlaren.photo.model.SearchMode
import com.ixlaren.photo.note.NoteListener
import com.ixlaren.photo.note.SingleQuestionEditFragment
import com.ixlaren.photo.note.WrongQuestionPickFragment
import com.ixlaren.photo.process.LeaveReasonEvent
import com.ixlaren.photo.process.CameraEnterEvent
import com.ixlaren.photo.process.PhotoProcessFragment
import com.ixlaren.photo.process.PhotoSearchViewModel
import com.ixlaren.photo.process.SearchModeLeaveEvent
import com.ixlaren.photo.process.SearchPayload
import com.ixlaren.photo.process.PhotoSearchConfig
import com.ixlaren.photo.process.isTextSearchEnabled
import com.ixlaren.photo.process.toDefaultSelectTab
import com.ixlaren.photo.process.getEnterFromValue
import com.ixlaren.photo.process.toSearchMode
import com.ixlaren.photo.scan.PhotoScanFragment
import com.ixlaren.photo.take.PhotoTakeListener
import com.bytedance.edu.tutor.camera.component.controller.PhotoControllerFragment
import com.ixlaren.photo.take.setTakeMaxCount
import com.ixlaren.photo.take.setTakeTestPaper
import com.ixlaren.photo.uikit.ai.AISearchDetailMode
import com.ixlaren.photo.uikit.ai.getCurrentDetailMode
import com.ss.android.agilelogger.ALog
import hippo.api.turing.report.kotlin.SourceType
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import android.os.Parcelable
import com.bytedance.edu.tutor.tools.ViewUtils
import com.edu.tutor.guix.button.TutorButton
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog
import com.ixlaren.photo.process.CipResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Implements the album, crop, note, take, crop-window and photo search listener callbacks itself,
 * so each fragment reports back here. This activity picks the next fragment or route from
 * getSearchMode() and pageType.
 */
class PhotoActivity : BaseActivity(),
    PhotoSearchListener, AlbumListener, CropListener, NoteListener, PhotoTakeListener, CropWindowCallback {

    /**
     * Set in onCreate through PhotoSearchViewModel.getInstance(this). It holds the search mode and
     * the SearchPayload that every later step reads, so while it is null most branches below do
     * nothing.
     */
    var viewModel: PhotoSearchViewModel? = null
    /**
     * The page last requested. gotoFragment writes it before swapping fragments, and finish,
     * onRetake, onBackPressed, isNotTakePage and the report overrides all branch on it.
     */
    var pageType: PageType? = null
    /**
     * Written by initSearchMode and onChangeMode. getSearchMode() does not read it; it returns the
     * view model's mode instead.
     */
    private var searchMode: SearchMode? = null
    /**
     * Null until initMultiTakeConfig runs. That method sets it to false first and to true only for
     * ESSAY_CORRECTION entered from anything but EssayReport. Readers treat null as false through
     * != true or ?: false.
     */
    private var isNotEssayReport: Boolean? = null
    /**
     * Set only in initMultiTakeConfig's maxCount branch, for SUBMIT_ITEM_SOURCE outside the cip
     * scene. When true it forces skipCrop, disables the album for that mode and sends crop retakes
     * to the multi controller.
     */
    var isTestPaper = false
    /**
     * Parsed from the maxCount scheme extra. While it is null, setupTakeConfig and
     * setupAlbumConfig fall back to a limit of 5.
     */
    private var maxCount: Int? = null
    /**
     * True only when the scheme extra scene equals "cip". The value is passed on to the album and
     * crop fragments.
     */
    private var isCipScene: Boolean = false
    /**
     * Read once, on first access, from the intent extra param_schema_model through
     * SchemeModelProvider with a null fallback. It is null when that extra is missing or holds
     * another type, and a later change of the intent is not seen.
     */
    val schemeModel: PhotoSchemeModel? by lazy {
        SchemeModelProvider(this, null)() as? PhotoSchemeModel
    }
    /**
     * Chooses the branch in the crop and scan result callbacks. Only the value false takes the
     * deliver-or-route branch; true and null take the else branch. initSearchMode sets it from the
     * enter type, and a test-paper submission forces it to true.
     */
    var skipCrop: Boolean? = false
    var detailMode = AISearchDetailMode.SINGLE // 拍照搜题模式，分单题搜、整页搜

    /**
     * Both getters read through nullable chains, so a missing scheme model or view model gives
     * null instead of an exception.
     */
    fun getEnterType(): EnterType? = schemeModel?.enterType

    /**
     * The active mode lives in the view model. Every mode check in this class goes through here or
     * reads viewModel.searchMode directly.
     */
    fun getSearchMode(): SearchMode? = viewModel?.searchMode

    /**
     * The order of steps matters. The view model is fetched and its payload reset before
     * initSearchMode fills it. initSearchMode must finish before initModules, because the modules
     * read isTestPaper, maxCount, skipCrop and isCipScene, which it derives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        EduLogger.log(
            "take-photo-for-single-question",
            "PhotoSearchActivity onCreate之前"
        )
        EduLogger.log(
            "take-photo-for-multi-questions",
            "PhotoSearchActivity onCreate之前"
        )
        super.onCreate(savedInstanceState)
        EduLogger.log(
            "take-photo-for-single-question",
            "PhotoSearchActivity创建"
        )
        EduLogger.log(
            "take-photo-for-multi-questions",
            "PhotoSearchActivity创建"
        )
        // These two-argument track calls pair with the one-argument calls further down. Those
        // later calls run only when the first page is neither Take nor TakeMulti.
        EduLogger.track("camera-start-from-activity", "ai_qa_photo_from_activity")
        EduLogger.track("camera-cold-start-from-activity", "ai_qa_photo_from_activity_cold")
        viewModel = PhotoSearchViewModel.getInstance(this)
        viewModel?.resetSearchPayload()
        viewModel?.startTime = System.currentTimeMillis()
        // When the activity list already holds more than one PhotoActivity, the first one the list
        // returns is finished. Only that one is finished, even if the list holds three or more.
        val activityStack = AppContextHolder.getActivities()
        val photoSearchActivityList = activityStack.filterIsInstance<PhotoActivity>()
        if (photoSearchActivityList.size > 1) {
            val firstActivity = photoSearchActivityList.firstOrNull { it is PhotoActivity }
            firstActivity?.finish()
        }
        setContentView(R.layout.activity_photo_search)
        initSearchMode()
        ALog.d("SearchPayload", "photo search activity init data finish")
        // By this point initSearchMode has set pageType. It is Take for every route except
        // QaHomepage, so only QaHomepage entries whose stored page type is something else reach
        // this branch.
        if (pageType !in listOf(PageType.Take, PageType.TakeMulti)) {
            EduLogger.track("camera-start-from-activity")
            EduLogger.track("camera-cold-start-from-activity")
        }
        initModules()
        // The second argument marks QaHomepage entries as album submits. It only matters for the
        // Crop page: with no search images yet, the crop fragment goes into the invisible
        // container and the multi controller is shown.
        gotoFragment(
            pageType,
            getEnterType() == EnterType.QaHomepage,
        )
        // Album and Take first pages fade in with the camera animation. Every other first page
        // opens with no transition.
        if (pageType == PageType.Album || pageType == PageType.Take) {
            overridePendingTransition(R.anim.camera_alpha_enter, 0)
        } else {
            overridePendingTransition(0, 0)
        }
        val fromPageName = getEnterFrom()
        ALog.d("SearchPayload", "photo search activity init data finish fromPageName $fromPageName")
        // The tracked page name prefers a valid custom_page_name extra and otherwise uses
        // enterFrom.value. getPageName instead falls back to the enter type's getEnterFromValue.
        val customPageName =
            schemeModel?.schemaExtraParams?.get("custom_page_name")
                ?: ""
        val pageName =
            if (StringUtils.isValid(customPageName)) customPageName else {
                schemeModel?.enterFrom?.value ?: ""
            }
        val enterMethod = schemeModel?.enterMethod ?: ""
        val customSubPageName =
            schemeModel?.schemaExtraParams?.get("sub_enter_from")
                ?: ""
        PhotoSearchConfig.trackEvent(
            CameraEnterEvent(
                pageName,
                enterMethod,
                fromPageName,
                customSubPageName
            ),
            this
        )
    }

    /**
     * Set on every resume rather than once in onCreate, so the navigation bar is black each time
     * this activity returns to the front.
     */
    override fun onResume() {
        super.onResume()
        setNavigationBarBlack(window)
    }

    /**
     * Gives the view model mode's value, or an empty string when there is no view model or no
     * mode.
     */
    fun getPageTab(): String {
        return viewModel?.searchMode?.value ?: ""
    }

    /**
     * A valid custom_page_name extra wins. Otherwise it uses the enter type's getEnterFromValue,
     * and an empty string when there is no scheme model or enter type.
     */
    override fun getPageName(): String {
        val customPageName = schemeModel?.schemaExtraParams?.get("custom_page_name") ?: ""
        if (StringUtils.isValid(customPageName)) {
            return customPageName
        }
        return schemeModel?.enterType?.getEnterFromValue() ?: ""
    }

    private fun setNavigationBarBlack(window: Window) {
        window.navigationBarColor = Color.BLACK
    }

    /**
     * Derives the entry state from the route: detail mode, search mode, tab config from settings,
     * page type, skipCrop, the cip scene flag and the multi-take limits. It then hands page state,
     * search config and tracking fields to the view model and takes over the stashed payload.
     */
    private fun initSearchMode() {
        detailMode = getCurrentDetailMode()
        // QaHomepage entries reuse the mode held in PhotoTakeListener.SearchStateHolder; other
        // routes map their enter type with toSearchMode(). A null result leaves the view model's
        // current mode unchanged.
        val modes =
            if (getEnterType() == EnterType.QaHomepage) {
                PhotoTakeListener.SearchStateHolder.searchMode
            } else {
                schemeModel?.enterType?.toSearchMode()
            }
        modes?.let {
            viewModel?.searchMode = it
            searchMode = it
        }

        // Tab config from settings overrides fields on the listed SearchMode entries in place. A
        // null settings object skips the override and keeps the entries as they are.
        val configData =
            SettingsManager.get(TutorSearchSettings::class.java).settingsData
        val defModes = listOf(
            SearchMode.AI_QA,
            SearchMode.ORAL_CORRECTION,
            SearchMode.ESSAY_CORRECTION,
            SearchMode.LIGHTNING_WRITER,
            SearchMode.HOMEWORK_CORRECTION,
            SearchMode.ENGLISH_WRITER,
            SearchMode.WRONGBOOK,
            SearchMode.PIC_TRANSLATE,
            SearchMode.TRANSLATE,
            SearchMode.SUBMIT_ITEM_SOURCE
        )
        if (configData != null) {
            // For each configured tab, the last listed mode with the same tabType takes the tab's
            // name, hint and compress ratio. tabCompressSize replaces the mode's size only when it
            // is above zero, so a configured 0 keeps the existing size.
            configData.tabConfig?.forEach { tabConfigData ->
                val searchModeItem = defModes.lastOrNull { it.tabType == tabConfigData.tabType }
                searchModeItem?.let {
                    it.tabName = tabConfigData.tabName
                    it.tabCenterHint = tabConfigData.tabCenterHint
                    it.tabQuality = tabConfigData.tabCompressRatio
                    if (tabConfigData.tabCompressSize > 0) {
                        it.tabCompressSize = tabConfigData.tabCompressSize
                    }
                }
                // The current mode is also matched by tabType and gets the same name, hint and
                // quality. Compress size is not copied in this block.
                val currentSearchMode = getSearchMode()
                if (currentSearchMode != null && tabConfigData.tabType == currentSearchMode.tabType) {
                    getSearchMode()?.tabName = tabConfigData.tabName
                    getSearchMode()?.tabCenterHint = tabConfigData.tabCenterHint
                    getSearchMode()?.tabQuality = tabConfigData.tabCompressRatio
                }
            }
        }

        // Every route except QaHomepage starts on the Take page. QaHomepage uses the stashed page
        // type; if that is null, updatePageState below receives PageType.Take.
        pageType =
            if (getEnterType() == EnterType.QaHomepage) {
                PhotoTakeListener.SearchStateHolder.pageType
            } else {
                PageType.Take
            }
        ALog.i(
            "SearchPayload",
            "photo activity init data currentTab ${viewModel?.searchMode} searchMode ${getSearchMode()} " +
                    "enterType ${getEnterType()} pageType $pageType"
        )
        // Enter types for which isTextSearchEnabled() is true set skipCrop to true. A null enter
        // type gives false.
        skipCrop = getEnterType()?.isTextSearchEnabled() ?: false
        val scene = schemeModel?.schemaExtraParams?.get("scene") ?: ""
        // Only the exact scene value "cip" turns the flag on. A missing scene becomes an empty
        // string and gives false.
        isCipScene = scene == "cip"
        // Runs before updatePageState so that isNotEssayReport is already set when it is passed
        // on.
        initMultiTakeConfig()
        viewModel?.updatePageState(pageType ?: PageType.Take, isNotEssayReport ?: false, scene)
        viewModel?.applySearchConfig(PageSearchSettings.getPageSearchData())
        viewModel?.enterMethod = schemeModel?.enterFrom?.value
        viewModel?.enterType = schemeModel?.enterType?.name
        viewModel?.trackerSource = schemeModel?.enterMethod
        // Moves the processor stashed in SearchStateHolder into the view model and clears the
        // holder, so a later entry cannot pick up the same payload.
        if (getEnterType() == EnterType.QaHomepage || pageType != PageType.Album) {
            viewModel?.searchPayload = PhotoTakeListener.SearchStateHolder.processor
            PhotoTakeListener.SearchStateHolder.processor = null // 只使用一次
        }
        ALog.d("SearchPayload", "enterType ${getEnterType()} searchMode ${getSearchMode()}")
        // Registered once per onCreate; onChangeMode does not register it again.
        observeFinishEvent()
    }

    /**
     * Recomputes the essay and multi-take flags for the current mode. isNotEssayReport is reset to
     * false on every call. isTestPaper and maxCount change only inside the SUBMIT_ITEM_SOURCE
     * branch when a maxCount extra exists; otherwise they keep their earlier values.
     */
    private fun initMultiTakeConfig() {
        try {
            isNotEssayReport = false
            if (getSearchMode() == SearchMode.ESSAY_CORRECTION) {
                isNotEssayReport = getEnterType() != EnterType.EssayReport
            }
            if (getSearchMode() == SearchMode.SUBMIT_ITEM_SOURCE) {
                // Multi-take is switched on by the presence of the maxCount key, whatever its
                // value.
                val enableMultiTake = schemeModel?.schemaExtraParams?.containsKey("maxCount")
                if (enableMultiTake == true) {
                    val maxTakeCount =
                        schemeModel?.schemaExtraParams?.get("maxCount")
                    // A value of "3" gives 3, and a null value gives 1. A non-numeric value throws
                    // NumberFormatException: the catch below logs it, maxCount keeps its old
                    // value, and the rest of the try block is skipped.
                    maxCount = maxTakeCount?.toInt() ?: 1
                    isTestPaper =
                        (getSearchMode() == SearchMode.SUBMIT_ITEM_SOURCE && !isCipScene)
                    // Image keys are cleared first, so keys from an earlier entry do not carry
                    // over. They are replaced only when imgKeysJoinString is present and valid.
                    PhotoAlbumFragment.setImageKeys(null)
                    PhotoAlbumFragment.setCipScene(isCipScene)
                    val hasImageKeys =
                        schemeModel?.schemaExtraParams?.containsKey("imgKeysJoinString")
                            ?: false
                    if (hasImageKeys) {
                        val imgKeys =
                            schemeModel?.schemaExtraParams?.get("imgKeysJoinString")
                        if (StringUtils.isValid(imgKeys)) {
                            // Keys are joined with a pipe, so "k1|k2" becomes the list [k1, k2].
                            PhotoAlbumFragment.setImageKeys(imgKeys?.split("|")?.toList())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            ALog.i("PhotoSearchAtivity", "isMultiTake, exception: ${e.message}")
        }
        // Placed after the try block, so a test paper that was already flagged still skips
        // cropping even if a later step in the block threw.
        if (getSearchMode() == SearchMode.SUBMIT_ITEM_SOURCE && isTestPaper) {
            skipCrop = true
        }
    }

    /**
     * Each finish event from the view model is first handed to the caller's resultEndCallback,
     * then the activity finishes.
     */
    private fun observeFinishEvent() {
        viewModel?.finishEvent?.observe(this) {
            PhotoSearchSchemeModel.resultEndCallback?.invoke(it)
            finish()
        }
    }

    /**
     * Kotlin binds && tighter than ||, so single mode holds in four cases. These are lightning
     * writer while a search is running, the oral-calculation dialogue entry, and the dialogue QA
     * photo entry in single detail mode. The fourth is AI_QA in single detail mode with
     * PhotoCropData.isMultiQuestion set.
     */
    override fun isSingleMode() = getSearchMode() == SearchMode.LIGHTNING_WRITER && viewModel?.isSearching == true
            || getEnterType() == EnterType.DialogueHomepageOralCalculation
            || getEnterType() == EnterType.DialogueHomepageQaTakePhotos && getCurrentDetailMode() == AISearchDetailMode.SINGLE
            || getSearchMode() == SearchMode.AI_QA && getCurrentDetailMode() == AISearchDetailMode.SINGLE && PhotoCropData.isMultiQuestion

    /**
     * Mode switching is locked in single mode and in five more cases. These are essay correction
     * entered from an essay report, item-source submission that is not a test paper, the
     * question-input entry, the English writing tutor entry, and TRANSLATE.
     */
    override fun disableModeSwitch() = isSingleMode()
            || getSearchMode() == SearchMode.ESSAY_CORRECTION && getEnterType() == EnterType.EssayReport
            || getSearchMode() == SearchMode.SUBMIT_ITEM_SOURCE && !isTestPaper
            || getEnterType() == EnterType.WriteQuestionInput
            || getEnterType() == EnterType.EnglishWritingTuTor
            || getSearchMode() == SearchMode.TRANSLATE

    override fun isEssayCorrection() =
        getSearchMode() == SearchMode.ESSAY_CORRECTION

    /**
     * Reads fields set by initMultiTakeConfig, so that method runs first. onChangeMode calls both
     * again, which re-registers the fragment callbacks for the new mode.
     */
    private fun initModules() {
        setupMultiTakeFlag()
        setupAlbumConfig()
        setupTakeConfig()
        setupScanCallbacks()
        setupCropCallbacks()
    }

    /**
     * Pushes the crop group, cip flag and test-paper flag into PhotoCropFragment's setters and
     * clears any earlier photo path. It then registers the retake and result callbacks that drive
     * what happens after cropping.
     */
    private fun setupCropCallbacks() {
        val service = getService(FeatureLibraService::class)
        PhotoCropFragment.setCropGroup(service?.getCropGroup())
        PhotoCropFragment.setPhotoPath(null)
        PhotoCropFragment.setCipScene(isCipScene)
        PhotoCropFragment.setTestPaper(isTestPaper)
        ALog.d("SearchPayload", "setCropProcess searchMode-${getSearchMode()} enterType-${getEnterType()}")
        PhotoCropFragment.setRetakeCallback {
            ALog.i("PhotoPerformance", "crop retakeCallback searchMode-${getSearchMode()} pageType-$pageType")
            // Because && binds tighter than ||, the multi controller is shown for essay correction
            // that already has images, or for any test paper. The size ?: 0 is compared, so a null
            // list counts as empty. Otherwise a Take page reopens the camera, and every other page
            // finishes.
            if (getSearchMode() == SearchMode.ESSAY_CORRECTION && (viewModel?.searchImages?.size ?: 0 > 0) || isTestPaper) {
                supportFragmentManager.beginTransaction().replace(
                    R.id.search_fl_container,
                    PhotoControllerFragment.newInstance(true),
                    PageType.TakeMulti.value
                ).commitAllowingStateLoss()
            } else if (pageType == PageType.Take) {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.search_fl_container,
                        createTakeFragment(),
                        PageType.Take.value,
                    ).commitAllowingStateLoss()
            } else {
                finish()
            }
        }
        PhotoCropFragment.setResultEndCallback { _, essayFlag ->
            ALog.d(
                "SearchPayload",
                "crop resultEndCallback searchMode-${getSearchMode()} pageType-$pageType $skipCrop"
            )

            // The essay flag goes to the view model first, and detailMode is re-read because the
            // crop page may have changed it. skipCrop then picks the branch.
            viewModel?.setEssayFlag(essayFlag)
            detailMode = getCurrentDetailMode()
            if (skipCrop == false) {
                // In this branch the mode decides the outcome. AI_QA in whole-page mode opens the
                // page search conversation with the offset bitmap path and the crop boxes as JSON.
                // TRANSLATE opens the translation result, SUBMIT_ITEM_SOURCE starts the check, and
                // every other mode returns the image to the caller.
                if (getSearchMode() == SearchMode.AI_QA && detailMode == AISearchDetailMode.WHOLE && getSearchMode() != SearchMode.SUBMIT_ITEM_SOURCE) {
                    val schemaExtraParams = mutableMapOf<String, String>()
                    schemaExtraParams["image_local_file_path"] =
                        viewModel?.searchPayload?.offsetBitmap?.savePath ?: ""
                    schemaExtraParams["image_rects"] =
                        Gson().toJson(viewModel?.searchPayload?.cropBoxes)
                    SchemeRouter.openRoma(
                        PageSearchActivitySchemaModel(
                            viewModel?.searchPayload?.answerText ?: "",
                            PageSearchActivitySchemaModel.EnterType.PhotoSearch,
                            PageSearchActivitySchemaModel.ResultPageType.Conversation,
                            schemaExtraParams
                        ),
                        this
                    )
                    // The crop fragment's own callback runs after the route is opened.
                    PhotoCropFragment.getCallback()?.invoke()
                    EduLogger.log("submit-photo-for-multi-questions", "完成跳转")
                } else if (getSearchMode() == SearchMode.TRANSLATE) {
                    viewModel?.searchPayload?.let {
                        viewModel?.gotoTranslationResult(this, it.tag, it.bitmap, it.rotation)
                    }
                } else if (getSearchMode() == SearchMode.SUBMIT_ITEM_SOURCE) {
                    // The check receives TestPaper or Book as the source type, and the lambda it
                    // is given finishes this activity.
                    viewModel?.launchCipCheck(
                        viewModel?.searchPayload?.imagePath,
                        if (isTestPaper) SourceType.TestPaper else SourceType.Book
                    ) { finish() }
                } else if (getSearchMode() in listOf(
                        SearchMode.LIGHTNING_WRITER
                    ) && viewModel?.isSearching == true
                ) {
                    // The searching flag is cleared before the result is returned, so isSingleMode
                    // stops treating lightning writer as single.
                    viewModel?.isSearching = false
                    finishWithResult()
                } else {
                    finishWithResult()
                }
            } else {
                // In the skip branch each mode routes on its own; modes not listed only log.
                when (getSearchMode()) {
                    SearchMode.AI_QA -> {
                        val schemaExtraParams = mutableMapOf<String, String>()
                        // is_from_tab is "0" when pageType is Take and "1" for every other page,
                        // null included.
                        schemaExtraParams["is_from_tab"] =
                            (if (pageType == PageType.Take) 0 else 1).toString()
                        // Missing bitmap sides fall back to 1, so image_radio becomes "1.0"
                        // instead of dividing by zero. A bitmap 1080 wide and 1920 high gives
                        // "0.5625".
                        val imageWidth = viewModel?.searchPayload?.offsetBitmap?.bitmap?.width ?: 1
                        val imageHeight = viewModel?.searchPayload?.offsetBitmap?.bitmap?.height ?: 1
                        schemaExtraParams["image_radio"] =
                            (imageWidth * 1.0F / imageHeight).toString()

                        schemaExtraParams["photo_enter_method_for_tracker"] =
                            (schemeModel?.enterFrom?.value ?: "") + "+" +
                                    (schemeModel?.enterMethod ?: "")
                        schemaExtraParams["timestamp_for_photo"] =
                            System.currentTimeMillis().toString()
                        // image_uuid carries PhotoSearchConfig.sourcePage, which onPhotoTaken and
                        // onMultiResult reset to an empty string.
                        schemaExtraParams["image_uuid"] = PhotoSearchConfig.sourcePage

                        schemaExtraParams["before_search_id"] =
                            schemeModel?.schemaExtraParams?.get("before_search_id")
                                ?: ""
                        schemaExtraParams["image_local_file_path"] =
                            viewModel?.searchPayload?.offsetBitmap?.savePath ?: ""
                        schemaExtraParams["image_rects"] =
                            Gson().toJson(viewModel?.searchPayload?.cropBoxes)

                        // Whole-page detail opens page search. Single detail without a
                        // multi-question crop opens the single question solution. Single detail
                        // with a multi-question crop opens HomeSchemeModel with the image info and
                        // finishes.
                        if (detailMode == AISearchDetailMode.WHOLE) {
                            SchemeRouter.openRoma(
                                PageSearchActivitySchemaModel(
                                    viewModel?.searchPayload?.answerText ?: "",
                                    PageSearchActivitySchemaModel.EnterType.PhotoSearch,
                                    PageSearchActivitySchemaModel.ResultPageType.Conversation,
                                    schemaExtraParams
                                ),
                                this@PhotoActivity
                            )

                            PhotoCropFragment.getCallback()?.invoke()
                        } else if (!PhotoCropData.isMultiQuestion) {
                            // A crop bitmap with a non-empty save path replaces the path and ratio
                            // set above, and a height of 0 gives the ratio "1". With an empty
                            // savePath the offset bitmap values stay.
                            viewModel?.searchPayload?.cropBitmap?.apply {
                                if (savePath.isNotEmpty()) {
                                    schemaExtraParams["image_local_file_path"] =
                                        savePath
                                    val width = bitmap.width
                                    val height = bitmap.height
                                    schemaExtraParams["image_radio"] =
                                        if (height > 0) "${width * 1.0 / height}" else "1"
                                }
                            }
                            SchemeRouter.openRoma(
                                QuestionSolutionActivitySchemaModel(
                                    null,
                                    QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch,
                                    viewModel?.searchPayload?.answerText ?: "",
                                    QuestionSolutionActivitySchemaModel.ResultPageType.Conversation,
                                    schemaExtraParams
                                ),
                                this
                            )

                            // The exit event is posted on the IO dispatcher 50 ms after the route
                            // is opened. This branch does not finish the activity itself.
                            lifecycleScope.safeLaunch(Dispatchers.IO) {
                                delay(50)
                                EduBus.post(EventExitSearch())
                            }
                        } else {
                            // Image carries the local path, the URL and the offset bitmap's size.
                            // The detection id travels separately in image_detection_id.
                            val image = Image(
                                viewModel?.searchPayload?.imagePath ?: "",
                                viewModel?.searchPayload?.imageUrl ?: "",
                                viewModel?.searchPayload?.offsetBitmap?.bitmap?.width,
                                viewModel?.searchPayload?.offsetBitmap?.bitmap?.height
                            )
                            schemaExtraParams["image_info"] = Gson().toJson(image)
                            schemaExtraParams["image_detection_id"] =
                                viewModel?.searchPayload?.answerText ?: ""
                            SchemeRouter.openRoma(HomeSchemeModel(2, schemaExtraParams = schemaExtraParams), this)
                            finish()
                        }
                    }

                    SearchMode.HOMEWORK_CORRECTION -> {
                        ALog.d("PhotoSearchActivity", "resultEndCallback:HOMEWORK_CORRECTION:detectionId=${viewModel?.searchPayload?.answerText}")
                        EduLogger.log(
                            "submit-photo-for-single-question",
                            "ResultShow起点"
                        )
                        // Homework correction passes along whether the current page is something
                        // other than Take. The exit event follows 500 ms later, and this branch
                        // does not call finish.
                        viewModel?.gotoHomeworkCorrectResult(this, isNotTakePage())
                        lifecycleScope.safeLaunch(Dispatchers.IO) {
                            delay(500)
                            EduBus.post(EventExitSearch())
                        }
                    }

                    SearchMode.LIGHTNING_WRITER -> {
                        // Lightning writer and English writer each open their own page and then
                        // finish this activity.
                        viewModel?.gotoLightningWriter(this)
                        finish()
                    }

                    SearchMode.ESSAY_CORRECTION, SearchMode.SUBMIT_ITEM_SOURCE -> {
                        // isNotEmpty() != false is true when the images list is null or non-empty,
                        // so only an empty list reaches the else branch.
                        if (viewModel?.searchImages?.isNotEmpty() != false) {
                            supportFragmentManager.beginTransaction().replace(
                                R.id.search_fl_container,
                                PhotoControllerFragment.newInstance(true),
                                PageType.TakeMulti.value
                            ).commitAllowingStateLoss()
                        } else {
                            // With an empty list, an existing TakeMulti controller only has its
                            // flash state handled. A new controller is put in only when none is
                            // found under that tag.
                            val takeFragment =
                                supportFragmentManager.findFragmentByTag(PageType.TakeMulti.value)
                            (takeFragment as? PhotoControllerFragment)?.handleFlashState(true)
                                ?: supportFragmentManager.beginTransaction().replace(
                                    R.id.search_fl_container,
                                    PhotoControllerFragment.newInstance(true),
                                    PageType.TakeMulti.value
                                ).commitAllowingStateLoss()
                        }
                        ALog.d("PhotoSearchActivity", "resultEndCallback:ESSAY_CORRECTION")
                    }

                    SearchMode.ENGLISH_WRITER -> {
                        viewModel?.openEnglishWriter(this)
                        finish()
                    }

                    else -> {
                        ALog.d("PhotoSearchActivity", "resultEndCallback:default")
                    }
                }
            }
        }
    }

    /**
     * True for every page type except Take, null included.
     */
    fun isNotTakePage(): Boolean {
        return pageType != PageType.Take
    }

    /**
     * Returns the current payload twice. It goes through the static resultEndCallback, which is
     * then set to null so it fires only once, and through a RESULT_OK intent for callers that
     * started this activity for a result.
     */
    fun finishWithResult() {
        PhotoSearchSchemeModel.resultEndCallback?.invoke(
            PhotoSearchResultWrapper(
                viewModel?.searchPayload?.offsetBitmap?.savePath ?: "",
                !isTestPaper && isNotEssayReport != true,
                viewModel?.searchPayload?.imagePath ?: "",
                viewModel?.searchPayload?.imageUrl ?: "",
                viewModel?.searchPayload?.offsetBitmap?.bitmap?.width ?: 0,
                viewModel?.searchPayload?.offsetBitmap?.bitmap?.height ?: 0,
                listOf(viewModel?.searchPayload?.imagePath ?: ""),
                listOf(PhotoCropFragment.getCropImagePath() ?: ""),
                viewModel?.searchPayload?.answerText,
                viewModel?.searchPayload?.imagePath,
                PhotoSearchConfig.sourcePage
            )
        )
        PhotoSearchSchemeModel.resultEndCallback = null
        ALog.d(
            "PhotoSearchActivity",
            "resultEndCallback:uri${viewModel?.searchPayload?.imagePath}//url=${viewModel?.searchPayload?.imageUrl}"
        )
        // The intent extras mirror the callback's values, and the dialogue intention defaults to 1
        // when the scheme model has none.
        val intent = Intent().apply {
            putExtra(
                "photo_search_extra_image_uri",
                viewModel?.searchPayload?.imagePath ?: ""
            )
            putExtra(
                "photo_search_extra_image_url",
                viewModel?.searchPayload?.imageUrl ?: ""
            )
            putExtra(
                "photo_search_extra_image_width",
                viewModel?.searchPayload?.offsetBitmap?.bitmap?.width ?: 0
            )
            putExtra(
                "photo_search_extra_image_height",
                viewModel?.searchPayload?.offsetBitmap?.bitmap?.height ?: 0
            )
            putExtra(
                "photo_search_extra_dialogue_intention",
                schemeModel?.intentionFromDialogue ?: 1
            )
            putExtra(
                "photo_search_extra_detection_id",
                viewModel?.searchPayload?.answerText ?: ""
            )
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Always the single-photo controller. Places that need the multi-take controller call
     * newInstance(true) with the TakeMulti tag instead.
     */
    fun createTakeFragment(): Fragment {
        return PhotoControllerFragment.newInstance(false)
    }

    private fun setupScanCallbacks() {
        // setSkipCrop receives the negation of skipCrop, with null read as true. A null skipCrop
        // therefore passes false.
        PhotoScanFragment.setSkipCrop(!(skipCrop ?: true))
        // When skipCrop is false, the scan result is returned to the caller the way
        // finishWithResult does it, but with fewer fields. Otherwise the oral correction result
        // opens, with second passed before first. Homework correction entries then go back to the
        // camera, and all others finish.
        PhotoScanFragment.setScanResultCallback { first: Long, second: Long ->
            if (skipCrop == false) {
                PhotoSearchSchemeModel.resultEndCallback?.invoke(
                    PhotoSearchResultWrapper(
                        viewModel?.searchPayload?.getOffsetBitmap()?.savePath ?: "",
                        uri = viewModel?.searchPayload?.imagePath ?: "",
                        url = viewModel?.searchPayload?.imageUrl ?: "",
                        width = viewModel?.searchPayload?.getOffsetBitmap()?.bitmap?.width ?: 0,
                        height = viewModel?.searchPayload?.getOffsetBitmap()?.bitmap?.height ?: 0
                    )
                )
                PhotoSearchSchemeModel.resultEndCallback = null
                val intent = Intent().apply {
                    putExtra(
                        "photo_search_extra_image_uri",
                        viewModel?.searchPayload?.imagePath ?: ""
                    )
                    putExtra(
                        "photo_search_extra_image_url",
                        viewModel?.searchPayload?.imageUrl ?: ""
                    )
                    putExtra(
                        "photo_search_extra_image_width",
                        viewModel?.searchPayload?.getOffsetBitmap()?.bitmap?.width ?: 0
                    )
                    putExtra(
                        "photo_search_extra_image_height",
                        viewModel?.searchPayload?.getOffsetBitmap()?.bitmap?.height ?: 0
                    )
                    putExtra(
                        "photo_search_extra_dialogue_intention",
                        schemeModel?.intentionFromDialogue ?: 1
                    )
                }
                setResult(Activity.RESULT_OK, intent)
                finish()
            } else {
                viewModel?.gotoOralCorrectionResult(pageType ?: PageType.Scan, second, first, this)
                if (getEnterType() == EnterType.StudyHomepageHomeworkCorrection) {
                    gotoFragment(PageType.Take, false)
                } else {
                    finish()
                }
            }
        }
        // Cancelling a scan closes the whole activity.
        PhotoScanFragment.setScanCancelCallback {
            finish()
        }
    }

    private fun setupTakeConfig() {
        // Without a maxCount extra the take limit is 5.
        setTakeMaxCount(maxCount ?: 5)
        setTakeTestPaper(isTestPaper)
    }

    /**
     * The album gets the same default limit of 5. It is disabled for test-paper submission and, in
     * other modes, for essay correction outside essay reports.
     */
    private fun setupAlbumConfig() {
        PhotoAlbumFragment.setMaxCount(maxCount ?: 5)
        if (getSearchMode() == SearchMode.SUBMIT_ITEM_SOURCE) {
            PhotoAlbumFragment.setEnabled(!isTestPaper)
        } else {
            PhotoAlbumFragment.setEnabled(isNotEssayReport != true)
        }
        PhotoAlbumFragment.setCipScene(isCipScene)
    }

    private fun setupMultiTakeFlag() {
        setTakeTestPaper(isTestPaper)
    }

    /**
     * Routes a single shot by mode. Oral correction goes to scan, wrong book to process, picture
     * translation to its result, and handwriting erase to the erase flow. Every other mode goes to
     * crop with this path. sourcePage is reset first, so no earlier image uuid reaches the AI_QA
     * parameters.
     */
    override fun onPhotoTaken(photoPath: String, bitmap: Bitmap) {
        PhotoSearchConfig.sourcePage = ""
        when (getSearchMode()) {
            SearchMode.ORAL_CORRECTION -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.search_fl_container,
                    PhotoScanFragment(),
                    PageType.Scan.value,
                ).commitAllowingStateLoss()
            }

            SearchMode.WRONGBOOK -> {
                gotoFragment(PageType.PROCESS, false)
            }

            SearchMode.PIC_TRANSLATE -> {
                viewModel?.gotoTranslationResult(this, photoPath, bitmap)
                // Picture translation entered from QaHomepage closes after opening the result;
                // other entries return to the camera.
                if (getEnterType() == EnterType.QaHomepage) {
                    finish()
                } else {
                    gotoFragment(PageType.Take, false)
                }
            }

            SearchMode.ERASE_HANDWRITING -> EraseHandWritingManager.startCreateErase(this, listOf(photoPath), false)

            else -> {
                EduLogger.log(
                    "take-photo-for-single-question",
                    "开始跳转PhotoCropFragment"
                )
                EduLogger.log(
                    "take-photo-for-multi-questions",
                    "开始跳转PhotoCropFragment"
                )
                // The path is handed over through the static setter before the crop fragment is
                // added.
                PhotoCropFragment.setPhotoPath(photoPath)
                supportFragmentManager.beginTransaction().replace(
                    R.id.search_fl_container,
                    PhotoCropFragment.create(false, true),
                    PageType.Crop.value
                ).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Handles a batch of photos. Item-source submission returns the uploaded keys together with
     * the local paths and finishes. Essay correction submits the photos, handwriting erase starts
     * the erase flow with all paths, and any other mode simply closes.
     */
    override fun onMultiResult(bitmaps: List<Bitmap>, photosPath: List<String>, time: Long) {
        ALog.d("SearchPayload", "multiResultCallback currentTab ${viewModel?.searchMode}")
        ALog.d(
            "SearchPayload",
            "imgUriList: ${viewModel?.uploadedPaths?.joinToString()}"
        )
        PhotoSearchConfig.sourcePage = ""
        if (viewModel?.searchMode == SearchMode.SUBMIT_ITEM_SOURCE) {
            PhotoSearchSchemeModel.resultEndCallback?.invoke(
                PhotoSearchResultWrapper(
                    isSingleImg = !isTestPaper && isNotEssayReport != true,
                    imgKeyList = viewModel?.uploadedPaths,
                    imgUriList = photosPath
                )
            )
            PhotoSearchSchemeModel.resultEndCallback = null
            finish()
        } else if (viewModel?.searchMode == SearchMode.ESSAY_CORRECTION) {
            submitEssayCorrection(true, photosPath, bitmaps)
        } else if (viewModel?.searchMode == SearchMode.ERASE_HANDWRITING) {
            EraseHandWritingManager.startCreateErase(this, photosPath, false)
        } else {
            finish()
        }
    }

    /**
     * Album sessions end on retake. Every other page reopens the camera with a new take fragment.
     */
    override fun onRetake() {
        if (pageType == PageType.Album) {
            finish()
        } else {
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.search_fl_container,
                    createTakeFragment(),
                    PageType.Take.value,
                ).commitAllowingStateLoss()
        }
    }

    /**
     * Stores the payload first, so the next fragment can read it from the view model, then routes
     * by the view model's mode.
     */
    fun onPhotoSelected(view: View?, searchPayload: SearchPayload) {
        viewModel?.searchPayload = searchPayload
        // The shared-element name gets the multi prefix only when isNotMultiController() returns
        // false; null or true gives crop_image. The millisecond suffix keeps each transition name
        // distinct.
        val sharedImageName =
            if (viewModel?.isNotMultiController() == false) "multi_crop_image" else "crop_image"
        val ts = System.currentTimeMillis()
        val nameCrop = "$sharedImageName$ts"
        when (viewModel?.searchMode) {
            SearchMode.ORAL_CORRECTION -> {
                supportFragmentManager.beginTransaction().apply {
                    if (view != null) {
                        addSharedElement(view, nameCrop)
                    }
                }.replace(
                    R.id.search_fl_container,
                    PhotoScanFragment.newInstance(nameCrop, false),
                    PageType.Scan.value
                ).commitAllowingStateLoss()
            }

            SearchMode.WRONGBOOK -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.search_fl_container,
                    PhotoProcessFragment(),
                    PageType.PROCESS.value,
                ).commitAllowingStateLoss()
            }

            SearchMode.PIC_TRANSLATE -> {
                viewModel?.gotoTranslationResult(this, searchPayload.photoLocalPath, searchPayload.bitmap, searchPayload.rotation)
            }

            SearchMode.ERASE_HANDWRITING ->
                EraseHandWritingManager.startCreateErase(this, listOfNotNull(searchPayload.photoLocalPath), true)

            else -> {
                try {
                    // Null or non-empty images put the crop fragment in the visible container. An
                    // empty list adds it to the invisible container under the Crop tag plus
                    // _invisible, so the visible fragment stays in place.
                    if (viewModel?.searchImages?.isNotEmpty() != false) {
                        supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.search_fl_container,
                                PhotoCropFragment.create(false),
                                PageType.Crop.value,
                            ).commitAllowingStateLoss()
                    } else {
                        supportFragmentManager.beginTransaction()
                            .replace(
                                R.id.search_fl_invisible,
                                PhotoCropFragment.create(false),
                                "${PageType.Crop.value}_invisible",
                            ).commitAllowingStateLoss()
                    }
                } catch (e: Exception) {
                    // A failing transaction is only logged and printed; the current page stays.
                    ALog.e("PhotoSearchActivity", e.message.toString())
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Follows the same container rule as the default branch of onPhotoSelected. Here the view is
     * always a shared element, with a crop_image_ name plus milliseconds.
     */
    fun onPhotoCaptured(view: View, searchPayload: SearchPayload) {
        viewModel?.searchPayload = searchPayload
        try {
            if (viewModel?.searchImages?.isNotEmpty() != false) {
                val name = "crop_image_${System.currentTimeMillis()}"
                supportFragmentManager.beginTransaction()
                    .addSharedElement(view, name)
                    .replace(
                        R.id.search_fl_container,
                        PhotoCropFragment.create(false),
                        PageType.Crop.value,
                    ).commitAllowingStateLoss()
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.search_fl_invisible,
                        PhotoCropFragment.create(false),
                        "${PageType.Crop.value}_invisible",
                    ).commitAllowingStateLoss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ALog.e("PhotoSearchActivity", e.message.toString())
        }
    }

    /**
     * Replaces whatever page is showing with the album; pageType is not updated here.
     */
    fun openAlbum() {
        supportFragmentManager.beginTransaction().replace(
            R.id.search_fl_container,
            PhotoAlbumFragment(),
            PageType.Album.value,
        ).commitAllowingStateLoss()
    }

    fun gotoHistory() {
        // Wrong-book mode opens the wrong-question book in a web view, with QaHomepage as
        // enter_from.
        if (viewModel?.searchMode == SearchMode.WRONGBOOK) {
            lifecycleScope.safeLaunch {
                // Waits for login; when awaitLogin returns null, nothing opens.
                if (AccountServiceWrapper.awaitLogin() != null) {
                    SchemeRouter.openScheme(
                        this@PhotoActivity,
                        WebViewLinks.getWrongQuestionBookUrl() + "&enter_from=${EnterFrom.QaHomepage.value}"
                    )
                }
            }
        } else {
            // Other modes open study history with PhotoTranslate as enter from and the mode's
            // default tab, forwarding the sub_enter_from extra.
            val schemaExtraParams = mutableMapOf<String, String>()
            schemaExtraParams["sub_enter_from"] =
                schemeModel?.schemaExtraParams?.get("sub_enter_from") ?: ""
            SchemeRouter.openRoma(
                StudyHistorySchemeModel(
                    EnterFrom.PhotoTranslate.value,
                    true,
                    viewModel?.searchMode?.toDefaultSelectTab(),
                    schemaExtraParams
                ), this
            )
        }
    }

    /**
     * Called when the controller submits. Item-source submission returns the uploaded keys with
     * the given image list and finishes, essay correction submits the view model's images, and
     * other modes close.
     */
    fun submitCallback(submitTime: Long, img: List<String>?) {
        ALog.d("SearchPayload", "submitCallback currentTab ${viewModel?.searchMode}")
        when (viewModel?.searchMode) {
            SearchMode.SUBMIT_ITEM_SOURCE -> {
                PhotoSearchSchemeModel.resultEndCallback?.invoke(
                    PhotoSearchResultWrapper(
                        isSingleImg = !isTestPaper && isNotEssayReport != true,
                        imgKeyList = viewModel?.uploadedPaths,
                        imgUriList = img
                    )
                )
                finish()
            }

            SearchMode.ESSAY_CORRECTION -> {
                submitEssayCorrection()
            }

            else -> {
                finish()
            }
        }
    }

    private fun submitEssayCorrection(
        isPhotoSearch: Boolean = false,
        img: List<String>? = null,
        files: List<Bitmap>? = null
    ) {
        // A random request id tags this submit and is passed on to essayCorrectionSubmit.
        val reqId = UUID.randomUUID().toString()
        ALog.d("SearchPayload", "generate uuid $reqId")
        ALog.d(
            "SearchPayload",
            "essayCorrectionSubmit check params pics ${viewModel?.searchImages} $img"
        )
        ALog.d(
            "SearchPayload",
            "essayCorrectionSubmit check params albumPaths $img"
        )
        if (reqId.isNotEmpty()) {
            // Photo results fail only when both the paths and the bitmaps are null or empty; one
            // of them is enough. A failure shows a toast and submits nothing.
            if (isPhotoSearch && img.isNullOrEmpty() && files.isNullOrEmpty()) {
                ALog.e("SearchPayload", "essayCorrectionSubmit params error!")
                ToastManager.show("发送失败了，重新试试吧")
                return
            }
            // Mapping a null list yields null, which isNullOrEmpty also rejects, so a missing
            // images list counts as no input.
            if (!isPhotoSearch && viewModel?.searchImages?.map { it.path }.isNullOrEmpty()) {
                ALog.e("SearchPayload", "essayCorrectionSubmit params error!")
                ToastManager.show("发送失败了，重新试试吧")
                return
            }
            // Missing mode values fall back to 60 for both quality and compress size.
            val tabQuality = viewModel?.searchMode?.tabQuality ?: 60
            val tabCompressSize = viewModel?.searchMode?.tabCompressSize ?: 60
            // Launched from lifecycleScope, so the submit is bound to this activity's lifecycle.
            lifecycleScope.safeLaunch {
                essayCorrectionSubmit(
                    isPhotoSearch,
                    files,
                    tabCompressSize,
                    tabQuality,
                    reqId,
                    img
                )
            }
        } else {
            ALog.e("SearchPayload", "essayCorrectionSubmit params error!")
            ToastManager.show("发送失败了，重新试试吧")
        }
    }

    fun gotoFragment(pageType: PageType?, isAlbumSubmit: Boolean = false) {
        ALog.d("SearchPayload", "gotoFragment pageType: $pageType")
        // The timestamped name is used only by the wrong-question pick fragment.
        val nameCrop = "crop_image_${System.currentTimeMillis()}"
        // pageType is stored before the swap. A page type with no case below, null included, still
        // changes what finish, onBackPressed and the reports see.
        this.pageType = pageType
        when (pageType) {
            PageType.Take ->
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.search_fl_container,
                        createTakeFragment(),
                        PageType.Take.value,
                    ).commitAllowingStateLoss()
            PageType.Crop -> {
                // Only an album submit with no images yet (null or empty list) takes this path.
                // One transaction puts the crop fragment in the invisible container and the multi
                // controller in the visible one.
                if (viewModel?.searchImages?.isNotEmpty() != true && isAlbumSubmit) {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.search_fl_invisible,
                            PhotoCropFragment.create(false, false),
                            "${PageType.Crop.value}_invisible",
                        )
                        .replace(
                            R.id.search_fl_container,
                            PhotoControllerFragment.newInstance(true),
                            PageType.TakeMulti.value
                        )
                        .commitAllowingStateLoss()
                } else {
                    supportFragmentManager.beginTransaction()
                        .replace(
                            R.id.search_fl_container,
                            PhotoCropFragment.create(false, false),
                            PageType.Crop.value,
                        ).commitAllowingStateLoss()
                }
            }

            PageType.Scan ->
                supportFragmentManager.beginTransaction().replace(
                    R.id.search_fl_container,
                    PhotoScanFragment(),
                    PageType.Scan.value,
                ).commitAllowingStateLoss()

            PageType.Album ->
                supportFragmentManager.beginTransaction().replace(
                    R.id.search_fl_container,
                    PhotoAlbumFragment(),
                    PageType.Album.value,
                ).commitAllowingStateLoss()

            PageType.WRONGBOOK -> {
                val fragment = WrongQuestionPickFragment.newInstance(nameCrop)
                // Wrong-question and edit fragments are made report delegates. reportEnterPage and
                // reportLeavePage in this activity skip those two page types.
                setReportDelegate(fragment, true)
                supportFragmentManager.beginTransaction().replace(
                    R.id.search_fl_container,
                    fragment,
                    PageType.WRONGBOOK.value,
                ).commitAllowingStateLoss()
            }

            PageType.EDIT -> {
                val fragment = SingleQuestionEditFragment.newInstance()
                setReportDelegate(fragment, true)
                supportFragmentManager.beginTransaction().replace(
                    R.id.search_fl_container,
                    fragment,
                    PageType.EDIT.value,
                ).commitAllowingStateLoss()
            }

            PageType.PROCESS -> {
                supportFragmentManager.beginTransaction().replace(
                    R.id.search_fl_container,
                    PhotoProcessFragment(),
                    PageType.PROCESS.value,
                ).commitAllowingStateLoss()
            }

            else -> {}
        }
    }

    /**
     * super.finish runs first. Then the crop and scan callbacks are cleared, and the exit
     * animation is chosen from pageType: crop fades, while album and take use the camera exit.
     */
    override fun finish() {
        super.finish()
        resetCallbacks()
        when (pageType) {
            PageType.Crop -> overridePendingTransition(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )

            PageType.Album, PageType.Take -> overridePendingTransition(
                0,
                R.anim.camera_alpha_exit
            )

            else -> {
            }
        }
        // Leave events with the reason other are tracked only when isTrackingEnabled is false. A
        // missing mode is reported as AI_QA.
        if (PhotoSearchConfig.isTrackingEnabled.not()) {
            PhotoSearchConfig.trackEvent(SearchModeLeaveEvent(viewModel?.searchMode ?: SearchMode.AI_QA, "0", "other"), this)
            PhotoSearchConfig.trackEvent(LeaveReasonEvent("other"), this)
        }
    }

    /**
     * Clears the four callbacks registered by setupCropCallbacks and setupScanCallbacks, so later
     * calls from those fragments find none. initModules registers them again on mode change.
     */
    private fun resetCallbacks() {
        PhotoCropFragment.setRetakeCallback(null)
        PhotoCropFragment.setResultEndCallback(null)
        PhotoScanFragment.setScanResultCallback(null)
        PhotoScanFragment.setScanCancelCallback(null)
    }

    /**
     * Handles a submit from the crop or process page. Wrong book moves to question picking, and
     * homework correction opens its result. AI_QA builds the conversation parameters and opens
     * either the single solution or page search.
     */
    override fun onSubmit() {
        ALog.d(
            "SearchPayload",
            "onSubmit detectionId ${viewModel?.searchPayload?.answerText} searchMode-${getSearchMode()} currentTab-${viewModel?.searchMode} pageType-$pageType"
        )
        // Captured before the branch. It gives the save path outside multi-question mode and is
        // also logged.
        val photoInfo = viewModel?.searchPayload?.getOffsetBitmap()
        when (getSearchMode()) {
            SearchMode.WRONGBOOK -> {
                gotoFragment(PageType.WRONGBOOK, false)
            }

            SearchMode.HOMEWORK_CORRECTION -> {
                viewModel?.gotoHomeworkCorrectResult(this, isNotTakePage())
                EduLogger.log(
                    "submit-photo-for-multi-questions",
                    "onSubmit完成，跳转页面"
                )
                lifecycleScope.safeLaunch(Dispatchers.IO) {
                    delay(500)
                    EduBus.post(EventExitSearch())
                }
            }

            SearchMode.AI_QA -> {
                val schemaExtraParams = mutableMapOf<String, String>()
                EduLogger.log(
                    "submit-photo-for-single-question",
                    "onSubmit完成，跳转页面"
                )
                EduLogger.log(
                    "submit-photo-for-multi-questions",
                    "onSubmit完成，跳转页面"
                )
                schemaExtraParams["is_from_tab"] =
                    (if (pageType == PageType.Take) 0 else 1).toString()

                schemaExtraParams["photo_enter_method_for_tracker"] =
                    (schemeModel?.enterFrom?.value ?: "") + "+" +
                            (schemeModel?.enterMethod ?: "")
                schemaExtraParams["timestamp_for_photo"] =
                    System.currentTimeMillis().toString()
                schemaExtraParams["image_uuid"] = PhotoSearchConfig.sourcePage
                schemaExtraParams["before_search_id"] =
                    schemeModel?.schemaExtraParams?.get("before_search_id")
                        ?: ""
                // single_to_whole is "1" when PhotoCropData.isMultiQuestion is set and "0"
                // otherwise.
                schemaExtraParams["single_to_whole"] =
                    if (PhotoCropData.isMultiQuestion) "1" else "0"
                // In single-to-whole mode, the bitmap, save path and rects come from
                // PhotoCropData. Otherwise they come from the search payload.
                val bitmapFormCropPhoto = if (PhotoCropData.isMultiQuestion) {
                    PhotoCropData.getBitmap(PhotoSearchConfig.sourcePage)
                } else {
                    viewModel?.searchPayload?.offsetBitmap?.bitmap
                }
                // Missing bitmap sides count as 1. For example, a bitmap 1200 wide and 900 high
                // gives "1.3333334", since the division is in Float.
                schemaExtraParams["image_radio"] =
                    "${(bitmapFormCropPhoto?.width ?: 1) * 1.0F / (bitmapFormCropPhoto?.height ?: 1)}"
                val croppedImagePath = if (PhotoCropData.isMultiQuestion) {
                    PhotoCropData.savePath
                } else {
                    photoInfo?.savePath
                }
                schemaExtraParams["image_local_file_path"] = croppedImagePath ?: ""
                val imageRects =
                    if (PhotoCropData.isMultiQuestion) {
                        PhotoCropData.getCropRects()
                    } else {
                        viewModel?.searchPayload?.cropBoxes
                    }
                schemaExtraParams["image_rects"] = Gson().toJson(imageRects)
                ALog.d(
                    "SearchPayload",
                    "photo_process:解题跳转结果页 isSingleToMulti ${PhotoCropData.isMultiQuestion} savePath $croppedImagePath"
                )
                ALog.d(
                    "SearchPayload",
                    "submit IMAGE_LOCAL_FILE_PATH offsetScreen savePath ${photoInfo?.savePath}"
                )
                ALog.d(
                    "SearchPayload",
                    "submit IMAGE_LOCAL_FILE_PATH rotatedBitmap savePath ${viewModel?.searchPayload?.cropBitmap?.savePath}"
                )
                // Single detail without a multi-question crop opens the single solution page,
                // preferring the crop bitmap's path and ratio when it was saved; the other cases
                // open page search. Both routes take PhotoCropData.detectionId rather than the
                // payload's answerText.
                if (getCurrentDetailMode() != AISearchDetailMode.WHOLE && !PhotoCropData.isMultiQuestion) {
                    viewModel?.searchPayload?.cropBitmap?.also {
                        if (it.savePath.isNotEmpty()) {
                            schemaExtraParams["image_local_file_path"] = it.savePath
                            val width = it.bitmap.width
                            val height = it.bitmap.height
                            schemaExtraParams["image_radio"] =
                                if (height > 0) "${width * 1.0 / height}" else "1"
                        }
                    }
                    SchemeRouter.openRoma(
                        QuestionSolutionActivitySchemaModel(
                            null,
                            QuestionSolutionActivitySchemaModel.EnterType.PhotoSearch,
                            PhotoCropData.detectionId ?: "",
                            QuestionSolutionActivitySchemaModel.ResultPageType.Conversation,
                            schemaExtraParams
                        ),
                        this
                    )
                } else {
                    SchemeRouter.openRoma(
                        PageSearchActivitySchemaModel(
                            PhotoCropData.detectionId ?: "",
                            PageSearchActivitySchemaModel.EnterType.PhotoSearch,
                            PageSearchActivitySchemaModel.ResultPageType.Conversation,
                            schemaExtraParams
                        ),
                        this
                    )
                }

                ALog.d("SearchPayload", "openScheme schemaExtraParams $schemaExtraParams")
                // The exit event is posted 500 ms later on the IO dispatcher; the activity is not
                // finished here.
                lifecycleScope.safeLaunch(Dispatchers.IO) {
                    delay(500)
                    EduBus.post(EventExitSearch())
                }
            }

            else -> ALog.d("PhotoSearchActivity", "resultEndCallback:default")
        }
    }

    // The camera controller's calls: the album button, a bound photo and the history entry.
    override fun onStart2() = openAlbum()

    override fun onStop2() {}

    /**
     * Picture translation and handwriting erase go through onPhotoSelected, where they have their
     * own routes. Every other mode goes through onPhotoCaptured, which always opens the crop step.
     */
    override fun onPageBound(view: View, processor: SearchPayload) =
        if (getSearchMode() in listOf(SearchMode.PIC_TRANSLATE, SearchMode.ERASE_HANDWRITING)) onPhotoSelected(view, processor) else onPhotoCaptured(view, processor)

    override fun onCameraReady() = gotoHistory()

    // The process page hands its finished detection on as a crop submit.
    override fun isDraggable() = true

    override fun isResizable() = true

    override fun isFixedRatio() = false

    /**
     * Any crop window change submits at once through onSubmit.
     */
    override fun onCropWindowChanged() = onSubmit()

    override fun gotoEdit() {
        gotoFragment(PageType.EDIT, false)
    }

    override fun gotoWrongBook() {
        gotoFragment(PageType.WRONGBOOK, false)
    }

    /**
     * Back from the edit page returns to wrong-question picking instead of leaving the activity.
     */
    override fun onBackPressed() {
        if (pageType == PageType.EDIT) {
            gotoFragment(PageType.WRONGBOOK, false)
        } else {
            super.onBackPressed()
        }
    }

    override fun onClose() {
        finish()
    }

    /**
     * Switching tabs drops the payload, recomputes the multi-take flags, syncs the essay flag and
     * pushes the fragment config again. The new mode is stored only in the private field, and
     * getSearchMode() keeps reading the view model's mode.
     */
    override fun onChangeMode(searchMode: SearchMode) {
        ALog.d("SearchPayload", "onChangeMode searchMode: $searchMode")
        viewModel?.resetSearchPayload()
        this.searchMode = searchMode
        // 重新设置配置信息
        initMultiTakeConfig()
        viewModel?.setEssayFlag(isNotEssayReport ?: false)
        initModules()
    }

    override fun reportEnterPage(forceReportLeavePage: Boolean, vararg pairs: Pair<String, Any?>) {
        // Enter and leave reports for the wrong-question and edit pages are left to those
        // fragments, which gotoFragment makes report delegates.
        if (pageType !in listOf(PageType.WRONGBOOK, PageType.EDIT)) {
            super.reportEnterPage(forceReportLeavePage, *pairs)
        }
    }

    override fun reportLeavePage(vararg pairs: Pair<String, Any?>) {
        ALog.d("PhotoSearchActivity", "reportLeavePage pageType: $pageType")
        if (pageType !in listOf(PageType.WRONGBOOK, PageType.EDIT)) {
            super.reportLeavePage(*pairs)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // Delegates to performStop, so the base onStop runs through onStopBase before the extra
        // pre-draw dispatch.
        performStop(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    fun shouldShowGuide() = false

    companion object {
        // 先执行 onStop，再在转场优化开启时补发一次 onPreDraw
        @JvmStatic
        fun performStop(koomPhotoSearchActivity: PhotoActivity) {
            koomPhotoSearchActivity.onStopBase()
            // The pre-draw dispatch runs only when EnterTransitionCrashOptimizer has a context and
            // the API level is 21 or higher. Any Throwable from it is swallowed, so onStop still
            // completes.
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        koomPhotoSearchActivity.window.decorView.viewTreeObserver.dispatchOnPreDraw()
                    } catch (th: Throwable) {
                    }
                }
            }
        }
    }

    /**
     * Gives the companion a way to reach super.onStop, which it cannot call directly.
     */
    fun onStopBase() {
        super.onStop()
    }

    /**
     * A callable that resolves the route model from the activity's intent extras. If no suitable
     * model is found, it falls back to the model given at construction.
     */
    class SchemeModelProvider(
        private val activity: Activity,
        private val schemeModel: Parcelable?
    ) : Function0<Parcelable?> {
        override fun invoke(): Parcelable? {
            val result = activity.getIntent()?.getExtras()?.getParcelable<Parcelable>("param_schema_model")
            // Only the route's PhotoSchemeModel from the intent extras wins. Any other type, or a
            // missing intent or extras, falls back to the constructor's schemeModel.
            return if (result is PhotoSchemeModel) result else schemeModel
        }
    }

    /**
     * Maps a CipResult to the next step. Success returns the payload through finishWithResult, and
     * No_Cip shows the not-found dialog on the UI thread. Any other result only shows a timeout
     * toast.
     */
    class CipResultHandler(private val photoSearchActivity: PhotoActivity) : Function1<CipResult, Unit> {
        override fun invoke(res: CipResult) {
            when(res) {
                CipResult.Success -> photoSearchActivity.finishWithResult()
                CipResult.No_Cip -> {
                    photoSearchActivity.runOnUiThread {
                        showResultDialog(photoSearchActivity)
                    }
                }
                else -> ToastManager.show("网络超时，请稍后重试")
            }
        }

        private fun showResultDialog(activity: Activity) {
            // Nothing is shown while the activity is finishing, so the dialog never opens on a
            // closing window.
            if (activity.isFinishing) return

            val dialog = FixedHalfScreenDialog(activity, 0.85f)
            dialog.setContentView(R.layout.dialog_not_find_question)
            // The dialog cannot be closed by an outside tap or by dragging; only its buttons close
            // it.
            dialog.setCanceledOnTouchOutside(false)
            dialog.dragEnabled = false
            dialog.contentView?.findViewById<TutorButton>(R.id.btn_retake)?.let{
                // Retake only dismisses the dialog, which leaves the crop page as it is.
                ViewUtils.setOnClick(it){
                    dialog.dismiss()
                }
            }
            dialog.contentView?.findViewById<TutorButton>(R.id.btn_search_text)?.let{
                // The search-text button dismisses the dialog and then fires the crop container
                // trigger, if one is set.
                ViewUtils.setOnClick(it){
                    dialog.dismiss()
                    PhotoCropFragment.photoCropContainerTrigger?.invoke()
                }
            }
            dialog.show()
        }
    }

    private suspend fun CoroutineScope.submitWithDelay() {
        kotlinx.coroutines.delay(500)
        withContext(Dispatchers.Main) {
            gotoFragment(PageType.Crop)
        }
    }

    private suspend fun CoroutineScope.setCropWithDelay() {
        kotlinx.coroutines.delay(500)
        withContext(Dispatchers.Main) {
            val cropTrigger = PhotoCropFragment.photoCropContainerTrigger
            cropTrigger?.invoke()
        }
    }

    private suspend fun CoroutineScope.cropFinishWithDelay() {
        kotlinx.coroutines.delay(500)
        withContext(Dispatchers.Main){
            val cropTrigger = PhotoCropFragment.photoCropContainerTrigger
            cropTrigger?.invoke()
        }
    }
}
