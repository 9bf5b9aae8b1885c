/*
 * Hosts a lesson video in a fragment: it builds its arguments from a player model or a lesson
 * message, picks one playback source, and reports view, progress and loading analytics. After
 * arguments are set by a companion factory, initData parses them into fields, checks that some
 * source exists, and then runs setupPlayback, which settles the speed, requests an orientation and
 * calls choosePlaySource. startPlay registers one player event listener, which drives progress
 * reports that fire only once and calls back to the host through the public listener properties.
 * exitPage sends the end of playback to progressListener, then exitListener, and otherwise
 * finishes the activity. The activity orientation is captured in initView and restored in
 * releasePlayer during onDestroyView, while logState writes view-tree snapshots at each lifecycle
 * and playback step.
 */
package com.bytedance.edu.tutor.lesson.video

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ah.hide
import ah.show
import ap.BaseVideoSource
import bp.PlayArgs
import c00.toMap
import co.VidDataSource
import com.bytedance.edu.tutor.EventTracker
import com.bytedance.edu.tutor.framework.base.page.BaseFragment
import com.bytedance.edu.tutor.framework.base.track.PageTrackConfig
import com.bytedance.edu.tutor.lesson.databinding.AiLessonFragmentCommonVideoPlayerBinding
import com.bytedance.edu.tutor.lesson.service.LessonAnalytics
import com.bytedance.edu.tutor.lesson.service.LessonLog
import com.bytedance.edu.tutor.lesson.video.util.DismissBrightnessAndVolumeType
import com.bytedance.edu.tutor.roma.VideoPlayerModel
import com.bytedance.edu.tutor.settings.LiveTutorSpeedItem
import com.edu.tutor.guix.placeholder.LoadResult
import com.ss.ttvideoengine.DataSource

import dp.VideoEvent
import dp.VideoEventListener

import dz.StringUtils

import em.clearAdapter

import gm.BackwardClickEvent
import gm.ChapterBarEvent
import gm.DismissBrightnessEvent
import gm.DoubleTapEvent
import gm.EnterFullEvent
import gm.ExitFullEvent
import gm.ForwardClickEvent
import gm.NoopEvent
import gm.PauseClickEvent
import gm.PlayClickEvent
import gm.ProgressEvent
import gm.RemoteSource
import gm.RenderStartEvent
import gm.SeekClickEvent
import gm.SeekDragEvent
import gm.SkipClickEvent
import gm.SpeedChangeEvent
import gm.SpeedItemEvent
import gm.SpeedMenuCloseEvent
import gm.SpeedMenuOpenEvent
import gm.UrlSource
import gm.VidSource
import gm.ModelSource
import gm.VideoCompleteEvent

import hippo.message.ai_tutor_rtc_protocol.kotlin.AiLessonVideoMsg

import jm.SpeedItem
import jm.SpeedState
import jm.dragBeginPosition

import op.VideoModelParser

import org.json.JSONObject

import ro.duration

import java.util.UUID

/**
 * Which listener properties a host sets decides the exit path: with progressListener set,
 * completion and exits call it and remove this fragment, and otherwise completeListener,
 * exitListener or finishing the activity are used.
 */
