/*
 * Displays one wrong-book question and lets the user edit its stem mode, tags, bookmark and note.
 * The activity-scoped WrongQuestionV2VM loads the detail model and holds it, keyed by question id.
 * The StreamingVM, also activity-scoped, emits results and errors that switch the page between a
 * loading or error placeholder and the scrollable content. Each result or detail update re-binds
 * the stem, tags and bookmark, then re-renders the note and analysis section through
 * WrongBookContentUiMapper. User edits are written back through the view models and shown again by
 * reading the detail model back. initView starts the load before looking up views, and
 * onDestroyView releases every view reference, typing source and popup.
 */
package com.bytedance.edu.tutor.solution.wrongquestion

import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.brisabex.hippo.R
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.edu.tutor.solution.databinding.FragmentWrongQuestionDetailBinding
import com.bytedance.edu.tutor.solution.solution_v2.viewmodel.StreamingVM
import com.bytedance.edu.tutor.solution.wrongquestion.model.WrongBookContentTab
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.WrongBookTextContentEditorFragment
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentConfig
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentDraft
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentSubmitPayload
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongBookNoteVM
import com.bytedance.edu.tutor.solution.wrongquestion.viewmodel.WrongQuestionV2VM
import com.bytedance.edu.tutor.solution.wrongquestion.widget.NoteMenuPopup
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookActionBar
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookContentSectionView
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookLabelContainer
import com.bytedance.edu.tutor.solution.wrongquestion.widget.WrongBookStemView
import com.bytedance.edu.tutor.tools.PadAdapterType
import com.bytedance.edu.tutor.tools.PadViewConfig
import com.bytedance.edu.tutor.wrongquestion.BookInfo
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelFragment
import com.bytedance.edu.tutor.wrongquestion.WrongQuestionLabelPanelEnterType
import com.bytedance.edu.tutor.xbridge.idl.event.WrongBookTagsChangedEvent
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionSwitchTitleJSBEvent
import com.edu.k12.hippo.model.kotlin.Grade
import com.edu.k12.hippo.model.kotlin.Image
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.k12.hippo.model.kotlin.Term
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.TutorAlertButton
import com.edu.tutor.guix.dialog.TutorAlertButtonStyle
import com.edu.tutor.guix.placeholder.LoadResult
import com.edu.tutor.guix.selectable.chat.SelectTextInfo
import com.ss.android.agilelogger.ALog
import coroutine.launch
import hippo.api.ai_tutor.biz.kotlin.LiveTutorQueryType
import hippo.api.ai_tutor.biz.kotlin.LiveTutorTabNewQueryParams
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params
import hippo.api.ai_tutor.biz.kotlin.ResultPageParams
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType
import hippo.api.ai_tutor.biz.kotlin.WrongBookParams
import hippo.api.ai_tutor.wrong_book.kotlin.StemDisplayType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionContentType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelOptionType
import hippo.api.ai_tutor.wrong_book.kotlin.WrongQuestionTagPanelScene
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.common.turing_tag_common.kotlin.TuringTag
import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.api.turing.question_search.detection.kotlin.OptConfigContent
import hippo.api.turing.question_search.detection.kotlin.WrongQuestionContent
import hippo.api.turing.question_search.detection.kotlin.WrongQuestionNoteContent
import hippo.message.ai_tutor_im.message.kotlin.OptType
import imagepreview.ImagePreviewer
import kotlinx.coroutines.a1_2
import kotlinx.coroutines.flow.collect
import logger.Log2
import navigation.SchemaRouter
import noteeditor.NoteSubmitHandler
import org.json.JSONObject
import rootview.wrapRootView
import service.ServiceLocator
import textselect.TextSelectionHelper
import textselect.TextSelectionListener
import toast.TutorToast
import uimapper.WrongBookContentUiMapper
import viewutils.DimenUtils
import viewutils.ViewUtils
import wrongbooklabel.LabelPanelCallback
import wrongbooklabel.WrongBookLabelManager

/**
 * Reads its question id and position only from the arguments Bundle, so a fragment re-created by
 * the system keeps the same question.
 */
class WrongQuestionDetailFragment : BaseFragment() {
  companion object {
    /**
     * Both values go into the arguments under fixed keys, and the getters below read them back
     * from there; the default id 0L is also what a missing argument yields.
     */
    fun newInstance(position: Int = 0, wrongQuestionId: Long = 0L) =
      WrongQuestionDetailFragment().apply {
        arguments = Bundle().apply {
          putInt("POSITION", position)
          putLong("wrong_question_id", wrongQuestionId)
        }
      }
  }

  /**
   * Set in onCreateView and cleared in onDestroyView, so every access goes through the nullable
   * binding and is skipped while no view exists.
   */
  private var _binding: FragmentWrongQuestionDetailBinding? = null
  /**
   * A missing arguments Bundle and a missing key both give 0L, so lookups in the view model then
   * use id 0.
   */
  private val wrongQuestionId: Long
    get() = arguments?.getLong("wrong_question_id") ?: 0L
  /**
   * Shared with the host activity, so sibling fragments showing other questions use the same
   * instance and it is looked up per question by wrongQuestionId.
   */
  private val questionVM: WrongQuestionV2VM by viewModels(ownerProducer = { requireActivity() })
  /**
   * Fragment-scoped, unlike the other two view models; it only saves notes for this fragment's
   * question.
   */
  private val noteVM: WrongBookNoteVM by viewModels()
  private val contentUiMapper = WrongBookContentUiMapper()
  /**
   * Activity-scoped as well, so error and result emissions reach every fragment collecting them.
   */
  private val streamingVM: StreamingVM by viewModels(ownerProducer = { requireActivity() })
  /**
   * Index into questionVM.getWrongQuestionList(), used by openExplain to find this question's list
   * entry.
   */
  val position: Int
    get() = arguments?.getInt("POSITION") ?: 0

