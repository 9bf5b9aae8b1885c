/*
 * Adapts a TTVideoEngine to the VideoPlayer interface. setOptions configures the engine for the
 * kind of data source, binds the source, resets per-source flags and then either plays or only
 * prepares. Engine callbacks are turned into status events for a weakly held listener. A set of
 * boolean flags is shared between the caller-facing controls (prepare2, pause2, stop2, start) and
 * the engine callbacks. setOptions must run before any control or event because dataSource is
 * lateinit, and reset ends the instance by detaching the listener, callbacks, surfaces and
 * foreground hook.
 */
package com.bytedance.edu.tutor.player.engine

import android.app.Activity
import android.media.AudioManager
import android.view.Surface
import android.view.SurfaceHolder
import com.bytedance.edu.tutor.component.ComponentLookup
import com.bytedance.edu.tutor.player.BufferingEnd
import com.bytedance.edu.tutor.player.BufferingStart
import com.bytedance.edu.tutor.player.CommonLoadState
import com.bytedance.edu.tutor.player.Complete
import com.bytedance.edu.tutor.player.LoadState
import com.bytedance.edu.tutor.player.Pause
import com.bytedance.edu.tutor.player.Play
import com.bytedance.edu.tutor.player.Prepared
import com.bytedance.edu.tutor.player.ReadyToDisplay
import com.bytedance.edu.tutor.player.Release
import com.bytedance.edu.tutor.player.RenderStart
import com.bytedance.edu.tutor.player.SeekComplete
import com.bytedance.edu.tutor.player.SeekStart
import com.bytedance.edu.tutor.player.Stop
import com.bytedance.edu.tutor.player.VideoBufferUpdate
import com.bytedance.edu.tutor.player.VideoCacheHit
import com.bytedance.edu.tutor.player.VideoError
import com.bytedance.edu.tutor.player.VideoException
import com.bytedance.edu.tutor.player.VideoPlaybackStateError
import com.bytedance.edu.tutor.player.VideoStatusListener
import com.bytedance.edu.tutor.player.playback.VideoPlayer
import com.bytedance.edu.tutor.player.settings.VideoSettings
import com.bytedance.edu.tutor.player.settings.VideoSettingsConfig
import com.bytedance.edu.tutor.player.c.DataSource2
import com.bytedance.edu.tutor.player.source.direct.DirectVideoSource
import com.bytedance.edu.tutor.player.source.local.LocalVideoSource
import com.bytedance.edu.tutor.player.source.model.ModelVideoSource
import com.bytedance.edu.tutor.player.source.vid.VidVideoSource
import com.bytedance.edu.tutor.player.i.VideoConfigPrefs
import com.bytedance.edu.tutor.player.support.VideoNetClient
import com.bytedance.edu.tutor.player.video_util.VideoPlayerControl
import com.bytedance.edu.tutor.tools.AppContext
import com.bytedance.news.common.settings.SettingsManager
import com.ss.android.agilelogger.ALog
import com.ss.ttm.player.PlaybackParams
import com.ss.ttvideoengine.DataSource
import com.ss.ttvideoengine.Resolution
import com.ss.ttvideoengine.TTVideoEngine
import com.ss.ttvideoengine.VideoEngineCallback
import com.ss.ttvideoengine.model.IVideoModel
import com.ss.ttvideoengine.utils.Error
import com.ss.ttvideoengine.utils.TTVideoEngineLog
import java.lang.ref.WeakReference

class VideoEngineImpl : VideoPlayer {
    /**
     * Only onPrepared sets this to true, and setOptions clears it. It gates play, pause2, stop2
     * and getCurrentResolution2, and it is copied into error events.
     */
    @JvmField
    var prepared = false

    /**
     * Keeps RenderStart to one event per data source; setOptions clears it.
     */
    @JvmField
    var renderStarted = false

    /**
     * Tracks the playback this object intends, not the engine's reported state. setOptions and
     * prepare2 set it; pause2, release, errors and non-looping completion clear it.
     */
    @JvmField
    var playing = false

    /** Play as soon as the engine reports it is prepared. */
    @JvmField
    var playWhenPrepared = false