class AILessonCommonVideoPlayerFragment : BaseFragment() {
    /**
     * ARG_ keys are stored directly in the fragment arguments, while the PARAM_ keys and
     * BIZ_PARAMS are read from the string map in VideoPlayerModel.schemaExtraParams.
     */
    companion object {
        private const val ARG_VIDEO_PLAYER_MODEL = "arg_video_player_model"
        private const val ARG_INITIAL_SPEED = "arg_initial_speed"
        private const val ARG_INITIAL_CHROME_VISIBLE = "arg_initial_chrome_visible"
        private const val PARAM_DISABLE_ORIENTATION_CHANGE = "param_disable_orientation_change"
        private const val PARAM_DEFAULT_ORIENTATION = "param_default_orientation"
        private const val TAG = "AILessonCommonVideoPlayerFragment"
        private const val PARAM_ORIENTATION_TYPE = "param_orientation_type"
        private const val PARAM_REMOTE_URL = "param_remote_url"
        private const val PARAM_VIDEO_MODEL = "param_video_model"
        private const val BIZ_PARAMS = "biz_params"
        private const val PARAM_PAGE_NAME = "param_page_name"
        private const val PARAM_EXTRA_TRACE_PARAMS = "param_extra_trace_params"
        private const val PARAM_INITIAL_PLAY_TIME_MS = "param_initial_play_time_ms"

        /**
         * When initialSpeed is null the ARG_INITIAL_SPEED key is left out, so applyInitialSpeed
         * falls back to the speed state's current value and changes nothing.
         */
        fun createFromModel(
                videoPlayerModel: VideoPlayerModel,
                initialSpeed: LiveTutorSpeedItem?,
                initialChromeVisible: Boolean,
        ): AILessonCommonVideoPlayerFragment {
            val fragment = AILessonCommonVideoPlayerFragment()
            fragment.arguments = Bundle().apply {
                putParcelable(ARG_VIDEO_PLAYER_MODEL, videoPlayerModel)
                initialSpeed?.let { putFloat(ARG_INITIAL_SPEED, it.speed) }
                putBoolean(ARG_INITIAL_CHROME_VISIBLE, initialChromeVisible)
            }
            return fragment
        }

        /**
         * The cover falls back to an empty string, so playByVid, which returns silently on a null
         * cover, can still play by vid.
         */
        fun createFromMsg(
                msg: AiLessonVideoMsg,
                initialSpeed: LiveTutorSpeedItem?,
                initialChromeVisible: Boolean,
        ): AILessonCommonVideoPlayerFragment {
            val vid = msg.videoInfo.vid
            val coverUrl = msg.videoInfo.image?.imageUrl ?: ""
            val videoModel = run {
                // A video model already resolved by LessonVideoManager for this vid takes
                // priority, and the model embedded in the message is used only when resolve
                // returns null.
                val cachedResolver = LessonVideoManager.resolve(vid)
                cachedResolver ?: msg.videoInfo.videoModel
            }
            val schemaExtraParams = linkedMapOf<String, String>().apply {
                // Blank models are not stored, so choosePlaySource skips the model branch and
                // plays by vid instead.
                videoModel?.takeIf { it.isNotBlank() }?.let {
                    put(PARAM_VIDEO_MODEL, it)
                }
                // Only positive positions are carried: for example, a userCurrentMs of 0 leaves
                // the key out and initialPlayTimeMs stays 0.
                msg.userCurrentMs?.takeIf { it.toLong() > 0L }?.let {
                    put(PARAM_INITIAL_PLAY_TIME_MS, it.toLong().toString())
                }
            }
            // No orientation keys are added here, so parseArguments keeps disableOrientationChange
            // at its default of true, and lockOrientation does nothing for fragments built from a
            // message.
            return createFromModel(
                    videoPlayerModel = VideoPlayerModel(vid, coverUrl, null, schemaExtraParams),
                    initialSpeed = initialSpeed,
                    initialChromeVisible = initialChromeVisible,
            )
        }
    }

    // 30%、50%、60%、80% 进度只上报一次
    private var reached30Percent = false
    private var reached50Percent = false
    private var reached60Percent = false
    private var reached80Percent = false

    // 视频播放完成只上报一次
    private var finished = false

    // 页面打开时间戳
    private var startTimeMs: Long = 0L

    // 用于随行为上报透传的随机 sessionId（UUID + 毫秒时间戳）
    private val sessionId: String by lazy { "${UUID.randomUUID()}${System.currentTimeMillis()}" }

    /**
     * Receives the current position and whether the video counts as finished. When this is set,
     * exitPage calls it and then removes the fragment, and VideoCompleteEvent goes through
     * exitPage instead of completeListener.
     */
    var progressListener: ((Long, Boolean) -> Unit)? = null
    /**
     * Called with the current position on VideoCompleteEvent, but only when progressListener is
     * null.
     */
    var completeListener: ((Long) -> Unit)? = null
    /**
     * The first argument is false for EnterFullEvent and true for ExitFullEvent, and the second is
     * the event's withAnimation flag.
     */
    var fullScreenListener: ((Boolean, Boolean) -> Unit)? = null
    /**
     * exitPage uses this only when progressListener is null.
     */
    private var exitListener: ((Long) -> Unit)? = null

    /**
     * Set once by saveRequestedOrientation. releasePlayer writes it back to the activity only when
     * orientationLocked is true, then clears both.
     */
    private var savedOrientation: Int? = null
    private var orientationLocked = false

    /**
     * Non-null from onCreateView until onDestroyView, and every use goes through ?. so player
     * events, posted logs or host calls that arrive after the view is destroyed do nothing.
     */
    var binding: AiLessonFragmentCommonVideoPlayerBinding? = null

    private var videoPlayerModel: VideoPlayerModel? = null
    private var vid: String? = null
    private var videoLength: Int? = null  // 视频总时长（ms），由 VideoModel 解析得到
    private var localUrl: String? = null
    private var videoModelParam: String? = null
    /**
     * parseArguments overwrites this with the parsed key, or with null when the key is missing or
     * not an integer, so the Adaptive default does not survive parsing.
     */
    private var orientationType: Int? = OrientationType.Adaptive.value
    private var coverUrl: String? = null
    private var remoteUrl: String? = null
    private var bizParams: String? = null
    private var pageName: String? = null
    private var initialPlayTimeMs: Long = 0L
    private var initialChromeVisible: Boolean = true
    private var disableOrientationChange: Boolean = false
    private var defaultOrientation: Int? = null
    private var traceParams: JSONObject = JSONObject()

