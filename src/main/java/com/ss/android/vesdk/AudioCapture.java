/*
 * Wraps an AudioEngine and fans its events out to every listener registered here. The constructor
 * installs one AudioEventListener on the engine. That listener forwards onInfo and onError to each
 * entry of listeners, and forwards received frames only to entries that are AudioDataListener.
 * Null entries are skipped with a log line. start, stop, release and init delegate to the engine
 * and return its status codes unchanged. init first overrides the caller's audio source type from
 * the config center.
 */
package com.ss.android.vesdk;

import com.bytedance.frameworks.apm.trace.MethodCollector;
import com.ss.android.vesdk.audio.AudioCaptureInterface;
import com.ss.android.vesdk.audio.AudioDataListener;
import com.ss.android.vesdk.audio.AudioEngine;
import com.ss.android.vesdk.audio.AudioEventListener;
import com.ss.android.vesdk.audio.AudioEventListener2;
import com.ss.android.vesdk.audio.AudioFrame2;
import com.ss.android.vesdk.audio.AudioPreprocessor;

public class AudioCapture implements AudioCaptureInterface {

    /**
     * 音频状态监听
     */
    FrameQueue<AudioEventListener2> listeners = new FrameQueue<>();

    public AudioPreprocessor preprocessor = null;

    private AudioEngine engine;

    public AudioCapture() {
        MethodCollector.i(39817);
        engine = new AudioEngine();
        // The engine reports through this single listener, so this class acts as the multiplexer.
        // Without it, registered listeners would get no callbacks.
        engine.eventListener = new AudioEventListener() {
            @Override
            public void onInfo(int what, int extra, double time, Object object) {
                for (AudioEventListener2 audioEventListener2 : listeners.getAll()) {
                    if (audioEventListener2 == null) {
                        VELogger.d("VEAudioCapture", "onInfo error listener is null");
                        continue;
                    }
                    audioEventListener2.onInfo(what,extra,time,object);
                }
            }

            @Override
            public void onReceive2(AudioFrame2 audioFrame2) {
                for (AudioEventListener2 audioEventListener2 : listeners.getAll()) {
                    if (audioEventListener2 == null) {
                        VELogger.d("VEAudioCapture", "onReceive error listener is null");
                        continue;
                    }
                    // Frames reach only listeners that also implement AudioDataListener. Plain
                    // AudioEventListener2 entries get onInfo and onError but no audio data.
                    if (audioEventListener2 instanceof AudioDataListener) {
                        ((AudioDataListener) audioEventListener2).onReceive(audioFrame2);
                    }
                }
            }

            @Override
            public void onError(int event, int ret, String error) {
                for (AudioEventListener2 audioEventListener2 : listeners.getAll()) {
                    if (audioEventListener2 == null) {
                        VELogger.d("VEAudioCapture", "onError error listener is null");
                        continue;
                    }
                    audioEventListener2.onError(event,ret,error);
                }
            }
        };
        MethodCollector.o(39817);
    }

    /**
     * 开始采集Start capturing
     *
     * @param context Context上下文
     */
    @Override
    public int start(Object context) {
        MethodCollector.i(39828);
        int result = engine.start(context);
        MethodCollector.o(39828);
        return result;
    }

    /**
     * 释放资源
     * Release the resource
     *
     * @param context Context上下文
     */
    @Override
    public void release(Object context) {
        MethodCollector.i(39913);
        engine.release(context);
        MethodCollector.o(39913);
    }

    /**
     * 停止采集Stop capturing
     *
     * @param context Context上下文
     */
    @Override
    public int stop(Object context) {
        MethodCollector.i(40007);
        int result = engine.stop(context);
        MethodCollector.o(40007);
        return result;
    }

    /**
     * 采集初始化
     * Audio Capture Initialization
     *
     * @param config AudioConfig2类，音频采集控制参数配置
     *               AudioConfig2 object, audio capture controls parameters configuration
     * @return engine 的初始化结果
     * Result of the engine initialization
     */
    @Override
    public int init(AudioConfig2 config) {
        MethodCollector.i(40013);

        // The builder wraps the caller's own object, so setAudioSourceType overwrites
        // audioSourceType on the config passed in. The value comes from the config center key
        // ve_audio_source_type, with 1 as the default argument.
        AudioConfig2 audioConfig2 = new AudioConfig2.Builder(config)
                .setAudioSourceType(VEConfigCenter.getInstance().getInt("ve_audio_source_type", 1)).config;

        int result = engine.init(audioConfig2);
        MethodCollector.o(40013);
        return result;
    }

    /**
     * 音频采集相关回调
     * Callbacks of audio capture
     *
     * @param listener: AudioDataListener对象
     */
    public boolean addCaptureListener(AudioDataListener listener) {
        MethodCollector.i(40127);
        // A null listener is rejected with false and nothing is stored. MethodCollector.o runs
        // before this early return so the i and o calls stay paired.
        if (listener == null) {
            VELogger.d("VEAudioCapture", "addCaptureListener error listener is null!!!");
            MethodCollector.o(40127);
            return false;
        }
        // engine.dataListener is overwritten on each call and so refers to the latest listener
        // added. The method returns the result of adding the listener to listeners.
        engine.dataListener = listener;
        boolean added = listeners.add(listener);
        MethodCollector.o(40127);
        return added;
    }

    public void clearListeners() {
        MethodCollector.i(40133);
        // Only the fan-out registry is emptied; engine.dataListener still refers to the last
        // listener added.
        listeners.clear();
        MethodCollector.o(40133);
    }
}