    /**
     * Keeps Stop to at most one event per data source, whether it comes from playback state 0 or
     * from reset.
     */
    @JvmField
    var stopNotified = false

    /** Start playback once the activity comes back to the foreground. */
    @JvmField
    var resumeOnForeground = false

    /**
     * Set on completion or playback state 0 and cleared whenever play is issued; getIsCompleted
     * reads it.
     */
    @JvmField
    var completed = false

    /**
     * Every status event carries this, so an event or reset that arrives before the first
     * setOptions throws UninitializedPropertyAccessException.
     */
    lateinit var dataSource: DataSource2<*>

    /**
     * Held weakly, so this object does not keep the listener alive; once it is collected, events
     * are dropped without notice.
     */
    private var listenerRef: WeakReference<VideoStatusListener>? = null
    /**
     * stop2 sets this so that start() resumes only a stop2 pause; pause2 clears it so start() does
     * not undo a plain pause.
     */
    private var pausedByLifecycle = false
    /**
     * Built on first access, normally from setOptions. The settings config is read only once here,
     * so later config changes do not switch the constructor form.
     */
    val videoEngine: TTVideoEngine by lazy {
        val config = getVideoSettingsConfig()
        if (config?.enablePlayerLooperThread == true) {
            TTVideoEngine(AppContext.getContext(), 0, mapOf("enable_looper" to true))
        } else {
            TTVideoEngine(AppContext.getContext(), 1)
        }
    }
    private var autoPlay = true
    /**
     * Cached because the speed is only pushed into the engine and getSpeed needs to return it.
     */
    private var speed = 1.0f
    /**
     * Set once focus has been requested. prepare2 asks for focus again only when this is set, and
     * release and reset clear it.
     */
    private var audioFocusWanted = false
    /**
     * The same listener instance has to be passed to both request and abandon for the abandon to
     * match.
     */
    private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { }
    /**
     * Registered in init and removed in reset. The foreground hook resumes through prepare2 only
     * when resumeOnForeground is set, then clears the flag, so each deferral resumes once.
     */
    private val playerListener = object : VideoPlayerControl.PlayerListener {
        override fun onEnterForeground() {
            if (resumeOnForeground) {
                prepare2()
            }
            resumeOnForeground = false
        }

        override fun onEnterBackground(activity: Activity, isChangingConfig: Boolean) {
        }
    }

    init {
        ComponentLookup.findComponent(VideoPlayerControl::class.java)?.addListener(playerListener)
    }

    fun getVideoSettingsConfig(): VideoSettingsConfig? =
        SettingsManager.obtainSettings(VideoSettings::class.java).config