    /**
     * Returns -1 because the view comes from the binding inflated in onCreateView.
     */
    override fun fragmentLayoutId(): Int = -1
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AiLessonFragmentCommonVideoPlayerBinding.inflate(inflater, container, false)
        LessonLog.printer.logInfo(
            TAG,
            "[videoFragment] onCreateView, container=${container?.describeView()}, " +
                "containerChildren=${container?.describeChildren()}, root=${binding?.root?.describeView()}"
        )
        // Falls back to an empty View when the binding is null, so the method always returns a
        // view.
        return binding?.root ?: View(inflater.context)
    }

    override fun initView() {
        super.initView()
        // Captured here so that releasePlayer can restore the activity's orientation, and only the
        // first capture is kept.
        saveRequestedOrientation()
        logState("initView")
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Start of the page session; providePageTrackConfig reports the current time minus this
        // value as video_watch_duration.
        startTimeMs = System.currentTimeMillis()
        parseArguments()
        LessonLog.printer.logInfo(
            TAG,
            "[videoFragment] initData params, " +
                "vid=$vid, " +
                "hasVideoModel=${!videoModelParam.isNullOrBlank()}, " +
                "cover=${!coverUrl.isNullOrBlank()}, " +
                "remote=${!remoteUrl.isNullOrBlank()}, " +
                "initialPlayTimeMs=$initialPlayTimeMs, " +
                "initialChromeVisible=$initialChromeVisible, " +
                "disableOrientationChange=$disableOrientationChange, " +
                "defaultOrientation=$defaultOrientation, " +
                "orientationType=$orientationType"
        )
        // Sent before the parameter check, so the detail view is reported even when the error view
        // is shown.
        reportItemShow(JSONObject().apply {
            put("item_type", "video_detail")
        })

        // Passes when any one of vid, localUrl, the video model or remoteUrl is non-empty. With
        // none of them, the error view replaces the player and no player listener is registered.
        if (!hasPlayableParams()) {
            LessonLog.printer.logWarn(TAG, "[videoFragment] checkParams failed, show error")
            showError()
            return
        }
        setupPlayback()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LessonLog.printer.logInfo(TAG, "[videoFragment] onConfigurationChanged orientation=${newConfig.orientation}")
        // Forwards the new orientation to the video layout; startPlay makes the same call once
        // with the starting orientation.
        binding?.videoLayout?.updateOrientation(newConfig.orientation)
        logState("onConfigurationChanged")
    }

    override fun onStart() {
        super.onStart()
        logState("onStart")
    }

    override fun onResume() {
        super.onResume()
        logState("onResume")
    }

    override fun onPause() {
        // Logged before super so that the snapshot shows the view state before the pause takes
        // effect; onStop does the same.
        logState("onPause")
        super.onPause()
    }

    override fun onStop() {
        logState("onStop")
        super.onStop()
    }

    override fun providePageTrackConfig(): PageTrackConfig {
        // video_id takes the first non-null of the video model, vid, remoteUrl and localUrl, so an
        // empty but non-null model string still wins. video_length uses the parsed videoLength and
        // otherwise the player duration; it is converted to a string, so it becomes "null" when
        // both are missing.
        return super.providePageTrackConfig().withParams(
            mutableMapOf<String, Any?>(
                "video_id" to (videoModelParam ?: vid ?: remoteUrl ?: localUrl),
                "video_length" to (videoLength ?: binding?.videoLayout?.videoView?.duration).toString(),
                "biz_params" to bizParams,
                "video_duration" to binding?.videoLayout?.currentPlayPosition,
                "video_watch_id" to sessionId,
            ).apply {
                // Trace params are merged last, so they overwrite keys with the same name. For
                // example, {"biz_params":"x"} replaces the value taken from bizParams.
                putAll(traceParams.toMap())
            }
        ).withExtras(
            mutableMapOf(
                "video_time" to (binding?.videoLayout?.videoView?.duration ?: 0L),
                "if_finish_video" to if (finished) 1 else 0,
                "video_watch_time" to binding?.videoLayout?.currentPlayPosition,
                "video_watch_duration" to System.currentTimeMillis() - startTimeMs
            )
        )
    }

    override fun providePageName(): String {
        // With no valid pageName, the name depends on the page the fragment was opened from:
        // dialogue_homepage maps to its video page, and every other origin maps to
        // photo_search_result_video.
        return if (!StringUtils.isValid(pageName)) {
            if (provideFromPageName() == "dialogue_homepage") {
                "dialogue_homepage_video"
            } else {
                "photo_search_result_video"
            }
        } else {
            pageName ?: ""
        }
    }

    override fun onDestroyView() {
        logState("onDestroyView-beforeRelease")
        // The layout is released first, then releasePlayer restores orientation while the activity
        // is still reachable. The binding is nulled before super so that later events and calls
        // find no view.
        binding?.videoLayout?.release()
        releasePlayer()
        binding = null
        super.onDestroyView()
    }

    fun handleBackPressed(): Boolean {
        // Consumes the back press by pausing only when the player is prepared; otherwise it
        // returns false so the host handles back.
        val videoLayout = binding?.videoLayout ?: return false
        if (videoLayout.isPrepared) {
            videoLayout.pause()
            return true
        }
        return false
    }

    fun playVideo() {
        binding?.videoLayout?.play()
    }

    private fun setupPlayback() {
        // The speed state and requested orientation are settled before choosePlaySource hands a
        // source to the player and starts playback.
        binding?.videoLayout?.show()
        logState("init-afterVideoVisible")
        applyInitialSpeed()
        lockOrientation()
        choosePlaySource()
    }

    private fun applyInitialSpeed() {
        // The global speed state is reset and then compared with the argument. For example, an
        // argument of 1.5 against a reset speed of 1.0 sets 1.5 and marks it as user-selected,
        // while a missing argument defaults to the current speed and leaves it unchanged.
        SpeedState.reset()
        val initialSpeed = arguments?.getFloat(ARG_INITIAL_SPEED, SpeedState.current().speed)
                ?: SpeedState.current().speed
        if (initialSpeed != SpeedState.current().speed) {
            SpeedState.setUserSelected(true)
            SpeedState.set(SpeedItem(initialSpeed))
        }
    }

    private fun parseArguments() {
        // With no model in the arguments, every source field stays null, hasPlayableParams fails
        // and the error view is shown.
        val videoPlayerModel = arguments?.getParcelable<VideoPlayerModel>(ARG_VIDEO_PLAYER_MODEL)

        this.videoPlayerModel = videoPlayerModel

        vid = videoPlayerModel?.vid
        localUrl = videoPlayerModel?.localUrl
        videoModelParam = videoPlayerModel?.schemaExtraParams?.get(PARAM_VIDEO_MODEL)
        coverUrl = videoPlayerModel?.coverUrl
        orientationType = videoPlayerModel?.schemaExtraParams?.get(PARAM_ORIENTATION_TYPE)?.toIntOrNull()
        remoteUrl = videoPlayerModel?.schemaExtraParams?.get(PARAM_REMOTE_URL)
        bizParams = videoPlayerModel?.schemaExtraParams?.get(BIZ_PARAMS)
        pageName = videoPlayerModel?.schemaExtraParams?.get(PARAM_PAGE_NAME)
        // Non-numeric values become 0 and negative ones are raised to 0; for example, "-5" gives 0
        // and "12000" gives 12000.
        initialPlayTimeMs = videoPlayerModel?.schemaExtraParams?.get(PARAM_INITIAL_PLAY_TIME_MS)?.toLongOrNull()?.coerceAtLeast(0L) ?: 0L
        initialChromeVisible = arguments?.getBoolean(ARG_INITIAL_CHROME_VISIBLE, true) ?: true
        // A missing key defaults to true, which disables orientation locking. A present value
        // counts as true only for "true" in any case, so "1" gives false and lockOrientation will
        // run.
        disableOrientationChange = videoPlayerModel?.schemaExtraParams?.get(PARAM_DISABLE_ORIENTATION_CHANGE)?.toBoolean() ?: true
        defaultOrientation = videoPlayerModel?.schemaExtraParams?.get(PARAM_DEFAULT_ORIENTATION)?.toIntOrNull()
        // Malformed JSON produces an empty object instead of throwing.
        traceParams = videoPlayerModel?.schemaExtraParams?.get(PARAM_EXTRA_TRACE_PARAMS)?.let { raw ->
            runCatching { JSONObject(raw) }.getOrDefault(JSONObject())
        } ?: JSONObject()
    }

    private fun showError() {
        logState("showError-before")
        binding?.videoLayout?.hide()
        binding?.errorView?.run {
            show()
            // The action button calls exitPage(false), so the host's listener or an activity
            // finish handles the dismissal.
            showStatus(LoadResult.NET_ERROR) { exitPage(false) }
            setActionBtnText("知道了")
            setTitle("视频资源不可用")
        }
        logState("showError-after")
    }

    private fun hasPlayableParams(): Boolean {
        return !vid.isNullOrEmpty() || !localUrl.isNullOrEmpty() || !videoModelParam.isNullOrEmpty() || !remoteUrl.isNullOrEmpty()
    }

    private fun lockOrientation() {
        // On an early return orientationLocked stays false, so releasePlayer will not touch the
        // activity's orientation.
        if (disableOrientationChange) return
        val activity = activity ?: return
        // defaultOrientation holds Configuration orientation constants. For example,
        // ORIENTATION_LANDSCAPE requests SENSOR_LANDSCAPE, and any other value requests plain
        // SENSOR.
        val targetOrientation = if (defaultOrientation != null) {
            // 业务直接指定了默认方向，不用想了直接用
            when (defaultOrientation) {
                Configuration.ORIENTATION_LANDSCAPE -> {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                Configuration.ORIENTATION_PORTRAIT -> {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
                else -> {
                    ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            }
        } else {
            // 业务没有指定了默认方向，按视频方向或者自适应来
            val landscape = orientationType == OrientationType.LandScape.value
            // A null or unrecognised orientationType matches neither check and falls to SENSOR.
            val portrait = orientationType == OrientationType.Portrait.value
            when {
                landscape -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                portrait -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                else -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
        activity.requestedOrientation = targetOrientation
        // Marks that the activity orientation was changed, so releasePlayer restores
        // savedOrientation.
        orientationLocked = true
    }

    // ── 埋点上报 ─────────────────────────────────────────────────────────────


    private fun registerPlayerEvents() {
        // Each call adds a new listener; startPlay calls this once per playback start.
        binding?.videoLayout?.addEventListener(object : VideoEventListener {
            override fun onEvent(event: VideoEvent) {
                // Read on every event but used only by ProgressEvent; it is 0 when the view or its
                // duration is missing.
                val currentDuration = binding?.videoLayout?.videoView?.duration ?: 0L
                when (event) {
                    is PlayClickEvent -> reportEvent(JSONObject().apply {
                        put("item_type", "control_button")
                        put("button_type", "play_click")
                    })
                    is PauseClickEvent -> reportEvent(JSONObject().apply {
                        put("item_type", "control_button")
                        put("button_type", "pause_click")
                    })
                    is DoubleTapEvent -> {
                        // A double tap is reported with the same button types as single play or
                        // pause clicks, and is also tracked separately.
                        reportEvent(JSONObject().apply {
                            put("item_type", "control_button")
                            put("button_type", if (event.doubleClickPlay) "play_click" else "pause_click")
                        })
                        LessonAnalytics.trackEvent(
                            if (event.doubleClickPlay) "double_tap_to_start" else "double_tap_to_pause"
                        )
                    }
                    is SpeedMenuOpenEvent -> reportEvent(JSONObject().apply {
                        put("item_type", "control_button")
                        put("button_type", "speed_menu_open")
                    })
                    is SkipClickEvent -> {
                        // The skip is recorded with the position, and then exitPage(true) runs, so
                        // a skipped video reaches progressListener as finished.
                        reportEvent(JSONObject().apply {
                            put("item_type", "control_button")
                            put("button_type", "skip_click")
                            put("video_watch_time", event.currentPos)
                        })
                        LessonAnalytics.trackEvent("skip_video")
                        exitPage(true)
                    }
                    is SpeedMenuCloseEvent -> reportEvent(JSONObject().apply {
                        put("item_type", "control_button")
                        put("button_type", "speed_menu_close")
                    })
                    is ForwardClickEvent -> reportEvent(JSONObject().apply {
                        put("item_type", "seek_button")
                        put("button_type", "forward_click")
                    })
                    is BackwardClickEvent -> reportEvent(JSONObject().apply {
                        put("item_type", "seek_button")
                        put("button_type", "backward_click")
                    })
                    is SeekDragEvent -> {
                        reportEvent(JSONObject().apply {
                            put("item_type", "seek_button")
                            put("button_type", "seek_drag")
                            // drag_begin comes from dragBeginPosition(), and drag_end is the
                            // player position after the drag.
                            put("drag_begin", dragBeginPosition())
                            put("drag_end", binding?.videoLayout?.currentPlayPosition)
                        })
                        LessonAnalytics.trackEvent("drag_video_progress_bar")
                    }
                    is SeekClickEvent -> {
                        reportEvent(JSONObject().apply {
                            put("item_type", "seek_button")
                            put("button_type", "seek_click")
                        })
                    }
                    is SpeedChangeEvent -> reportEvent(JSONObject().apply {
                        put("item_type", "speed_change_button")
                        put("speed_end", event.speed)
                        // Speeds not listed here are labelled as 1.0x while speed_end keeps the
                        // actual value; for example, 1.75f gives "speed_1.0x_button" with
                        // speed_end 1.75.
                        put("button_type", when (event.speed) {
                            0.75f -> "speed_0.75x_button"
                            1.0f -> "speed_1.0x_button"
                            1.25f -> "speed_1.25x_button"
                            1.5f -> "speed_1.5x_button"
                            2.0f -> "speed_2.0x_button"
                            else -> "speed_1.0x_button"
                        })
                    })
                    is EnterFullEvent -> {
                        LessonLog.printer.logInfo(TAG, "[videoFragment] event EnterFullVideo, withAnimation=${event.withAnimation}, force=${event.force}")
                        logState("event-EnterFullVideo")
                        fullScreenListener?.invoke(false, event.withAnimation)
                    }
                    is ExitFullEvent -> {
                        LessonLog.printer.logInfo(TAG, "[videoFragment] event ExitFullVideo, withAnimation=${event.withAnimation}")
                        logState("event-ExitFullVideo")
                        fullScreenListener?.invoke(true, event.withAnimation)
                    }
                    is ChapterBarEvent -> {
                        // Only events without animation count as chapter bar clicks.
                        if (!event.withAnimation) {
                            LessonAnalytics.trackEvent("click_to_chapter_bar")
                        }
                    }
                    is ProgressEvent -> {
                        // Progress is the position divided by the duration. For example, a
                        // duration of 200000 and a position of 130000 give 0.65, so the 30, 50 and
                        // 60 percent reports all fire on this one event and 80 fires later; a
                        // duration of 0 gives 0 and nothing fires.
                        val progress = if (currentDuration == 0L) 0f
                        else (event.currentPosition.toFloat() / currentDuration)
                        // The flags are never reset, so seeking back and passing a mark again does
                        // not report it twice.
                        if (progress >= 0.3f && !reached30Percent) {
                            reached30Percent = true
                            reportItemShow(JSONObject().apply { put("item_type", "play_30_percent") })
                        }
                        if (progress >= 0.5f && !reached50Percent) {
                            reached50Percent = true
                            reportItemShow(JSONObject().apply { put("item_type", "play_50_percent") })
                        }
                        if (progress >= 0.6f && !reached60Percent) {
                            reached60Percent = true
                            reportItemShow(JSONObject().apply { put("item_type", "play_60_percent") })
                        }
                        if (progress >= 0.8f && !reached80Percent) {
                            reached80Percent = true
                            reportItemShow(JSONObject().apply { put("item_type", "play_80_percent") })
                        }
                    }
                    is VideoCompleteEvent -> {
                        LessonLog.printer.logInfo(TAG, "[videoFragment] event VideoComplete")
                        logState("event-VideoComplete")
                        // The finish report is sent once even if the player completes again, for
                        // example after a replay.
                        if (!finished) {
                            finished = true
                            reportItemShow(JSONObject().apply { put("item_type", "play_finish") })
                        }
                        // With progressListener set, completion closes the page through
                        // exitPage(true); otherwise the host decides through completeListener and
                        // the fragment stays.
                        if (progressListener != null) {
                            exitPage(true)
                        } else {
                            val position = binding?.videoLayout?.currentPlayPosition ?: 0L
                            completeListener?.invoke(position)
                        }
                    }
                    is RenderStartEvent -> {
                        LessonLog.printer.logInfo(TAG, "[videoFragment] event VideoRenderStart")
                        logState("event-VideoRenderStart")
                        // Reported on every RenderStartEvent, with no once-only flag.
                        reportLoadingTime(JSONObject().apply { put("item_type", "loading_success") })
                    }
                }
            }
        })
    }

    private fun choosePlaySource() {
        LessonLog.printer.logInfo(
            TAG,
            "[videoFragment] playVideo choose source, " +
                "hasVideoModel=${!videoModelParam.isNullOrBlank()}, " +
                "hasVid=${!vid.isNullOrBlank()}, " +
                "hasLocal=${!localUrl.isNullOrBlank()}, " +
                "hasRemote=${!remoteUrl.isNullOrBlank()}"
        )
        // Source priority is video model, then vid, then local URL, then remote URL. For example,
        // a fragment with both a model and a vid plays the model.
        when {
            !videoModelParam.isNullOrBlank() -> playVideoModel()
            !vid.isNullOrBlank() -> playByVid()
            !localUrl.isNullOrBlank() -> playLocalUrl()
            else -> playRemoteUrl()
        }
    }

    private fun playLocalUrl() {
        // 本地地址播放暂未实现
    }

    private fun playRemoteUrl() {
        // Reached as the last branch of choosePlaySource; it returns without playing or showing an
        // error when remoteUrl is null.
        val url = remoteUrl ?: return
        startPlay(
            UrlSource(url, "", PlayOptions.Default(), initialPlayTimeMs)
        )
    }

    private fun playVideoModel() {
        // A parse failure shows the error view instead of falling back to another source.
        val model = videoModelParam?.let { VideoModelParser.parse(it) }
        if (model == null) {
            LessonLog.printer.logWarn(TAG, "[videoFragment] parse videoModel failed, vid=$vid")
            showError()
            return
        }
        // 视频时长（秒）转毫秒
        videoLength = model.getVideoRefInt(3) * 1000
        // For example, a reference value of 95 gives a videoLength of 95000, which
        // providePageTrackConfig prefers over the player's duration.
        LessonLog.printer.logInfo(TAG, "[videoFragment] playVideoModelData parsed, vid=$vid, videoLength=$videoLength")
        // The start position is passed both inside PlayArgs and on the ModelSource itself.
        startPlay(
            ModelSource(
                data = PlayArgs(model, initialPlayTimeMs = initialPlayTimeMs),
                options = PlayOptions.Default(),
                initialPlayTimeMs = initialPlayTimeMs,
            )
        )
    }

    private fun startPlay(dataSource: VideoSource) {
        // Used only for the log line below.
        val sourceDetail = when (dataSource) {
            is VidSource -> "videoId=${dataSource.videoId()}, start=${dataSource.start()}"
            is UrlSource -> "urlSourceStart=${dataSource.start()}"
            else -> "source=${dataSource.javaClass.simpleName}"
        }
        LessonLog.printer.logInfo(TAG, "[videoFragment] play start, dataSource=${dataSource.javaClass.simpleName}, $sourceDetail")
        logState("play-beforeSetDataSource")
        // The listener is registered before setDataSource and play, so events raised once playback
        // starts, such as render start, reach it.
        registerPlayerEvents()
        // Autoplay and the initial visibility of the controls are set before the data source is
        // handed over.
        binding?.videoLayout?.setAutoPlay(true)
        binding?.videoLayout?.setInitialComponentsVisible(initialChromeVisible)
        binding?.videoLayout?.setDataSource(dataSource)
        logState("play-afterSetDataSource")
        // Uses defaultOrientation when given, otherwise the orientation of the current
        // configuration.
        binding?.videoLayout?.updateOrientation(defaultOrientation ?: this@AILessonCommonVideoPlayerFragment.resources.configuration.orientation)
        // Only landscape-typed videos change the layout's orientation type; the other types leave
        // the layout's own setting.
        if (orientationType == OrientationType.LandScape.value) {
            binding?.videoLayout?.setOrientationType(2)
        }
        binding?.videoLayout?.setVideoBackground(ColorDrawable(Color.BLACK))
        binding?.videoLayout?.play()
        logState("play-afterPlay")
        // Extra snapshots after the next layout pass and after 500 ms; they may run after
        // onDestroyView, where logState only logs nulls.
        binding?.root?.post {
            logState("play-postLayout")
        }
        binding?.root?.postDelayed({
            logState("play-postDelay500")
        }, 500L)
    }

    private fun playByVid() {
        // Needs both vid and cover; a null cover returns silently with no error view.
        val id = vid ?: return
        val cover = coverUrl ?: return
        startPlay(
            RemoteSource(
                object : BaseVideoSource(id, cover) {
                    // The source is resolved by the engine from the vid through VidDataSource.
                    override fun getVideoUri(): DataSource = VidDataSource(id)
                },
                PlayOptions.Default(), initialPlayTimeMs
            )
        )
    }

    // ── 埋点上报 ─────────────────────────────────────────────────────────────
    private fun reportItemShow(extraParams: JSONObject) {
        // Skipped once the fragment is detached from its activity, and reportLoadingTime does the
        // same.
        val ctx = activity ?: return
        EventTracker.track("item_show", extraParams, activity = ctx)
    }

    private fun reportLoadingTime(extraParams: JSONObject) {
        val ctx = activity ?: return
        EventTracker.track("loading_time", extraParams, activity = ctx)
    }

    private fun reportEvent(extraParams: JSONObject) {
        // 控制类按钮事件当前不上报
        activity ?: return
    }

    private fun saveRequestedOrientation() {
        val activity = activity ?: return
        // Later calls keep the first value, so the orientation saved is the one from before any
        // locking by this fragment.
        if (savedOrientation == null) {
            savedOrientation = activity.requestedOrientation
        }
    }

    private fun releasePlayer() {
        // Without an activity it returns early, leaving savedOrientation and orientationLocked
        // unchanged.
        val activity = activity ?: return
        if (orientationLocked) {
            savedOrientation?.let { activity.requestedOrientation = it }
            orientationLocked = false
        }
        savedOrientation = null
        // runCatching swallows any failure from clearAdapter.
        runCatching { activity.clearAdapter() }
    }

    /**
     * Drops all host callbacks and removes the fragment without invoking any of them, unlike
     * exitPage.
     */
    fun clearListeners() {
        progressListener = null
        exitListener = null
        completeListener = null
        fullScreenListener = null
        removeSelfFromParent()
    }

    fun requestClose() {
        // A host-requested close is reported as not finished.
        exitPage(false)
    }

    /**
     * 动态设倍速，直接修改当前播放器的倍速。
     */
    fun setPlaybackSpeed(speedItem: LiveTutorSpeedItem): Boolean {
        // Returns false only when there is no view. Otherwise it updates and notifies the global
        // SpeedState, then pushes the speed, menu and dismiss events to the player in this order;
        // applyInitialSpeed resets this state for the next fragment.
        val player = binding?.videoLayout ?: return false
        val targetSpeed = SpeedItem(speedItem.speed)
        SpeedState.setUserSelected(true)
        SpeedState.set(targetSpeed)
        SpeedState.notifySpeed(targetSpeed)
        player.applyEvents(
                SpeedChangeEvent(targetSpeed.speed),
                SpeedItemEvent(targetSpeed),
                NoopEvent(),
                DismissBrightnessEvent(type = DismissBrightnessAndVolumeType.All)
        )
        return true
    }

    fun exitPage(isFinished: Boolean) {
        logState("exit-before")
        // The position is read before the listeners are cleared, so the callback gets the position
        // at exit time.
        val position = binding?.videoLayout?.currentPlayPosition ?: 0L
        val progressCallback = progressListener
        val exitCallback = exitListener
        // All four listeners are cleared before one is invoked, so each fires at most once, and a
        // later exitPage call finds none and finishes the activity.
        progressListener = null
        exitListener = null
        completeListener = null
        fullScreenListener = null
        // progressListener wins over exitListener, which wins over finishing the activity; only
        // the progressListener path also removes the fragment.
        when {
            progressCallback != null -> {
                progressCallback.invoke(position, isFinished)
                removeSelfFromParent()
            }
            exitCallback != null -> exitCallback.invoke(position)
            else -> activity?.finish()
        }
    }

    private fun removeSelfFromParent() {
        logState("removeSelf-before")
        // Removal is skipped when the fragment is not added, when the manager has saved its state,
        // or when the manager is destroyed.
        if (!isAdded) return
        val fragmentManager = parentFragmentManager
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        // commitNowAllowingStateLoss removes the fragment synchronously, and runCatching swallows
        // any failure.
        runCatching {
            fragmentManager.beginTransaction()
                .remove(this)
                .commitNowAllowingStateLoss()
        }
    }

    private fun View.describeView(): String {
        val rect = Rect()
        // visible is false when no part of the view is on screen, and the rect is then not
        // meaningful.
        val visible = getGlobalVisibleRect(rect)
        val parentGroup = parent as? ViewGroup
        // -1 when the parent is missing or is not a ViewGroup.
        val parentIndex = parentGroup?.indexOfChild(this) ?: -1
        // The hex identity hash tells apart instances of the same class across log lines.
        return "${javaClass.simpleName}@${Integer.toHexString(System.identityHashCode(this))}" +
            "{id=$id, visibility=${visibility.visibilityName()}, shown=${isShown}, alpha=$alpha, " +
            "enabled=$isEnabled, size=${width}x${height}, measured=${measuredWidth}x${measuredHeight}, " +
            "x=$x, y=$y, z=$z, elevation=$elevation, translationZ=$translationZ, " +
            "parent=${parentGroup?.javaClass?.simpleName}@${parentGroup?.let { Integer.toHexString(System.identityHashCode(it)) }}, " +
            "parentIndex=$parentIndex/${parentGroup?.childCount ?: -1}, globalVisible=$visible:$rect}"
    }

    /**
     * Describes direct children only, not the whole subtree.
     */
    private fun ViewGroup.describeChildren(): String {
        return buildString {
            append("[")
            for (index in 0 until childCount) {
                if (index > 0) append(", ")
                val child = getChildAt(index)
                append(index)
                append(":")
                append(child.javaClass.simpleName)
                append("@")
                append(Integer.toHexString(System.identityHashCode(child)))
                append("(id=")
                append(child.id)
                append(", vis=")
                append(child.visibility.visibilityName())
                append(", shown=")
                append(child.isShown)
                append(", alpha=")
                append(child.alpha)
                append(", z=")
                append(child.z)
                append(", size=")
                append(child.width)
                append("x")
                append(child.height)
                append(")")
            }
            append("]")
        }
    }

    fun logState(action: String) {
        val fragmentRoot = binding?.root
        val videoLayout = binding?.videoLayout
        val videoView = videoLayout?.videoView
        // Reading the render view is wrapped in runCatching, so a failure is logged as null
        // instead of breaking the log call.
        val renderView = runCatching { videoView?.playerCore?.renderView }.getOrNull()
        // The container the fragment root is attached to, listed so that sibling views covering
        // the player show up in the log.
        val scrollContent = fragmentRoot?.parent as? ViewGroup
        LessonLog.printer.logInfo(
            TAG,
            "[videoFragment] $action, fragmentAdded=$isAdded, fragmentVisible=$isVisible, " +
                "fragmentResumed=$isResumed, root=${fragmentRoot?.describeView()}, " +
                "videoPlayer=${videoLayout?.describeView()}, innerVideoView=${videoView?.describeView()}, " +
                "renderView=${renderView?.describeView()}, parentChildren=${scrollContent?.describeChildren()}, " +
                "videoChildren=${videoLayout?.describeChildren()}, innerChildren=${videoView?.describeChildren()}, " +
                "isPlaying=${videoLayout?.isPrepared}, current=${videoLayout?.currentPlayPosition}, " +
                "duration=${videoLayout?.videoDuration}, state=${videoLayout?.currentPlayState}"
        )
    }

    /**
     * Values other than the three View constants are printed as their number.
     */
    private fun Int.visibilityName(): String = when (this) {
        View.VISIBLE -> "VISIBLE"
        View.INVISIBLE -> "INVISIBLE"
        View.GONE -> "GONE"
        else -> toString()
    }

}
