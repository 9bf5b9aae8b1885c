// Stand-in for the video engine SDK (com.ss.ttvideoengine): the engine's process-wide settings, its download
// loader's on/off state, and a player that runs through the engine's states on a clock, with no decoder or network.
package com.ss.ttvideoengine;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.ss.ttm.player.PlaybackParams;
import com.ss.ttvideoengine.model.IVideoModel;
import com.ss.ttvideoengine.model.VideoInfo;
import com.ss.ttvideoengine.model.VideoModel;
import com.ss.ttvideoengine.net.TTVNetClient;

import java.util.HashMap;
import java.util.Map;

public class TTVideoEngine {
    private static final Map<Integer, String> stringValues = new HashMap<>();
    private static final Map<Integer, Integer> intValues = new HashMap<>();
    private static boolean dataLoaderStarted;
    private static boolean reportLogByEngine;
    private static volatile String ttDnsServerHost;
    private static volatile DataLoaderListener dataLoaderListener;

    public static synchronized void setStringValue(int key, String value) {
        stringValues.put(key, value);
    }

    public static synchronized void setIntValue(int key, int value) {
        intValues.put(key, value);
    }

    public static synchronized String getStringValue(int key) {
        return stringValues.get(key);
    }

    public static synchronized int getIntValue(int key) {
        Integer value = intValues.get(key);
        return value == null ? 0 : value;
    }

    /** Starts the loader once; it needs the cache folder set under key 0 first. */
    public static synchronized void startDataLoader(Context context) throws Exception {
        if (stringValues.get(0) == null) throw new IllegalStateException("no cache folder set");
        dataLoaderStarted = true;
    }

    public static synchronized void closeDataLoader() {
        dataLoaderStarted = false;
    }

    /** The DNS server the engine asks for video hosts. */
    public static void setTTDNSServerHost(String host) {
        ttDnsServerHost = host;
    }

    public static void setDataLoaderListener(DataLoaderListener listener) {
        dataLoaderListener = listener;
    }

    public static synchronized boolean isDataLoaderStarted() {
        return dataLoaderStarted;
    }

    /** The version of this stand-in engine. */
    public static String getEngineVersion() {
        return "standin-1";
    }

    public static void setReportLogByEngine(boolean enable, Context context) {
        reportLogByEngine = enable;
    }

    public static final int PLAYBACK_STATE_STOPPED = 0;
    public static final int PLAYBACK_STATE_PLAYING = 1;
    public static final int PLAYBACK_STATE_PAUSED = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Integer> options = new HashMap<>();
    private VideoEngineCallback callback;
    private VideoEngineInfoListener infoListener;
    private String videoId;
    private String url;
    private IVideoModel videoModel;
    private DataSource dataSource;
    private String subTag;
    private Resolution resolution = Resolution.Standard;
    private boolean looping;
    private boolean muted;
    private float volume = 1f;
    private float speed = 1f;
    private boolean prepared;
    private boolean released;
    private int state = PLAYBACK_STATE_STOPPED;
    private int duration;
    private int startTime;
    /** Position at the last start, pause or seek, and the clock time of that moment while playing. */
    private int basePosition;
    private long baseClock;
    private final Runnable completion = this::complete;

    public TTVideoEngine(Context context, int type) {
        this(context, type, null);
    }

    public TTVideoEngine(Context context, int type, Map<String, Object> params) {
    }

    public void setIntOption(int key, int value) {
        options.put(key, value);
    }

    public void setAsyncInit(boolean enable, int codecType) {
    }

    public void setNetworkClient(TTVNetClient client) {
    }

    public void setSubTag(String tag) {
        subTag = tag;
    }

    public void setVideoEngineCallback(VideoEngineCallback callback) {
        this.callback = callback;
    }

    public void setVideoEngineInfoListener(VideoEngineInfoListener listener) {
        infoListener = listener;
    }

    public void setVideoModel(IVideoModel model) {
        videoModel = model;
        url = null;
        if (model instanceof VideoModel && ((VideoModel) model).getVideoInfoList() != null
                && !((VideoModel) model).getVideoInfoList().isEmpty()) {
            url = ((VideoModel) model).getVideoInfoList().get(0).getMainUrl();
        }
        duration = model.getVideoRefInt(3) * 1000;
    }

    public void setDataSource(DataSource source) {
        dataSource = source;
    }

    public void setVideoID(String vid) {
        videoId = vid;
        if (dataSource != null) dataSource.fetchVideoId(new HashMap<>(), 2);
    }

    public String getVideoID() {
        return videoId;
    }

    public void setDirectURL(String directUrl) {
        url = directUrl;
        duration = readDuration(directUrl);
    }

    public void setLocalURL(String localUrl) {
        setDirectURL(localUrl);
    }