    override fun setOptions(dataSource: DataSource2<*>) {
        // Runs once per process, because the initiator guards itself with its own flag.
        VideoEngineInitiator.init()
        // The engine's log level follows the stored preference key.
        TTVideoEngineLog.turnOn(1, if (VideoConfigPrefs.getPrefs().getBoolean("key_is_show_video_log", false)) 1 else 0)
        videoEngine.setIntOption(15, 1)
        videoEngine.setIntOption(160, 1)
        videoEngine.setIntOption(509, 1)
        videoEngine.setIntOption(402, 1)
        videoEngine.setIntOption(4, 2)
        // Set to 1 for audio sources and 0 otherwise.
        videoEngine.setIntOption(480, if (dataSource.isAudio) 1 else 0)
        this.dataSource = dataSource
        val isModelDataSource = dataSource is ModelVideoSource
        if (isModelDataSource) {
            val config = getVideoSettingsConfig()
            // Hardware decode is on unless the config explicitly says false. For example, a null
            // config gives null != false, which is true, so it is enabled.
            val z = config?.enableHardwareDecode != false
            if (z) {
                videoEngine.setIntOption(7, 1)
                ALog.i("TTVideoEngineImpl", "enable TTVideoEngine hardware decode: true")
                if (config?.enableHardwareDecodeAsyncInit == true) {
                    ALog.i("TTVideoEngineImpl", "enable TTVideoEngine hardware async init: true")
                    val codecs = (dataSource as ModelVideoSource).videoModel.codecs
                    val isByteVc = codecs.contains("bytevc1") || codecs.contains("bytevc2")
                    // The second argument is 1 when the model's codec string contains either
                    // bytevc name, and 0 otherwise.
                    videoEngine.setAsyncInit(true, if (isByteVc) 1 else 0)
                }
                if (config?.enableFallbackSwDec == true) {
                    videoEngine.setIntOption(670, 1)
                }
            } else {
                ALog.i("TTVideoEngineImpl", "enable TTVideoEngine hardware decode: false")
            }
        }
        if (isModelDataSource && (dataSource as ModelVideoSource).isPreloadEnabled) {
            ALog.i("TTVideoEngineImpl", "enable TTVideoEngine output log")
            videoEngine.setIntOption(472, 1)
            // Engine log lines are sent to ALog only for model sources that have preload enabled.
            TTVideoEngineLog.setListener {
                ALog.i("TTVideoEngineImpl", it)
            }
        }
        if (dataSource is VidVideoSource) {
            videoEngine.setIntOption(110, 1)
            videoEngine.setNetworkClient(VideoNetClient())
        }
        if (isModelDataSource && (dataSource as ModelVideoSource).isMuted) {
            videoEngine.setIntOption(5, 5)
            ALog.d("TTVideoEngineImpl", "video engine use native render type!")
        }
        ALog.d("TTVideoEngineImpl", "video engine set data source!")
        // Runs on every setOptions and replaces any earlier callback, so events always carry the
        // current dataSource.
        setupEngineCallbacks()
        // Falls back to the bare "school_" prefix when no VideoPlayerControl or URL is found.
        val subTag = "school_" + ((ComponentLookup.findComponentByKClass(VideoPlayerControl::class) as? VideoPlayerControl)?.getVideoUrl() ?: "")
        videoEngine.setSubTag(subTag)
        ALog.d("TTVideoEngineImpl", subTag)
        val any = dataSource.getVideoUri()
        // getVideoUri is cast according to the source kind, and a mismatched type throws
        // ClassCastException. A source that matches none of these branches gets no media set.
        if (isModelDataSource) {
            videoEngine.setVideoModel(any as IVideoModel)
        } else if (dataSource is VidVideoSource) {
            videoEngine.setDataSource(any as DataSource)
            videoEngine.setVideoID((dataSource as VidVideoSource).vid)
        } else if (dataSource is DirectVideoSource) {
            videoEngine.setDirectURL(any as String)
        } else if (dataSource is LocalVideoSource) {
            videoEngine.setLocalURL(any as String)
        }
        val startTime = dataSource.startTime
        // Applied only when positive; toInt truncates values beyond the Int range.
        if (startTime > 0) {
            videoEngine.setStartTime(startTime.toInt())
        }
        // Clears state left over from the previous source before playback starts.
        prepared = false
        this.renderStarted = false
        pausedByLifecycle = false
        resumeOnForeground = false
        completed = false
        videoEngine.configResolution(Resolution.SuperHigh)
        if (autoPlay) {
            // If VideoPlayerControl reports that it is playing, this source is only prepared, and
            // the foreground hook starts it later.
            val isVideoLaunchInterrupt = ComponentLookup.findComponent(VideoPlayerControl::class.java)?.isPlaying() == true
            if (!isVideoLaunchInterrupt) {
                playing = true
                completed = false
                videoEngine.play()
                requestAudioFocus()
            } else {
                // Only prepare now; playback starts when the activity returns to the foreground
                resumeOnForeground = true
                playing = false
                videoEngine.prepare()
            }
        } else {
            playing = false
            videoEngine.prepare()
        }
        // Cleared so that onPrepared does not call play a second time; the autoPlay branch has
        // already called it.
        playWhenPrepared = false
        this.stopNotified = false
    }

