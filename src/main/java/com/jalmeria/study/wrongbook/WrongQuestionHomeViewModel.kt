/*
 * Backs a wrong-question book home screen: it loads the user's customised books and a bubble
 * summary, lets the user reorder, delete or edit book covers, and reports clicks and exposures for
 * tracking. Screen actions arrive through processIntent, which checks login and then changes the
 * state flow, starts repository calls, or emits one-off effects such as navigation links and
 * popups. loadData, updateBooks, deleteCover and editDone all write the shared mutable books list.
 * Every state they publish holds a copy of that list. Account changes and a JS bridge event can
 * also trigger or suppress loads, so the flags isLoading, reloadAfterLoading and editCoverPending
 * decide whether a request really runs.
 */
package com.jalmeria.study.wrongbook

import android.content.Context
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.account.AccountService
import com.bytedance.edu.tutor.account.AccountServiceWrapper
import com.bytedance.edu.tutor.framework.base.vm.safeLaunch
import com.bytedance.edu.tutor.framework.base.vm.viewModelApiCall
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.utils.isSuccess
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.xbridge.event.EventCenter
import com.bytedance.ies.xbridge.event.Js2NativeEvent
import com.bytedance.ies.xbridge.event.JsEventSubscriber
import com.bytedance.news.common.service.manager.lookup.getService
import com.google.gson.Gson
import com.valreria.im.internal.util.isNonEmpty
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.wrong_book.kotlin.BubbleContent
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBook
import hippo.api.ai_tutor.wrong_book.kotlin.CustomizeBookType
import hippo.api.ai_tutor.wrong_book.kotlin.GetCustomizeBookListResponse
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject

class WrongQuestionHomeViewModel : ViewModel() {
    private val logTag = "[home_wrong_question][vm]"
    private val repository = WrongQuestionRepository()

    private val gson = Gson()

    /**
     * Replaced only after a network load whose book list succeeds. It is read when building
     * states, the bubble text and tracking parameters.
     */
    var bubbleContent: BubbleContent? = null
    /**
     * Set while a loadData request is in flight so that overlapping calls are dropped. Both the
     * success and the error path reset it.
     */
    private var isLoading = false
    /**
     * Makes loadData read the cached book list only on the first request this ViewModel makes.
     */
    private var firstLoadRequested = false
    /**
     * Set when the account changes during a load. After the running load ends, reloadIfPending
     * uses it to start one more load.
     */
    private var reloadAfterLoading = false

    /**
     * Listens for the web edit page reporting a saved book. Only the "edit" mode is handled, and
     * for it the book JSON becomes an OnEditCoverDone intent.
     */
    private val jsEventSubscriber = object : JsEventSubscriber {
        override fun onReceiveJsEvent(jsEvent: Js2NativeEvent) {

            if (jsEvent.eventName == "wrongBookCustomizeBookMutationSuccess") {
                // The params are read as a map. A value that is missing or is not a String becomes
                // null through the safe cast.
                val mode = jsEvent.params?.toHashMap()?.get("wbq_mode") as? String
                val book = jsEvent.params?.toHashMap()?.get("wbq_book") as? String

                ALog.i(logTag, "onReceiveJsEvent: $jsEvent, mode: $mode, book: $book")
                if (mode == "edit") {
                    ALog.i(logTag, "edit book: $book")
                    // Bad JSON is logged and replaced with an empty object, so the Gson step below
                    // still runs.
                    val bookJson = try {
                        JSONObject(book ?: "{}")
                    } catch (e: Exception) {
                        ALog.e(logTag, "book parse to json failed: $e")
                        JSONObject("{}")
                    }
                    val bookObj = try {
                        gson.fromJson(bookJson.toString(), CustomizeBook::class.java)
                    } catch (e: Exception) {
                        ALog.e(logTag, "book parse to customize book failed: $e")
                        null
                    }
                    if (bookObj != null) {
                        // Set before dispatching so that the next loadData call, for example one
                        // made when the screen resumes, is skipped once.
                        editCoverPending = true
                        processIntent(WrongQuestionHomeIntent.OnEditCoverDone(bookObj))
                    } else {
                        ALog.e(logTag, "edit book failed, book is null")
                    }
                }
            }
        }
    }

