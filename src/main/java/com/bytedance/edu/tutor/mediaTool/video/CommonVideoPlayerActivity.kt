/*
 * Runs a full-screen player page for one video chosen from launch extras, and reports viewing
 * analytics as playback goes on. onCreate reads the extras into fields and reports an item show.
 * It then shows either an error view or the player layout, and for the player it sets orientation
 * and picks a source. The chosen source goes through startPlay, which first registers a listener
 * that turns player events into click, item-show and loading-time reports. Milestone flags and the
 * start time live on the activity, and getPageInfo merges them with the source id and the extra
 * trace parameters.
 */
package com.bytedance.edu.tutor.mediaTool.video

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager
import com.bytedance.edu.tutor.TutorEventTracker
import com.bytedance.edu.tutor.async.ViewUtils
import com.bytedance.edu.tutor.framework.base.page.BaseActivity
import com.bytedance.edu.tutor.framework.base.track.TrackParams
import com.bytedance.edu.tutor.mediaTool.VideoDataSource
import com.bytedance.edu.tutor.mediaTool.video.event.CancelEvent
import com.bytedance.edu.tutor.mediaTool.video.event.CountEvent
import com.bytedance.edu.tutor.mediaTool.video.event.DurationEvent
import com.bytedance.edu.tutor.mediaTool.video.event.FrameEvent
import com.bytedance.edu.tutor.mediaTool.video.event.FullScreenEvent
import com.bytedance.edu.tutor.mediaTool.video.event.IndexEvent
import com.bytedance.edu.tutor.mediaTool.video.event.LoadSuccessEvent
import com.bytedance.edu.tutor.mediaTool.video.event.PauseEvent
import com.bytedance.edu.tutor.mediaTool.video.event.PlaybackProgressEvent
import com.bytedance.edu.tutor.mediaTool.video.event.PlayerSourceVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.RefVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.ScaleEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SeekClickEvent
import com.bytedance.edu.tutor.mediaTool.video.event.SetPositionEvent
import com.bytedance.edu.tutor.mediaTool.video.event.TickEvent
import com.bytedance.edu.tutor.mediaTool.video.event.UrlVideoItem
import com.bytedance.edu.tutor.mediaTool.video.event.VideoEventNoop
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackConfig
import com.bytedance.edu.tutor.mediaTool.video.util.PlaybackSpeedManager
import com.bytedance.edu.tutor.player.event.PlayerEvent
import com.bytedance.edu.tutor.player.event.PlayerEventListener
import com.bytedance.edu.tutor.player.getDuration
import com.bytedance.edu.tutor.player.i.VideoModelParser
import com.bytedance.edu.tutor.player.source.model.ModelVideoSource
import com.bytedance.edu.tutor.player.source.vid.VidVideoSource
import com.bytedance.edu.tutor.roma.VideoPlayerModel
import com.bytedance.ies.bullet.kit.resourceloader.util.ResourceUrlValidator
import com.bytedance.ies.bullet.utils.JsonConverter
import com.edu.tutor.guix.placeholder.LoadResult
import com.ss.ttvideoengine.DataSource
import kotlinx.android.synthetic.main.tutor_media_layout_video_player.*
import org.json.JSONObject

class CommonVideoPlayerActivity : BaseActivity() {
    /**
     * Each milestone flag starts false and is set the first time the DurationEvent handler crosses
     * its share of the duration, so each play_N_percent show is reported at most once per activity
     * instance.
     */
    var reached30Percent = false
    var reached50Percent = false
    var reached60Percent = false
    var reached80Percent = false
    /**
     * Set on the first PlaybackProgressEvent. Besides guarding the play_finish report, it feeds
     * if_finish_video in getPageInfo as 1 or 0.
     */
    var finished = false
    private var videoId: String? = null
    /**
     * Only playLocalVideo fills this; while it is null, getPageInfo uses the player's own duration
     * for video_length.
     */
    private var videoLength: Int? = null
    private var localUrl: String? = null
    private var videoModelParam: String? = null
    private var coverUrl: String? = null
    private var remoteUrl: String? = null
    private var bizParams: String? = null
    private var pageName: String? = null
    private var orientationChangeDisabled = false
    private var defaultOrientation: Int? = null
    /**
     * getPageInfo subtracts this from the current time for video_watch_duration, e.g. a report
     * 120000 ms after creation carries 120000.
     */
    private var startTime: Long = 0
    private var extraTraceParams: JSONObject? = null
    /**
     * Resolved once from the intent extras under param_schema_model. A missing extra, or one of
     * another type, yields null, which leaves every field loaded from it null and sends onCreate
     * to the error view.
     */
    private val playerModel: VideoPlayerModel? by lazy {
        val p = intent?.extras;
        p?.getParcelable<Parcelable>("param_schema_model") as? VideoPlayerModel
    }