    private fun requestAudioFocus() {
        try {
            // Set before the system lookup, so a later prepare2 still asks again if this request
            // fails.
            audioFocusWanted = true
            val systemService = AppContext.getContext().getSystemService("audio")
            val audioManager = if (systemService is AudioManager) systemService else null
            // 3 and 1 are the platform's STREAM_MUSIC and AUDIOFOCUS_GAIN values.
            audioManager?.requestAudioFocus(audioFocusListener, 3, 1)
        } catch (e: Exception) {
            ALog.e("TTVideoEngineImpl", e.message)
        }
    }

    /**
     * Leaves audioFocusWanted alone; release and reset clear it themselves, while pause2 keeps it
     * so a later resume asks again.
     */
    private fun abandonAudioFocus() {
        try {
            val audioManager = AppContext.getContext().getSystemService("audio") as? AudioManager
            audioManager?.abandonAudioFocus(audioFocusListener)
        } catch (e: Exception) {
            ALog.e("TTVideoEngineImpl", e.message)
        }
    }

    /**
     * Takes effect only at the next setOptions.
     */
    override fun setAutoPlay(value: Boolean) {
        this.autoPlay = value
    }

    private fun setupEngineCallbacks() {
        videoEngine.setVideoEngineCallback(object : VideoEngineCallback {
            override fun onPlaybackStateChanged(engine: TTVideoEngine?, playbackState: Int) {
                when (playbackState) {
                    0 -> {
                        // Together with reset, this sends Stop at most once per source.
                        if (!this@VideoEngineImpl.stopNotified) {
                            this@VideoEngineImpl.stopNotified = true
                            this@VideoEngineImpl.getListener()?.onVideoStatusChanged(Stop(this@VideoEngineImpl.dataSource))
                        }
                        this@VideoEngineImpl.completed = true
                    }
                    1 -> {
                        this@VideoEngineImpl.getListener()?.onVideoStatusChanged(Play(this@VideoEngineImpl.dataSource))
                    }
                    2 -> {
                        this@VideoEngineImpl.getListener()?.onVideoStatusChanged(Pause(this@VideoEngineImpl.dataSource))
                    }
                    3 -> {
                        this@VideoEngineImpl.getListener()?.onVideoStatusChanged(VideoPlaybackStateError(this@VideoEngineImpl.dataSource, this@VideoEngineImpl.prepared))
                    }
                }
            }

            override fun onLoadStateChanged(engine: TTVideoEngine?, loadState: Int) {
                // The raw engine value is forwarded along with the mapped state, and unmapped
                // values become LOAD_STATE_UNKNOWN.
                val commonLoadState = when (loadState) {
                    1 -> CommonLoadState.LOAD_STATE_PLAYABLE
                    2 -> CommonLoadState.LOAD_STATE_STALLED
                    3 -> CommonLoadState.LOAD_STATE_ERROR
                    else -> CommonLoadState.LOAD_STATE_UNKNOWN
                }
                this@VideoEngineImpl.getListener()?.onVideoStatusChanged(LoadState(this@VideoEngineImpl.dataSource, loadState, commonLoadState))
            }

            override fun onPrepared(engine: TTVideoEngine) {
                this@VideoEngineImpl.prepared = true
                this@VideoEngineImpl.getListener()?.onVideoStatusChanged(Prepared(this@VideoEngineImpl.dataSource))
                // Completes a prepare2 that arrived before preparation finished.
                if (this@VideoEngineImpl.playWhenPrepared) {
                    this@VideoEngineImpl.completed = false
                    this@VideoEngineImpl.videoEngine.play()
                }
            }

            override fun onReadyForDisplay(engine: TTVideoEngine?) {
                super.onReadyForDisplay(engine)
                this@VideoEngineImpl.getListener()?.onVideoStatusChanged(ReadyToDisplay(this@VideoEngineImpl.dataSource))
            }

            override fun onRenderStart(engine: TTVideoEngine) {
                if (this@VideoEngineImpl.renderStarted) {
                    return
                }
                this@VideoEngineImpl.renderStarted = true
                this@VideoEngineImpl.getListener()?.onVideoStatusChanged(RenderStart(this@VideoEngineImpl.dataSource))
            }

            override fun onError(error: Error?) {
                // Clearing playing lets a later prepare2 issue play again. A null error is
                // reported as code -1, type -1 and empty strings.
                this@VideoEngineImpl.playing = false
                this@VideoEngineImpl.getListener()?.onVideoStatusChanged(VideoError(this@VideoEngineImpl.dataSource, error?.code ?: -1, error?.type ?: -1, error?.domain ?: "", this@VideoEngineImpl.prepared, error?.description ?: ""))
            }

            override fun onVideoStatusException(status: Int) {
                this@VideoEngineImpl.playing = false
                this@VideoEngineImpl.getListener()?.onVideoStatusChanged(VideoException(this@VideoEngineImpl.dataSource, this@VideoEngineImpl.prepared, status))
            }

            override fun onBufferStart(reason: Int, type: Int, action: Int) {
                this@VideoEngineImpl.getListener()?.onVideoStatusChanged(BufferingStart(this@VideoEngineImpl.dataSource, reason, type, action))
            }

            override fun onBufferEnd(code: Int) {
                this@VideoEngineImpl.getListener()?.onVideoStatusChanged(BufferingEnd(this@VideoEngineImpl.dataSource))
            }

            override fun onBufferingUpdate(engine: TTVideoEngine, percent: Int) {
                this@VideoEngineImpl.getListener()?.onVideoStatusChanged(VideoBufferUpdate(this@VideoEngineImpl.dataSource, percent))
            }

            override fun onCompletion(engine: TTVideoEngine?) {
                this@VideoEngineImpl.getListener()?.onVideoStatusChanged(Complete(this@VideoEngineImpl.dataSource))
                this@VideoEngineImpl.completed = true
                // While looping, playing stays true because playback continues.
                if (!this@VideoEngineImpl.videoEngine.isLooping()) {
                    this@VideoEngineImpl.playing = false
                }
            }
        })
        videoEngine.setVideoEngineInfoListener { infos ->
            if (infos == null) {
                return@setVideoEngineInfoListener
            }
            // A VideoCacheHit event is sent only for the "mdlhitcachesize" key when the size is
            // positive.
            if (infos.key == "mdlhitcachesize") {
                val usingMDLHitCacheSize = infos.usingMDLHitCacheSize
                if (usingMDLHitCacheSize > 0) {
                    ALog.i("TTVideoEngineImpl", this@VideoEngineImpl.videoEngine.videoID.toString() + " cache hit: " + usingMDLHitCacheSize)
                    this@VideoEngineImpl.getListener()?.onVideoStatusChanged(VideoCacheHit(this@VideoEngineImpl.dataSource, usingMDLHitCacheSize))
                }
            }
        }
    }