    override fun onCleared() {
        MethodCollector.i(10428)
        // Removes the subscriber added in init under the same event name, so it does not outlive
        // the ViewModel.
        EventCenter.unregisterJsEventSubscriber(
            "wrongBookCustomizeBookMutationSuccess",
            jsEventSubscriber
        )
        super.onCleared()
        MethodCollector.o(10428)
    }

    /**
     * Starts as Initial. Loading, Idle, Editing and Error are published later, each list state
     * carrying a snapshot copy of books.
     */
    private val _state = MutableStateFlow<WrongQuestionHomeState>(WrongQuestionHomeState.Initial)
    val state: StateFlow<WrongQuestionHomeState> = _state.asStateFlow()

    /**
     * Created with no replay, so an effect emitted while nothing is collecting is not kept for
     * later collectors.
     */
    private val _effect = MutableSharedFlow<WrongQuestionHomeEffect>()
    val effects: SharedFlow<WrongQuestionHomeEffect> = _effect.asSharedFlow()

    /**
     * Holds the server books plus, when canAddBook is true, one trailing user custom book entry.
     * It is mutated in place by updateBooks and replaceBook, and reassigned by deleteCover and
     * editDone.
     */
    var books = mutableListOf<CustomizeBook>()
    var canAddBook = true
    /**
     * Records which areas and book ids have already been reported as shown since the last load.
     * clearExposures empties both.
     */
    private val exposedAreas = mutableSetOf<String>()
    private val exposedBookIds = mutableSetOf<Long>()

    init {
        MethodCollector.i(10412)
        // Runs on changes to the account id or grade. If a load is already running, loadData will
        // skip this call, so the flag is set first to queue a reload.
        AccountServiceWrapper.monitorAccountChanged(
            viewModelScope,
            listOf("scope_account_id", "scope_account_profile_grade")
        ) { accountScope ->
            ALog.i(logTag, "accountChanged, scope: $accountScope")
            if (isLoading) {
                reloadAfterLoading = true
            }
            loadData()
        }
        // Must pair with the unregister in onCleared.
        EventCenter.registerJsEventSubscriber(
            "wrongBookCustomizeBookMutationSuccess",
            jsEventSubscriber
        )
        MethodCollector.o(10412)
    }

    /**
     * Returns true when logged in. Otherwise it starts the login flow and returns false, so
     * callers simply abort the action.
     */
    private fun requireLogin(): Boolean {
        MethodCollector.i(10478)
        if (getService<AccountService>()?.isLogin() == true) {
            MethodCollector.o(10478)
            return true
        }
        getService<AccountService>()?.gotoLogin()
        MethodCollector.o(10478)
        return false
    }

