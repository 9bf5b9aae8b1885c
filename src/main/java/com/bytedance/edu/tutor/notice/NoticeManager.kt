package com.bytedance.edu.tutor.notice

import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.TutorUnreadManager
import com.bytedance.edu.tutor.frontier.IMessageDispatcher
import com.bytedance.edu.tutor.frontier.ValueCallback2
import com.bytedance.edu.tutor.live_tutor.LiveTutorHandler
import com.bytedance.edu.tutor.notice.view.AppInnerPushPop
import com.bytedance.edu.tutor.notice.view.PushPopBuilder
import com.bytedance.edu.tutor.roma.LiveTutorSchemeModel
import com.bytedance.edu.tutor.router.SchemeRouter
import com.bytedance.edu.tutor.tools.ActivityLifecycleAdapter
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.edu.tutor.tools.AppContextHolder
import com.bytedance.edu.tutor.util.WhenBranch
import com.bytedance.edu.tutor.webview.WebViewLinks
import com.bytedance.news.common.service.manager.lookup.getService
import com.bytedance.push.PushService
import com.valreria.audio.helper.AudioExecutors
import com.edu.k12.hippo.model.kotlin.Image
import com.ss.android.agilelogger.ALog
import hippo.api.ai_tutor.biz.kotlin.LiveTutorQueryType
import hippo.api.ai_tutor.biz.kotlin.LiveTutorTabNewQueryParams
import hippo.api.ai_tutor.biz.kotlin.LiveTutorV2Params
import hippo.api.ai_tutor.biz.kotlin.TutorEntranceType
import hippo.api.ai_tutor.live_tutor.kotlin.FirstRoundStatus
import hippo.api.common.question_search_common.kotlin.SearchContent
import hippo.api.common.question_search_common.kotlin.SearchContentType
import hippo.api.turing.question_search.detection.kotlin.CreateDetectionContent
import hippo.api.turing.question_search.detection.kotlin.DetectionType
import hippo.common.frontier.kotlin.ActionBanner
import hippo.common.frontier.kotlin.ActionType
import hippo.common.frontier.kotlin.FrontierMessageAction
import hippo.common.frontier.kotlin.LiveTutorBanner
import hippo.common.frontier.kotlin.QuestionPaperBanner
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Process-wide holder for the in-app pop state, the set of on-screen page keys and the interceptor
 * list. None of this mutable state is guarded by a lock.
 */
object NoticeManager {
    private var cachedAppIcon: Bitmap? = null

    private var registered = false

    /**
     * Keys of pages currently on screen: the normalizeScheme result, or the raw scheme when that
     * is null. Because this is a set, entering the same page twice and leaving it once removes the
     * key.
     */
    private val shownSchemes = mutableSetOf<String>()

    /**
     * Held weakly so a dismissed pop or a finished activity can still be collected. Every show
     * sets both references together and every dismissal clears both.
     */
    var pushPopRef: WeakReference<AppInnerPushPop>? = null
    var currentActivityRef: WeakReference<Activity>? = null

    private val interceptors = mutableListOf<ActionHandler>()

    /**
     * Only a pause of the activity that hosts the pop dismisses it, so the pop is never left
     * attached to a backgrounded activity. Pauses of other activities leave it alone.
     */
    init {
        AppContext.application.registerActivityLifecycleCallbacks(object : ActivityLifecycleAdapter() {
            override fun onActivityPaused(activity: Activity) {
                super.onActivityPaused(activity)
                if (activity == currentActivityRef?.get()) {
                    pushPopRef?.get()?.dismissNow()
                    currentActivityRef = null
                    pushPopRef = null
                }
            }
        })
    }

    /**
     * Live-tutor and question-paper messages that arrive without their payload are dropped
     * silently.
     */
    private val actionListener = object : ValueCallback2<FrontierMessageAction> {
        override fun onValue(message: FrontierMessageAction) {
            ALog.d("UnreadManager", "LocalPush.onReceive: ${message.actionType}, ${message.actionBanner}");
            when (message.actionType) {
                ActionType.TuringBanner -> {
                    onActionBanner(message.actionBanner, ActionType.TuringBanner)
                }
                ActionType.TuringLiveTutorBanner -> {
                    message.liveTutorBanner?.let {
                        showLiveTutorBanner(it, message.actionType)
                    }
                }
                ActionType.TuringQuestionPaperBanner -> {
                    message.questionPaperBanner?.let {
                        showQuestionPaperBanner(it, message.actionType)
                    }
                }
                else -> {
                    WhenBranch.onElse()
                }
            }
        }
    }

