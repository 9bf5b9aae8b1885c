/*
 * Hosts the wrong-question notebook detail page. It reads a NoteBookActivitySchemaModel from the
 * launching intent, places a NotebookChatFragment as the content, and offers a settings popup for
 * changing the question's subject or removing it from the wrong-question book. User actions go to
 * an activity-scoped NotebookQuestionViewModel, and its modifyResult and loadingState LiveData are
 * observed to close dialogs, show toasts, finish the page and enable the settings button. Hybrid
 * popup calls are forwarded to a router from createRouter, and refresh and scroll calls are
 * forwarded to the content fragment. Feedback configuration is read from FeedbackCache, which
 * onDestroy clears.
 */
package com.bytedance.edu.tutor.solution.notebook

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.DecorViewHelper
import com.brisabex.hippo.R
import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent
import com.bytedance.edu.tutor.feedback.FeedbackCache
import com.bytedance.edu.tutor.feedback.FeedbackConfSource
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.hybrid.HybridHost
import com.bytedance.edu.tutor.hybrid.HybridPopup
import com.bytedance.edu.tutor.hybrid.createRouter
import com.bytedance.edu.tutor.im.business.qaChat.config.QaChatConfig
import com.bytedance.edu.tutor.roma.NoteBookActivitySchemaModel
import com.bytedance.edu.tutor.solution.BaseQuestionViewModel
import com.bytedance.edu.tutor.solution.IBaseSolutionActivity
import com.bytedance.edu.tutor.solution.loading.Content as SuccessState
import com.bytedance.edu.tutor.tools.DimensionUtils
import com.bytedance.edu.tutor.tools.UiUtil
import com.bytedance.edu.tutor.tools.ViewUtils
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.rpc.model.kotlin.FeedbackType
import com.bytedance.sysoptimizer.EnterTransitionCrashOptimizer
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.button.TutorButtonStyle
import com.edu.tutor.guix.dialog.TutorAlert
import com.edu.tutor.guix.dialog.ActionStyle
import com.edu.tutor.guix.dialog.AlertAction
import com.edu.tutor.guix.dialog.TutorAlertColor
import com.edu.tutor.guix.dialog.halfscreen.FixedHalfScreenDialog
import com.edu.tutor.guix.selectable.ScrollableInfo
import com.edu.tutor.guix.selectable.ScrollableInfoProvider
import com.edu.tutor.guix.toast.ToastManager as ToastUtils
import com.ixlaren.photo.uikit.recyclerview.dsl.initRecyclerView
import com.ixlaren.photo.uikit.recyclerview.multitype.MultiTypeAdapter
import com.ixlaren.photo.util.DialogHelper
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.conversation.kotlin.FeedbackConf
import me.ele.lancet.base.Scope
import me.ele.lancet.base.annotations.Insert
import me.ele.lancet.base.annotations.TargetClass

