/*
 * Drives a paged course list screen: it loads pages from the repository, flattens their groups
 * into one course list, and republishes that list as date headers, cards and a footer through
 * pageState. Single-shot UI actions go out through events and must be reset with clearEvents.
 * Progress messages from the message dispatcher and network recovery patch or reload the same
 * list, but only after onCreate has registered the listeners and only while
 * onPageForegroundChanged(true) is in effect. Coroutines run in viewModelScope, and listener
 * callbacks hop to the main dispatcher, so the shared fields below are changed on the main thread.
 */
package com.bytedance.edu.tab.lesson.mycourse

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bytedance.edu.tab.lesson.mycourse.model.CourseCardItem
import com.bytedance.edu.tab.lesson.mycourse.model.DateHeaderItem
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseDomainModel
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseFooterItem
import com.bytedance.edu.tab.lesson.mycourse.model.MyCoursePageData
import com.bytedance.edu.tab.lesson.mycourse.model.MyCoursePageStatus
import com.bytedance.edu.tab.lesson.mycourse.model.MyCourseStudyState
import com.bytedance.edu.tab.lesson.mycourse.repo.RetryCourseStatusException
import com.bytedance.edu.tutor.frontier.IMessageDispatcher
import com.ss.android.agilelogger.ALog
import com.ss.android.common.util.NetworkUtils
import appcontext.ApplicationScope
import coroutine.launchOn
import hippo.common.frontier.kotlin.ActionType
import hippo.common.frontier.kotlin.AiLessonUgcRecordGenerateStatus
import hippo.common.frontier.kotlin.FrontierMessageAction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import messagelistener.MessageListener
import numberparse.parseLongOrNull
import pagestate.MyCoursePageState
import repository.MyCourseRepository
import repository.MyCourseRepositoryImpl
import servicelocator.ServiceLocator

