/*
 * Shows a bottom sheet with three ways to add a wrong question: photo recognition, manual text
 * entry and history import. It routes the user to the chosen flow and then closes itself.
 * newInstance writes the options into the fragment arguments, and the args getter rebuilds them
 * with defaults on every read, so the lifecycle hooks take their dismiss flags from there. A click
 * passes through onMethodClicked, which accepts only the first choice, tracks it with the caller's
 * tracking context merged in, and opens a route scheme or the text editor. The editor's submit
 * callback saves the entry to a book, sends the result as a bridge event and, for the HOME entry
 * point, opens the book list.
 */
package com.bytedance.edu.tutor.wrongquestion.entrymethod

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.platform_xspace.R
import com.bytedance.edu.tutor.platform_xspace.databinding.DialogEntryMethodBinding
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.WrongBookTextContentEditorFragment
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentConfig
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentSubmitPayload
import com.bytedance.edu.tutor.wrongquestion.savebook.SaveToWrongBookDialogFragment
import com.bytedance.edu.tutor.wrongquestion.savebook.SaveToWrongBookEnterFrom
import com.bytedance.edu.tutor.wrongquestion.savebook.SaveToWrongBookHelper
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionRecordResultEventData
import com.bytedance.edu.tutor.xbridge.idl.event.WrongQuestionRecordResultJSBEvent
import com.edu.k12.hippo.model.kotlin.Subject
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook
import jsonutil.Gsons
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import routes.RouteSchemes
import toast.ToastUtils
import viewext.onClick

/**
 * 错题本录入方式弹窗 Fragment
 */
@Keep
class EntryMethodDialogFragment : BaseBottomDialogFragment({ cancelableOnTouchOutside = true }) {