class NoteBookActivity : BaseActivity(), FeedbackConfSource, HybridHost, QaChatConfig, IBaseSolutionActivity,
    ScrollableInfoProvider {

    /**
     * Paired with the MethodCollector.o call in the second init block. Init blocks and property
     * initialisers run in declaration order, so the two calls bracket the initialisers of the
     * fields declared between them.
     */
    init {
        MethodCollector.i(46891)
    }

    /**
     * Settings menu built once in initView and shown as a drop-down under the settings button;
     * each menu item dismisses it as part of its action.
     */
    var settingPopup: PopupWindow? = null
    /**
     * Half-screen subject picker, created on first use by initSubjectDialog and reused on later
     * opens.
     */
    var subjectDialog: AppCompatDialog? = null
    /**
     * Set in initView; before that, refresh and updateScrollingChild have nothing to forward to
     * and do nothing.
     */
    private var contentFragment: Fragment? = null
    /**
     * Receives every HybridHost call this activity gets: getHandler, attachActivity and
     * registerHandler.
     */
    private val popupHost: HybridHost = createRouter()

    /**
     * Reads the "param_schema_model" extra. It yields null when the intent, its extras or the
     * extra are missing, or when the parcelable is another type, so every reader uses safe calls.
     */
    private val schemaModelLazy = lazy {
        val parcelable = intent?.extras?.getParcelable<Parcelable>("param_schema_model")
        parcelable as? NoteBookActivitySchemaModel
    }

    /**
     * Unsynchronised lazy, so it must only be read from one thread. ViewModelProvider(this) scopes
     * the view model to this activity, so it survives configuration changes.
     */
    private val questionViewModelLazy = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this).get(NotebookQuestionViewModel::class.java)
    }

    /**
     * Shared by the subject grid and its selection callback; notifyDataSetChanged on it redraws
     * which subject is marked as the target.
     */
    val adapter = MultiTypeAdapter()

    init {
        MethodCollector.o(46891)
    }

    val schemaModel: NoteBookActivitySchemaModel?
        get() {
            MethodCollector.i(47009)
            val value = schemaModelLazy.value
            MethodCollector.o(47009)
            return value
        }

    val questionViewModel: NotebookQuestionViewModel
        get() {
            MethodCollector.i(47019)
            val value = questionViewModelLazy.value
            MethodCollector.o(47019)
            return value
        }

    /**
     * Returns the same NotebookQuestionViewModel instance, exposed under the base type that
     * IBaseSolutionActivity requires.
     */
    override val viewModel: BaseQuestionViewModel
        get() = questionViewModel

    override fun getLayoutId(): Int? {
        MethodCollector.i(47098)
        val layoutResId: Int? = R.layout.notebook_activity
        MethodCollector.o(47098)
        return layoutResId
    }

    override fun onCreate(bundle: Bundle?) {
        MethodCollector.i(47168)
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.notebook.NoteBookActivity", "onCreate", true)
        super.onCreate(bundle)
        ALog.i(
            "NotebookLog",
            "schemeModel?.detectionId = " + schemaModel?.detectionId + ' ' + schemaModel?.searchId + ' ' +
                schemaModel?.item_resource + ' ' + schemaModel?.sub_enter_from
        )
        // Entering from photo search replaces the default open animation with a fade; finish
        // applies the same fade on exit.
        if (schemaModel?.enterType == NoteBookActivitySchemaModel.EnterType.PhotoSearch) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.notebook.NoteBookActivity", "onCreate", false)
        MethodCollector.o(47168)
    }

    override fun initView() {
        MethodCollector.i(47180)
        super.initView()
        // The fragment receives the schema as is, which may be null. commitAllowingStateLoss does
        // not throw if state was already saved, but the transaction can then be lost on restore.
        val chatFragment = NotebookChatFragment.newInstance(schemaModel)
        contentFragment = chatFragment
        getSupportFragmentManager().beginTransaction()
            .replace(2131427767, chatFragment)
            .commitAllowingStateLoss()
        val backButton = findViewById<View>(2131427679)
        if (backButton != null) {
            DialogHelper.setupView(backButton)
            // finish only schedules the close, so the view model is still usable for the click
            // report that follows.
            ViewUtils.setClickListener(backButton) {
                finish()
                questionViewModel.reportClickButton("exit", this)
            }
        }
        val inflate = View.inflate(this, 2131624540, null)
        val textView = inflate.findViewById<TextView>(2131429936)
        if (textView != null) {
            // Opens the subject picker, closes the menu, and then sends the tracking event.
            ViewUtils.setClickListener(textView) {
                showSubjectEditDialog()
                settingPopup?.dismiss()
                questionViewModel.trackButtonClick("modify_subject", "setting")
            }
        }
        val textView2 = inflate.findViewById<TextView>(2131429904)
        if (textView2 != null) {
            // The menu is dismissed before the confirmation alert appears on top of the page.
            ViewUtils.setClickListener(textView2) {
                settingPopup?.dismiss()
                questionViewModel.trackButtonClick("delete_wrong_question", "setting")
                showDeleteConfirmDialog()
            }
        }
        // When the page is opened from the wrong-question filter list, the delete entry is hidden,
        // so the menu offers no removal there.
        if (schemaModel?.sub_enter_from == "wrong_question_filter_list") {
            val deleteView = inflate.findViewById<TextView>(2131429904)
            if (deleteView != null) {
                ViewUtils.hide(deleteView)
            }
        }
        // -2 for both sizes is WRAP_CONTENT, so the popup takes the size of the inflated menu.
        val popupWindow = PopupWindow(inflate, -2, -2)
        popupWindow.isOutsideTouchable = true
        settingPopup = popupWindow
        val settingButton = findViewById<View>(2131427686)
        if (settingButton != null) {
            ViewUtils.setClickListener(settingButton) {
                // The offsets -5 and -10 pass through DimensionUtils.toPx and shift the popup left
                // and up from the button's bottom-left corner.
                settingPopup?.showAsDropDown(settingButton, DimensionUtils.toPx(-5), DimensionUtils.toPx(-10))
                questionViewModel.reportClickButton("setting", this)
            }
        }
        MethodCollector.o(47180)
    }

    /**
     * Only the OK action calls deleteFromWrongBook, passing the schema's mentalSearchId, or null
     * without a schema. The outcome comes back as a DELETE result in observeViewModel, which
     * finishes the page on success.
     */
    fun showDeleteConfirmDialog() {
        MethodCollector.i(47257)
        val tutorAlert = TutorAlert(this, color = TutorAlertColor.FunctionalError)
        tutorAlert.setTitle("确认移除错题？")
        tutorAlert.setOkAction(
            AlertAction("确定", ActionStyle(TutorButtonStyle.Warning), onClick = {
                questionViewModel.deleteFromWrongBook(schemaModel?.mentalSearchId)
            })
        )
        tutorAlert.setCancelAction(AlertAction("取消"))
        tutorAlert.show()
        MethodCollector.o(47257)
    }

    /**
     * Resets targetSubject to currentSubject on every open. A choice left over from an earlier
     * open whose change never succeeded is therefore no longer shown as selected.
     */
    fun showSubjectEditDialog() {
        MethodCollector.i(47341)
        if (subjectDialog == null) {
            initSubjectDialog()
        }
        ALog.i(
            "NotebookLog",
            "showSubjectEditDialog " + questionViewModel.targetSubject + " " + questionViewModel.currentSubject
        )
        questionViewModel.targetSubject = questionViewModel.currentSubject
        adapter.notifyDataSetChanged()
        subjectDialog?.show()
        MethodCollector.o(47341)
    }

    /**
     * Builds a four-column grid of questionViewModel.subjectOptions bound through
     * SubjectViewBinder, plus a close button. It shows the dialog itself before storing it in
     * subjectDialog.
     */
    private fun initSubjectDialog() {
        MethodCollector.i(47355)
        val subjectOptions = questionViewModel.subjectOptions
        val dialog = FixedHalfScreenDialog(this)
        dialog.setContentView(2131624541)
        dialog.adjustContentPadding()
        dialog.dragEnabled = false
        // Soft input mode 2 is SOFT_INPUT_STATE_HIDDEN, which keeps the keyboard closed when the
        // dialog opens.
        dialog.window?.setSoftInputMode(2)
        val recyclerView = dialog.findViewById<RecyclerView>(2131429253)
        if (recyclerView != null) {
            recyclerView.initRecyclerView {
                setAdapter {
                    val notebookAdapter = this@NoteBookActivity.adapter
                    notebookAdapter.register(
                        SubjectOption::class.java,
                        SubjectViewBinder(questionViewModel, object : SubjectSelectCallback {
                            override fun onSubjectSelected(subject: SubjectOption) {
                                // Tapping the subject that is already the target does nothing. A
                                // different subject becomes the target, modifySubject is
                                // requested, and the grid redraws at once while the result is
                                // still pending in modifyResult.
                                if (subject.subject != questionViewModel.targetSubject) {
                                    questionViewModel.targetSubject = subject.subject
                                    questionViewModel.modifySubject()
                                    this@NoteBookActivity.adapter.notifyDataSetChanged()
                                }
                            }
                        })
                    )
                    notebookAdapter
                }
                useGridLayout(4) {
                    // 1 is the vertical orientation, so the four columns fill row by row.
                    orientation = 1
                }
                setDataSet(subjectOptions)
            }
        }
        val closeButton = dialog.findViewById<View>(2131427680)
        if (closeButton != null) {
            ViewUtils.setClickListener(closeButton) {
                // Closing only dismisses the dialog; subjectDialog keeps it so that
                // showSubjectEditDialog can reuse it.
                dialog.dismiss()
            }
        }
        dialog.show()
        subjectDialog = dialog
        MethodCollector.o(47355)
    }

    override fun initData() {
        MethodCollector.i(47423)
        super.initData()
        // The schema's subject string is parsed as an int, and a missing schema or subject gives
        // 0. For example, "3" becomes Subject.findByValue(3). A non-numeric string makes
        // Integer.parseInt throw NumberFormatException.
        questionViewModel.currentSubject = Subject.findByValue(schemaModel?.subject?.let { Integer.parseInt(it) } ?: 0)
        observeViewModel()
        MethodCollector.o(47423)
    }

    private fun observeViewModel() {
        MethodCollector.i(47441)
        // Each result pairs a ModifyType with a success flag.
        questionViewModel.modifyResult.observe(this) { result ->
            when (result.first) {
                ModifyType.SUBJECT -> {
                    if (result.second) {
                        subjectDialog?.dismiss()
                        val currentSubject = questionViewModel.currentSubject
                        // Later tracking events carry the new subject value; a null currentSubject
                        // is sent as the text "null".
                        getPageInfo().addParams(mapOf("subject" to currentSubject?.value.toString()))
                    }
                    ToastUtils.show(if (result.second) "修改成功" else "修改失败，请重试")
                }
                // A successful delete closes the page; a failure only shows a toast and keeps the
                // page open.
                ModifyType.DELETE -> {
                    if (result.second) {
                        finish()
                    } else {
                        ToastUtils.show("移出失败，请重试")
                    }
                }
                else -> {
                }
            }
        }
        // The settings button is enabled only when the state equals Content (imported as
        // SuccessState). Every other state disables it, so subject changes and removal are
        // unavailable until the question has loaded.
        questionViewModel.loadingState.observe(this) { state ->
            if (state == SuccessState) {
                val settingButton = findViewById<View>(2131427686)
                if (settingButton != null) {
                    settingButton.isEnabled = true
                }
            } else {
                val settingButton = findViewById<View>(2131427686)
                if (settingButton != null) {
                    settingButton.isEnabled = false
                }
            }
        }
        MethodCollector.o(47441)
    }

    /**
     * Nullable values pass through toString, so a missing schema or field is sent as the text
     * "null"; with no schema, query_id is "null". search_id falls back to getCurrentPieceId, and
     * item_resource and sub_enter_from fall back to empty.
     */
    override fun createPageInfo(): TrackParams {
        ALog.i("NotebookLog", "initPageTrackConfig")
        val pageTrackConfig = super.createPageInfo()
        val searchId: Any? = schemaModel?.searchId ?: questionViewModel.getCurrentPieceId()
        val itemResource = schemaModel?.item_resource ?: ""
        val subEnterFrom = schemaModel?.sub_enter_from ?: ""
        return pageTrackConfig.addExtraPairs(
            "query_id" to schemaModel?.detectionId.toString(),
            "item_id" to schemaModel?.itemId.toString(),
            "search_id" to searchId.toString(),
            "item_resource" to itemResource,
            "sub_enter_from" to subEnterFrom,
            "subject" to schemaModel?.subject.toString(),
            "practice_times" to schemaModel?.schemaExtraParams?.get("practice_times").toString()
        )
    }

    override fun onDestroy() {
        // Clears the cache that getFeedbackConf reads before the base teardown runs.
        FeedbackCache.clear()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // The fade is applied right after super.finish so that it replaces this close transition.
        if (schemaModel?.enterType == NoteBookActivitySchemaModel.EnterType.PhotoSearch) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
    }

    /**
     * Forwards only when the content fragment implements IBaseSolutionActivity; otherwise the call
     * does nothing.
     */
    override fun refresh() {
        (contentFragment as? IBaseSolutionActivity)?.refresh()
    }

    override fun updateScrollingChild(view: View?) {
        (contentFragment as? IBaseSolutionActivity)?.updateScrollingChild(view)
    }

    /**
     * The rect runs from top 0 to the screen height and has zero width, since left and right are
     * both 0.
     */
    override val scrollableInfo: ScrollableInfo
        get() = ScrollableInfo(Rect(0, 0, 0, UiUtil.getScreenHeight(this)), null)

    override fun getFeedbackConf(type: FeedbackType): FeedbackConf? {
        return FeedbackCache.getFeedbackConf(type)
    }

    override fun getBottomBarHeight(conversationId: Long): Int {
        // Ignores the conversation id and returns the height of the view with the settings-button
        // id, which is 0 before layout.
        return findViewById<View>(2131427686).height
    }

    override fun hasConversation(conversationId: Long): Boolean {
        return questionViewModel.hasConversation(conversationId)
    }

    /**
     * Resolved by popupHost from handlers stored through registerHandler.
     */
    override fun getHandler(tag: String): HybridPopup? {
        MethodCollector.i(46954)
        val popup = popupHost.getHandler(tag)
        MethodCollector.o(46954)
        return popup
    }

    override fun attachActivity(activity: Activity) {
        MethodCollector.i(46898)
        popupHost.attachActivity(activity)
        MethodCollector.o(46898)
    }

    override fun registerHandler(popup: HybridPopup, tag: String) {
        MethodCollector.i(46955)
        popupHost.registerHandler(popup, tag)
        MethodCollector.o(46955)
    }

    /**
     * Ignores every argument and never calls onConfirm or onDismiss.
     */
    override fun showSelectionMenu(
        mode: String,
        text: Spannable?,
        onConfirm: (() -> Unit)?,
        onDismiss: (() -> Unit)?
    ) {
    }

    override fun getPageName(): String {
        return "wrong_questions_collection"
    }

    fun getSubPageName(): String {
        return "wrong_question_detail"
    }

    /**
     * Lets the companion's trackActivityStop run the inherited onStop, because super cannot be
     * called from outside the class.
     */
    fun callSuperOnStop() {
        super.onStop()
    }

    /**
     * The trace calls mark the start (true) and end (false) of super.onResume.
     */
    public override fun onResume() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.notebook.NoteBookActivity", "onResume", true)
        super.onResume()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.notebook.NoteBookActivity", "onResume", false)
    }

    public override fun onStart() {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.notebook.NoteBookActivity", "onStart", true)
        super.onStart()
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.notebook.NoteBookActivity", "onStart", false)
    }

    /**
     * Does not call super directly: trackActivityStop runs the base stop first through
     * callSuperOnStop and then does its extra work.
     */
    override fun onStop() {
        trackActivityStop(this)
    }

    override fun onWindowFocusChanged(z: Boolean) {
        ActivityAgent.onTrace("com.bytedance.edu.tutor.solution.notebook.NoteBookActivity", "onWindowFocusChanged", true)
        super.onWindowFocusChanged(z)
    }

    companion object {
        // Woven into onStop: flushes a pending pre-draw pass after the activity stops.
        @Insert(mayCreateSuper = true, value = "onStop")
        @TargetClass(scope = Scope.LEAF, value = "android.app.Activity")
        @JvmStatic
        fun trackActivityStop(noteBookActivity: NoteBookActivity) {
            // The base stop runs first. The pre-draw dispatch is tried only when
            // EnterTransitionCrashOptimizer has a context and the API level is 21 or higher. Any
            // Throwable it raises is caught and dropped, so onStop still returns normally.
            noteBookActivity.callSuperOnStop()
            if (EnterTransitionCrashOptimizer.getContext() != null) {
                if (Build.VERSION.SDK_INT >= 21) {
                    try {
                        DecorViewHelper.getDecorView(noteBookActivity.window).viewTreeObserver.dispatchOnPreDraw()
                    } catch (e: Throwable) {
                    }
                }
            }
        }
    }
}