  private val binding get() = _binding

  private var stemView: WrongBookStemView? = null
  private var labelContainer: WrongBookLabelContainer? = null
  private var actionBar: WrongBookActionBar? = null
  private var contentSectionView: WrongBookContentSectionView? = null
  private var labelFragment: WrongQuestionLabelFragment? = null
  /**
   * Becomes true after the first successful tag panel load, so later label edits skip the network
   * load.
   */
  private var labelPanelOpen: Boolean = false
  private var selectionHelper: TextSelectionHelper? = null
  private var noteMenu: NoteMenuPopup? = null
  /**
   * Last key built by buildTrackKey; the question_info_show event is only sent again when this key
   * changes.
   */
  private var lastTrackedKey: String? = null
  /**
   * Note image URLs from the last render, indexed the same way as onNoteImageClick's index.
   */
  private var imageUrls: List<String> = emptyList()
  /**
   * Holds the action names already reported by trackOnce, so each exposure event is sent at most
   * once per fragment instance.
   */
  private val trackedActions: MutableSet<String> = mutableSetOf()

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val binding = FragmentWrongQuestionDetailBinding.inflate(inflater, container, false)
    _binding = binding
    // The root view is wrapped before it is returned, so binding.root is not the view the
    // framework attaches.
    return wrapRootView(binding.root)
  }

  /**
   * The order matters here: the placeholder is shown first, then the detail load starts, and the
   * views are bound last, against whatever the view model holds at that moment.
   */
  override fun initView() {
    super.initView()
    setupEmptyView()
    // Registers error handling with a flag that is true when detailUpdateFlow's current value is
    // above 0, then cancels any running SSE stream before the new load.
    lifecycleScope.launch(a1_2.b()) {
      streamingVM.listenErrorEventFromViewModel(questionVM.detailUpdateFlow().value > 0, lifecycleScope)
      streamingVM.cancelSse()
    }
    refreshData()
    bindViews()
  }

  override fun onResume() {
    super.onResume()
    onResumeRefresh()
  }

  /**
   * Three collectors drive all later UI updates: stream errors, stream results and detail updates
   * from the shared view model.
   */
  override fun initObservers() {
    super.initObservers()
    // with(viewLifecycleOwner) makes lifecycleScope resolve to the view lifecycle, so collection
    // stops when the view is destroyed rather than the fragment.
    with(viewLifecycleOwner) {
      lifecycleScope.launch {
        streamingVM.errorFlow().collect { canRetry ->
          showSseErrorFallback(canRetry)
        }
      }
      lifecycleScope.launch {
        // Only a stream result switches from the placeholder to the content and refreshes the
        // action bar buttons.
        streamingVM.resultFlow().collect {
          showContent()
          bindContent(getWrongQuestionContent())
          reloadContent()
          updateActionBarState()
        }
      }
      lifecycleScope.launch {
        // A detail update re-binds and re-renders but leaves the placeholder and action bar
        // visibility untouched.
        questionVM.detailUpdateFlow().collect {
          bindContent(getWrongQuestionContent())
          reloadContent()
        }
      }
    }
  }

  /**
   * The page starts in the loading state with an empty detail text; showContent hides this view
   * once a result arrives.
   */
  private fun setupEmptyView() {
    binding?.emptyView?.apply {
      setCustomEmptyImageIcon(2131231459)
      ViewUtils.visible(this)
      setLoadResult(LoadResult.START_LOAD)
      setupDetailText("")
    }
  }

  /**
   * With showLoading false, for example from initView, the current UI stays as it is and only the
   * load is requested; retries pass true to reset the placeholder to loading.
   */
  fun refreshData(showLoading: Boolean = false) {
    if (showLoading) {
      binding?.scrollView?.let { ViewUtils.gone(it) }
      actionBar?.let { ViewUtils.gone(it) }
      binding?.emptyView?.run {
        ViewUtils.visible(this)
        setupTitleText("")
        setupDetailText("")
        setupButtonText("")
        setLoadResult(LoadResult.START_LOAD)
      }
    }
    // This runs whether or not showLoading is set, and results come back through the collectors in
    // initObservers.
    questionVM.loadWrongQuestionDetail(wrongQuestionId)
  }

  /**
   * Hides the content and action bar, and closes any open note menu, so nothing stays tappable
   * behind the error placeholder.
   */
  fun showSseErrorFallback(canRetry: Boolean) {
    ALog.e("WrongQuestionDetailFragment", "showSseErrorFallback,canRetry:$canRetry,wrongQuestionId:${wrongQuestionId}")
    dismissNoteMenu()
    binding?.scrollView?.let { ViewUtils.gone(it) }
    actionBar?.let { ViewUtils.gone(it) }
    binding?.emptyView?.run {
      ViewUtils.visible(this)
      setupDetailText("")
      // Only the retryable case gets a button text and click callback, which calls retryLoad; the
      // other case shows the error with an empty button text.
      if (canRetry) {
        setupTitleText("题目信息获取失败")
        setLoadResult(LoadResult.ERROR_NO_LOADING) { retryLoad() }
        setupButtonText("重试")
      } else {
        setupTitleText("网络错误，请稍后重试")
        setLoadResult(LoadResult.ERROR_NO_LOADING)
        setupButtonText("")
      }
    }
  }

  /**
   * A retry always goes back to the loading state first, so the user sees progress while the
   * detail request runs.
   */
  private fun retryLoad() {
    refreshData(showLoading = true)
  }

  /**
   * Reverses refreshData and showSseErrorFallback: the placeholder is hidden and the content and
   * action bar are shown.
   */
  fun showContent() {
    binding?.emptyView?.let { ViewUtils.gone(it) }
    binding?.scrollView?.let { ViewUtils.visible(it) }
    actionBar?.let { ViewUtils.visible(it) }
  }

  /**
   * Returns early when there is no binding. Views come from the layout by id, and each listener is
   * a method reference to this fragment.
   */
  private fun bindViews() {
    val root = binding?.root ?: return
    stemView = root.findViewById(R.id.bcy)
    labelContainer = root.findViewById(R.id.bcu)
    actionBar = root.findViewById(R.id.bcq)
    contentSectionView = root.findViewById(R.id.bct)
    stemView?.setOnContentModeChangedListener(::onStemModeChanged)
    binding?.scrollView?.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener(::onScrollChanged))
    labelContainer?.setOnAddClickListener(::onAddLabelClick)
    labelContainer?.setOnBookmarkClickListener(::onBookmarkChanged)
    actionBar?.setOnExplainClickListener(::onExplainClick)
    actionBar?.setOnSimilarClickListener(::onSimilarClick)
    actionBar?.setOnNoteClickListener(::onNoteClick)
    // The content section is set up before bindContent, so its typing sources are already bound to
    // the view model when the first content is shown.
    setupContentSection()
    bindContent(getWrongQuestionContent())
  }

  /**
   * Persists the stem display mode the user picked and also announces it through a JS bridge event
   * with the question id, mode value, stem text and stem image URL.
   */
  private fun onStemModeChanged(mode: StemDisplayType) {
    val content = getWrongQuestionContent() ?: return
    val extra = mapOf("button_type" to if (mode == StemDisplayType.Image) "use_image" else "use_text")
    questionVM.trackButtonClick(extra, context)
    WrongQuestionSwitchTitleJSBEvent(
      wrongQuestionId.toString(),
      mode.value,
      getStemText(content),
      getStemImageUrl(content)
    ).send()
    // Only the StemDisplayType option is listed, so the other values passed here are context, and
    // the mode value goes as the extra last argument. A null subject is passed as 0, and any value
    // fromValue cannot match falls back to Subject.Unknown.
    questionVM.updateQuestionLabels(
      listOf(wrongQuestionId),
      content.bookId,
      Subject.fromValue(content.subject ?: 0) ?: Subject.Unknown,
      content.grade,
      content.term,
      content.mark,
      null,
      listOf(WrongQuestionTagPanelOptionType.StemDisplayType),
      mode.value
    )
  }

  /**
   * Any scroll closes the note menu, so the popup never stays at a position the note has scrolled
   * away from.
   */
  private fun onScrollChanged(view: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
    dismissNoteMenu()
  }

  private fun onAddLabelClick() {
    openLabelPanel()
  }

  /**
   * The bookmark state is tracked as follow or unfollow first, then saved through updateMark.
   */
  private fun onBookmarkChanged(selected: Boolean) {
    val extra = mapOf("button_type" to if (selected) "follow" else "unfollow")
    questionVM.trackButtonClick(extra, context)
    updateMark(selected)
  }

  private fun onExplainClick() {
    openExplain()
  }

  private fun onSimilarClick() {
    openSimilar()
  }

  private fun onNoteClick() {
    openAddNote()
  }

  /**
   * Wires the section's callbacks, binds it to this question id and hands its typing data sources
   * to the shared view model; onDestroyView unbinds both sources.
   */
  private fun setupContentSection() {
    contentSectionView?.setOnAddNote(::onAddNoteClick)
    contentSectionView?.setOnTabChangedListener(::onTabChanged)
    contentSectionView?.setOnNoteLongPress(::onNoteLongPress)
    contentSectionView?.setOnNoteImageClick(::onNoteImageClick)
    contentSectionView?.bindWrongQuestionId(wrongQuestionId)
    contentSectionView?.setupContent()
    // The primary and secondary sources are bound separately, and each only if the section
    // provides one.
    contentSectionView?.primaryTypingDataSource()?.let {
      questionVM.bindPrimaryTypingDataSource(wrongQuestionId, it)
    }
    contentSectionView?.secondaryTypingDataSource()?.let {
      questionVM.bindSecondaryTypingDataSource(wrongQuestionId, it)
    }
    val textView = contentSectionView?.getContentTextView()
    val noteText = contentSectionView?.getNoteTextView()
    // Text selection is only set up when the content text view exists and the fragment has a
    // context. Both the content and note views are registered, but the helper is attached to the
    // content view alone.
    if (textView != null) {
      val context = context
      selectionHelper =
        context?.let { ctx ->
          TextSelectionHelper(ctx, listOf(SelectTextInfo(textView), SelectTextInfo(noteText)))
        }
      selectionHelper?.setSelectListener(object : TextSelectionListener {})
      selectionHelper?.attach(textView, true)
    }
  }

  private fun onAddNoteClick() {
    openAddNote()
  }

  private fun onNoteLongPress(x: Float, y: Float) {
    onNoteLongPressAt(x, y)
  }

  /**
   * The index comes from the rendered note and is checked against imageUrls from the last render.
   * An empty or out-of-range index does nothing, and the preview opens with download, share and
   * delete turned off.
   */
  private fun onNoteImageClick(index: Int) {
    dismissNoteMenu()
    // imageUrls may lag behind the rendered images until the next reloadContent, hence both
    // guards.
    if (imageUrls.isEmpty()) return
    if (index !in imageUrls.indices) return
    val context = context ?: return
    ImagePreviewer.preview(
      imageUrls,
      context = context,
      position = index,
      showDownload = false,
      showShare = false,
      showDelete = false
    )
  }

  /**
   * A null content clears the stem, gives an empty tag list and a null mark; trackQuestionInfoShow
   * returns early for null.
   */
  fun bindContent(content: WrongQuestionContent?) {
    stemView?.setData(content)
    val tags = collectTuringTags(content)
    labelContainer?.setData(tags)
    labelContainer?.setMark(content?.mark)
    trackQuestionInfoShow(content)
  }

  /**
   * Builds the section model from the current detail model and the selected tab, and caches the
   * note image URLs for preview.
   */
  private fun refreshContentSection(content: WrongQuestionContent?) {
    val detailModel = questionVM.getDetailModel(wrongQuestionId)
    val mainContent = questionVM.getWrongQuestionList()
    // The result id comes from the list entry whose id matches this question, and is 0L when none
    // matches.
    val resultId = mainContent.firstOrNull { it.wrongQuestionId == wrongQuestionId }?.resultId ?: 0L
    // Without a content type the analysis tab stays visible
    val contentType = detailModel?.wrongQuestionContent?.contentType
    // This content type check is the same one getStemText uses to choose between the stem and the
    // body.
    val analysisTabVisible =
      contentType == null || contentType == WrongQuestionContentType.Question.value
    // Before the section reports a tab, the note tab is used.
    val tab = contentSectionView?.getCurrentTab() ?: WrongBookContentTab.NOTE
    val uiModel = contentUiMapper.map(detailModel, tab, wrongQuestionId, resultId)
    // A missing note gives an empty list, so later image taps are ignored.
    imageUrls = uiModel.note?.images?.map { it.url } ?: emptyList()
    contentSectionView?.setAnalysisTabVisible(analysisTabVisible)
    contentSectionView?.render(uiModel)
  }

  fun reloadContent() {
    refreshContentSection(getWrongQuestionContent())
  }

  /**
   * Resuming only re-reports the info-show event, and only for the question currently selected in
   * the shared view model; nothing is reloaded here.
   */
  fun onResumeRefresh() {
    if (isShowingCurrentQuestion().not()) return
    trackQuestionInfoShow(getWrongQuestionContent())
  }

  /**
   * Both conditions are needed, because several fragments can be resumed while only one is the
   * current question.
   */
  private fun isShowingCurrentQuestion(): Boolean {
    return isResumed && questionVM.isCurrentQuestion(wrongQuestionId)
  }

  /**
   * The note button is always enabled, while the similar and guided buttons follow the detail
   * model; each exposure is reported once through trackOnce.
   */
  fun updateActionBarState() {
    val showSimilar = hasSimilarEntrance()
    val showGuide = hasGuidedTutor()
    // The argument order is guide, then similar, then note.
    actionBar?.updateButtons(showGuide, showSimilar, true)
    trackOnce(context, "take_notes")
    if (showSimilar) trackOnce(context, "similar_problem")
    if (showGuide) trackOnce(context, "guided_tutor")
  }

  /**
   * On the first call with "take_notes", add returns true and the event is sent. On every later
   * call add returns false, so the method returns without sending anything.
   */
  private fun trackOnce(context: Context?, action: String) {
    // The action counts as sent before trackShow runs, so it is not retried even if sending fails.
    if (trackedActions.add(action).not()) return
    questionVM.trackShow(context, action, wrongQuestionId)
  }

  /**
   * Sends question_info_show only when this question is current and its visible state has changed
   * since the last send.
   */
  private fun trackQuestionInfoShow(content: WrongQuestionContent?) {
    if (content == null) return
    if (isShowingCurrentQuestion().not()) return
    // Any tab other than the analysis tab, including no tab at all, counts as text mode.
    val useText = contentSectionView?.getCurrentTab() != WrongBookContentTab.ANALYSIS
    val key = buildTrackKey(content, useText)
    // For example, switching back to an identical state gives the same key and nothing is sent.
    if (key == lastTrackedKey) return
    questionVM.trackShow(context, "question_info_show", wrongQuestionId)
    lastTrackedKey = key
  }

  /**
   * Question id 42 in text mode, bookmarked, with tags (7, "Math") and (null, "Book") gives the
   * key "42#1#1#7:Math|0:Book". Any change to the mode, mark or tags changes the key.
   */
  private fun buildTrackKey(content: WrongQuestionContent, useText: Boolean): String {
    val tags = collectTuringTags(content).joinToString("|") { "${it.turingTagId ?: 0L}:${it.name.orEmpty()}" }
    return listOf(
      wrongQuestionId.toString(),
      if (useText) "1" else "0",
      (content.mark == true).let { if (it) "1" else "0" },
      tags
    ).joinToString("#")
  }

  /**
   * The similar button needs a non-empty schema and a logged-in account; a missing account service
   * counts as logged out.
   */
  private fun hasSimilarEntrance(): Boolean {
    val detailModel = questionVM.getDetailModel(wrongQuestionId)
    val schema = detailModel?.similarQuestionEntranceContent?.schema
    if (schema.isNullOrEmpty()) return false
    val account = ServiceLocator.getService(AccountService::class)
    // A null account or a null isLogin result both compare false against true.
    return account?.isLogin() == true
  }

  /**
   * Guided tutoring is offered only when the entrance config exists and its optType equals the
   * Entrance value.
   */
  private fun hasGuidedTutor(): Boolean {
    val detailModel = questionVM.getDetailModel(wrongQuestionId)
    val entrance: OptConfigContent? =
      detailModel?.liveTutorEntranceContent?.entranceContent?.guideQaEntranceContent
    val itemImage = entrance?.itemImgUrl
    return entrance != null && entrance.optType == OptType.Entrance.value
  }

  /**
   * The click is tracked before the schema check, so a tap is recorded even when no schema is
   * available and nothing opens.
   */
  private fun openSimilar() {
    questionVM.trackButtonClick(mapOf("button_type" to "similar_problem"), context)
    val detailModel = questionVM.getDetailModel(wrongQuestionId)
    val schema = detailModel?.similarQuestionEntranceContent?.schema
    // Only a non-empty schema goes on to the router call below.
    if (schema.isNullOrEmpty()) return
    com.bytedance.router.i_2.b(requireContext(), schema).d()
  }

  /**
   * Builds the live tutor parameters from the detail model, stores them under "result_key", then
   * opens the scheme that reads that same key.
   */
  private fun openExplain() {
    questionVM.trackButtonClick(mapOf("button_type" to "guided_tutor"), context)
    // Runs in the view lifecycle scope, so it is cancelled if the view goes away before the jump.
    viewLifecycleOwner.lifecycleScope.launch {
      Log2.log("WrongQuestionDetailFragment1v1点击跳转", "begin to jump")
      val detailModel = questionVM.getDetailModel(wrongQuestionId)
      val entrance: OptConfigContent? =
        detailModel?.liveTutorEntranceContent?.entranceContent?.guideQaEntranceContent
      val params = questionVM.getDetailModel(wrongQuestionId)
      // The entry is looked up by position, not by id, to decide between the stem and the body.
      val mainContent = questionVM.getWrongQuestionList().getOrNull(position)
      val hasQuestion = mainContent?.type == WrongQuestionContentType.Question

      val schemeModel = LiveTutorSchemeModel("wrong_questions_detail", "result_key", 1)
      // The stem text is only sent when no entrance image is available
      val stem = if (entrance?.itemImgUrl.isNullOrEmpty()) {
        if (hasQuestion) {
          params?.wrongQuestionContent?.wrongQuestionStem
        } else {
          params?.wrongQuestionContent?.body
        }
      } else {
        null
      }
      // The search content always wraps the entrance image URL and uses an empty string for both
      // fields when there is none.
      val content =
        CreateDetectionContent(
          SearchContent(
            mutableListOf(
              Image(entrance?.itemImgUrl ?: "", entrance?.itemImgUrl ?: "")
            ),
            contentType = SearchContentType.Image
          ),
          detectionType = DetectionType.LiveTutorTab
        )
      val queryParams =
        LiveTutorTabNewQueryParams(
          LiveTutorQueryType.Image.value,
          content,
          listOfNotNull(questionVM.getDetailModel(wrongQuestionId)?.detectionId),
          stem
        )
      // The question id is passed in both id slots next to the detection id.
      val bizParams = ResultPageParams(params?.detectionId, wrongQuestionId, wrongQuestionId)
      val wrongBookParams = WrongBookParams(params?.wrongQuestionContent?.wrongBookRecordContentId)
      // putParams has to run before open, because the scheme model was created with the same
      // "result_key" and reads the parameters from there.
      LiveTutorSchemeModel.putParams(
        "result_key",
        LiveTutorV2Params(TutorEntranceType.WrongBook.value, null, bizParams, queryParams, wrongBookParams)
      )
      // force = true is passed to open.
      with(SchemaRouter) { schemeModel.open(force = true) }
      Log2.log("WrongQuestionDetailFragment1v1点击跳转", "jump end")
    }
  }

  /**
   * Opens the editor pre-filled with the current note's text and images. A missing note gives an
   * empty draft, and an image with no URI gets an empty one.
   */
  private fun openAddNote() {
    dismissNoteMenu()
    val note = contentSectionView?.getNoteUiModel()
    val initialImages =
      (note?.images ?: emptyList()).map { image ->
        Image(image.imageUri.orEmpty(), image.url, image.width, image.height)
      }
    // Only the draft's body reaches the editor, in openNoteEditor.
    val draft = WrongBookTextContentDraft("", note?.text.orEmpty(), emptyList(), null)
    openNoteEditor(draft, initialImages, "add_note")
  }

  /**
   * The section decides whether a menu is allowed, for example when a note exists, and turns the
   * touch point into menu coordinates.
   */
  private fun onNoteLongPressAt(x: Float, y: Float) {
    val section = contentSectionView ?: return
    if (section.canShowNoteMenu().not()) return
    val offset = section.toMenuPosition(x, y)
    showNoteMenu(offset)
  }

  /**
   * The popup is anchored to the binding root and created once, then reused. onDestroyView hides
   * it and drops the reference.
   */
  private fun showNoteMenu(offset: Point) {
    val root = binding?.root ?: return
    if (noteMenu == null) {
      noteMenu =
        NoteMenuPopup(root, null).apply {
          setOnEditClick { onNoteMenuEdit() }
          setOnDeleteClick { onNoteMenuDelete() }
        }
    }
    noteMenu?.showAt(offset)
  }

  private fun onNoteMenuEdit() {
    editNote()
  }

  private fun onNoteMenuDelete() {
    confirmDeleteNote()
  }

  private fun dismissNoteMenu() {
    noteMenu?.hide()
  }

  /**
   * Same as openAddNote, but returns when there is no note and tracks "edit_note" instead of
   * "add_note".
   */
  private fun editNote() {
    dismissNoteMenu()
    val section = contentSectionView ?: return
    val note = section.getNoteUiModel() ?: return
    val images = note.images.map { image ->
      Image(image.imageUri.orEmpty(), image.url, image.width, image.height)
    }
    val draft = WrongBookTextContentDraft("", note.text.orEmpty(), emptyList(), null)
    openNoteEditor(draft, images, "edit_note")
  }

  /**
   * Deletion only happens from the confirm button; cancelling just closes the dialog.
   */
  private fun confirmDeleteNote() {
    dismissNoteMenu()
    val dialog = TutorAlert(requireContext())
    dialog.setAlertTitle("确认删除笔记？")
    dialog.setCancelButton(TutorAlertButton("取消"))
    // The warning-styled confirm button runs deleteNoteAction, which tracks the delete and then
    // sends it.
    dialog.setConfirmButton(
      TutorAlertButton(
        "删除",
        TutorAlertButtonStyle(TutorButtonStyle.Warning),
        onClick = ::deleteNoteAction
      )
    )
    dialog.show()
  }

  private fun deleteNoteAction() {
    trackDeleteNote()
    deleteNote()
  }

  /**
   * A delete is sent as saving empty text with no images, with a toast on success and on failure.
   */
  private fun deleteNote() {
    requestNoteAction(
      text = "",
      images = emptyList(),
      processingTipsText = "删除成功",
      failedTipsText = "删除失败，请重试"
    ) { success ->
      onDeleteResult(success)
    }
  }

  /**
   * Only a confirmed delete clears the local note; after a failure the old note stays shown.
   */
  private fun onDeleteResult(success: Boolean) {
    if (success.not()) return
    updateNoteContent("", emptyList())
  }

  /**
   * trackAction is the button_type reported for this open, either "add_note" or "edit_note".
   * Submissions come back through buildSubmitCallback.
   */
  private fun openNoteEditor(
    draft: WrongBookTextContentDraft,
    initialImages: List<Image>,
    trackAction: String
  ) {
    trackButton(trackAction)
    WrongBookTextContentEditorFragment.show(
      wrongQuestionId,
      draft.body,
      initialImages,
      buildSubmitCallback(),
      config = buildEditorConfig()
    )
  }

  /**
   * The editor gets no title, a 1000-character limit and no automatic keyboard.
   */
  private fun buildEditorConfig(): WrongBookTextContentConfig {
    return WrongBookTextContentConfig(
      enableTitle = false,
      maxTextCount = 1000,
      scene = "wrongbook_note_edit",
      autoShowKeyboard = false,
      enterFrom = getEditorScene()
    )
  }

  /**
   * Adapts the editor's submit call to onNoteSubmit, which saves the note and then reports back
   * through completion.
   */
  private fun buildSubmitCallback(): NoteSubmitHandler {
    return NoteSubmitHandler { payload, completion ->
      onNoteSubmit(payload, completion)
    }
  }

  /**
   * No success toast is passed; a failure shows the save-failed toast.
   */
  private fun onNoteSubmit(payload: WrongBookTextContentSubmitPayload, completion: (Boolean) -> Unit) {
    requestNoteAction(
      text = payload.body,
      images = payload.validImages,
      processingTipsText = null,
      failedTipsText = "保存失败，请重试"
    ) { success ->
      onNoteSaved(payload, completion, success)
    }
  }

  /**
   * The local note and the success tracking are updated before completion, so the detail model
   * already holds the new note when the editor learns the result.
   */
  private fun onNoteSaved(payload: WrongBookTextContentSubmitPayload, completion: (Boolean) -> Unit, success: Boolean) {
    if (success) {
      updateNoteContent(payload.body, payload.validImages)
      trackAddNoteSuccess(payload)
    }
    completion(success)
  }

  /**
   * Only tracking happens here; the section switches its own content.
   */
  fun onTabChanged(tab: WrongBookContentTab) {
    trackButton(if (tab == WrongBookContentTab.NOTE) "switch_my_notes_tab" else "switch_answer_analysis_tab")
  }

  private fun trackButton(action: String) {
    questionVM.trackButtonClick(mapOf("button_type" to action), context)
  }

  private fun trackDeleteNote() {
    trackButton("delete_note")
  }

  private fun trackAddNoteSuccess(payload: WrongBookTextContentSubmitPayload) {
    val extra = mapOf(
      "button_type" to "add_note_success",
      "is_note_with_picture" to if (payload.validImages.isNotEmpty()) "1" else "0",
      "is_note_pic_from_album" to if (payload.hasAlbumImage) "1" else "0"
    )
    questionVM.trackButtonClick(extra, context)
  }

  private fun getEditorScene(): String {
    return "wrong_question_detail".ifBlank { "wrong_questions_detail" }
  }

  /**
   * Adds add, edit and delete through noteVM.saveNote for this question, and routes the result
   * through the toast handling below.
   */
  private fun requestNoteAction(
    text: String,
    images: List<Image>,
    processingTipsText: String?,
    failedTipsText: String,
    callback: (Boolean) -> Unit
  ) {
    noteVM.saveNote(wrongQuestionId, text, images) { success ->
      handleNoteActionResult(callback, processingTipsText, failedTipsText, success)
    }
  }

  /**
   * Turns the save result into toasts and a callback. A null or empty success text means no
   * success toast, while a failure always shows failedTipsText.
   */
  private fun handleNoteActionResult(callback: (Boolean) -> Unit, processingTipsText: String?, failedTipsText: String, success: Boolean) {
    // Once the fragment is detached, the callback gets false even if success is true, and no toast
    // is shown, so the local note and trackers are not updated.
    if (isAdded.not()) {
      callback(false)
      return
    }
    if (success) {
      if (!processingTipsText.isNullOrEmpty()) {
        TutorToast.show(processingTipsText)
      }
    } else {
      TutorToast.show(failedTipsText)
    }
    callback(success)
  }

  /**
   * Writes the note into the shared detail model and re-renders the section, so the UI matches the
   * saved state without reloading.
   */
  private fun updateNoteContent(text: String, images: List<Image>) {
    // The update time is in epoch seconds, and 0 for an empty note. For example, 5,432,100 ms
    // gives 5,432, while empty text with no images gives 0L.
    val timestamp = if (text.isNotEmpty() || images.isNotEmpty()) {
      System.currentTimeMillis() / 1000
    } else {
      0L
    }
    val note = WrongQuestionNoteContent().apply {
      this.text = text
      this.images = images.toMutableList()
      updateTime = timestamp
    }
    questionVM.updateNote(wrongQuestionId, note)
    reloadContent()
  }

  /**
   * Collects the chips shown in the label container, in this order: tags with a name, knowledge
   * points, source name, subject, grade, then term.
   */
  private fun collectTuringTags(content: WrongQuestionContent?): List<TuringTag> {
    if (content == null) return emptyList()
    val tags = mutableListOf<TuringTag>()
    // Tags with a null or empty name are dropped here; knowledge points below are dropped only
    // when their name is empty.
    tags += content.turingTagList.orEmpty().filter { it.name.isNullOrEmpty().not() }
    tags += content.knowledgePointInfo.orEmpty().mapNotNull { point ->
      if (point.name.isEmpty()) null else TuringTag(turingTagId = point.id, name = point.name)
    }
    content.wrongQuestionSourceName?.takeIf { it.isNotEmpty() }?.let { source ->
      tags += TuringTag(name = source)
    }
    val subject = content.subject?.toInt()?.let { value ->
      val name = WrongBookLabelManager.getSubjectName(value)
      if (name.isNotEmpty()) TuringTag(name = name) else null
    }
    if (subject != null) tags += subject
    val grade = content.grade?.toInt()?.let { value ->
      val name = WrongBookLabelManager.getGradeName(value)
      if (name.isNotEmpty()) TuringTag(name = name) else null
    }
    if (grade != null) tags += grade
    // A term of 0 or below is skipped before its name is looked up. Subject and grade are not
    // checked this way, so they depend only on a non-empty name.
    val term = content.term?.toInt()?.takeIf { it > 0 }?.let { value ->
      val name = WrongBookLabelManager.getTermName(value)
      if (name.isNotEmpty()) TuringTag(name = name) else null
    }
    if (term != null) tags += term
    // The first tag wins for each id#name pair. A tag (5, "Fractions") and a knowledge point (5,
    // "Fractions") become one chip, while (null, "Fractions") stays separate.
    return tags.distinctBy { tag ->
      "${tag.turingTagId ?: ""}#${tag.name.orEmpty()}"
    }
  }

  /**
   * Null until the shared view model holds a detail model for this id, and every caller has to
   * handle that.
   */
  fun getWrongQuestionContent(): WrongQuestionContent? {
    return questionVM.getDetailModel(wrongQuestionId)?.wrongQuestionContent
  }

  /**
   * A null content type is treated as a question, so its stem is used; any other type uses the
   * body. Missing text gives an empty string.
   */
  private fun getStemText(content: WrongQuestionContent): String {
    val contentType = content.contentType
    return if (contentType == null || contentType == WrongQuestionContentType.Question.value) {
      content.wrongQuestionStem.orEmpty()
    } else {
      content.body.orEmpty()
    }
  }

  private fun getStemImageUrl(content: WrongQuestionContent): String {
    return content.wrongQuestionStemUrl?.imageUrl.orEmpty()
  }

  /**
   * Returns when no content is loaded. Otherwise the tag panel opens with this question's subject,
   * grade, term, book and current tag ids.
   */
  private fun openLabelPanel() {
    val content = getWrongQuestionContent() ?: return
    val existingTagIds = content.turingTagList?.mapNotNull { it.turingTagId }
    // The result is kept in labelFragment.
    val showPanel = {
      val fragment =
        WrongQuestionLabelFragment.show(
          listOf(wrongQuestionId),
          WrongQuestionLabelPanelEnterType.WRONG_QUESTION_DETAIL.value,
          content.subject,
          content.grade,
          content.term,
          content.bookId,
          existingTagIds,
          callback = labelCallback
        )
      labelFragment = fragment
    }
    // The panel data is loaded once per fragment, so later opens show the panel right away.
    if (labelPanelOpen) {
      showPanel()
    } else {
      // The success and error callbacks both switch to the UI thread with runOnUiThread before
      // touching views. A null activity skips them.
      WrongBookLabelManager.loadTagPanel(WrongQuestionTagPanelScene.WrongQuestionEditTags, {
        labelPanelOpen = true
        activity?.runOnUiThread { showPanel() }
      }, {
        activity?.runOnUiThread {
          TutorToast.show("网络错误，请稍后")
        }
      })
    }
  }

  /**
   * Receives the tag panel's results. Saved labels go back through the shared view model, and
   * confirmed changes are broadcast to web pages.
   */
  private val labelCallback = object : LabelPanelCallback {
    override fun onLabelSaved(
      bookInfo: BookInfo,
      selectedTags: List<Long>?,
      subject: Subject?,
      grade: Grade?,
      term: Term?,
      userTuringTags: List<Long>,
      isConfirm: Boolean,
      isClean: Boolean
    ) {
      // The first entry of selectedTags is used as the question id, and a null or empty list
      // leaves everything unchanged.
      val questionId = selectedTags?.firstOrNull() ?: return
      questionVM.updateQuestionLabels(
        listOf(questionId),
        bookInfo.bookId,
        subject ?: Subject.Unknown,
        grade?.value,
        term?.value,
        getWrongQuestionContent()?.mark,
        userTuringTags,
        listOf(
          WrongQuestionTagPanelOptionType.Subject,
          WrongQuestionTagPanelOptionType.CustomizeBook,
          WrongQuestionTagPanelOptionType.Grade,
          WrongQuestionTagPanelOptionType.Term,
          WrongQuestionTagPanelOptionType.UserTuringTag
        )
      )
      // The event is sent only on confirm; a save that is not confirmed updates the labels without
      // it.
      if (isConfirm) notifyTagsChanged()
    }

    override fun onTagsChanged(tagIds: List<Long>, isConfirm: Boolean) {
      if (isConfirm) notifyTagsChanged()
    }

    override fun onClose() = Unit
  }

  /**
   * Saves only the Mark option, while the current book, subject, grade and term go along
   * unchanged.
   */
  private fun updateMark(mark: Boolean) {
    val content = getWrongQuestionContent() ?: return
    questionVM.updateQuestionLabels(
      listOf(wrongQuestionId),
      content.bookId,
      Subject.fromValue(content.subject ?: 0) ?: Subject.Unknown,
      content.grade,
      content.term,
      mark,
      null,
      listOf(WrongQuestionTagPanelOptionType.Mark)
    )
  }

  /**
   * Sends every user tag as an id and name JSON object, so listeners get the full current list and
   * not only the change.
   */
  fun notifyTagsChanged() {
    val tags = WrongBookLabelManager.getUserTuringTags().map { tag ->
      JSONObject().apply {
        // The id is sent as a string, and a tag without an id is put as a null value.
        put("id", tag.turingTagId?.toString())
        put("name", tag.name)
      }
    }
    WrongBookTagsChangedEvent(tags).send()
  }

  /**
   * Widens the view R.id.auk by 32dp beyond the normal pad widths, in both landscape and portrait.
   */
  override fun providePadAdapterViews(): List<PadViewConfig> {
    val config: PadAdapterType = PadAdapterType.Normal()
    config.changeWidth(
      config.landscapeWidth() + DimenUtils.dpToPx(32),
      config.portraitWidth() + DimenUtils.dpToPx(32)
    )
    return listOf(
      PadViewConfig(R.id.auk, config)
    )
  }

  /**
   * Reverses setupContentSection and bindViews, so the activity-scoped view model keeps no typing
   * sources or views from this destroyed view.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    // The typing sources are unbound by question id, matching the calls in setupContentSection.
    questionVM.unbindPrimaryTypingDataSource(wrongQuestionId)
    questionVM.unbindSecondaryTypingDataSource(wrongQuestionId)
    contentSectionView?.release()
    stemView = null
    labelContainer = null
    actionBar = null
    contentSectionView = null
    labelFragment = null
    selectionHelper = null
    // The popup is hidden before its reference is dropped, so it does not stay on screen after the
    // view is gone.
    noteMenu?.hide()
    noteMenu = null
    _binding = null
  }

  /**
   * The layout resource id is returned as a raw number, not through an R reference.
   */
  override fun fragmentLayoutId(): Int = 2131624247
}