    /**
     * The flag is set before the service lookup, so if getService returns null, later calls will
     * not retry registration.
     */
    fun registerDispatcher() {
        if (registered) return
        registered = true
        val dispatcher =
            getService(IMessageDispatcher::class)
        dispatcher?.registerAction(ActionType.TuringBanner, actionListener)
        dispatcher?.registerAction(ActionType.TuringLiveTutorBanner, actionListener)
        dispatcher?.registerAction(ActionType.TuringQuestionPaperBanner, actionListener)
    }

    fun onPageEnter(schema: String) {
        val normalized = normalizeScheme(schema)
        ALog.d("UnreadManager", "onPageEnter: $normalized, $schema")
        val key = normalized ?: schema
        // Empty keys are skipped because every string contains "", and one empty key would make
        // isSchemeShown true for every incoming scheme.
        if (key.isNotEmpty()) {
            shownSchemes.add(key)
        }
    }

    fun onPageLeave(schema: String) {
        val normalized = normalizeScheme(schema)
        // Removes the same key onPageEnter would have added. Removing an absent key does nothing.
        shownSchemes.remove(normalized ?: schema)
        ALog.d("UnreadManager", "onPageLeave: $normalized, $schema")
    }


    fun cancelNotification(noticeId: Long) {
        // Positive ids are folded modulo Int.MAX_VALUE, the same mapping showSystemNotification
        // uses; e.g. 2147483650 becomes 3. Ids of zero or below are ignored.
        if (noticeId <= 0) return
        runCatching {
            val id = (noticeId % Int.MAX_VALUE.toLong()).toInt()
            val manager = NotificationManagerCompat.from(AppContext.context)
            manager.cancel(id)
            // Posted notifications may carry the page key as their tag, so matching ones are cancelled by tag too.
            manager.activeNotifications.filter { it.id == id }.forEach { manager.cancel(it.tag, id) }
        }.onFailure { t ->
            ALog.e("UnreadManager", "cancel notify error", t)
        }
    }

    fun onActionBanner(banner: ActionBanner?, type: ActionType) {
        if (banner == null) return
        val schema = banner.buttonSchema
        if (schema.isNullOrEmpty()) return
        val normalizeScheme = normalizeScheme(schema) ?: schema
        // If the target page is already visible, nothing is shown. The banner is reported as
        // received while focused and then marked read instead.
        if (isSchemeShown(normalizeScheme)) {
            reportMessageReceive(banner, true, true)
            // "dialogue_homepage" is the home page with home_index 2. Here the whole Q&A tab
            // unread is cleared rather than a single notice.
            if (normalizeScheme == "dialogue_homepage") {
                TutorUnreadManager.clearQaTabUnread()
            } else {
                TutorUnreadManager.markReadByNoticeId(banner.noticeId)
            }
        } else {
            if (banner.useInnerPush) {
                showInnerPush(banner, type)
            } else {
                showSystemNotification(banner)
            }
        }
    }

    private fun reportMessageReceive(banner: ActionBanner, allow: Boolean, focus: Boolean) {
        val model = JSONObject()
        model.put("text", banner.content)
        // Gives 1 when the target page was already open, 2 when system notifications are disabled,
        // and 0 when a notification is posted.
        model.put("show_check_result", if (focus) 1 else (if (!allow) 2 else 0))
        TutorEventTracker.trackEvent("instant_message_receive", model)
    }

    private fun isSchemeShown(schema: String): Boolean {
        return shownSchemes.any { entry ->
            schema.contains(entry)
        }
    }

    /**
     * Maps a scheme to the page key used for on-screen tracking and as the notification tag. The
     * first matching branch wins. Returns null for any other page, including home with a
     * home_index other than "2".
     */
    private fun normalizeScheme(schema: String): String? {
        val uri = Uri.parse(schema)
        return when {
            schema.contains("//home/main") -> {
                val homeIndex = uri.getQueryParameter("home_index")
                if (homeIndex == "2") "dialogue_homepage" else null
            }
            schema.contains("//question/search") -> "//question/search"
            schema.contains("//question/solution") -> "//question/solution"
            schema.contains("//question/corret") -> "//question/corret"
            schema.contains("//webview") && uri.getQueryParameter("page_name") == "essay_report" -> "essay_report"
            else -> null
        }
    }