    override fun setSurface2(surface: Surface) {
        videoEngine.setSurface(surface)
    }

    override fun setDisplay(value: SurfaceHolder) {
        videoEngine.setSurfaceHolder(value)
    }

    override fun setDataSource(listener: VideoStatusListener) {
        // Replaces any earlier listener, which stops receiving events.
        listenerRef = WeakReference(listener)
    }

    fun getListener(): VideoStatusListener? = listenerRef?.get()

    override fun isPrepared() = prepared

    /**
     * When already playing this does nothing, except to defer to the foreground hook while
     * VideoPlayerControl reports that it is playing. Otherwise it plays at once if prepared, or
     * sets playWhenPrepared so onPrepared starts playback. For example, a call before onPrepared
     * sets the flag and playback begins on prepare.
     */
    override fun prepare2() {
        if (playing) {
            if (ComponentLookup.findComponent(VideoPlayerControl::class.java)?.isPlaying() == true) {
                resumeOnForeground = true
            }
            return
        }
        playing = true
        pausedByLifecycle = false
        if (audioFocusWanted) {
            requestAudioFocus()
        }
        if (isPrepared()) {
            completed = false
            videoEngine.play()
        } else {
            playWhenPrepared = true
        }
    }

    /**
     * Resumes only a pause made by stop2; a plain pause2 leaves pausedByLifecycle false, so
     * nothing happens here.
     */
    override fun start() {
        if (pausedByLifecycle) {
            prepare2()
        }
    }