    /**
     * Routes each screen action. Every branch that calls requireLogin ends with the same
     * MethodCollector.o id as the normal exit before it returns early.
     */
    fun processIntent(intent: WrongQuestionHomeIntent) {
        MethodCollector.i(10505)
        ALog.i(logTag, "processIntent: ${intent::class.java.name}")
        when (intent) {
            is WrongQuestionHomeIntent.LoadData -> {
                loadData()
            }
            is WrongQuestionHomeIntent.RefreshData -> {
                refreshData()
            }
            is WrongQuestionHomeIntent.OnCoverLongClick -> {
                if (!requireLogin()) {
                    MethodCollector.o(10505)
                    return
                }
                viewModelScope.launch {
                    _effect.emit(WrongQuestionHomeEffect.ShowPopupMenu(intent.book))
                }
            }
            is WrongQuestionHomeIntent.OnWrongQuestionAIReviewClick -> {
                if (!requireLogin()) {
                    MethodCollector.o(10505)
                    return
                }
                // Also true for an empty list. For example, books with question counts [0, null]
                // open the empty page, while [0, 3] opens the entry popup.
                if (books.all { it.questionNum == null || it.questionNum == 0 }) {
                    emitNavigate("sslocal://webview?url=https://study-web.example/edu/turing/wrong-question-book/preferred/v3/empty/index.html&need_login=1&hide_nav_bar=1&should_full_screen=1&disallow_guest=1")
                } else {
                    emitNavigate("sslocal://webview_popup?url=https://study-web.example/edu/turing/wrong-question-book/preferred/v3/entry/index.html&need_login=1&hide_nav_bar=1&disallow_guest=1&show_loading=0")
                }

            }
            is WrongQuestionHomeIntent.OnAdjustCoverOrder -> {
                if (!requireLogin()) {
                    MethodCollector.o(10505)
                    return
                }
                // Enters editing mode with a copy of the current list. OnEditDone or OnEditCancel
                // leaves it.
                viewModelScope.launch {
                    _state.value =
                        WrongQuestionHomeState.Editing(books.toList(), bubbleContent)
                }
            }
            is WrongQuestionHomeIntent.OnDeleteCover -> {
                if (!requireLogin()) {
                    MethodCollector.o(10505)
                    return
                }
                deleteCover(intent.book)
            }
            is WrongQuestionHomeIntent.OnEditDone -> {
                if (!requireLogin()) {
                    MethodCollector.o(10505)
                    return
                }
                editDone(intent.newBookList)
            }
            is WrongQuestionHomeIntent.OnEditCancel -> {
                if (!requireLogin()) {
                    MethodCollector.o(10505)
                    return
                }
                // Drops any unsaved reorder by republishing the unchanged books list.
                _state.value =
                    WrongQuestionHomeState.Idle(books.toList(), bubbleContent)
            }
            is WrongQuestionHomeIntent.OnCoverAdd -> {
                if (!requireLogin()) {
                    MethodCollector.o(10505)
                    return
                }
                emitNavigate("sslocal://webview?url=https://study-web.example/edu/turing/wrong-question-book/home/v3/edit-book/index.html&need_login=1&hide_nav_bar=1&disallow_guest=1&keyboard_adjust=1&webview_automove_with_keyboard=0&wbq_mode=create&show_loading=0&hide_nav_bar=1&should_full_screen=1")
            }
            is WrongQuestionHomeIntent.OnEditCoverClick -> {
                try {
                    if (!requireLogin()) {
                        MethodCollector.o(10505)
                        return
                    }
                    // The whole book is serialised and URI-encoded into the wbq_book query
                    // parameter. The web page returns it through the JS event with wbq_mode=edit.
                    val bookJson = gson.toJson(intent.book)
                    val encodedBookJson = Uri.encode(bookJson, "UTF-8")
                    emitNavigate("sslocal://webview?url=https://study-web.example/edu/turing/wrong-question-book/home/v3/edit-book/index.html&need_login=1&hide_nav_bar=1&disallow_guest=1&keyboard_adjust=1&webview_automove_with_keyboard=0&wbq_mode=edit&wbq_book=${encodedBookJson}&show_loading=0&hide_nav_bar=1&should_full_screen=1")
                } catch (e: Exception) {
                    ALog.e(logTag, "OnEditCoverClick error: $e")
                }
            }
            is WrongQuestionHomeIntent.OnEditCoverDone -> {
                if (!requireLogin()) {
                    MethodCollector.o(10505)
                    return
                }
                // Passes the live books list, not a copy, together with the edited book to whoever
                // handles the effect.
                viewModelScope.safeLaunch {
                    _effect.emit(WrongQuestionHomeEffect.CoverEditingDone(intent.book, books))
                }

            }
            is WrongQuestionHomeIntent.OnCoverClick -> {
                try {
                    if (!requireLogin()) {
                        MethodCollector.o(10505)
                        return
                    }
                    val bookJson = gson.toJson(intent.book)
                    val encodedBookJson = Uri.encode(bookJson, "UTF-8")
                    // Forwarded as a query flag so the list page can decide whether to show
                    // knowledge points.
                    val isSupportKnowledgePointDisplay = intent.book.isSupportKnowledgePointDisplay
                    emitNavigate("sslocal://webview?url=https%3A%2F%2Fstudy-web.example%2Fedu%2Fturing%2Fwrong-question-book%2Fhome%2Fv3%2Flist%2Findex.html&should_full_screen=1&need_login=1&hide_nav_bar=1&enter_from=study_homepage&wbq_book=${encodedBookJson}&wbq_version=3&is_support_knowledge_point_display=${isSupportKnowledgePointDisplay}")
                } catch (e: Exception) {
                    ALog.e(logTag, "OnCoverClick failed, e: $e")
                }
            }
            is WrongQuestionHomeIntent.OnWrongQuestionIncludedClick -> {
                if (!requireLogin()) {
                    MethodCollector.o(10505)
                    return
                }
                // selected_ids is the bubble's question keys joined by commas. It is empty when
                // there is no bubble content or no keys.
                emitNavigate("sslocal://webview?url=https%3A%2F%2Fstudy-web.example%2Fedu%2Fturing%2Fwrong-question-book%2Fhome%2Fv3%2Fcandidate-list%2Findex.html&should_full_screen=1&need_login=1&hide_nav_bar=1&enter_from=study_homepage&filter=%7B%22source_types%22%3A%5B2%5D%2C%22only_wrong_question%22%3Atrue%7D&selected_ids=${bubbleContent?.addQuestionUniqKeys?.joinToString(separator = ",") { it } ?: ""}")
            }
            is WrongQuestionHomeIntent.OnWrongQuestionRecordClick -> {
                if (!requireLogin()) {
                    MethodCollector.o(10505)
                    return
                }
                emitNavigate("sslocal://photosearch?enter_type=wrongbook_list&enter_from=wrong_questions_collection_homepage&enter_method=other")
            }
        }
        MethodCollector.o(10505)
    }