    fun showInnerPush(data: ActionBanner, actionType: ActionType) {
        val activity = AppContextHolder.activityListeners.currentActivity() ?: return
        // Any existing pop is dismissed before the interceptors are asked, so an intercepted
        // message still removes the previous pop.
        dismissInnerPush()

        for (interceptor in interceptors) {
            if (interceptor.handle(actionType, data)) {
                ALog.d("UnreadManager", "[showInnerPushPop] intercept")
                return
            }
        }
        // The pop is built for the current activity, so it is attached to whatever page is in
        // front at that moment.
        val pushPop = PushPopBuilder(activity)
            .setTitle(data.title) {
                it.setTextAppearance(R.style.Tutor_Text_Medium)
                it.setTextColor(Color.WHITE)
            }
            .setSubtitle(data.content) {
                it.setTextAppearance(R.style.Tutor_Text_Regular)
                it.setTextColor(ContextCompat.getColor(activity, R.color.tutor_color_40FFFFFF))
            }
            .setImageUrl(data.icon?.imageUrl)
            .setButtonText(data.buttonMessage)
            .setOnClick {
                SchemeRouter.openScheme(scheme = data.buttonSchema)
            }
            .setDisplayDuration(ContextCompat.getColor(activity, R.color.tutor_color_FF1558CC))
            .pushPop

        pushPop.show()
        val eventModel = JSONObject()
        eventModel.put("item_type", "instant_message")
        eventModel.put("text", data.content)
        TutorEventTracker.trackEvent("item_show", eventModel)
        // Recorded so that onActivityPaused and dismissInnerPush can find the pop and its host.
        pushPopRef = WeakReference<AppInnerPushPop>(pushPop)
        currentActivityRef = WeakReference<Activity>(activity)
    }

    fun showSystemNotification(data: ActionBanner) {

        val context = AppContext.context
        val manager = NotificationManagerCompat.from(context)
        // With notifications disabled, only the receipt is reported, with show_check_result 2.
        if (!manager.areNotificationsEnabled()) {
            reportMessageReceive(data, allow = false, focus = false)
            return
        }
        reportMessageReceive(data, allow = true, focus = false)
        val channel = PushService.getInstance().channelManager()
        // Channels are ensured before building on the "push" channel id. From Android 8, a
        // notification posted to a channel that does not exist is not shown.
        channel.ensureChannels(AppContext.context)


        // Notification ids are Int. A positive notice id is folded modulo Int.MAX_VALUE; otherwise
        // the current time is folded the same way.
        val noticeId = if (data.noticeId > 0) {
            (data.noticeId % Int.MAX_VALUE.toLong()).toInt()
        } else {
            (System.currentTimeMillis() % Int.MAX_VALUE.toLong()).toInt()
        }

        val intent = Intent(context, LocalPushActivity::class.java).apply {
            putExtra("open_schema", data.buttonSchema)
            // Carries the raw Long notice id, not the folded Int.
            putExtra("notice_id", data.noticeId)
            putExtra("content", data.content)
        }
        // Using the folded id as the request code keeps different notices' PendingIntents
        // distinct, so one notice's extras are not served for another. A mutability flag is
        // required from Android 12.
        val pendingIntent = PendingIntent.getActivity(
            context,
            noticeId,
            intent,
            PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(context, "push")
            .setContentTitle(data.title)
            .setContentText(data.content)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_launcher_app)

        // The large icon is optional; the notification is posted without it when loading fails.
        loadAppIcon()?.let { bitmap ->
            builder.setLargeIcon(bitmap)
        }

        val notification: Notification = builder.build()

        kotlin.runCatching {
            // Tag plus id identify the notification, and a later notice with the same pair
            // replaces it. item_show is tracked only when notify does not throw.
            manager.notify(normalizeScheme(data.buttonSchema), noticeId, notification)
            val eventModel = JSONObject()
            eventModel.put("item_type", "instant_message")
            eventModel.put("text", data.content)
            TutorEventTracker.trackEvent("item_show", eventModel)
        }.onFailure {
            ALog.e("UnreadManager", "local notify error", it)
        }
    }

    private fun loadAppIcon(): Bitmap? {
        // The launcher icon is scaled to a square of the system large-icon width. Failures return
        // null and are not cached, so a later call retries.
        cachedAppIcon?.let { return it }
        val app = AppContext.application ?: return null
        val size = android.content.res.Resources.getSystem()
            .getDimensionPixelSize(android.R.dimen.notification_large_icon_width)
        val bitmap: Bitmap = kotlin.runCatching {
            val info = app.applicationInfo
            info.loadIcon(app.packageManager).toBitmap(size, size, Bitmap.Config.ARGB_8888)
        }.getOrNull() ?: return null
        cachedAppIcon = bitmap
        return bitmap
    }

    fun scheduleGeneratingTip(streamKey: String) {
        // Runs 500 ms later on the main handler. The activity is looked up when the tip runs, not
        // when it is scheduled.
        AudioExecutors.mainHandler.postDelayed({
            showGeneratingTip(streamKey)
        }, 500)
    }