    // Argument keys shared by newInstance and the args getter; changing a key on only one side
    // breaks the round trip.
    companion object Companion {

        private const val KEY_ENTRY_POINT = "key_entry_point"
        private const val KEY_ENABLE_OUTSIDE_DISMISS = "key_enable_outside_dismiss"
        private const val KEY_ENABLE_BACK_PRESS_DISMISS = "key_enable_back_press_dismiss"
        private const val KEY_ENABLE_DRAG_DISMISS = "key_enable_drag_dismiss"
        private const val KEY_WBQ_BOOK = "key_wbq_book"
        private const val KEY_TRACK_CONTEXT_JSON = "key_track_context_json"

        /**
         * Stores the enum by name and puts the optional strings only when they are non-blank, so
         * blank values read back as null, exactly like absent ones.
         */
        fun newInstance(args: EntryMethodDialogArgs): EntryMethodDialogFragment =
            EntryMethodDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_ENTRY_POINT, args.entryPoint.name)
                    putBoolean(KEY_ENABLE_OUTSIDE_DISMISS, args.enableOutsideDismiss)
                    putBoolean(KEY_ENABLE_BACK_PRESS_DISMISS, args.enableBackPressDismiss)
                    putBoolean(KEY_ENABLE_DRAG_DISMISS, args.enableDragDismiss)
                    args.wbqBook?.takeIf { it.isNotBlank() }?.let { putString(KEY_WBQ_BOOK, it) }
                    args.trackContextJson?.takeIf { it.isNotBlank() }
                        ?.let { putString(KEY_TRACK_CONTEXT_JSON, it) }
                }
            }
    }

    @JvmField
    val logTag: String = "EntryMethodDialog"

    // Set in onViewCreated and cleared in onDestroyView; outside that window binding returns null,
    // which is why every use goes through safe calls.
    private var _binding: DialogEntryMethodBinding? = null
    private val binding: DialogEntryMethodBinding?
        get() = _binding

    // Set on the first option click and never reset, so one dialog instance performs at most one
    // navigation.
    private var hasSelectedMethod: Boolean = false

    // Decoded on each access, not cached. A missing or unknown entry-point name falls back to
    // OTHER. Outside and back-press dismissal default to true, drag dismissal to false. Example: a
    // bundle holding only KEY_ENTRY_POINT = "HOME" yields HOME, true, true, false, null, null.
    val args: EntryMethodDialogArgs
        get() {
            val bundle = arguments
            val entryPoint = bundle?.getString(KEY_ENTRY_POINT)
                ?.let { runCatching { EntryEntryPoint.valueOf(it) }.getOrNull() }
                ?: EntryEntryPoint.OTHER
            val enableOutsideDismiss = bundle?.getBoolean(KEY_ENABLE_OUTSIDE_DISMISS, true) ?: true
            val enableBackPressDismiss = bundle?.getBoolean(KEY_ENABLE_BACK_PRESS_DISMISS, true) ?: true
            val enableDragDismiss = bundle?.getBoolean(KEY_ENABLE_DRAG_DISMISS, false) ?: false
            val wbqBook = bundle?.getString(KEY_WBQ_BOOK)?.takeIf { it.isNotBlank() }
            val trackContextJson = bundle?.getString(KEY_TRACK_CONTEXT_JSON)?.takeIf { it.isNotBlank() }
            return EntryMethodDialogArgs(
                entryPoint = entryPoint,
                enableOutsideDismiss = enableOutsideDismiss,
                enableBackPressDismiss = enableBackPressDismiss,
                enableDragDismiss = enableDragDismiss,
                wbqBook = wbqBook,
                trackContextJson = trackContextJson,
            )
        }

    override fun fragmentLayoutId(): Int = R.layout.dialog_entry_method

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back-press cancellation follows the argument. The constructor block sets
        // cancelableOnTouchOutside, and onStart later sets the dialog's own outside-touch flag
        // from the argument.
        setCancelable(args.enableBackPressDismiss)
        ALog.i(
            logTag,
            "onCreate, entryPoint=${args.entryPoint}, outsideDismiss=${args.enableOutsideDismiss}, " +
                "backDismiss=${args.enableBackPressDismiss}, dragDismiss=${args.enableDragDismiss}, " +
                "wbqBook=${!args.wbqBook.isNullOrBlank()}"
        )
    }

    override fun onStart() {
        super.onStart()
        // Applied in onStart, when the dialog has been created; dialog can still be null, hence
        // the safe call.
        dialog?.setCanceledOnTouchOutside(args.enableOutsideDismiss)
        ALog.i(logTag, "onStart, setCanceledOnTouchOutside=${args.enableOutsideDismiss}")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The binding is assigned before bindActions runs, since bindActions needs it non-null to
        // attach any listener.
        _binding = DialogEntryMethodBinding.bind(view)
        super.onViewCreated(view, savedInstanceState)
        ALog.i(logTag, "onViewCreated")
        bindActions()
    }

    override fun onDestroyView() {
        ALog.i(logTag, "onDestroyView")
        // Dropped so the destroyed view hierarchy is not kept alive through the binding.
        _binding = null
        super.onDestroyView()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        ALog.i(logTag, "onCancel")
    }

    override fun dismiss() {
        ALog.i(logTag, "dismiss, hasSelectedMethod=$hasSelectedMethod")
        super.dismiss()
    }

    // Close only dismisses; the three option rows all go through onMethodClicked, which holds the
    // single-selection guard.
    private fun bindActions() {
        binding?.ivClose?.onClick {
            ALog.i(logTag, "click: close")
            tryDismiss()
        }
        binding?.clCamera?.onClick {
            ALog.i(logTag, "click: camera")
            onMethodClicked(EntryMethod.CAMERA_RECOGNIZE)
        }
        binding?.clManual?.onClick {
            ALog.i(logTag, "click: manual")
            onMethodClicked(EntryMethod.MANUAL_RICH_TEXT)
        }
        binding?.clHistory?.onClick {
            ALog.i(logTag, "click: history")
            onMethodClicked(EntryMethod.IMPORT_HISTORY)
        }
    }

    // The flag is set before any navigation starts, so a second tap that arrives in the meantime
    // is dropped by the check above.
    private fun onMethodClicked(method: EntryMethod) {
        if (hasSelectedMethod) {
            ALog.w(logTag, "onMethodClicked ignored (already selected), method=$method")
            return
        }
        hasSelectedMethod = true
        binding?.root?.isEnabled = false
        trackEntryMethodClick(method = method)
        when (method) {
            EntryMethod.CAMERA_RECOGNIZE -> {
                // HOME sends the homepage enter_from value, while NOTEBOOK and OTHER share the
                // collection value; wbq_book is appended when one was passed.
                val enterFrom = if (args.entryPoint == EntryEntryPoint.HOME) {
                    "wrong_questions_collection_homepage"
                } else {
                    "wrong_questions_collection"
                }
                openSchemeSafely(withWbqBookParam("sslocal://photosearch?enter_type=wrongbook_list&enter_method=other&&enter_from=$enterFrom"))
            }
            EntryMethod.MANUAL_RICH_TEXT -> {
                openManualRichTextEditor()
            }
            EntryMethod.IMPORT_HISTORY -> {
                // Uses the shared history-import scheme with this dialog's enter_method appended,
                // plus wbq_book when present.
                openSchemeSafely(withWbqBookParam(RouteSchemes.historyImportScheme() + "&enter_method=record_Wrong_question_add"))
            }
        }
        // The sheet closes after every branch, including when the editor was not opened because
        // the activity was finishing.
        tryDismiss()
    }

    // A showing dialog is cancelled, so onCancel runs. Otherwise the fragment is dismissed,
    // allowing state loss once the fragment manager has saved state, because a plain dismiss
    // commits a transaction that would throw then.
    private fun tryDismiss() {
        val dialog = dialog
        if (dialog?.isShowing == true) {
            dialog.cancel()
            return
        }
        if (parentFragmentManager.isStateSaved) {
            dismissAllowingStateLoss()
            return
        }
        dismiss()
    }

    // Each method maps to a fixed button_type, and the caller's tracking context is merged in
    // afterwards.
    private fun trackEntryMethodClick(method: EntryMethod) {
        val buttonType = when (method) {
            EntryMethod.CAMERA_RECOGNIZE -> "record_wrong_questions_photo"
            EntryMethod.MANUAL_RICH_TEXT -> "record_wrong_questions_text"
            EntryMethod.IMPORT_HISTORY -> "record_wrong_questions_history"
        }
        val fragmentActivity = activity
        EventTracker.track(
            "click_button",
            JSONObject().apply {
                put("button_type", buttonType)
                mergeTrackContextParams(this, args.trackContextJson)
            },
            activity = fragmentActivity,
        )
    }

    // Copies the caller's keys into payload without overwriting keys already present, so
    // button_type always wins. Blank or malformed JSON adds nothing, null values are skipped, and
    // a failed put drops only that key. Example: payload {button_type:a} with context
    // {button_type:b, page:"x", extra:null} becomes {button_type:a, page:"x"}.
    private fun mergeTrackContextParams(
        payload: JSONObject,
        trackContextJson: String?
    ) {
        if (trackContextJson.isNullOrBlank()) return
        val contextJson = runCatching { JSONObject(trackContextJson) }.getOrNull() ?: return
        val keys = contextJson.keys()
        while (keys.hasNext()) {
            val key = keys.next() ?: continue
            if (payload.has(key)) continue
            val value = contextJson.opt(key)
            if (value == null || value == JSONObject.NULL) continue
            runCatching { payload.put(key, value) }
        }
    }

    private fun openManualRichTextEditor() {
        // requireActivity throws when the fragment is detached; the finishing/destroyed check
        // keeps the editor from opening on a dying activity.
        val activity = requireActivity()
        if (activity.isFinishing || activity.isDestroyed) {
            ALog.i(logTag, "openManualRichTextEditor ignored, activity invalid.")
            return
        }
        ALog.i(logTag, "showEditPage")
        val enterFrom = resolveTextEditorEnterFrom(args.entryPoint)
        val sourceIds = emptyList<Any>()

        // The lambda is the editor's submit callback. Each branch in it ends by calling complete,
        // with true only after handleSubmitSuccess.
        WrongBookTextContentEditorFragment.create(
            0L,
            "",
            sourceIds,
            { payload, complete ->
                ALog.i(logTag, "onSubmit, payload=$payload")
                // The activity may have finished while the editor was open, so it is checked again
                // before any save work.
                if (activity.isFinishing || activity.isDestroyed) {
                    ALog.i(logTag, "onSubmit ignored, activity invalid.")
                    complete(false)
                    return@create
                }
                // Launched on the activity's lifecycle scope, so the work is cancelled when the
                // activity is destroyed; UI steps switch back to Main.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    // Only a positive numeric bookId counts: "12" gives 12, while "0", "-3" or
                    // "abc" give null.
                    val targetBookId = payload.bookId?.toLongOrNull()?.takeIf { it > 0L }
                    // Outside HOME, a chosen book skips the save sheet and waits for the entry to
                    // be created in that book, and a null result shows a failure toast. HOME, or
                    // no valid book, falls through to the save sheet below.
                    if (args.entryPoint != EntryEntryPoint.HOME && targetBookId != null) {
                        val createdBook = withContext(Dispatchers.Main) {
                            SaveToWrongBookDialogFragment.awaitCreatedBook(
                                activity = activity,
                                payload = payload,
                                bookId = targetBookId,
                            )
                        }
                        ALog.i(logTag, "submitPayload, book=$createdBook")
                        if (createdBook != null) {
                            handleSubmitSuccess(activity, payload, createdBook, complete)
                        } else {
                            withContext(Dispatchers.Main) {
                                ToastUtils.show("保存失败，请重试")
                                complete(false)
                            }
                        }
                        return@launch
                    }

                    // Shows the save-to-book flow and suspends until it reports back. The fixed
                    // book id here is the plain parsed value, so it may be null, zero or negative.
                    val saveResult = SaveToWrongBookHelper.showAndAwaitSubmitResult(
                        activity = activity,
                        submitPayload = payload,
                        fixedBookId = payload.bookId?.toLongOrNull(),
                        enterFrom = SaveToWrongBookEnterFrom.RECORD_ENTRY_DIALOG,
                    )
                    ALog.i(logTag, "showAndAwaitSubmitResult, result=$saveResult")
                    // A failed save and a success that carries no book both report false to the
                    // editor.
                    if (saveResult.success.not()) {
                        withContext(Dispatchers.Main) {
                            complete(false)
                        }
                        return@launch
                    }
                    val book = saveResult.customizeBook
                    if (book == null) {
                        withContext(Dispatchers.Main) {
                            complete(false)
                        }
                        return@launch
                    }
                    handleSubmitSuccess(activity, payload, book, complete)
                }
            },
            args.wbqBook,
            WrongBookTextContentConfig(
                showBookSelector = true,
                titleMaxLen = 30,
                contentMaxLen = 4000,
                contentMinLines = 5,
                titlePlaceholder = "标题",
                contentPlaceholder = "正文",
                confirmText = "下一步",
                from = "wrong_questions_text_record",
                isSubjectEditable = true,
                enterFrom = enterFrom,
                showBackButton = true,
            ),
        )
    }

    // Runs on Main. It sends a bridge event whose data array holds one element: the subject
    // (Subject.Unknown's value when the payload has none) and the book, serialized with Gson. A
    // failed send is only logged. For HOME it also shows a toast and opens the book list, and it
    // then reports true.
    suspend fun handleSubmitSuccess(
        activity: FragmentActivity,
        payload: WrongBookTextContentSubmitPayload,
        book: CustomizeBook,
        complete: (Boolean) -> Unit,
    ) = withContext(Dispatchers.Main) {
        runCatching {
            val subject = payload.subject ?: Subject.Unknown.value
            val eventData = WrongQuestionRecordResultEventData(
                subject = subject,
                book = book
            )
            val jsonObject = JSONObject()
            val dataArray = JSONArray().apply { put(JSONObject(Gsons.toJson(eventData))) }
            jsonObject.put("data", dataArray)
            ALog.i(logTag, "send wrong question record result jsb event, data: $jsonObject.")
            WrongQuestionRecordResultJSBEvent(jsonObject).send()
        }.onFailure {
            ALog.e(logTag, "send wrong question record result jsb event failed.", it)
        }
        if (args.entryPoint == EntryEntryPoint.HOME) {
            ToastUtils.show("添加完成")
            val scheme = buildWrongBookListScheme(book)
            openScheme(activity, scheme)
        }
        complete(true)
    }

    // Only HOME gets a distinct enter_from value; NOTEBOOK and OTHER map to the same string.
    private fun resolveTextEditorEnterFrom(entryPoint: EntryEntryPoint): String {
        return when (entryPoint) {
            EntryEntryPoint.HOME -> "study_homepage"
            EntryEntryPoint.NOTEBOOK -> "wrong_questions_collection"
            EntryEntryPoint.OTHER -> "wrong_questions_collection"
        }
    }

    // Skips navigation when the fragment has no context, for example after it is detached.
    private fun openSchemeSafely(scheme: String) {
        val context = context ?: return
        openScheme(context, scheme)
    }

    fun openScheme(context: Context, scheme: String) {
        com.bytedance.router.i_2.b(context, scheme).d()
    }

    private fun withWbqBookParam(scheme: String): String {
        val book = args.wbqBook?.takeIf { it.isNotBlank() } ?: return scheme
        val encodedBook = Uri.encode(book)
        val joinChar = if (scheme.contains("?")) "&" else "?"
        return scheme + joinChar + "wbq_book=$encodedBook"
    }

    // Uses the caller's non-blank wbqBook, otherwise the saved book as Gson JSON, and encodes it
    // into wbq_book. The knowledge-point flag is true only when the book's field is exactly true,
    // so null gives false.
    fun buildWrongBookListScheme(book: CustomizeBook): String {
        val bookParam = args.wbqBook?.takeIf { it.isNotBlank() } ?: Gsons.toJson(book)
        return "sslocal://webview?url=https%3A%2F%2Fweb.example%2Fedu%2Fturing%2Fwrong-question-book%2Fhome%2Fv3%2Flist%2Findex.html&should_full_screen=1&need_login=1&hide_nav_bar=1&enter_from=study_homepage&wbq_book=${Uri.encode(bookParam)}&wbq_version=3&is_support_knowledge_point_display=${book.isSupportKnowledgePointDisplay == true}"
    }
}