    /** The length the media file states, or 0 when it cannot be read. */
    private static int readDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path, new HashMap<>());
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void configResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public Resolution getCurrentResolution() {
        return resolution;
    }

    /**
     * The surface is ignored, so no frame is ever drawn here, while the library's engine renders
     * video to the surface it is given.
     */
    public void setSurface(Surface surface) {
    }

    /**
     * The holder is ignored as well, unlike the library, which renders to the holder's surface.
     */
    public void setSurfaceHolder(SurfaceHolder holder) {
    }

    public boolean isLooping() {
        return looping;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setIsMute(boolean mute) {
        muted = mute;
    }

    public boolean isMute() {
        return muted;
    }

    public void setVolume(float left, float right) {
        volume = left;
    }

    public void setPlaybackParams(PlaybackParams params) {
        basePosition = getCurrentPlaybackTime();
        baseClock = SystemClock.uptimeMillis();
        speed = params.getSpeed();
        scheduleCompletion();
    }

    /** Prepares the source; the engine reports it prepared and playable on the main thread. */
    public void prepare() {
        if (prepared || released) return;
        if (videoModel == null && url == null && videoId == null) {
            handler.post(() -> {
                if (callback != null) callback.onError(new com.ss.ttvideoengine.utils.Error("kTTVideoErrorDomainVideoOwnPlayer", -499988, 0, "no source set"));
            });
            return;
        }
        // Nothing is opened or downloaded here: any set source counts as prepared at once, where
        // the library loads the media first and can fail with an error.
        prepared = true;
        basePosition = Math.min(startTime, duration);
        handler.post(() -> {
            if (callback == null) return;
            callback.onLoadStateChanged(this, 1);
            callback.onPrepared(this);
        });
    }

    public void play() {
        if (released) return;
        boolean wasPrepared = prepared;
        prepare();
        if (!prepared || state == PLAYBACK_STATE_PLAYING) return;
        if (basePosition >= duration && duration > 0) basePosition = 0;
        state = PLAYBACK_STATE_PLAYING;
        baseClock = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(() -> {
            if (callback == null) return;
            if (!wasPrepared) {
                callback.onReadyForDisplay(this);
                callback.onRenderStart(this);
            }
            callback.onPlaybackStateChanged(this, PLAYBACK_STATE_PLAYING);
        });
    }

    public void pause() {
        if (state != PLAYBACK_STATE_PLAYING) return;
        basePosition = getCurrentPlaybackTime();
        state = PLAYBACK_STATE_PAUSED;
        handler.removeCallbacks(completion);
        postState(PLAYBACK_STATE_PAUSED);
    }

    public void stop() {
        if (state == PLAYBACK_STATE_STOPPED) return;
        basePosition = getCurrentPlaybackTime();
        state = PLAYBACK_STATE_STOPPED;
        handler.removeCallbacks(completion);
        postState(PLAYBACK_STATE_STOPPED);
    }

    public void seekTo(int msec, SeekCompletionListener listener) {
        basePosition = Math.max(0, duration > 0 ? Math.min(msec, duration) : msec);
        baseClock = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(() -> {
            if (listener != null) listener.onCompletion(true);
        });
    }

    public void releaseAsync() {
        released = true;
        prepared = false;
        state = PLAYBACK_STATE_STOPPED;
        handler.removeCallbacksAndMessages(null);
    }

    public int getPlaybackState() {
        return state;
    }

    public int getCurrentPlaybackTime() {
        if (state != PLAYBACK_STATE_PLAYING) return basePosition;
        // The position is the clock's elapsed time scaled by speed, not the decoder's progress as
        // in the library, so it keeps moving with no media behind it.
        int position = basePosition + (int) ((SystemClock.uptimeMillis() - baseClock) * speed);
        return duration > 0 ? Math.min(position, duration) : position;
    }

    public int getDuration() {
        return duration;
    }

    public int getVideoWidth() {
        VideoInfo info = firstInfo();
        return info == null ? 0 : info.getValueInt(VideoInfo.VALUE_WIDTH);
    }

    public int getVideoHeight() {
        VideoInfo info = firstInfo();
        return info == null ? 0 : info.getValueInt(VideoInfo.VALUE_HEIGHT);
    }

    private VideoInfo firstInfo() {
        if (!(videoModel instanceof VideoModel)) return null;
        java.util.List<VideoInfo> list = ((VideoModel) videoModel).getVideoInfoList();
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    private void postState(int newState) {
        handler.post(() -> {
            if (callback != null) callback.onPlaybackStateChanged(this, newState);
        });
    }

    /** While playing a source of known length, the end is due when the clock reaches it. */
    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (state != PLAYBACK_STATE_PLAYING || duration <= 0) return;
        long left = (long) ((duration - getCurrentPlaybackTime()) / speed);
        handler.postDelayed(completion, Math.max(0, left));
    }

    private void complete() {
        if (state != PLAYBACK_STATE_PLAYING) return;
        // The end comes from the timer set in scheduleCompletion, not from the stream running out
        // as in the library.
        if (callback != null) callback.onCompletion(this);
        if (looping) {
            basePosition = 0;
            baseClock = SystemClock.uptimeMillis();
            scheduleCompletion();
        } else {
            basePosition = duration;
            state = PLAYBACK_STATE_STOPPED;
            if (callback != null) callback.onPlaybackStateChanged(this, PLAYBACK_STATE_STOPPED);
        }
    }
}
