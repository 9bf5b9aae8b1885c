/*
 * Drives playback through a TTVideoEngine on top of BasePlayer, which supplies the surface, asset
 * and frame fields used here. The constructor builds a looping engine and registers this object as
 * its listener. setSurface and attachAsset forward the surface and the asset path to the engine
 * once the base class has stored them. onCommand maps command ordinals to engine calls, and
 * ON_HIDE and ON_SHOW share the pausedOnHide flag so that only playback paused by hiding is
 * resumed. destroy releases the engine before the base class cleans up, and every listener
 * callback only logs.
 */
package com.zenlafen.animax.player;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.zenlafen.animax.base.AnimaXCommand;
import com.zenlafen.animax.util.AnimaX;
import com.zenlafen.animax.util.AnimaXLog;
import com.ss.ttvideoengine.TTVideoEngine;
import com.ss.ttvideoengine.VideoEngineListener;

/**
 * Player based on TTVideoEngine.
 */
public class TTVideoEnginePlayer extends BasePlayer implements VideoEngineListener {

    private static final String TAG = "TTVideoPlayerImpl";

    private TTVideoEngine engine;

    /**
     * Set only when ON_HIDE finds the player playing and cleared by ON_SHOW, so a player the user
     * paused stays paused after being shown again.
     */
    private boolean pausedOnHide;

    public TTVideoEnginePlayer(long handle, PlayerConfig config) {
        super(handle, config);
        MethodCollector.i(36902);
        // The engine uses the context held by the AnimaX singleton, not the one in the
        // PlayerConfig.
        engine = new TTVideoEngine(AnimaX.getInstance().context, 0);
        engine.setIntOption(7, 1);
        // Registering this object routes the engine's callbacks to the VideoEngineListener methods
        // below.
        engine.setListener(this);
        engine.setLooping(true);
        MethodCollector.o(36902);
    }

    @Override
    public void setSurface(int textureId) {
        MethodCollector.i(37031);
        super.setSurface(textureId);
        // surface is read only after super.setSurface has run, so the base call must stay first.
        engine.setSurface(surface);
        MethodCollector.o(37031);
    }

    @Override
    public void attachAsset(VideoAsset asset) {
        MethodCollector.i(37145);
        super.attachAsset(asset);
        // asset is checked after the base call, because what the base class stores, not the
        // argument, decides whether a path is passed on.
        if (this.asset != null) {
            engine.setLocalURL(this.asset.path);
        }
        MethodCollector.o(37145);
    }

    @Override
    public boolean updateSurface(int textureId) {
        MethodCollector.i(37250);
        // textureId is ignored; the latest frame is pulled through the inherited frame, and true
        // is always returned.
        frame.updateTexImage();
        MethodCollector.o(37250);
        return true;
    }

    @Override
    public void onCommand(int commandIndex) {
        MethodCollector.i(37251);
        // commandIndex is taken as an AnimaXCommand ordinal, so an index outside the enum throws
        // ArrayIndexOutOfBoundsException.
        final AnimaXCommand command = AnimaXCommand.values()[commandIndex];
        switch (command) {
            case PLAY: {
                // PLAY rewinds to zero before playing, which restarts the clip, while RESUME
                // continues from the current position.
                engine.seekTo(0, null);
                engine.play();
                break;
            }
            case PAUSE: {
                engine.pause();
                break;
            }
            case RESUME: {
                engine.play();
                break;
            }
            case STOP: {
                engine.stop();
                break;
            }
            case ON_SHOW:{
                if (pausedOnHide) {
                    pausedOnHide = false;
                    engine.play();
                }
                break;
            }
            case ON_HIDE:{
                // Counts as playing even before the engine has started if it is flagged to play,
                // so a hide during startup is still recorded and resumed on show.
                if (isPlaying()) {
                    pausedOnHide = true;
                    engine.pause();
                }
                break;
            }
            default:
                break;
        }
        MethodCollector.o(37251);
    }

    // Playback state 1 is the engine's playing state.
    private boolean isPlaying() {
        MethodCollector.i(37343);
        // isShouldPlay lets a pending play count as playing before the engine reports a started
        // state.
        boolean playing = engine.isShouldPlay() || (engine.isStarted() && engine.getPlaybackState() == 1);
        MethodCollector.o(37343);
        return playing;
    }