    /**
     * Effects are emitted from a new coroutine so that processIntent itself never suspends.
     */
    private fun emitNavigate(url: String) {
        MethodCollector.i(10587)
        viewModelScope.launch {
            _effect.emit(WrongQuestionHomeEffect.Navigate(url))
        }
        MethodCollector.o(10587)
    }

    /**
     * Set by the JS edit event and consumed by the next loadData call, which returns without
     * loading.
     */
    var editCoverPending = false

    /**
     * Skips the call once after a cover edit and skips it while a load is running. Otherwise it
     * clears exposures and fetches the book list and bubble content together, publishing Idle on
     * success or Error on failure.
     */
    fun loadData() {
        MethodCollector.i(10671)
        if (editCoverPending) {
            editCoverPending = false
            ALog.i(logTag, "skip loadData because of edit cover jsb event")
            MethodCollector.o(10671)
            return
        }
        if (isLoading) {
            // 仍在加载中，跳过本次重复请求
            ALog.i(logTag, "skip loadData because it is loading")
            MethodCollector.o(10671)
            return
        }
        isLoading = true
        ALog.i(logTag, "do loadData")
        // A new load starts a fresh exposure round, so areas and books can be reported as shown
        // again.
        clearExposures()
        viewModelApiCall {
            request {
                // 如果是第一次发起API请求，就优先显示缓存数据，后面接口再更新
                if (!firstLoadRequested) {
                    firstLoadRequested = true
                    val cachedResponse: GetCustomizeBookListResponse? =
                        repository.getCachedBookList()
                    // The cached list is used only if its status is a success, and a parse error
                    // is only logged. Either way the network request below still runs.
                    if (cachedResponse != null && cachedResponse.statusInfo.isSuccess()) {
                        try {
                            updateBooks(cachedResponse.customizeBooks, cachedResponse.canAddBook)
                            _state.value =
                                WrongQuestionHomeState.Idle(books.toList(), bubbleContent)
                            ALog.i(logTag, "loadData from cache success")
                        } catch (e: Exception) {
                            ALog.e(logTag, "parse cache error", e)
                        }
                    }
                }
                _state.value = WrongQuestionHomeState.Loading
                // Both requests start before either is awaited, so they run at the same time.
                val deferredBookList = viewModelScope.async {
                    repository.fetchCustomizeBookList()
                }
                val deferredBubbleContent = viewModelScope.async {
                    repository.getBubbleContent()
                }
                val bookListResponse = deferredBookList.await()
                val bubbleContentResponse = deferredBubbleContent.await()
                // Only the book list status decides success. The bubble response is used as it is,
                // and the bubble is left unchanged on failure.
                if (bookListResponse.statusInfo.isSuccess()) {
                    ALog.i(logTag, "loadData success")
                    updateBooks(bookListResponse.customizeBooks, bookListResponse.canAddBook)
                    bubbleContent = bubbleContentResponse.bubbleContent
                    _state.value =
                        WrongQuestionHomeState.Idle(books.toList(), bubbleContent)
                } else {
                    ALog.e(logTag, "loadData error")
                    _state.value =
                        WrongQuestionHomeState.Error(Exception("loadData error statusInfo is not success"))
                }
                // The flag is reset before reloadIfPending, or the queued reload would be skipped
                // as a duplicate.
                isLoading = false
                reloadIfPending()
            }
            // Thrown failures take this path and must also reset isLoading and run any queued
            // reload.
            onError { error ->
                ALog.e(logTag, "loadData error", error)
                _state.value = WrongQuestionHomeState.Error(error)
                isLoading = false
                reloadIfPending()
            }
        }
        MethodCollector.o(10671)
    }