class MyCourseViewModel(
    private val repository: MyCourseRepository = MyCourseRepositoryImpl()
) : ViewModel() {

    /**
     * Starts as a default state, but init immediately replaces it with LOADING through loadPage.
     */
    private val mutablePageState = MutableLiveData(MyCoursePageState())
    val pageState: LiveData<MyCoursePageState> = mutablePageState

    /**
     * Nullable so clearEvents can reset it; otherwise LiveData would hand the last event again to
     * each new observer.
     */
    private val mutableEvents = MutableLiveData<MyCourseEvent?>()
    val events: LiveData<MyCourseEvent?> = mutableEvents

    /**
     * Courses of all loaded pages in response order; the grouping by date is rebuilt from
     * dateLabel in buildListItems.
     */
    private var courses: List<MyCourseDomainModel> = emptyList()
    private var nextCursor: String? = null
    private var hasMore = false
    /**
     * Set to Error only by a failed loadMore; computeFooterState never produces Error.
     */
    private var footerState: MyCourseFooterItem.FooterState = MyCourseFooterItem.FooterState.End
    private var loadingMore = false
    /**
     * Kept so loadPage can cancel a load-more whose results belong to the list being replaced.
     */
    private var loadMoreJob: Job? = null
    /**
     * Blocks overlapping loadPage calls and also blocks loadMore while a full load runs.
     */
    private var loadingPage = false
    private var scrollToTop = false
    private var actionsLocked = false
    /**
     * One retry request per userLessonId at a time; an id is removed once its request finishes,
     * whether it succeeded or failed.
     */
    private val retryingCourseIds = mutableSetOf<Long>()
    /**
     * At most one pending post-success refresh per userLessonId.
     */
    private val refreshJobs = mutableMapOf<Long, Job>()
    /**
     * The two registration flags make register and unregister idempotent, so onDestroy followed by
     * onCleared does no double work.
     */
    private var frontierRegistered = false
    private var networkRegistered = false
    /**
     * Lets onAvailable tell a real offline-to-online transition from the first callback after
     * registration.
     */
    private var lastNetworkAvailable = true
    /**
     * False until the page reports foreground, so progress messages and network recovery are
     * ignored before that.
     */
    private var foreground = false

    /**
     * The first load starts here, before onCreate, with the spinner shown.
     */
    init {
        loadPage(showLoading = true)
    }

    fun onCreate() {
        registerFrontierListener()
        registerNetworkListener()
    }

    /**
     * Also called from onCleared; the flags and the cleared job map make a second call harmless.
     */
    fun onDestroy() {
        unregisterFrontierListener()
        unregisterNetworkListener()
        refreshJobs.values.forEach { job -> job.cancel() }
        refreshJobs.clear()
    }

    fun onPageForegroundChanged(isForeground: Boolean) {
        foreground = isForeground
        ALog.i("MyCourseFrontier", "onPageForegroundChanged, isForeground=$isForeground")
    }

    /**
     * The foreground check runs on the main dispatcher at handling time, not when the message
     * arrives. Only the progress-change action is acted on.
     */
    private val frontierListener = object : MessageListener<FrontierMessageAction> {
        override fun onReceive(frontierMessageAction: FrontierMessageAction) {
            // This is the listener object itself, so the value matches the hash logged at
            // registration and unregistration.
            val listenerHash = System.identityHashCode(this)
            viewModelScope.launchOn(Dispatchers.Main) {
                if (!foreground) {
                    ALog.i(
                        "MyCourseFrontier",
                        "frontier listener ignored because page is not in foreground, actionType=${frontierMessageAction.actionType}"
                    )
                    return@launchOn
                }
                val progress = frontierMessageAction.aiLessonUgcRecordProgress
                ALog.i(
                    "MyCourseFrontier",
                    "frontier listener onReceive, listenerHash=$listenerHash, actionType=${frontierMessageAction.actionType}, userLessonId=${progress?.userLessonId}, progressPercent=${progress?.progressPercent}, status=${progress?.status}, canRetry=${progress?.canRetry}"
                )
                when (frontierMessageAction.actionType) {
                    ActionType.TuringAiLessonUgcRecordProgressChange -> {
                        ALog.i(
                            "MyCourseFrontier",
                            "Received TuringAiLessonUgcRecordProgressChange: $frontierMessageAction"
                        )
                        handleUgcRecordProgressChange(frontierMessageAction)
                    }

                    else -> {
                        ALog.i(
                            "MyCourseFrontier",
                            "frontier listener ignored unexpected actionType=${frontierMessageAction.actionType}"
                        )
                    }
                }
            }
        }
    }

    private fun registerFrontierListener() {
        if (frontierRegistered) {
            return
        }
        ALog.i(
            "MyCourseFrontier",
            "registerFrontierListener, listenerHash=${System.identityHashCode(frontierListener)}"
        )
        ServiceLocator.getService(
            IMessageDispatcher::class
        )?.registerAction(
            ActionType.TuringAiLessonUgcRecordProgressChange,
            frontierListener
        )
        frontierRegistered = true
    }

    private fun unregisterFrontierListener() {
        if (!frontierRegistered) {
            return
        }
        ALog.i(
            "MyCourseFrontier",
            "unregisterFrontierListener, listenerHash=${System.identityHashCode(frontierListener)}"
        )
        ServiceLocator.getService(
            IMessageDispatcher::class
        )?.unRegisterAction(frontierListener)
        frontierRegistered = false
    }

    /**
     * lastNetworkAvailable is seeded from the current connectivity first. The flag is set only
     * when registration succeeds, so a later onCreate can try again after a failure.
     */
    private fun registerNetworkListener() {
        if (networkRegistered) {
            return
        }
        val context = ApplicationScope.getContext()
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityManager == null) {
            ALog.i("MyCourseNetwork", "registerNetworkListener ignored because connectivityManager is null")
            return
        }
        lastNetworkAvailable = NetworkUtils.isNetworkAvailable(context)
        ALog.i(
            "MyCourseNetwork",
            "registerNetworkListener, lastNetworkAvailable=$lastNetworkAvailable"
        )
        // The platform registration call can throw, so a failure is logged instead of crashing the
        // page.
        runCatching {
            connectivityManager.registerDefaultNetworkCallback(networkCallback)
        }.onSuccess {
            networkRegistered = true
        }.onFailure { throwable ->
            ALog.e("MyCourseNetwork", "registerNetworkListener failed", throwable)
        }
    }

    private fun unregisterNetworkListener() {
        if (!networkRegistered) {
            return
        }
        ALog.i("MyCourseNetwork", "unregisterNetworkListener")
        val context = ApplicationScope.getContext()
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        runCatching {
            connectivityManager?.unregisterNetworkCallback(networkCallback)
        }.onFailure { throwable ->
            ALog.e("MyCourseNetwork", "unregisterNetworkListener failed", throwable)
        }
        // Cleared even when unregistering threw, so the next onCreate registers again.
        networkRegistered = false
    }

    /**
     * The connectivity callbacks arrive off the main thread; each one hops to Main before touching
     * shared state.
     */
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            viewModelScope.launchOn(Dispatchers.Main) {
                ALog.i(
                    "MyCourseNetwork",
                    "onAvailable, lastNetworkAvailable=$lastNetworkAvailable, isPageForeground=$foreground"
                )
                // Registration reports the current network at once. Because lastNetworkAvailable
                // was seeded as true, that first call does not reload. Reloads happen only after
                // onLost: with the page in foreground, wasOffline is true and the list reloads. If
                // the page is in background at recovery, the flag still becomes true, so no reload
                // happens later.
                val wasOffline = !lastNetworkAvailable
                lastNetworkAvailable = true
                if (wasOffline && foreground) {
                    ALog.i("MyCourseNetwork", "network recovered, refresh course list")
                    // The spinner is shown only when no content is on screen, for example after an
                    // ERROR. An existing list stays visible, and the call is dropped if a load is
                    // already running.
                    loadPage(showLoading = mutablePageState.value?.status != MyCoursePageStatus.CONTENT)
                }
            }
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            viewModelScope.launchOn(Dispatchers.Main) {
                ALog.i("MyCourseNetwork", "onLost")
                lastNetworkAvailable = false
            }
        }
    }

    /**
     * Ignores messages that have no payload or whose userLessonId does not parse as a Long. A
     * missing canRetry counts as false. A Success status also triggers a full refresh of that
     * course.
     */
    internal fun handleUgcRecordProgressChange(frontierMessageAction: FrontierMessageAction) {
        val payload = frontierMessageAction.aiLessonUgcRecordProgress
        if (payload == null) {
            ALog.i(
                "MyCourseFrontier",
                "handleUgcRecordProgressChange ignored because aiLessonUgcRecordProgress is null"
            )
            return
        }
        val userLessonId = parseLongOrNull(payload.userLessonId)
        if (userLessonId == null) {
            ALog.i(
                "MyCourseFrontier",
                "handleUgcRecordProgressChange ignored because userLessonId is invalid, raw=${payload.userLessonId}"
            )
            return
        }
        val progressPercent = payload.progressPercent
        val canRetry = payload.canRetry ?: false
        val status = payload.status
        val state = status.toStudyState()
        ALog.i(
            "MyCourseFrontier",
            "handleUgcRecordProgressChange parsed, userLessonId=$userLessonId, progressPercent=$progressPercent, state=$state, canRetry=$canRetry"
        )
        updateCourseProgress(userLessonId, progressPercent, state, canRetry)
        // The card first shows NOT_STARTED at once through updateCourseProgress, then the
        // refreshed record replaces it.
        if (status == AiLessonUgcRecordGenerateStatus.Success) {
            refreshCourseAfterGenerateSuccess(userLessonId)
        }
    }

    /**
     * A null status and any status other than Failed or Success count as still generating.
     */
    private fun AiLessonUgcRecordGenerateStatus?.toStudyState(): MyCourseStudyState {
        return when (this) {
            AiLessonUgcRecordGenerateStatus.Failed -> MyCourseStudyState.FAILED
            AiLessonUgcRecordGenerateStatus.Success -> MyCourseStudyState.NOT_STARTED
            else -> MyCourseStudyState.GENERATING
        }
    }

    /**
     * Only courses with a matching id change; an unknown id leaves the list as it is. emitState
     * still republishes, and it always publishes CONTENT, so this also replaces a LOADING or ERROR
     * state.
     */
    private fun updateCourseProgress(
        userLessonId: Long,
        progressPercent: Int,
        state: MyCourseStudyState,
        canRetry: Boolean
    ) {
        courses = courses.map { course ->
            if (course.userLessonId == userLessonId) {
                course.copy(
                    progressPercent = progressPercent,
                    state = state,
                    canRetry = canRetry
                )
            } else {
                course
            }
        }
        emitState()
    }

    /**
     * Repeated success messages for one id restart the 200 ms wait, so only the latest one
     * fetches. A failed fetch or an empty result leaves the list untouched.
     */
    private fun refreshCourseAfterGenerateSuccess(userLessonId: Long) {
        refreshJobs.remove(userLessonId)?.cancel()
        val refreshJob = viewModelScope.launch {
            delay(200L)
            repository.refreshCourses(listOf(userLessonId))
                .onSuccess { refreshedCourses ->
                    if (refreshedCourses.isNotEmpty()) {
                        updateCourses(refreshedCourses)
                        emitState()
                    }
                }
                .onFailure { throwable ->
                    ALog.e(
                        "MyCourseViewModel",
                        "refreshCourseAfterGenerateSuccess failed, userLessonId=$userLessonId",
                        throwable
                    )
                }
            refreshJobs.remove(userLessonId)
        }
        // Stored after launch returns. The coroutine suspends at delay first, so its own removal
        // at the end always runs after this store.
        refreshJobs[userLessonId] = refreshJob
    }

    /**
     * Returns false when a load is already running. On success the list is replaced; on failure, a
     * quiet refresh over visible content keeps the old list. For example, refresh() while showing
     * content fails and the list stays, while retry() fails and the page shows ERROR.
     */
    fun loadPage(showLoading: Boolean, scrollToTopOnSuccess: Boolean = false): Boolean {
        if (loadingPage) {
            ALog.i(
                "MyCourseViewModel",
                "loadPage ignored because loadingPage=true, showLoading=$showLoading"
            )
            return false
        }
        loadingPage = true
        // A pending load-more belongs to the list being replaced, so it is dropped.
        loadMoreJob?.cancel()
        loadingMore = false
        scrollToTop = scrollToTopOnSuccess
        if (showLoading) {
            mutablePageState.value = MyCoursePageState(status = MyCoursePageStatus.LOADING)
        }
        // Read after the optional LOADING assignment, so with showLoading=true this is always
        // LOADING and a failure shows ERROR.
        val currentStatus = mutablePageState.value?.status
        ALog.i(
            "MyCourseViewModel",
            "loadPage start, showLoading=$showLoading, hadContent=${currentStatus == MyCoursePageStatus.CONTENT}"
        )
        viewModelScope.launch {
            repository.fetchPage()
                .onSuccess { data ->
                    applyPageData(data)
                    ALog.i(
                        "MyCourseViewModel",
                        "loadPage success, groupCount=${data.groups.size}, courseCount=${courses.size}, hasMore=$hasMore, nextCursor=$nextCursor"
                    )
                    emitState()
                    if (scrollToTop) {
                        // Checks the field rather than the argument; the field is reset below
                        // after either outcome.
                        mutableEvents.value = MyCourseEvent.ScrollToTop
                    }
                }
                .onFailure { throwable ->
                    ALog.e(
                        "MyCourseViewModel",
                        "loadPage failed, showLoading=$showLoading, hadContent=${currentStatus == MyCoursePageStatus.CONTENT}",
                        throwable
                    )
                    if (currentStatus == MyCoursePageStatus.CONTENT && !showLoading) {
                        emitState()
                    } else {
                        mutablePageState.value = MyCoursePageState(status = MyCoursePageStatus.ERROR)
                    }
                }
            // Reset only after the result is handled, so a loadPage called from inside the
            // handlers is still ignored.
            scrollToTop = false
            loadingPage = false
        }
        return true
    }

    fun refresh() {
        ALog.i("MyCourseViewModel", "refresh called")
        loadPage(showLoading = false)
    }

    fun refreshAndScrollToTopOnSuccess() {
        ALog.i("MyCourseViewModel", "refreshAndScrollToTopOnSuccess called")
        loadPage(showLoading = false, scrollToTopOnSuccess = true)
    }

    /**
     * Generating cards raise an event instead of opening; other cards go through the debounced
     * schema open.
     */
    fun onCourseCardClick(card: CourseCardItem) {
        when (card.course.state) {
            MyCourseStudyState.GENERATING -> {
                mutableEvents.value = MyCourseEvent.Generating(card.course)
            }

            else -> openLessonSchema(card.course.lessonSchema)
        }
    }

    /**
     * Both entry points delete at once; no confirmation step happens here.
     */
    fun requestDeleteCourse(course: MyCourseDomainModel) {
        deleteCourse(course)
    }

    fun confirmDeleteCourse(course: MyCourseDomainModel) {
        deleteCourse(course)
    }

    /**
     * Courses without an id are ignored. On success the course is removed and the footer
     * recomputed, so deleting the last course drops the footer. Failures are only logged and raise
     * no event.
     */
    private fun deleteCourse(course: MyCourseDomainModel) {
        val userLessonId = course.userLessonId ?: return
        viewModelScope.launch {
            repository.deleteCourse(userLessonId)
                .onSuccess {
                    removeCourseById(userLessonId)
                    footerState = computeFooterState()
                    emitState()
                    mutableEvents.value = MyCourseEvent.DeleteSuccess
                }
                .onFailure { throwable ->
                    ALog.e(
                        "MyCourseViewModel",
                        "delete course failed, userLessonId=$userLessonId",
                        throwable
                    )
                }
        }
    }

    fun retry() {
        ALog.i("MyCourseViewModel", "retry called")
        loadPage(showLoading = true)
    }

    /**
     * Clears the list and the loading flags, so a new loadPage is accepted at once. Running jobs
     * are left as they are.
     */
    fun resetCourses() {
        loadingPage = false
        loadingMore = false
        courses = emptyList()
        nextCursor = null
        hasMore = false
        footerState = MyCourseFooterItem.FooterState.End
        retryingCourseIds.clear()
        emitState()
    }

    /**
     * Proceeds only when more pages exist, no load is running, the cursor is non-empty and the
     * page already shows CONTENT. The footer switches to Loading before the request is sent.
     */
    fun loadMore() {
        val cursor = nextCursor
        if (!hasMore || loadingMore || loadingPage || cursor.isNullOrEmpty() ||
            mutablePageState.value?.status != MyCoursePageStatus.CONTENT
        ) {
            ALog.i(
                "MyCourseViewModel",
                "loadMore ignored, hasMore=$hasMore, loadingMore=$loadingMore, loadingPage=$loadingPage, cursor=$cursor, pageStatus=${mutablePageState.value?.status}"
            )
            return
        }
        loadingMore = true
        footerState = MyCourseFooterItem.FooterState.Loading
        ALog.i(
            "MyCourseViewModel",
            "loadMore start, cursor=$cursor, currentCourseCount=${courses.size}"
        )
        emitState()

        loadMoreJob = viewModelScope.launch {
            repository.fetchPage(cursor)
                .onSuccess { data ->
                    appendPageData(data)
                    ALog.i(
                        "MyCourseViewModel",
                        "loadMore success, appendedGroupCount=${data.groups.size}, totalCourseCount=${courses.size}, hasMore=$hasMore, nextCursor=$nextCursor"
                    )
                    emitState()
                }
                .onFailure { throwable ->
                    loadingMore = false
                    footerState = MyCourseFooterItem.FooterState.Error
                    ALog.e(
                        "MyCourseViewModel",
                        "loadMore failed, cursor=$cursor",
                        throwable
                    )
                    emitState()
                }
        }
    }

    /**
     * Duplicate taps for the same id are dropped while a request runs. On success the card is
     * reset to generating at 0% with retry disabled, then a quiet reload follows, which is skipped
     * if a load is already running.
     */
    fun retryFailedCourse(course: MyCourseDomainModel) {
        val userLessonId = course.userLessonId ?: return
        if (retryingCourseIds.contains(userLessonId)) {
            return
        }
        retryingCourseIds.add(userLessonId)
        viewModelScope.launch {
            repository.retryCourse(userLessonId)
                .onSuccess {
                    courses = courses.map { item ->
                        if (item.userLessonId == userLessonId) {
                            item.copy(
                                progressPercent = 0,
                                state = MyCourseStudyState.GENERATING,
                                canRetry = false
                            )
                        } else {
                            item
                        }
                    }
                    emitState()
                    mutableEvents.value = MyCourseEvent.RetryCourse
                    loadPage(showLoading = false)
                }
                .onFailure { throwable ->
                    mutableEvents.value = throwable.mapErrorState()
                }
            retryingCourseIds.remove(userLessonId)
        }
    }

    fun clearEvents() {
        mutableEvents.value = null
    }

    override fun onCleared() {
        onDestroy()
        super.onCleared()
    }

    /**
     * Replaces the list. The groups are flattened in response order, and the cursor and hasMore
     * come from this page.
     */
    internal fun applyPageData(data: MyCoursePageData) {
        courses = data.groups.flatMap { it.courses }
        nextCursor = data.nextCursor
        hasMore = data.hasMore
        loadingMore = false
        footerState = computeFooterState()
    }

    private fun appendPageData(data: MyCoursePageData) {
        // Appends without de-duplication. If the first new course has the same dateLabel as the
        // last old one, no new header appears, because headers are rebuilt over the whole list.
        courses = courses + data.groups.flatMap { it.courses }
        nextCursor = data.nextCursor
        hasMore = data.hasMore
        loadingMore = false
        footerState = computeFooterState()
    }

    /**
     * With hasMore true the footer already shows Loading, ready for the next loadMore. An empty
     * list always gives End.
     */
    private fun computeFooterState(): MyCourseFooterItem.FooterState {
        return when {
            courses.isEmpty() -> MyCourseFooterItem.FooterState.End
            hasMore -> MyCourseFooterItem.FooterState.Loading
            else -> MyCourseFooterItem.FooterState.End
        }
    }

    /**
     * Always publishes CONTENT; the footer is left out when the list is empty, so an empty result
     * has no items at all.
     */
    private fun emitState() {
        mutablePageState.value = MyCoursePageState(
            status = MyCoursePageStatus.CONTENT,
            items = buildListItems(
                courses = courses,
                footerState = if (courses.isEmpty()) null else footerState
            )
        )
    }

    /**
     * Replaces entries by id in the current order; refreshed courses that are not already in the
     * list are dropped.
     */
    private fun updateCourses(refreshedCourses: List<MyCourseDomainModel>) {
        val refreshedMap = refreshedCourses.associateBy { it.userLessonId }
        courses = courses.map { course -> refreshedMap[course.userLessonId] ?: course }
    }

    private fun removeCourseById(userLessonId: Long) {
        courses = courses.filterNot { it.userLessonId == userLessonId }
    }

    /**
     * A header is added whenever dateLabel differs from the previous course. For labels A, A, B, A
     * the items are header A, card, card, header B, card, header A, card, then the footer.
     */
    private fun buildListItems(
        courses: List<MyCourseDomainModel>,
        footerState: MyCourseFooterItem.FooterState?
    ): List<Any> {
        if (courses.isEmpty()) {
            return emptyList()
        }
        val result = mutableListOf<Any>()
        var currentHeader: String? = null
        courses.forEach { course ->
            if (currentHeader != course.dateLabel) {
                currentHeader = course.dateLabel
                result.add(DateHeaderItem(course.dateLabel))
            }
            result.add(CourseCardItem(course))
        }
        footerState?.let { result.add(MyCourseFooterItem(it)) }
        return result
    }

    /**
     * Does nothing while locked or when the schema is null or blank; otherwise it locks and emits
     * OpenSchema.
     */
    private fun openLessonSchema(lessonSchema: String?) {
        if (actionsLocked) return
        val schema = lessonSchema
        if (schema.isNullOrBlank()) return
        lockActions()
        mutableEvents.value = MyCourseEvent.OpenSchema(schema)
    }

    // Ignores further schema opens for a short moment after one was triggered.
    private fun lockActions() {
        actionsLocked = true
        viewModelScope.launch {
            // The lock is released by this coroutine, so it also ends when viewModelScope is
            // cancelled.
            delay(500)
            actionsLocked = false
        }
    }

    /**
     * Only a RetryCourseStatusException carries a code; any other throwable gives null and
     * GenericError. For example, code 1 gives RetryLimitReached, code 3 gives ServiceBusy, and
     * code 0 or 5 gives ErrorWithCode.
     */
    private fun Throwable.mapErrorState(): MyCourseEvent {
        val statusCode = (this as? RetryCourseStatusException)?.statusCode
        return when (statusCode) {
            1 -> MyCourseEvent.RetryLimitReached
            in 2..4 -> MyCourseEvent.ServiceBusy
            null -> MyCourseEvent.GenericError
            else -> MyCourseEvent.ErrorWithCode

        }
    }

}