    /**
     * Random UUID text followed by the current millis, fixed for the activity's life by lazy, so
     * every page-info report from one viewing shares the same video_watch_id.
     */
    private val videoWatchId by lazy { "${java.util.UUID.randomUUID()}${System.currentTimeMillis()}" }
    private var orientationType: Int? = OrientationType.Adaptive.value

    override fun getLayoutId(): Int? = 2131624096

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken first, so video_watch_duration counts from creation and includes source loading.
        startTime = System.currentTimeMillis()
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Must run before isParamsEmpty and showVideoLayout, which read the fields it fills.
        loadSchemaParams()
        val itemShowParams = JSONObject().apply {
            put("item_type", "video_detail")
        }
        // The show is reported before the parameter check, so a launch that ends on the error view
        // is still counted.
        reportItemShow(itemShowParams)
        if (isParamsEmpty()) {
            showLoadError()
            return
        }
        showVideoLayout()
    }

    private fun showLoadError() {
        // Hides the player and shows the error view with a network-error status whose action
        // closes the activity; the button and title text are set after the status.
        vVideoLayout?.let { ViewUtils.hide(it) }
        errorView?.let { view ->
            ViewUtils.show(view)
            view.setStatus(LoadResult.NET_ERROR) {
                this@CommonVideoPlayerActivity.finish()
            }
            view.setActionBtnText("知道了")
            view.setTitle("视频资源不可用")
        }
    }

    private fun showVideoLayout() {
        vVideoLayout?.let { ViewUtils.show(it)  }
        // Speed state is reset before a source is chosen, so each page starts playback from the
        // manager's reset state.
        PlaybackSpeedManager.reset()
        applyOrientation()
        choosePlaySource()
    }

    /**
     * Load params from bundle extra
     */
    private fun loadSchemaParams() {
        // All reads go through the nullable model, so a missing model leaves each field null and
        // orientationChangeDisabled false.
        videoId = playerModel?.vid
        localUrl = playerModel?.localUrl
        videoModelParam = playerModel?.schemaExtraParams?.get("param_video_model")
        coverUrl = playerModel?.coverUrl
        // A missing or non-numeric value replaces the Adaptive default with null, which
        // applyOrientation treats like Adaptive and maps to sensor rotation unless orientation change is disabled.
        orientationType = playerModel?.schemaExtraParams?.get("param_orientation_type")?.toIntOrNull()
        remoteUrl = playerModel?.schemaExtraParams?.get("param_remote_url")
        bizParams = playerModel?.schemaExtraParams?.get("biz_params")
        pageName = playerModel?.schemaExtraParams?.get("param_page_name")
        // Only the text true, in any letter case, enables the lock; any other or missing value
        // leaves it false.
        orientationChangeDisabled = playerModel?.schemaExtraParams?.get("param_disable_orientation_change")?.toBoolean() ?: false
        defaultOrientation = playerModel?.schemaExtraParams?.get("param_default_orientation")?.toIntOrNull()
        // A missing or malformed value gives an empty object, so getPageInfo always has an object
        // to merge.
        extraTraceParams = playerModel?.schemaExtraParams?.get("param_extra_trace_params")?.let { try { JSONObject(it) } catch (e: org.json.JSONException) { null } } ?: JSONObject()
    }

    override fun getPageInfo(): TrackParams {
        val pageInfo = super.getPageInfo()
        // video_id takes the first present source in the order model parameter, vid, remote URL,
        // local URL, e.g. with only a vid and a remote URL set it reports the vid.
        val pageTrackParams = mutableMapOf<String, Any?>(
            "video_id" to (videoModelParam ?: videoId ?: remoteUrl ?: localUrl),
            "video_length" to (videoLength ?: vVideoLayout?.videoView?.getDuration()).toString(),
            "biz_params" to bizParams,
            "video_duration" to vVideoLayout?.getCurrentPlayPosition(),
            "video_watch_id" to videoWatchId
        )
        // Extra trace keys are added last, so one that shares a name with a computed key, such as
        // video_id, replaces it.
        pageTrackParams.putAll(JsonConverter.toMap(extraTraceParams))
        // video_time falls back to 0 when the layout or its view is absent.
        return pageInfo.addParams(pageTrackParams).addExtraParams(
            mapOf(
                "video_time" to (vVideoLayout?.videoView?.getDuration() ?: 0L),
                "if_finish_video" to if (finished) 1 else 0,
                "video_watch_time" to vVideoLayout?.getCurrentPlayPosition(),
                "video_watch_duration" to System.currentTimeMillis() - startTime
            )
        )
    }

    private fun isParamsEmpty(): Boolean {
        // True only when all four source fields are null or empty; one present value, e.g. just a
        // remote URL, lets onCreate go on to showVideoLayout.
        if (videoId.isNullOrEmpty() && localUrl.isNullOrEmpty() && videoModelParam.isNullOrEmpty() && remoteUrl.isNullOrEmpty()) {
            return true;
        }
        return false;
    }

    private fun applyOrientation() {
        // An explicit defaultOrientation of 1 or 2 wins over orientationType; any other non-null
        // value gives sensor rotation, locked when orientation change is disabled.
        when (defaultOrientation) {
            // The values 1 and 2 match the Configuration portrait and landscape constants, which
            // startPlay also passes to setPlayerMode.
            1 -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            }
            2 -> {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            }
            null -> when (orientationType) {
                OrientationType.LandScape.value -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                }
                OrientationType.Portrait.value -> {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                }
                else -> {
                    requestedOrientation = if (orientationChangeDisabled) ActivityInfo.SCREEN_ORIENTATION_LOCKED else ActivityInfo.SCREEN_ORIENTATION_SENSOR
                }
            }
            else -> {
                requestedOrientation = if (orientationChangeDisabled) ActivityInfo.SCREEN_ORIENTATION_LOCKED else ActivityInfo.SCREEN_ORIENTATION_SENSOR
            }
        }
    }

    private fun bindPlayerEvents() {
        // Registered from startPlay before play() is called, so the listener is already attached
        // when playback begins; unlisted event types are ignored.
        vVideoLayout?.addEventListener(object : PlayerEventListener {
            override fun onEvent(event: PlayerEvent) {
                // Total duration is read on every event and is 0 when the layout or view is
                // missing; only the DurationEvent branch uses it.
                val duration = vVideoLayout?.videoView?.getDuration() ?: 0L
                when (event) {
                    is CountEvent -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "control_button")
                            put("button_type", "play_click")
                        }
                        reportClick(clickEventParams)
                    }
                    is IndexEvent -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "control_button")
                            put("button_type", "pause_click")
                        }
                        reportClick(clickEventParams)
                    }
                    is FullScreenEvent -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "control_button")
                            // The event's enabled flag picks the button type: false reports
                            // pause_click, true reports play_click.
                            put("button_type", if (!event.enabled) "pause_click" else "play_click")
                        }
                        reportClick(clickEventParams)
                    }
                    // 倍速弹窗区域
                    is CancelEvent -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "control_button")
                            put("button_type", "speed_menu_open")
                        }
                        reportClick(clickEventParams)
                    }
                    // 倍速弹窗关闭
                    is PauseEvent -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "control_button")
                            put("button_type", "speed_menu_close")
                        }
                        reportClick(clickEventParams)
                    }
                    is VideoEventNoop -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "control_button")
                            put("button_type", "video_exit")
                        }
                        reportClick(clickEventParams)
                    }
                    is FrameEvent -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "seek_button")
                            put("button_type", "forward_click")
                        }
                        reportClick(clickEventParams)
                    }
                    is TickEvent -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "seek_button")
                            put("button_type", "backward_click")
                        }
                        reportClick(clickEventParams)
                    }
                    is SetPositionEvent -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "seek_button")
                            put("button_type", "seek_drag")
                            // drag_begin comes from PlaybackConfig.bufferDuration, and drag_end is
                            // the play position when the event arrives.
                            put("drag_begin", PlaybackConfig.bufferDuration)
                            put("drag_end", vVideoLayout?.getCurrentPlayPosition())
                        }
                        reportClick(clickEventParams)
                    }
                    is SeekClickEvent -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "seek_button")
                            put("button_type", "seek_click")
                        }
                        reportClick(clickEventParams)
                    }
                    is ScaleEvent -> {
                        val clickEventParams = JSONObject().apply {
                            put("item_type", "speed_change_button")
                            put("speed_end", event.scale)
                            // Speeds match by exact float equality; any other value, e.g. 1.75,
                            // still reports speed_end 1.75 but with the speed_1.0x_button type.
                            val typeName = when (event.scale) {
                                0.75f -> "speed_0.75x_button"
                                1.0f -> "speed_1.0x_button"
                                1.25f -> "speed_1.25x_button"
                                1.5f -> "speed_1.5x_button"
                                2.0f -> "speed_2.0x_button"
                                else -> "speed_1.0x_button"
                            }
                            put("button_type", typeName)
                        }
                        reportClick(clickEventParams)
                    }
                    is DurationEvent -> {
                        // percent is the event's position over the total duration; e.g. 45000 of
                        // 150000 gives 0.3 and crosses only the 30% milestone, while a first event
                        // at 0.85 fires all four reports at once.
                        val percent = event.duration.toFloat() / duration.toFloat()
                        if (percent >= 0.3f && !reached30Percent) {
                            reached30Percent = true
                            val itemShowParams = JSONObject().apply {
                                put("item_type", "play_30_percent")
                            }
                            reportItemShow(itemShowParams)
                        }
                        if (percent >= 0.5f && !reached50Percent) {
                            reached50Percent = true
                            val itemShowParams = JSONObject().apply {
                                put("item_type", "play_50_percent")
                            }
                            reportItemShow(itemShowParams)
                        }
                        if (percent >= 0.6f && !reached60Percent) {
                            reached60Percent = true
                            val itemShowParams = JSONObject().apply {
                                put("item_type", "play_60_percent")
                            }
                            reportItemShow(itemShowParams)
                        }
                        if (percent >= 0.8f && !reached80Percent) {
                            reached80Percent = true
                            val itemShowParams = JSONObject().apply {
                                put("item_type", "play_80_percent")
                            }
                            reportItemShow(itemShowParams)
                        }
                    }
                    is PlaybackProgressEvent -> {
                        // Makes play_finish a one-time report and switches if_finish_video to 1 in
                        // later page info.
                        if (!finished) {
                            finished = true
                            val itemShowParams = JSONObject().apply {
                                put("item_type", "play_finish")
                            }
                            reportItemShow(itemShowParams)
                        }
                    }
                    is LoadSuccessEvent -> {
                        val loadingFinishedParams = JSONObject().apply {
                            put("item_type", "loading_success")
                        }
                        reportLoadingTime(loadingFinishedParams)
                    }
                }
            }
        })
    }

    private fun choosePlaySource() {
        // Source priority is model parameter, then vid, then local URL, then remote URL, and blank
        // values count as absent; e.g. with both a vid and a remote URL, the vid is played.
        when {
            !videoModelParam.isNullOrBlank() -> {
                playLocalVideo()
            }
            !videoId.isNullOrBlank() -> {
                playVideoWithCover()
            }
            !localUrl.isNullOrBlank() -> {
                doNothing()
            }
            else -> {
                playRemoteUrl()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Keeps the layout's mode in step with rotations that applyOrientation allows, using the
        // same orientation scale that startPlay uses.
        vVideoLayout?.setPlayerMode(newConfig.orientation)
    }

    private fun playRemoteUrl() {
        val url = remoteUrl
        // A null or empty URL returns without playing, and no error view is shown.
        if (url.isNullOrEmpty()) {
            return
        }

        startPlay(UrlVideoItem(url, "", VideoLayerControl.TitleInfo(), 0L))
    }

    private fun playLocalVideo() {
        // Unlike the other play paths, a model text that fails to parse leads to the error view.
        val model = videoModelParam?.let { VideoModelParser.parse(it) }
        if (model == null) {
            showLoadError()
            return
        }

        // The value read from the model is scaled by 1000 and kept for getPageInfo's video_length,
        // e.g. 90 becomes 90000.
        videoLength = model.getVideoRefInt(3) * 1000

        startPlay(
            RefVideoItem(
                ModelVideoSource(model),
                VideoLayerControl.TitleInfo(),
                0L
            )
        )
    }

    /**
     * This parameter is the mediaTool.video VideoDataSource, a different type from the imported
     * mediaTool VideoDataSource that VideoSourceWithCover builds.
     */
    private fun startPlay(source: com.bytedance.edu.tutor.mediaTool.video.VideoDataSource) {
        // Each play path calls startPlay once, so binding here adds one listener per activity,
        // attached before the source is set.
        bindPlayerEvents()
        vVideoLayout?.setAutoPlay(true)
        vVideoLayout?.setDataSource(source)
        // An explicit defaultOrientation overrides the current configuration, e.g. 2 sets
        // landscape mode even if the device is still portrait when play starts.
        vVideoLayout?.setPlayerMode(defaultOrientation ?: resources.configuration.orientation)
        // Only the LandScape type sends an orientation type to the layout; other types leave it
        // unchanged.
        if (orientationType == OrientationType.LandScape.value) {
            vVideoLayout?.setOrientationType(2)
        }
        vVideoLayout?.setVideoBackground(ColorDrawable(Color.BLACK))
        vVideoLayout?.play()
    }

    private fun playVideoWithCover() {
        val vid = videoId
        // Both a vid and a cover URL are required; if either is missing, nothing plays and no
        // error is shown.
        if (vid.isNullOrEmpty()) {
            return
        }
        val cover = coverUrl
        if (cover.isNullOrEmpty()) {
            return
        }

        startPlay(
            PlayerSourceVideoItem(VideoSourceWithCover(vid, cover), VideoLayerControl.TitleInfo(), 0L)
        )
    }

    /**
     * Each report method sends one named event through TutorEventTracker, with this activity as
     * the context.
     */
    fun reportItemShow(params: JSONObject) {
        TutorEventTracker.trackEvent("item_show", params, context = this)
    }

    fun reportLoadingTime(params: JSONObject) {
        TutorEventTracker.trackEvent("loading_time", params, context = this)
    }

    fun reportClick(params: JSONObject) {
        TutorEventTracker.trackEvent("click_button", params, context = this)
    }

    /**
     * getVideoUri returns createDataSource's result, so the player receives a VideoDataSource
     * built from the vid.
     */
    private class VideoSourceWithCover(vid: String, coverUri: String) :
        VidVideoSource(vid, coverUri) {
        override fun getVideoUri(): Any {
            return createDataSource()
        }

        override fun createDataSource(): DataSource {
            return VideoDataSource(vid)
        }
    }

    private fun doNothing() {
    }

    override fun getPageName(): String {
        // A pageName that passes ResourceUrlValidator is used as is. Otherwise the name depends on
        // the enter-from value, with photo_search_result_video as the fallback.
        return if (ResourceUrlValidator.isValid(pageName)) {
            pageName ?: ""
        }else if (getEnterFrom() == "dialogue_homepage") {
            "dialogue_homepage_video"
        } else  {
            "photo_search_result_video"
        }
    }

    override fun isBaseFeatureEnabled(): Boolean = false

    companion object
}