    /**
     * Rebuilds books from the server list. A book whose id matches an existing entry, and which
     * isSameCustomBook accepts, keeps the existing instance. For example, existing [A(1), B(2), U]
     * and new [A'(1) same, C(3)] with canAddBook true give [A, C, U].
     */
    fun updateBooks(customizeBooks: List<CustomizeBook>?, canAddBook: Boolean?) {
        MethodCollector.i(10762)
        // A null flag counts as false, so no user custom book is appended.
        this.canAddBook = canAddBook == true
        // Captured before the clear so the same user book instance can be added back at the end.
        val existingUserBook = books.find { it.isUserCustomBook() }
        val newBooks = customizeBooks ?: listOf()
        val smartNewBooks = newBooks.map { newBook ->
            val existingBook = books.find { it.customizedBookId == newBook.customizedBookId }
            if (existingBook != null && existingBook.isSameCustomBook(newBook)) {
                existingBook
            } else {
                newBook
            }
        }
        books.clear()
        books.addAll(smartNewBooks)
        if (this.canAddBook) {
            if (existingUserBook == null) {
                books.add(createUserCustomBook())
            } else {
                books.add(existingUserBook)
            }
        }
        MethodCollector.o(10762)
    }

    private fun refreshData() {
        MethodCollector.i(10861)
        loadData()
        MethodCollector.o(10861)
    }

    private fun reloadIfPending() {
        if (reloadAfterLoading) {
            reloadAfterLoading = false
            loadData()
        }
    }

    /**
     * Overwrites in place without publishing a state. An index outside 0 until books.size throws.
     */
    fun replaceBook(index: Int, book: CustomizeBook) {
        MethodCollector.i(10950)
        books[index] = book
        MethodCollector.o(10950)
    }

    /**
     * Builds the bubble line from a string resource with the count part coloured. Without bubble
     * content it returns an empty string, and without a context the text is empty.
     */
    fun getBubbleContentText(context: Context?): SpannableString {
        MethodCollector.i(11030)
        val bubbleContentText = bubbleContent
        if (bubbleContentText == null) {
            val spannableString = SpannableString("")
            MethodCollector.o(11030)
            return spannableString
        }
        // A null addNum shows as 0, and a null limit is passed as 0 into the over-limit text.
        val bubbleCount = bubbleContentText.addNum ?: 0
        val isOverLimit = bubbleContentText.exceedPreciseDisplayLimit == true
        val limit = bubbleContentText.preciseDisplayLimit ?: 0
        ALog.i(
            logTag,
            "getBubbleContentText bubbleCount: $bubbleCount, isOverLimit: $isOverLimit, limit: $limit"
        )

        // For example, addNum 5 below the limit gives countText "5". Over the limit, the
        // limit-based resource text is used instead.
        val countText = if (isOverLimit) {
            context?.getString(R.string.wrong_question_highlight_text_over_limit, limit) ?: ""
        } else {
            bubbleCount.toString()
        }
        val text = context?.getString(R.string.wrong_question_highlight_text, countText) ?: ""
        val spannableString = SpannableString(text)

        // 高亮动态部分
        val highlightStart = text.indexOf(countText)
        // The span covers the first occurrence of countText in the text, from highlightStart to
        // highlightStart plus its length.
        if (highlightStart != -1) {
            // When no context is given, the colour is resolved against the application context.
            val highlightSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                    context ?: AppContext.application,
                    R.color.wrong_color_highlight
                )
            )
            spannableString.setSpan(
                highlightSpan,
                highlightStart,
                highlightStart + countText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        MethodCollector.o(11030)
        return spannableString
    }