    /**
     * Does nothing before prepare or when already paused, and gives up audio focus on the way out.
     */
    override fun pause2() {
        if (playing && isPrepared()) {
            playing = false
            pausedByLifecycle = false
            videoEngine.pause()
            abandonAudioFocus()
        }
    }

    override fun stop2() {
        if (playing && isPrepared()) {
            // pause2 clears pausedByLifecycle, so the flag has to be set after the call.
            pause2()
            pausedByLifecycle = true
        }
    }

    /**
     * Stops the engine but keeps the callback and listener attached. Clearing audioFocusWanted
     * stops a later prepare2 from asking for focus again.
     */
    override fun release() {
        playing = false
        videoEngine.stop()
        audioFocusWanted = false
        abandonAudioFocus()
    }

    override fun setLooping2(value: Boolean) {
        videoEngine.isLooping = value
    }

    override fun setSpeed(value: Float) {
        this.speed = value
        val engine = videoEngine
        val params = PlaybackParams()
        params.setSpeed(value)
        engine.setPlaybackParams(params)
    }

    override fun getSpeed() = this.speed

    override fun seekTo2(msec: Long) {
        try {
            // Clamped to the duration; for example, a duration of 60000 and a request of 90000
            // seeks to 60000.
            val newMsec = if (msec > getDuration2()) getDuration2() else msec
            getListener()?.onVideoStatusChanged(SeekStart(this@VideoEngineImpl.dataSource))
            // SeekStart is sent first, and SeekComplete carries the engine's result. If the call
            // throws, no SeekComplete follows.
            this.videoEngine.seekTo(newMsec.toInt()) { result ->
                getListener()?.onVideoStatusChanged(SeekComplete(this@VideoEngineImpl.dataSource, result))
            }
        } catch (e: Exception) {
        }
    }

    override fun setVolume2(volume: Float) {
        videoEngine.setVolume(volume, volume)
    }

    override fun getCurrentPosition(): Long = videoEngine.getCurrentPlaybackTime().toLong()

    override fun getDuration2(): Long = videoEngine.getDuration().toLong()

    /**
     * Reports the intent flag, which can differ from the engine's own playback state.
     */
    override fun isPlaying() = playing

    fun getIsCompleted() = completed

    override fun setMuted(mute: Boolean) {
        videoEngine.setIsMute(mute)
    }

    override fun isLooping2() = videoEngine.isLooping()

    override fun reset() {
        // Sends Stop if it has not been sent yet, then Release, before the listener reference is
        // dropped.
        listenerRef.let {
            if (it != null) {
                if (!this@VideoEngineImpl.stopNotified) {
                    this@VideoEngineImpl.stopNotified = true
                    it.get()?.onVideoStatusChanged(Stop(this@VideoEngineImpl.dataSource))
                }
                it.get()?.onVideoStatusChanged(Release(this@VideoEngineImpl.dataSource))
                it.clear()
            }
        }
        this.listenerRef = null
        // Detaches the callback and surfaces before the asynchronous release, so no further events
        // or frames reach this object.
        videoEngine.setVideoEngineCallback(null)
        videoEngine.setSurface(null)
        videoEngine.setSurfaceHolder(null)
        try {
            videoEngine.releaseAsync()
        } catch (e: Exception) {
        }
        audioFocusWanted = false
        abandonAudioFocus()
        // Pairs with the registration in init.
        ComponentLookup.findComponent(VideoPlayerControl::class.java)?.removeListener(playerListener)
    }

    fun getCurrentResolution2(): Resolution {
        // Returns Standard before prepare instead of asking the engine.
        if (!isPrepared()) {
            return Resolution.Standard
        }
        val currentResolution = videoEngine.getCurrentResolution()
        return currentResolution
    }

    fun getPlaybackState2() = videoEngine.getPlaybackState()

    /**
     * Creates the engine if nothing has touched it yet, because the property is lazy.
     */
    fun getRawEngine() = videoEngine

    override fun getVideoWidth2() = videoEngine.getVideoWidth()

    override fun getVideoHeight2() = videoEngine.getVideoHeight()
}