    @Override
    public void destroy() {
        MethodCollector.i(37438);
        // The null check and reset make a second destroy skip the engine and go straight to the
        // base cleanup.
        if (engine != null) {
            engine.release();
            engine = null;
        }
        super.destroy();
        MethodCollector.o(37438);
    }

    // ============== VideoEngineListener ================

    /**
     * 播放器状态发生变化
     *
     * @param playBackState PlaybackState
     */
    @Override
    public void onPlaybackStateChanged(TTVideoEngine ttVideoEngine, int playBackState) {
        // Like the other listener callbacks, this only logs and changes no player state.
        MethodCollector.i(37439);
        AnimaXLog.info(TAG, "onPlaybackStateChanged: " + playBackState);
        MethodCollector.o(37439);
    }

    /**
     * 播放器网络加载状态发生变化
     *
     * @param playLoadState PlayerLoadState
     */
    @Override
    public void onLoadStateChanged(TTVideoEngine ttVideoEngine, int playLoadState) {
        MethodCollector.i(37497);
        AnimaXLog.info(TAG, "onLoadStateChanged: " + playLoadState);
        MethodCollector.o(37497);
    }

    /**
     * 视频分辨率发生变化
     *
     * @param width  视频宽
     * @param height 视频高
     */
    @Override
    public void onVideoSizeChanged(TTVideoEngine ttVideoEngine, int width, int height) {
        MethodCollector.i(37603);
        AnimaXLog.info(TAG, "onVideoSizeChanged: " + width + ", " + height);
        MethodCollector.o(37603);
    }

    /**
     * 网络缓冲进度更新
     *
     * @param percentage 百分比
     */
    @Override
    public void onBufferingUpdate(TTVideoEngine ttVideoEngine, int percentage) {
        MethodCollector.i(37690);
        AnimaXLog.info(TAG, "onBufferingUpdate: " + percentage);
        MethodCollector.o(37690);
    }

    @Override
    public void onPrepare(TTVideoEngine ttVideoEngine) {
        MethodCollector.i(37734);
        AnimaXLog.info(TAG, "onPrepare");
        MethodCollector.o(37734);
    }

    /**
     * 准备完毕
     *
     * @param ttVideoEngine TTVideoEngine
     */
    @Override
    public void onPrepared(TTVideoEngine ttVideoEngine) {
        MethodCollector.i(37845);
        // Reads the duration from the engine field, the engine this object registered with, rather
        // than from the argument.
        AnimaXLog.info(TAG, "onPrepared, durationMs: " + engine.getDuration());
        MethodCollector.o(37845);
    }

    /**
     * 开始播放
     *
     * @param ttVideoEngine TTVideoEngine
     */
    @Override
    public void onRenderStart(TTVideoEngine ttVideoEngine) {
        MethodCollector.i(37968);
        AnimaXLog.info(TAG, "onRenderStart");
        MethodCollector.o(37968);
    }

    /**
     * 播放线路变更
     *
     * @param ttVideoEngine TTVideoEngine
     * @param resolution    Resolution
     */
    @Override
    public void onStreamChanged(TTVideoEngine ttVideoEngine, int resolution) {
        MethodCollector.i(38077);
        AnimaXLog.info(TAG, "onStreamChanged: " + resolution);
        MethodCollector.o(38077);
    }

    /**
     * 播放完成
     *
     * @param ttVideoEngine TTVideoEngine
     */
    @Override
    public void onCompletion(TTVideoEngine ttVideoEngine) {
        MethodCollector.i(38181);
        AnimaXLog.info(TAG, "onCompletion");
        MethodCollector.o(38181);
    }

    /**
     * 播放错误
     *
     * @param error Error
     */
    @Override
    public void onError(com.ss.ttvideoengine.utils.Error error) {
        MethodCollector.i(38234);
        // Errors are logged at error level, while the other callbacks use info.
        AnimaXLog.error(TAG, "onError: " + error);
        MethodCollector.o(38234);
    }

    @Override
    public void onVideoStatusException(int videStatus) {
        MethodCollector.i(38345);
        AnimaXLog.info(TAG, "onVideoStatusException: " + videStatus);
        MethodCollector.o(38345);
    }
}
