/*
 * Shows a bottom sheet where the user picks a wrong-question book, optionally submits a text
 * question into that book over RPC, and reports the outcome to the caller as a fragment result
 * under requestKey. show() passes the book list through a field and everything else through
 * arguments. onCreate reads these and loads the list into dataList and the adapter, and initView
 * then wires the list, book clicks and the save button. A JS bridge event about a newly created
 * book inserts that book and selects it. Each instance sends one result: success or failure
 * through dispatchSuccessAndDismiss, or cancel through dispatchCancelIfNeeded from onCancel or
 * dismiss.
 */
package com.bytedance.edu.tutor.wrongquestion.savebook

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.edu.tutor.framework.base.vm.launchSafely
import com.bytedance.edu.tutor.framework.base.vm.withApiCall
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.platform_xspace.databinding.DialogSaveToWrongBookBinding
import com.bytedance.edu.tutor.solution.wrongquestion.textcontenteditor.model.WrongBookTextContentSubmitPayload
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.Js2NativeEvent
import com.bytedance.ies.xbridge.event.JsEventSubscriber
import com.bytedance.pony.xspace.widgets.recyclerview.multitype.MultiTypeAdapter
import com.edu.tutor.guix.dialog.BaseBottomDialogFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.ss.android.agilelogger.ALog
import common.DeviceConfig
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.edu.tutor.coroutine.safeResume
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookManualTextInput
import hippo.api.ai_tutor.wrong_book.kotlin.WrongBookQuestionSearchV2Request
import jsbridge.optString
import com.bytedance.edu.tutor.utils.toJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import loading.LoadingDialog
import org.json.JSONObject
import com.bytedance.pony.xspace.widgets.recyclerview.dsl.initRecyclerView
import hippo.ai_tutor.api.kotlin.rpc.BrisaBexApiService as LessonRpcClient
import com.edu.tutor.guix.toast.ToastManager
import com.bytedance.edu.tutor.tools.click as onSingleClick
import wrongbook.isCreateBookEntry
import wrongbook.isSameContent