    private fun showGeneratingTip(streamKey: String) {
        val activity = AppContextHolder.activityListeners.currentActivity() ?: return
        dismissInnerPush()
        for (interceptor in interceptors) {
            // Interceptors receive null data for this tip.
            if (interceptor.handle(ActionType.TuringLiveTutorBanner, null)) {
                ALog.d("UnreadManager", "[showLiveTutorReadyNotification] intercept")
                return
            }
        }
        val pushPop = PushPopBuilder(activity)
            .setTitle("内容生成中") {
                it.setTextAppearance(R.style.Tutor_Text_Medium)
                it.setTextColor(Color.WHITE)
            }
            .setSubtitle("预计30s，完成后将消息通知你") {
                it.setTextAppearance(R.style.Tutor_Text_Regular)
                it.setTextColor(ContextCompat.getColor(activity, R.color.tutor_color_40FFFFFF))
            }
            .setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.tutor_shape_unread_badge
                )
            )
            .setOnClick {
                // streamKey is encoded so that characters such as & or = in it cannot split into
                // extra query parameters.
                val url = WebViewLinks.getSimilarQuestionUrl() + "&stream_key=${Uri.encode(streamKey)}"
                SchemeRouter.openScheme(activity, url)
            }
            .setDisplayDuration(ContextCompat.getColor(activity, R.color.tutor_color_FF1558CC))
            .pushPop

        pushPop.show()
        pushPopRef = WeakReference(pushPop)
        currentActivityRef = WeakReference(activity)
    }


    fun scheduleLiveTutorTip(tutorId: Long) {
        AudioExecutors.mainHandler.postDelayed({
            showLiveTutorTip(tutorId)
        }, 500)
    }

    private fun showLiveTutorTip(tutorId: Long) {
        val activity = AppContextHolder.activityListeners.currentActivity() ?: return
        dismissInnerPush()
        for (interceptor in interceptors) {
            if (interceptor.handle(ActionType.TuringLiveTutorBanner, null)) {
                ALog.d("UnreadManager", "[showLiveTutorReadyNotification] intercept")
                return
            }
        }
        val pushPop = PushPopBuilder(activity)
            .setTitle("讲解构思中") {
                it.setTextAppearance(R.style.Tutor_Text_Medium)
                it.setTextColor(Color.WHITE)
            }
            .setSubtitle("完成后将通知你") {
                it.setTextAppearance(R.style.Tutor_Text_Regular)
                it.setTextColor(ContextCompat.getColor(activity, R.color.tutor_color_40FFFFFF))
            }
            .setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_tutor_pop_ai_tutor
                )
            )
            .setOnClick {
                val schemeModel = LiveTutorSchemeModel(
                    "guided_tutor_tip",
                    tutorId.toString(),
                    1,
                )
                // Saved params are updated only if some already exist for this tutor id. Otherwise
                // routing relies on the scheme model alone.
                LiveTutorSchemeModel.getLiveTutorParams(tutorId.toString())?.also {
                    it.tutorEntranceType = TutorEntranceType.LiveTutorTabNotConsumeHistory.value
                    it.liveTutorId = tutorId
                    LiveTutorSchemeModel.putLiveTutorParams(tutorId.toString(), it)
                }
                SchemeRouter.openRoma(schemeModel, disallowGuest = true)
                LiveTutorHandler.getLiveTutorTracker()?.trackPageExit("guided_tutor_doing_tip")
            }
            .setDisplayDuration(ContextCompat.getColor(activity, R.color.tutor_color_FF1558CC))
            .pushPop

        pushPop.show()
        pushPopRef = WeakReference(pushPop)
        currentActivityRef = WeakReference(activity)
        LiveTutorHandler.getLiveTutorTracker()?.trackPageShow("guided_tutor_doing_tip")
    }

    fun showLiveTutorBanner(actionBanner: LiveTutorBanner, actionType: ActionType) {
        val activity = AppContextHolder.activityListeners.currentActivity() ?: return
        dismissInnerPush()
        for (interceptor in interceptors) {
            if (interceptor.handle(actionType, actionBanner)) {
                ALog.d("UnreadManager", "[showLiveTutorReadyNotification] intercept")
                return
            }
        }
        // A failed first round shows nothing, but the previous pop has already been dismissed by
        // this point.
        if (actionBanner.firstRoundStatus == FirstRoundStatus.Fail.value) {
            ALog.e("UnreadManager", "[showLiveTutorReadyNotification] generate live tutor fail")
            return
        }
        val pushPop = PushPopBuilder(activity)
            .setTitle(actionBanner.title) {
                it.setTextAppearance(R.style.Tutor_Text_Medium)
                it.setTextColor(Color.WHITE)
            }
            .setSubtitle(actionBanner.content) {
                it.setTextAppearance(R.style.Tutor_Text_Regular)
                it.setTextColor(ContextCompat.getColor(activity, R.color.tutor_color_40FFFFFF))
            }
            .setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.ic_tutor_pop_ai_tutor
                )
            )
            .setButtonText(actionBanner.buttonMessage)
            .setOnClick {
                val schemeModel = LiveTutorSchemeModel(
                    "guided_tutor_tip",
                    actionBanner.tutorId.toString(),
                    1,
                )
                // Params are stored under the tutor id before routing so that the opened page can
                // read them. A missing queryType falls back to Unknown, and a missing imgUrl
                // becomes an empty string.
                LiveTutorSchemeModel.putLiveTutorParams(
                    actionBanner.tutorId.toString(),
                    LiveTutorV2Params(
                        tutorEntranceType = TutorEntranceType.Banner.value,
                        liveTutorId = actionBanner.tutorId,
                        newQueryParams = LiveTutorTabNewQueryParams(
                            actionBanner.queryType?.toInt()
                                ?: LiveTutorQueryType.Unknown.value,
                            CreateDetectionContent(
                                SearchContent(
                                    listOf(
                                        Image(
                                            imageUri = actionBanner.imgUrl ?: "",
                                            imageUrl = actionBanner.imgUrl ?: ""
                                        )

                                    ), type = SearchContentType.Unknown
                                ), detectionType = DetectionType.Unknown
                            ),
                            userTextQuery = actionBanner.text
                        )
                    )
                )
                SchemeRouter.openRoma(schemeModel, disallowGuest = true)
                TutorUnreadManager.markReadByNoticeId(actionBanner.noticeId)
                LiveTutorHandler.getLiveTutorTracker()?.trackPageExit("guided_tutor_done_tip")
            }
            .setDisplayDuration(ContextCompat.getColor(activity, R.color.tutor_color_FF1558CC))
            .setDelay(actionBanner.disappearDurationMs ?: 3000)
            .pushPop

        pushPop.show()
        pushPopRef = WeakReference(pushPop)
        currentActivityRef = WeakReference(activity)
        LiveTutorHandler.getLiveTutorTracker()?.trackPageShow("guided_tutor_done_tip")
    }

    fun showQuestionPaperBanner(actionBanner: QuestionPaperBanner, actionType: ActionType) {
        val activity = AppContextHolder.activityListeners.currentActivity() ?: return
        dismissInnerPush()
        for (interceptor in interceptors) {
            if (interceptor.handle(actionType, actionBanner)) {
                ALog.d("UnreadManager", "[showQuestionPagerReadyNotification] intercept")
                return
            }
        }
        val pushPop = PushPopBuilder(activity)
            .setTitle(actionBanner.title) {
                it.setTextAppearance(R.style.Tutor_Text_Medium)
                it.setTextColor(Color.WHITE)
            }
            .setSubtitle(actionBanner.content) {
                it.setTextAppearance(R.style.Tutor_Text_Regular)
                it.setTextColor(ContextCompat.getColor(activity, R.color.tutor_color_40FFFFFF))
            }
            .setImageDrawable(
                ContextCompat.getDrawable(
                    activity,
                    R.drawable.tutor_shape_unread_badge
                )
            )
            .setButtonText(actionBanner.buttonMessage)
            .setOnClick {
                // A null buttonSchema is passed on as an empty string.
                SchemeRouter.openScheme(activity, actionBanner.buttonSchema ?: "")
                TutorUnreadManager.markReadByNoticeId(actionBanner.noticeId)
            }
            .setDisplayDuration(ContextCompat.getColor(activity, R.color.tutor_color_FF1558CC))
            .setDelay(actionBanner.disappearDurationMs ?: 3000)
            .pushPop

        pushPop.show()
        pushPopRef = WeakReference(pushPop)
        currentActivityRef = WeakReference(activity)
    }


    fun dismissInnerPush() {
        // Both references are cleared even when the pop has already been collected.
        pushPopRef?.get()?.dismissNow()
        pushPopRef = null
        currentActivityRef = null
    }


    fun addInterceptor(interceptor: ActionHandler) {
        // Interceptors run in insertion order. The first one returning true stops the rest and
        // suppresses the pop. Duplicates are allowed, and removeInterceptor drops one occurrence.
        interceptors.add(interceptor)
    }

    fun removeInterceptor(interceptor: ActionHandler) {
        interceptors.remove(interceptor)
    }

}