    /**
     * Deletes on the server first. The local list and state change only after a successful
     * response, and failures emit OnDeleteCoverFailed.
     */
    private fun deleteCover(book: CustomizeBook) {
        MethodCollector.i(11117)
        viewModelApiCall {
            request {
                // A book with a null id is sent as id 0.
                val bookId = book.customizedBookId ?: 0L
                val deleteCustomBookResponse = repository.deleteCustomBook(bookId)
                if (!deleteCustomBookResponse.statusInfo.isSuccess()) {
                    ALog.e(logTag, "deleteCover error statusInfo is not success")
                    _effect.emit(WrongQuestionHomeEffect.OnDeleteCoverFailed)
                    return@request
                }
                ALog.i(logTag, "deleteCover success")
                // This effect is emitted before books is reassigned, so a collector that reads
                // books at once still sees the deleted book.
                _effect.emit(WrongQuestionHomeEffect.OnCoverDeleted(book))
                // books becomes a new list, so any earlier reference to the old list keeps the
                // deleted book.
                books = books.filter { it.customizedBookId != book.customizedBookId }.toMutableList()
                val hasUserCustomBook = books.any { it.isUserCustomBook() }
                // Keeps the add entry present after deleting. A user custom book is appended here
                // even when canAddBook is false.
                if (!hasUserCustomBook) {
                    books.add(createUserCustomBook())
                }
                // The current mode is kept, so a deletion made while reordering stays in Editing.
                val isEditing = _state.value is WrongQuestionHomeState.Editing
                if (isEditing) {
                    _state.value =
                        WrongQuestionHomeState.Editing(books.toList(), bubbleContent)
                } else {
                    _state.value =
                        WrongQuestionHomeState.Idle(books.toList(), bubbleContent)
                }
            }
            onError { error ->
                ALog.e(logTag, "deleteCover error", error)
                _effect.emit(WrongQuestionHomeEffect.OnDeleteCoverFailed)
            }

        }
        MethodCollector.o(11117)
    }

    /**
     * Saves a new book order on the server. On success books becomes newBookList plus a fresh user
     * custom book when adding is allowed.
     */
    private fun editDone(newBookList: List<CustomizeBook>) {
        MethodCollector.i(11159)
        ALog.i(logTag, "editDone, newBookList: ${newBookList.joinToString { "${it.name ?: ""}," }}")
        // The loading indicator appears only if the request takes more than 450 ms. A 300 ms save
        // cancels the job before it emits, while a 1 s save shows it at 450 ms and hides it when
        // done.
        val loadingShown = AtomicBoolean(false)
        val loadingJob = viewModelScope.launch {
            delay(450)
            _effect.emit(WrongQuestionHomeEffect.ShowLoading(true))
            loadingShown.set(true)
        }
        viewModelApiCall {
            request {
                try {
                    // Entries without an id are left out of the order sent to the server.
                    val sortedIds = newBookList.mapNotNull { it.customizedBookId }
                    val sortCustomizeBooksResponse = repository.sortCustomizeBooks(sortedIds)
                    if (sortCustomizeBooksResponse.statusInfo.isSuccess()) {
                        ALog.i(logTag, "editDone success")
                        // Replaces the list with the edited order. Any user custom book it
                        // contains comes from newBookList, and another is appended when canAddBook
                        // is true.
                        books = newBookList.toMutableList()
                        if (canAddBook) {
                            books.add(createUserCustomBook())
                        }
                        _state.value =
                            WrongQuestionHomeState.Idle(books.toList(), bubbleContent)
                    } else {
                        ALog.e(logTag, "editDone error statusInfo is not success")
                        _effect.emit(WrongQuestionHomeEffect.OnSaveOrderFailed)
                    }
                } finally {
                    // Runs on success, on status failure and on exceptions inside the try. The
                    // hide effect is sent only if the show effect was actually emitted.
                    loadingJob.cancel()
                    if (loadingShown.get()) {
                        _effect.emit(WrongQuestionHomeEffect.ShowLoading(false))
                    }
                }
            }
            // The failure effect and hiding the indicator run in a new coroutine, so they do not
            // depend on the failed request block.
            onError { error ->
                ALog.e(logTag, "editDone error", error)
                viewModelScope.launch {
                    loadingJob.cancel()
                    _effect.emit(WrongQuestionHomeEffect.OnSaveOrderFailed)
                    if (loadingShown.get()) {
                        _effect.emit(WrongQuestionHomeEffect.ShowLoading(false))
                    }
                }
            }
        }
        MethodCollector.o(11159)
    }

    /**
     * Called at the start of each load that is not skipped.
     */
    fun clearExposures() {
        MethodCollector.i(11218)
        exposedAreas.clear()
        exposedBookIds.clear()
        MethodCollector.o(11218)
    }