@Keep
class SaveToWrongBookDialogFragment : BaseBottomDialogFragment({
    /**
     * Tapping outside cancels only on large screens; on other screens the content fills the height
     * instead.
     */
    cancelableOnTouchOutside = DeviceConfig.isLargeScreen()
    contentFillHeight = !DeviceConfig.isLargeScreen()
}) {
    private val gson = Gson()

    // Set in onCreateView and cleared in onDestroyView; every view access goes through a null
    // check, so callbacks that arrive after the view is gone do nothing.
    private var binding: DialogSaveToWrongBookBinding? = null
    // Passed to setDataSet and rewritten in place by updateAdapterItems, so an index found here is
    // the adapter position given to notifyItemChanged.
    private val dataList = ArrayList<Any>()
    // Null means no book is chosen; the save button then shows a toast instead of submitting. The
    // item binder reads this through a lambda, so each bind sees the current value.
    private var selectedBookId: Long? = null
    // Kept apart from selectedBookId because it is also the target of the one-time scroll in
    // scrollToDefaultSelectionIfNeeded.
    private var defaultSelectBookIdFromArgs: Long? = null
    // When null, confirming returns the chosen book from the list without any network call.
    private var submitPayload: WrongBookTextContentSubmitPayload? = null
    private var requestKey: String = DEFAULT_REQUEST_KEY
    // Set by a success dispatch so that the dismiss() which follows does not also try to send a
    // cancel.
    private var hasConfirmed: Boolean = false

    // Checked by both dispatch methods, so only the first of success, failure or cancel reaches
    // the caller.
    private var hasDispatchedResult: Boolean = false

    // Written by show() before the fragment is added and read once in onCreate.
    var pendingBookList: List<CustomizeBook>? = null
    // Makes sure the scroll to the default book is posted at most once per instance.
    private var hasPostedScrollToDefaultSelection: Boolean = false
    private var enterFrom: String = SaveToWrongBookEnterFrom.CAMERA_RECORD.value
    private var trackContextJson: String? = null

    // Created without synchronization because it is touched only on the main thread; initView
    // registers it and updateAdapterItems replaces its items.
    private val adapter: MultiTypeAdapter by lazy(LazyThreadSafetyMode.NONE) { MultiTypeAdapter() }

    // Registered in onCreate and unregistered in onDestroy. Only the mutation event with wbq_mode
    // "create" is handled; a book that fails to parse is logged and dropped.
    private val jsEventSubscriber: JsEventSubscriber = object : JsEventSubscriber {
        override fun onReceiveJsEvent(jsEvent: Js2NativeEvent) {
            if (jsEvent.eventName != LOCAL_CUSTOMIZE_BOOK_MUTATION_SUCCESS_EVENT) return
            val mode = jsEvent.params?.optString("wbq_mode")
            if (mode != "create") return
            val bookJson = jsEvent.params?.optString("wbq_book")
            val book = parseCustomizeBookFromJsb(bookJson) ?: run {
                ALog.e(TAG, "jsb create book parse failed. book=$bookJson")
                return
            }
            // applyCreatedBook touches the adapter and views, so it is moved onto Main; it checks
            // isAdded itself in case the fragment has gone by then.
            lifecycleScope.launchSafely(Dispatchers.Main) {
                applyCreatedBook(book)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = true
        EventCenter.registerJsEventSubscriber(LOCAL_CUSTOMIZE_BOOK_MUTATION_SUCCESS_EVENT, jsEventSubscriber)
        // Only a positive id is kept. A missing key, 0 or -5 gives null, while 42 gives 42, and
        // that book starts out selected.
        defaultSelectBookIdFromArgs = arguments?.let { if (it.containsKey(ARG_DEFAULT_SELECT_BOOK_ID)) it.getLong(ARG_DEFAULT_SELECT_BOOK_ID).takeIf { id -> id > 0 } else null }
        selectedBookId = defaultSelectBookIdFromArgs
        // A blank or unparseable JSON string leaves the payload null, so confirming takes the
        // local path and makes no RPC.
        submitPayload = arguments
            ?.getString(ARG_SUBMIT_PAYLOAD_JSON)
            ?.takeIf { it.isNotEmpty() }
            ?.let { json -> runCatching { gson.fromJson(json, WrongBookTextContentSubmitPayload::class.java) }.getOrNull() }
        requestKey = arguments?.getString(ARG_REQUEST_KEY) ?: DEFAULT_REQUEST_KEY
        // The list is passed in this field by show() and consumed once. A recreated instance
        // restores it from the saved instance state instead.
        val pendingList = pendingBookList
            ?: savedInstanceState?.getString(STATE_BOOK_LIST_JSON)?.let { json ->
                runCatching { gson.fromJson(json, Array<CustomizeBook>::class.java)?.toList() }.getOrNull()
            }
        pendingBookList = null
        // Runs before any view exists; updateAdapterItems touches only dataList and the adapter,
        // and initView later hands the same dataList to the list.
        if (!pendingList.isNullOrEmpty()) {
            updateAdapterItems(pendingList)
        }
        enterFrom = arguments?.getString(ARG_ENTER_FROM) ?: SaveToWrongBookEnterFrom.CAMERA_RECORD.value
        // A blank context string is treated as absent, so mergeTrackContextParams gets null.
        trackContextJson = arguments?.getString(ARG_TRACK_CONTEXT)?.takeIf { it.isNotBlank() }
    }
    // Returns -1 because the view comes from the binding inflated in onCreateView.
    override fun fragmentLayoutId(): Int = -1
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val viewBinding = DialogSaveToWrongBookBinding.inflate(inflater, container, false)
        binding = viewBinding
        return viewBinding.root
    }

    override fun initView() {
        binding?.recyclerView?.let { recyclerView ->
            recyclerView.itemAnimator = null
            recyclerView.initRecyclerView {
                // Large screens lay the books out in wrapping flex rows; other screens use a
                // 3-column grid.
                if (DeviceConfig.isLargeScreen()) {
                    configureLayoutManager(
                        FlexboxLayoutManager(
                            context,
                            FlexDirection.ROW,
                            FlexWrap.WRAP
                        )
                    ) {
                        setJustifyContent(0)
                        setFlexWrap(1)
                        setFlexDirection(0)
                    }
                } else {
                    configureGridLayout(3)
                }

                setAdapter {
                    // The binder reads the selection through selectedBookIdProvider and sends taps
                    // to onBookItemClicked, so selection state lives only in this fragment.
                    this@SaveToWrongBookDialogFragment.adapter.register(
                        CustomizeBook::class,
                        SaveToWrongBookBookItemVB(
                            selectedBookIdProvider = { selectedBookId },
                            itemClickListener = { book -> onBookItemClicked(book) }
                        )
                    )
                    this@SaveToWrongBookDialogFragment.adapter
                }
                setDataSet(dataList)

                addItemDecoration(SaveToWrongBookGridSpacingDecoration())
            }
        }

        setupFadeEdgeMask()
        binding?.image?.onSingleClick {
            ALog.i(TAG, "click: close")
            dismiss()
        }
        // The button stays enabled even with nothing selected (see updateConfirmVisualState), so
        // this null check is what produces the "select a book first" toast.
        binding?.saveButton?.onSingleClick {
            val bookId = selectedBookId
            if (bookId == null) {
                ToastManager.show(getString(R.string.wbq_save_book_select_book_first))
                return@onSingleClick
            }
            ALog.i(TAG, "click: confirm, bookId=$bookId")
            trackEntryMethodClick("choice_book_confirm")
            submitSelectedBook(bookId)
        }
        updateConfirmVisualState()
        // Runs after the data set is attached, so an index found in dataList is a real adapter
        // position.
        scrollToDefaultSelectionIfNeeded()
    }

    private fun onBookItemClicked(book: CustomizeBook) {
        val oldId = selectedBookId
        // A book without an id is ignored entirely, including the create entry.
        val newId = book.customizedBookId ?: return
        if (book.isCreateBookEntry()) {
            ALog.i(TAG, "click: custom book")
            // Adds up questionNum across every book in the list and skips nulls; for example 3,
            // null and 5 give 8. The sum is passed to the web page as wbq_qsum.
            val qsum = dataList
                .mapNotNull { (it as? CustomizeBook)?.questionNum?.toLong() }
                .fold(0L) { acc, q -> acc + q }
            // Opens the book-creation web page and returns. The created book does not come back
            // here but through the JS event handled by jsEventSubscriber.
            com.bytedance.router.SmartRouter.buildRoute(
                requireActivity(),
                "sslocal://webview?url=${CUSTOM_BOOK_MANAGE_HOST}index.html&need_login=1&hide_nav_bar=1&disallow_guest=1&keyboard_adjust=1&webview_automove_with_keyboard=0&wbq_mode=create&show_loading=0&hide_nav_bar=1&should_full_screen=1&wbq_create_auto_jump=0&wbq_qsum=$qsum"
            ).open()
            return
        }
        if (oldId == newId) {
            ALog.i(TAG, "click: book ignored (already selected), bookId=$newId")
            return
        }
        selectedBookId = newId
        // Only the rows that changed are rebound. For example, moving the selection from position
        // 2 to position 5 refreshes 2 and then 5; with no previous selection only the new row is
        // refreshed.
        val oldIndex: Int = if (oldId != null) dataList.indexOfFirst { (it as? CustomizeBook)?.customizedBookId == oldId } else -1
        val newIndex: Int = dataList.indexOfFirst { (it as? CustomizeBook)?.customizedBookId == newId }
        if (oldIndex >= 0) adapter.notifyItemChanged(oldIndex)
        if (newIndex >= 0 && newIndex != oldIndex) adapter.notifyItemChanged(newIndex)
        updateConfirmVisualState()
    }

    // The footer view is shown while the list can scroll up, and the divider while it can scroll
    // down.
    private fun setupFadeEdgeMask() {
        val rv = binding?.recyclerView ?: return
        val footer = binding?.footer ?: return
        val divider = binding?.divider ?: return
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                updateFadeMaskVisibility(recyclerView, footer, divider)
            }
        })
        // A global layout callback also covers data or size changes that fire no scroll event,
        // such as the first layout or a list update.
        rv.viewTreeObserver.addOnGlobalLayoutListener {
            updateFadeMaskVisibility(rv, footer, divider)
        }
    }

    fun updateFadeMaskVisibility(
        rv: RecyclerView,
        fadeTop: View,
        fadeBottom: View
    ) {
        val canUp = rv.canScrollVertically(-1)
        val canDown = rv.canScrollVertically(1)
        fadeTop.visibility = if (canUp) View.VISIBLE else View.GONE
        fadeBottom.visibility = if (canDown) View.VISIBLE else View.GONE
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only CustomizeBook items are saved; onCreate restores them when pendingBookList is null,
        // which is the case for a recreated instance.
        outState.putString(STATE_BOOK_LIST_JSON, gson.toJson(dataList.filterIsInstance<CustomizeBook>()))
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Pairs with the registration in onCreate, so no events reach the subscriber after
        // destruction.
        EventCenter.unregisterJsEventSubscriber(LOCAL_CUSTOMIZE_BOOK_MUTATION_SUCCESS_EVENT, jsEventSubscriber)
        super.onDestroy()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Back press or a tap outside ends here; the guard inside turns it into a no-op after any
        // earlier result.
        dispatchCancelIfNeeded()
    }

    override fun dismiss() {
        // After a success dispatch, hasConfirmed skips the cancel path. Any other dismiss, such as
        // the close button, first sends a cancel result.
        if (!hasConfirmed) {
            dispatchCancelIfNeeded()
        }
        super.dismiss()
    }

    private fun updateConfirmVisualState() {
        val enable = selectedBookId != null
        binding?.saveButton?.let { btn ->
            btn.isEnabled = true
            btn.alpha = if (enable) 1f else 0.4f
            btn.setTextColor(
                ContextCompat.getColor(
                    btn.context,
                    if (enable) R.color.bg_F53F3F else R.color.label_quaternary
                )
            )
        }
    }

    private fun scrollToDefaultSelectionIfNeeded() {
        if (hasPostedScrollToDefaultSelection) return
        val targetBookId = defaultSelectBookIdFromArgs ?: return
        val rv = binding?.recyclerView ?: return
        // If the book is not in the list, the flag stays false, so a later call can still try.
        val index = dataList.indexOfFirst { (it as? CustomizeBook)?.customizedBookId == targetBookId }
        if (index < 0) return
        hasPostedScrollToDefaultSelection = true
        // Posting waits for the list to lay out first; the binding and isAdded are checked again
        // because the view may be destroyed before the runnable runs.
        rv.post {
            val recyclerView = binding?.recyclerView ?: return@post
            if (!isAdded) return@post
            recyclerView.scrollToPosition(index)
        }
    }

    // Blank input returns null. Text that is not valid JSON falls back to an empty object, which
    // yields a book with no id that applyCreatedBook then drops.
    fun parseCustomizeBookFromJsb(bookJson: String?): CustomizeBook? {
        if (bookJson.isNullOrBlank()) return null
        val json = runCatching { JSONObject(bookJson) }.getOrNull() ?: JSONObject("{}")
        val book = runCatching {
            gson.fromJson(json.toString(), CustomizeBook::class.java)
        }.getOrNull() ?: return null
        // When the numeric id is missing or 0, the string id is taken from the parsed book or,
        // failing that, from the raw customized_book_id_str key. If it parses as a Long, both id
        // fields are set; otherwise the book keeps its missing id.
        if (book.customizedBookId == null || book.customizedBookId == 0L) {
            val idStrFromBook = book.customizedBookIdStr?.takeIf { it.isNotBlank() }
            val idStrFromJson = json.optString("customized_book_id_str")?.takeIf { it.isNotBlank() }
            val idStr = idStrFromBook ?: idStrFromJson
            idStr?.toLongOrNull()?.let { parsed ->
                book.customizedBookIdStr = idStrFromBook ?: idStrFromJson
                book.customizedBookId = parsed
            }
        }
        return book
    }

    // Rebuilds the list as existing books, minus the create entry and any book with the same id,
    // then the new book, then the create entry again at the end. For example, [A, B, +] plus C
    // gives [A, B, C, +], while a C sharing B's id gives [A, C, +].
    fun applyCreatedBook(book: CustomizeBook) {
        if (!isAdded) return
        val createdBookId = book.customizedBookId ?: return
        if (book.isCreateBookEntry()) return
        val oldSelectedBookId = selectedBookId
        val currentBooks = dataList.filterIsInstance<CustomizeBook>()
        val addButton = currentBooks.firstOrNull { it.isCreateBookEntry() }
        val existingBooksWithoutAdd = currentBooks
            .asSequence()
            .filterNot { it.isCreateBookEntry() }
            .filterNot { it.customizedBookId == createdBookId }
            .toMutableList()
        existingBooksWithoutAdd.add(book)
        val updated = if (addButton != null) {
            existingBooksWithoutAdd + addButton
        } else {
            existingBooksWithoutAdd
        }
        selectedBookId = createdBookId
        updateAdapterItems(updated)
        // Runs after the list swap so that indexes refer to the new list. The diff rebinds only
        // rows whose content changed, so rows whose selection state changed are refreshed here.
        notifySelectionChanged(oldSelectedBookId, selectedBookId)
        updateConfirmVisualState()
        ALog.i(TAG, "applyCreatedBook success. createdBookId=$createdBookId size=${updated.size}")
    }

    // Compares rows by customizedBookId and content by isSameContent. newList is copied, so later
    // changes by the caller do not alter the adapter's items.
    private fun updateAdapterItems(newList: List<CustomizeBook>) {
        @Suppress("UNCHECKED_CAST")
        val oldList = (adapter.items as? List<CustomizeBook>)?.toList()
            ?: dataList.filterIsInstance<CustomizeBook>()
        val safeNewList = newList.toList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize(): Int = oldList.size
            override fun getNewListSize(): Int = safeNewList.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].customizedBookId == safeNewList[newItemPosition].customizedBookId
            }

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                return oldList[oldItemPosition].isSameContent(safeNewList[newItemPosition])
            }
        })
        // dataList is updated before the diff is dispatched, so the rebinds it triggers and any
        // later index lookups see the new list.
        dataList.clear()
        dataList.addAll(safeNewList)
        adapter.items = safeNewList
        diff.dispatchUpdatesTo(adapter)
    }

    private fun notifySelectionChanged(oldSelectedBookId: Long?, newSelectedBookId: Long?) {
        if (oldSelectedBookId == newSelectedBookId) return
        val oldIndex = if (oldSelectedBookId != null) dataList.indexOfFirst { (it as? CustomizeBook)?.customizedBookId == oldSelectedBookId } else -1
        val newIndex = if (newSelectedBookId != null) dataList.indexOfFirst { (it as? CustomizeBook)?.customizedBookId == newSelectedBookId } else -1
        if (oldIndex >= 0) adapter.notifyItemChanged(oldIndex)
        if (newIndex >= 0 && newIndex != oldIndex) adapter.notifyItemChanged(newIndex)
    }

    private fun submitSelectedBook(bookId: Long) {
        val payload = submitPayload
        // With no payload, confirming just returns the chosen book. If that book is no longer in
        // the list, a failure result is sent and the dialog closes.
        if (payload == null) {
            val selectedBook = dataList.firstOrNull { (it as? CustomizeBook)?.customizedBookId == bookId } as? CustomizeBook
            if (selectedBook != null) {
                ALog.i(TAG, "submit skipped, return selected book directly. bookId=$bookId")
                dispatchSuccessAndDismiss(true, selectedBook)
            } else {
                ALog.e(TAG, "submit payload missing and selected book not found. bookId=$bookId")
                dispatchSuccessAndDismiss(false, null)
            }
            return
        }
        // On RPC failure a toast is shown and no result is sent, so the dialog stays open and the
        // user can tap save again.
        lifecycleScope.launchSafely(Dispatchers.Main) {
            val book = Companion.submitPayload(requireActivity(), payload, bookId)
            if (book != null) {
                ALog.i(TAG, "submit success.")
                dispatchSuccessAndDismiss(true, book)
            } else {
                ToastManager.show("\u4fdd\u5b58\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5")
                ALog.e(TAG, "submit failed.")
            }
        }
    }

    fun dispatchSuccessAndDismiss(success: Boolean, book: CustomizeBook? = null) {
        // Both flags are set before dismiss() so that dismiss does not add a cancel. A failure
        // still sends RESULT_CANCELED as true, because it is simply the inverse of success.
        if (hasDispatchedResult) return
        hasDispatchedResult = true
        hasConfirmed = true
        setFragmentResult(
            requestKey,
            bundleOf(
                RESULT_SUCCESS to success,
                RESULT_CANCELED to !success,
                RESULT_CUSTOMIZE_BOOK to book.toJson()
            )
        )
        dismiss()
    }

    // The exit click is tracked only the first time, since this comes after the guard. The cancel
    // bundle carries no book.
    private fun dispatchCancelIfNeeded() {
        if (hasDispatchedResult) return
        trackEntryMethodClick("choice_book_exit")
        hasDispatchedResult = true
        setFragmentResult(
            requestKey,
            bundleOf(
                RESULT_CANCELED to true,
                RESULT_SUCCESS to false
            )
        )
    }

    private fun trackEntryMethodClick(buttonType: String) {
        val clickTagContext = activity
        val params = JSONObject()
        params.put("button_type", buttonType)
        params.put("item_type", "move_book")
        params.put("page_name", enterFrom)
        // Merged after the fixed keys, so button_type, item_type and page_name win over context
        // keys with the same names.
        mergeTrackContextParams(params, trackContextJson)
        EventTracker.onEvent("click_button", params, context = clickTagContext)
    }

    // Copies the caller's track context into the params without overriding keys already set.
    private fun mergeTrackContextParams(params: JSONObject, contextJson: String?) {
        if (contextJson.isNullOrBlank()) return
        val contextParams = runCatching { JSONObject(contextJson) }.getOrNull() ?: return
        val keys = contextParams.keys()
        while (keys.hasNext()) {
            val key = keys.next() ?: continue
            if (params.has(key)) continue
            val value = contextParams.opt(key)
            // Null and JSONObject.NULL values are skipped, and values that put rejects are dropped
            // instead of failing the whole event.
            if (value != null && value != JSONObject.NULL) {
                runCatching { params.put(key, value) }
            }
        }
    }

    companion object {
        /**
         * The list goes through a field rather than the Bundle, while all other inputs go into
         * arguments. Null optional inputs are left out, so onCreate falls back to its defaults;
         * for example, a null enterFrom becomes CAMERA_RECORD.
         */
        fun show(
            fragmentManager: FragmentManager,
            bookList: List<CustomizeBook>,
            submitPayload: WrongBookTextContentSubmitPayload?,
            defaultSelectBookId: Long?,
            enterFrom: SaveToWrongBookEnterFrom?,
            trackContextJson: String?,
            requestKey: String
        ) {
            val fragment = SaveToWrongBookDialogFragment()
            fragment.pendingBookList = bookList
            val args = Bundle()
            args.putString(ARG_REQUEST_KEY, requestKey)
            if (submitPayload != null) {
                args.putString(ARG_SUBMIT_PAYLOAD_JSON, submitPayload.toJson())
            }
            if (defaultSelectBookId != null) {
                args.putLong(ARG_DEFAULT_SELECT_BOOK_ID, defaultSelectBookId)
            }
            if (enterFrom != null) {
                args.putString(ARG_ENTER_FROM, enterFrom.value)
            }
            trackContextJson?.takeIf { it.isNotBlank() }?.let {
                args.putString(ARG_TRACK_CONTEXT, it)
            }
            fragment.arguments = args
            fragment.show(fragmentManager, TAG)
        }

        /**
         * Suspends until the RPC finishes, with a loading dialog shown meanwhile. The request runs
         * in the activity's lifecycleScope, not the caller's, so cancelling the caller only
         * dismisses the dialog, and the isCompleted checks skip the later resume. The result is
         * the response's jumpCustomizeBook whatever statusInfo says, or null on error.
         */
        suspend fun submitPayload(
            activity: FragmentActivity,
            payload: WrongBookTextContentSubmitPayload,
            bookId: Long
        ): CustomizeBook? = suspendCancellableCoroutine { cont ->
            val dialog = LoadingDialog(activity)
            runCatching { dialog.show() }

            activity.lifecycleScope.launchSafely(Dispatchers.Main) {
                activity.lifecycleScope.withApiCall {
                    request {
                        ALog.i(TAG, "submit start. payload=$payload bookId=$bookId")
                        val textInput = WrongBookManualTextInput().apply {
                            title = payload.title
                            body = payload.body
                            attachmentImages = payload.validImages
                            this.bookId = bookId
                            subject = payload.subject
                            grade = payload.grade?.value
                            term = payload.term?.value
                            userTuringTags = payload.userTuringTags?.toList()
                            requestKey = SaveToWrongBookHelper.generateRequestKey("pm_text_submit")
                        }
                        val req = WrongBookQuestionSearchV2Request(mutableListOf(), null, textInput)
                        ALog.i(TAG, "submit start. req=$req")
                        // The RPC runs on IO, then control returns to Main to dismiss the dialog
                        // and resume the caller.
                        val resp = withContext(Dispatchers.IO) {
                            LessonRpcClient.wrongBookQuestionSearchV2(req)
                        }
                        ALog.i(TAG, "submit end. success=${resp.statusInfo.isSuccess()} resp=$resp")
                        withContext(Dispatchers.Main) {
                            runCatching { if (dialog.isShowing) dialog.dismiss() }
                            if (!cont.isCompleted) cont.safeResume(resp.jumpCustomizeBook)
                        }
                    }
                    onError { e ->
                        ALog.e(TAG, "submit failed.", e)
                        withContext(Dispatchers.Main) {
                            runCatching { if (dialog.isShowing) dialog.dismiss() }
                            if (!cont.isCompleted) cont.safeResume(null)
                        }
                    }
                }
            }

            cont.invokeOnCancellation {
                runCatching { if (dialog.isShowing) dialog.dismiss() }
            }
        }

        private const val TAG = "SaveToWrongBookDialog"
        private const val LOCAL_CUSTOMIZE_BOOK_MUTATION_SUCCESS_EVENT = "wrongBookCustomizeBookMutationSuccess"
        private const val CUSTOM_BOOK_MANAGE_HOST = "https://wrongbook.example/edu/app/wrong-question-book/home/v3/edit-book/"
        /**
         * The caller listens on this key unless show() passed another one, and reads the RESULT_*
         * keys below from the result bundle.
         */
        const val DEFAULT_REQUEST_KEY: String = "save_to_wrong_book_dialog_request_key"
        const val RESULT_SUCCESS: String = "result_success"
        const val RESULT_CANCELED: String = "result_canceled"

        const val RESULT_CUSTOMIZE_BOOK: String = "result_customize_book"
        private const val ARG_REQUEST_KEY: String = "key_request_key"
        private const val ARG_SUBMIT_PAYLOAD_JSON: String = "key_submit_payload_json"
        private const val ARG_DEFAULT_SELECT_BOOK_ID: String = "key_default_select_book_id"
        private const val ARG_ENTER_FROM: String = "key_enter_from"
        private const val ARG_TRACK_CONTEXT: String = "key_track_context_json"
        private const val STATE_BOOK_LIST_JSON: String = "state_book_list_json"
    }
}
