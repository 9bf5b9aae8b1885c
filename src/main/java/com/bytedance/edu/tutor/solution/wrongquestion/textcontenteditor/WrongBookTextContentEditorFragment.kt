/*
 * Hosts a bottom-sheet editor for the text of a wrong-book question, with an optional image row, a
 * voice-record panel and a keyboard controller. initView wires views, click handlers and
 * view-model state collectors; bindVMState reacts to one-shot view-model actions such as keyboard
 * height changes, layout animation and closing. Button clicks and lifecycle events are turned into
 * EditorAction intents, and the view model's uiState drives the submit button, the title label and
 * the image list. Page height is recomputed from the keyboard height, but only once contentHeight
 * is non-zero.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bytedance.edu.tutor.platform_xspace.databinding.LayoutWrongBookTextContentEditorBinding
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentConfig
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.viewmodel.WrongBookTextContentEditorContract
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ss.android.agilelogger.ALog
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import recorder.RecorderActionListener

class WrongBookTextContentEditorFragment : EduBaseArch<WrongBookTextContentEditorContract.UiState, EditorAction>(), KeyboardEventListener {
    private var binding: LayoutWrongBookTextContentEditorBinding? = null
    private var imageAdapter: MultiTypeAdapter? = null
    private var launchConfig: WrongBookTextContentConfig by bundle()
    private var requestHeight: Int by page()
    private var recordPanelInnerEditText: RecordPanelInnerEditText? = null
    private var fullScreenLeftToolTunnel: RecorderActionListener? = null
    private var keyboardController: KeyboardController? = null
    /**
     * While this is 0, both the text-change handler and handleKeyboardHeightChanged return without
     * re-measuring, so the page keeps its configured height.
     */
    private var contentHeight = 0

    // Delay before re-measuring while the keyboard may still be appearing.
    private val keyboardWaitTimeoutMs = 100L

    override fun getLayoutId(): Int = R.layout.layout_wrong_book_text_content_editor

    override fun getBottomSheetState(): Int = BottomSheetBehavior.STATE_EXPANDED

    override fun dismissOnBackPressed(): Boolean = launchConfig.dismissOnBackPressure

    override fun needDragEnable(): Boolean = false

    /**
     * The steps run in a fixed order: binding is stored first because initRecordPanel and every
     * later collector read it through the binding field rather than through bd.
     */
    override fun initView(view: View) {
        val bd = LayoutWrongBookTextContentEditorBinding.bind(view)
        binding = bd
        val config = launchConfig

        // 1. Init layout height from caller
        setPageHeight(launchConfig.pageHeightDp.dp)

        // 2. Sync theme colors from config
        launchConfig.themeConfig.syncThemeConfig(bd)

        // 3. Setup header (hint text, title)
        val hintText = getString(R.string.text_content_input_hint)
        bd.etWrongQuestionContent.hint = hintText

        // Fixed base text of the title; buildTagLabel appends the selected-tag count to it.
        val tagName = "基础篇"

        // 4. Setup image area visibility
        bd.rvImages.visibility = if (launchConfig.showImageArea) View.VISIBLE else View.GONE

        // 5. Setup recycler/image list
        bd.imageList.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        bd.submitButton.backgroundRadius = 1000
        bd.etWrongQuestionContent.setText(launchConfig.initPageData)
        // Closing the image view is only forwarded as an intent; the view model decides what
        // changes.
        bd.btnBackToText.setOnClickListener { viewModel.onIntent(EditorAction.CloseImageClicked()) }

        // Must come after binding is assigned, because initRecordPanel does nothing when binding
        // is null.
        initRecordPanel()

        // 6. Setup submit button
        val submitButton = bd.submitButton
        // The send icon is built from the SVG string in the config at 12dp, tinted with the artist
        // color looked up from config.sendSvgColor.
        val submitDrawable = SvgFormatUtil.getDrawableFromSvgString(
            requireContext(), launchConfig.sendSvgStr, 12.dp(),
            com.bytedance.edu.tutor.platform_artist.router.PlatformArtistService.service().getArtistColor(launchConfig.sendSvgColor)
        )
        submitButton.setIconDrawable(submitDrawable)
        submitButton.setOnClickListener {
            viewModel.onIntent(EditorAction.SubmitClicked())
        }

        // 7. Setup dragIcon area
        (bd.dragIcon.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin =
            (bd.dragIcon.getLayoutParams() as ViewGroup.MarginLayoutParams).topMargin + getStatusBarHeight()

        // 8. Setup back button
        bd.backButton.setOnClickListener {
            // Pending error toasts are removed before closing so none outlive the page.
            bd.errorToastContainer.removeAllViews()
            closeSelf()
        }

        // 9. Set initial text from config; re-measure when text changes
        bd.etWrongQuestionContent.setText(launchConfig.initPageData)
        // Re-measures only after a first measurement exists and while the fragment is added with a
        // valid view; the coroutine is tied to the view lifecycle and waits briefly first so the
        // keyboard can settle.
        bd.etWrongQuestionContent.doAfterTextChanged {
            if (contentHeight != 0 && safeIsAdded() && isViewValid) {
                viewLifecycleOwner.lifecycleScope.launch {
                    waitForKeyboard(keyboardWaitTimeoutMs)
                    measureContentHeight()
                }
            }
        }

        setupCommonClickListeners(bd)

        // Edit pages, and pages given an onNext callback, send Close to the view model as soon as
        // the views are set up.
        if (launchConfig.isEditPage || launchConfig.onNext != null) {
            viewModel.onIntent(EditorAction.Close)
        }

        // Resumes the keyboard controller once the edit text is attached to a window, using the
        // activity found from that view.
        bd.etWrongQuestionContent.addOnAttachStateChangeListener(RunOnAttachListener {
            keyboardController?.run {
                ALog.i(TAG, "resume keyboardController.")
                resume(castToAppCompatActivity(bd.etWrongQuestionContent))
            }
        })

        // Bind UI state pieces to the views
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.map { it.submitEnabled }.collect { enabled ->
                binding?.submitButton?.isEnabled = enabled
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.map { it.hasSelection }.collect { hasSelection ->
                binding?.titleText?.isSelected = hasSelection
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.map { it.selectedTagCount }.collect { tagCount ->
                binding?.titleText?.text = buildTagLabel(tagName, tagCount)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.map { it.imageList }.collect { imageList ->
                imageAdapter?.setItems(imageList)
                binding?.imageList?.adapter?.notifyDataSetChanged()
                // A non-positive maxImageCount falls back to 5. For example, maxImageCount 0 with
                // 5 images marks the limit as reached, while maxImageCount 3 with 2 images does
                // not.
                val maxCount = if (config.maxImageCount > 0) config.maxImageCount else 5
                setImageLimitReached(imageList.size >= maxCount)
            }
        }
    }

    /**
     * Handles one-shot view-model actions, as opposed to the continuous uiState fields collected
     * in initView.
     */
    override fun bindVMState(view: View) {
        collect(WrongBookTextContentEditorContract.UiAction.KeyboardHeightChange) { height ->
            ALog.d(TAG, "onKeyboardHeightChange, height: $height")
            handleKeyboardHeightChanged(height)
        }

        collect(WrongBookTextContentEditorContract.UiAction.ExecuteLayoutAnimation) {
            // The blurred animation ends the error toast and restores the full width proportion of
            // 1.0.
            doLayoutAnimation(blur = true) {
                viewModel.onIntent(EditorAction.ShowErrorToastEnd)
                setPageWProportion(1.0f)
            }
        }

        collect(WrongBookTextContentEditorContract.UiAction.TriggerClose) {
            // Closing animates without blur and only then asks the view model to dismiss.
            doLayoutAnimation(blur = false) {
                viewModel.onIntent(EditorAction.Dismiss)
            }
        }
    }

    /**
     * The keyboard is hidden first in every case. Only the BOTTOM_TOP enter animation goes
     * further: edit pages emit the cancel reason, other pages send Close.
     */
    override suspend fun cancel(reason: String) {
        ALog.i(TAG, "cancel: $reason")
        activity?.let { act ->
            binding?.let { keyboardController?.hideKeyboard(act, it.etWrongQuestionContent) }
        }
        if (launchConfig.enterAnimType == AnimType.EnterType.BOTTOM_TOP) {
            val isEditPage = launchConfig.isEditPage || launchConfig.onNext != null
            if (isEditPage) {
                emitAction(cancelReason = reason)
            } else {
                viewModel.onIntent(EditorAction.Close)
            }
        }
    }

    override fun exitAnimFinished() {
        // The floating buttons of all businesses are shown again only if the page used a hybrid
        // container or was an edit page; the result is only logged.
        if (launchConfig.needHybridContainer || launchConfig.isEditPage || launchConfig.needEnterHybridContainer) {
            ALog.i(TAG, "EXIT_ANIM_FINISHED, send FloatButtonCommands.OPEN to all business.")
            FloatButtonStateManager.show(FloatButtonCommands.Business.ALL, com.bytedance.ies.bullet.ui.common.hybrid.dispatcher.base.CompletionBlock(onSuccess = {
                ALog.i(TAG, "OPEN business success.")
            }, onFailed = { code, msg ->
                ALog.e(TAG, "OPEN business failed, code: $code, msg: $msg.")
            }))
        }
    }

    private fun setPageWProportion(p: Float) {
        recordPanelInnerEditText?.setPageWProportion(p)
    }

    /**
     * Configures the record panel and builds the keyboard controller around this page's root view,
     * edit text and full-screen recorder layout.
     */
    private fun initRecordPanel() {
        binding?.let { bd ->
            val config = launchConfig.voiceRecordConfig
            val recordPanel = bd.recordPanel
            recordPanel.setConfig(config)

            // If both callbacks are null, show the default record panel status
            if (config.startRecordCallback == null && config.stopRecordCallback == null) {
                recordPanel.setStatus(0)
            }

            val recorderLayout = bd.root.findViewById<FullScreenRecorderLayout>(R.id.fullScreenRecorderLayout)
            recorderLayout.setOnVisibilityChangedListener {
                bd.recordPanel.showConfigAndSetVisibility()
            }
            recordPanelInnerEditText = bd.recordPanel.getRecordPanelCallback()
            fullScreenLeftToolTunnel = recorderLayout.getFullScreenLeftToolTunnel()

            // Adapter the keyboard controller uses: the root is its content view, the edit text
            // backs the input controller, and the recorder layout backs the full-screen bridge.
            val keyboard = object : IKeyboard {
                override fun getContentView(): LinearLayout = bd.root
                override fun onResume() {}
                override fun getInputControllerHolder(): IKeyboardInputController {
                    ALog.i(TAG, "getInputControllerHolder.")
                    return InputControllerHolder(IInputController(getInputEditText(), true))
                }
                override fun getFullScreenLayoutBridge(): FullScreenLayoutBridge {
                    ALog.i(TAG, "getFullScreenLayoutBridge.")
                    return FullScreenLayoutBridge(recorderLayout)
                }
            }

            // apply stores the controller in the field before the builder chain configures it with
            // fixed token, origin and context values.
            KeyboardControllerImpl().apply {
                keyboardController = this
            }.setKeyboard(keyboard).setInputToken(0L)
                .setInputOrigin(InputOrigin.AB_INPUT)
                .setContextSource(0)
                .setRecordClickInterceptor(null)
                .setListener(EditorLogListener())
        }
    }

    /**
     * Asserts binding with !!, so this throws NullPointerException when called while binding is
     * null.
     */
    private fun getInputEditText(): EditText = binding!!.etWrongQuestionContent

    /**
     * Recorder callbacks only write log lines here; none of them changes the page.
     */
    private class EditorLogListener : RecorderActionListener {
        override fun onClickShow() {
            ALog.i(TAG, "onClickShow.")
        }

        override fun closeIconClick() {
            ALog.i(TAG, "closeIconClick.")
        }

        override fun sendBtClick(content: String?) {
            ALog.i(TAG, "sendBtClick content: $content.")
        }

        override fun showPop() {
            ALog.i(TAG, "showPop.")
        }

        override fun noPermissionShow() {
            ALog.i(TAG, "noPermissionShow.")
        }

        override fun gotToSettings() {
            ALog.i(TAG, "gotToSettings.")
        }

        override fun cancelPermission() {
            ALog.i(TAG, "cancelPermission.")
        }

        override fun showStartRecord() {
            ALog.i(TAG, "showStartRecord.")
        }

    }

    /**
     * One-shot listener: it removes itself on attach or on detach, and on attach posts the
     * runnable to the view's queue instead of running it inline.
     */
    private class RunOnAttachListener(private val runnable: Runnable) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
            v.post(runnable)
        }

        override fun onViewDetachedFromWindow(v: View) {
            v.removeOnAttachStateChangeListener(this)
        }
    }

    /**
     * For example, 0 gives just the tag name, 7 gives the name followed by a dot and 7, and 150
     * gives the name followed by a dot and 99+.
     */
    private fun buildTagLabel(tagName: String, tagCount: Int): String {
        val dot = "·"
        return when {
            tagCount <= 0 -> tagName
            tagCount > 99 -> "$tagName $dot 99+"
            else -> "$tagName $dot $tagCount"
        }
    }

    /**
     * Re-measures the page when the keyboard height changes. A positive height while the
     * keyboard is not yet visible is checked again after [keyboardWaitTimeoutMs].
     */
    private fun handleKeyboardHeightChanged(keyboardHeight: Int) {
        // No re-layout before the first content measurement.
        if (contentHeight == 0) return

        // Pending means the controller does not report the keyboard as visible even though the
        // height is positive; with no controller this counts as not visible.
        val isKeyboardPending = !(keyboardController?.isKeyboardVisible() ?: false) && keyboardHeight > 0
        ALog.i(TAG, "onKeyboardHeightChange, height: $keyboardHeight, isHeightPending: $isKeyboardPending")

        if (!isKeyboardPending) {
            measureContentHeightExt(keyboardHeight)?.let { adjustedHeight ->
                val shouldSync = !(!launchConfig.isEditPage && keyboardHeight > 0)
                setPageHeight(adjustedHeight, syncToViewModel = shouldSync)
            }
        } else {
            // Waits once, then re-checks; if the keyboard became visible meanwhile, the normal
            // height-change path is left to handle it.
            viewLifecycleOwner.lifecycleScope.launch {
                delay(keyboardWaitTimeoutMs)
                // The delayed check runs only if the fragment may still emit, the activity is
                // resumed and the keyboard is still not visible. Otherwise it does nothing.
                if (
                    shouldEmitFromAction() &&
                    activity?.lifecycle?.currentState == Lifecycle.State.RESUMED &&
                    keyboardController?.isKeyboardVisible() != true
                ) {
                    ALog.d(TAG, "Keyboard height is still positive after 100ms, so we need to force re-measure.")
                    // Measures as if the keyboard were closed and applies that height without
                    // syncing it to the view model.
                    measureContentHeightExt(0)?.let { fallbackHeight ->
                        setPageHeight(fallbackHeight, syncToViewModel = false)
                    }
                }
            }
        }
    }

    /**
     * Back presses go to the keyboard controller first; without one this reports the press as not
     * handled.
     */
    override fun onBackPressed(): Boolean {
        return keyboardController?.onBackPressed() ?: false
    }

    override fun getInputController(): InputProxy? {
        return keyboardController?.inputController
    }

    companion object {
        /**
         * Log tag shared by the fragment and its nested listener classes.
         */
        private const val TAG: String = "[wrong_question][text_content_editor]"
    }
}