    fun isAreaExposed(area: String): Boolean {
        MethodCollector.i(11285)
        val exist = area in exposedAreas
        MethodCollector.o(11285)
        return exist
    }

    /**
     * Returns true if the area was already recorded. On the first call it records the area and
     * returns false, so callers report a show only on false.
     */
    fun exposeArea(area: String): Boolean {
        MethodCollector.i(11317)
        if (isAreaExposed(area)) {
            MethodCollector.o(11317)
            return true
        }
        exposedAreas.add(area)
        MethodCollector.o(11317)
        return false
    }

    fun isBookExposed(bookId: Long): Boolean {
        MethodCollector.i(11408)
        val exist = bookId in exposedBookIds
        MethodCollector.o(11408)
        return exist
    }

    /**
     * Works the same way as exposeArea, keyed by book id.
     */
    fun exposeBook(bookId: Long): Boolean {
        MethodCollector.i(11482)
        if (isBookExposed(bookId)) {
            MethodCollector.o(11482)
            return true
        }
        exposedBookIds.add(bookId)
        MethodCollector.o(11482)
        return false
    }

    /**
     * Sends a click_button event. When books is null, the ViewModel's current list is used for the
     * rank.
     */
    fun trackClick(
        extraMap: Map<String, Any?>,
        book: CustomizeBook? = null,
        books: List<CustomizeBook>? = null,
        context: Context?
    ) {
        MethodCollector.i(11518)
        val commonParams = buildTrackParams(book, books ?: this.books, context)
        ALog.i(logTag, "track click: $extraMap")
        val jsonObject = JSONObject()
        // The common parameters are put after extraMap, so a key present in both takes the common
        // value.
        extraMap.forEach { jsonObject.put(it.key, it.value) }
        commonParams.forEach { jsonObject.put(it.key, it.value) }
        TutorEventTracker.trackEvent(
            event = "click_button",
            params = jsonObject,
            context = context
        )
        MethodCollector.o(11518)
    }

    fun trackShow(
        extraMap: Map<String, Any?>,
        book: CustomizeBook? = null,
        books: List<CustomizeBook>? = null,
        context: Context?
    ) {
        MethodCollector.i(11674)
        val commonParams = buildTrackParams(book, books ?: this.books, context)
        ALog.i(logTag, "track show: $extraMap")
        val jsonObject = JSONObject()
        // Put first, so an item_type key in extraMap or the common parameters replaces it.
        jsonObject.put("item_type", "ai_wrong_questions")
        extraMap.forEach { jsonObject.put(it.key, it.value) }
        commonParams.forEach { jsonObject.put(it.key, it.value) }
        TutorEventTracker.trackEvent(
            event = "item_show",
            params = jsonObject,
            context = context
        )
        MethodCollector.o(11674)
    }

    /**
     * Collects book-specific fields when a book is given, plus the bubble text and count when that
     * text is non-empty.
     */
    private fun buildTrackParams(
        book: CustomizeBook?,
        books: List<CustomizeBook>?,
        context: Context?
    ): Map<String, Any> {
        MethodCollector.i(11772)
        val params = mutableMapOf<String, Any>()
        if (book != null) {
            // The rank is 1-based. A book not found in the list gives index -1, so the rank is 0.
            val index = books?.indexOfFirst { it.customizedBookId == book.customizedBookId } ?: -1
            params["content_area_rank"] = index + 1
            // UserCustomized books map to 1, deletable SystemDefault books to 2, and everything
            // else, including a null type, to 0.
            val ifUserCreate = when {
                book.bookType == CustomizeBookType.UserCustomized -> 1
                book.bookType == CustomizeBookType.SystemDefault && book.canDelete == true -> 2
                else -> 0
            }
            params["if_user_create"] = ifUserCreate
            val type = book.name ?: ""
            params["content_area_subject_name"] = type
            params["cover_source"] = if (book.isUseDefaultCover == true) {
                "official_cover"
            } else {
                "my_cover"
            }
        }

        // Builds the same text the screen shows, so a null context or missing bubble leaves out
        // content and num.
        val bubbleText = getBubbleContentText(context)
        if (bubbleText.toString().isNonEmpty()) {
            params["content"] = bubbleText.toString()
            val num = bubbleContent?.addNum ?: 0
            params["num"] = num
        }
        MethodCollector.o(11772)
        return params
    }
}
