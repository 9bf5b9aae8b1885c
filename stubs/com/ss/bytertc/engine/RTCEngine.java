// Stand-in for the RTC engine SDK (com.ss.bytertc.engine): the one engine of the process. It keeps its settings and hands out rooms; there is
// no microphone or network behind it, so capture only switches a flag and no frames arrive.
package com.ss.bytertc.engine;

import com.ss.bytertc.engine.data.AudioFormat;
import com.ss.bytertc.engine.data.AudioFrameCallbackMethod;
import com.ss.bytertc.engine.data.AudioPropertiesConfig;
import com.ss.bytertc.engine.data.EngineConfig;
import com.ss.bytertc.engine.data.StreamIndex;
import com.ss.bytertc.engine.handler.IRTCEngineEventHandler;
import com.ss.bytertc.engine.type.AnsMode;
import com.ss.bytertc.engine.type.AudioScenarioType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

public class RTCEngine {
    private static RTCEngine instance;

    private final EngineConfig config;
    private final IRTCEngineEventHandler handler;
    private String businessId;
    private AudioScenarioType audioScenario;
    private AnsMode ansMode;
    private int playbackVolume = 100;
    private final Map<StreamIndex, Integer> captureVolumes = new EnumMap<>(StreamIndex.class);
    private final Map<AudioFrameCallbackMethod, AudioFormat> frameCallbacks = new EnumMap<>(AudioFrameCallbackMethod.class);
    private AudioPropertiesConfig audioPropertiesConfig;
    private IAudioFrameObserver audioFrameObserver;
    private final JSONObject runtimeParameters = new JSONObject();
    private boolean capturing;

    private RTCEngine(EngineConfig config, IRTCEngineEventHandler handler) {
        this.config = config;
        this.handler = handler;
    }

    /** The engine, created on the first call; null without an app id. */
    public static synchronized RTCEngine createRTCEngine(EngineConfig config, IRTCEngineEventHandler handler) {
        if (config == null || config.appID == null || config.appID.isEmpty()) return null;
        if (instance == null) instance = new RTCEngine(config, handler);
        return instance;
    }

    public static synchronized void destroyRTCEngine() {
        instance = null;
    }

    public static String getSDKVersion() {
        // This stub gives a fixed label, while the real engine gives its own version string.
        return "standin";
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setAudioScenario(AudioScenarioType scenario) {
        this.audioScenario = scenario;
    }

    public void setCaptureVolume(StreamIndex index, int volume) {
        captureVolumes.put(index, volume);
    }

    public void setAnsMode(AnsMode mode) {
        this.ansMode = mode;
    }

    public void setPlaybackVolume(int volume) {
        this.playbackVolume = volume;
    }

    public void enableAudioPropertiesReport(AudioPropertiesConfig config) {
        this.audioPropertiesConfig = config;
    }

    public int startAudioCapture() {
        capturing = true;
        return 0;
    }

    public int stopAudioCapture() {
        capturing = false;
        return 0;
    }

    public RTCRoom createRTCRoom(String roomId) {
        if (roomId == null || roomId.isEmpty()) return null;
        return new RTCRoom(roomId);
    }

    public int registerAudioFrameObserver(IAudioFrameObserver observer) {
        this.audioFrameObserver = observer;
        return 0;
    }

    public int enableAudioFrameCallback(AudioFrameCallbackMethod method, AudioFormat format) {
        frameCallbacks.put(method, format);
        return 0;
    }

    public int disableAudioFrameCallback(AudioFrameCallbackMethod method) {
        frameCallbacks.remove(method);
        return 0;
    }

    /** Keeps the given parameters over the earlier ones; 0 on success. */
    public int setRuntimeParameters(JSONObject params) {
        if (params == null) return -1;
        try {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                runtimeParameters.put(key, params.get(key));
            }
        } catch (JSONException e) {
            return -1;
        }
        return 0;
    }

    private static com.ss.bytertc.engine.data.RTCLogConfig logConfig;
    private IAudioFrameProcessor audioProcessor;
    private final Map<com.ss.bytertc.engine.data.AudioProcessorMethod, AudioFormat> processedFrames =
            new EnumMap<>(com.ss.bytertc.engine.data.AudioProcessorMethod.class);
    private com.ss.bytertc.engine.data.AudioSourceType audioSourceType = com.ss.bytertc.engine.data.AudioSourceType.AUDIO_SOURCE_TYPE_INTERNAL;
    private com.ss.bytertc.engine.data.AudioRenderType audioRenderType = com.ss.bytertc.engine.data.AudioRenderType.AUDIO_RENDER_TYPE_INTERNAL;

    /** Where engines log from now on. */
    public static synchronized void setLogConfig(com.ss.bytertc.engine.data.RTCLogConfig config) {
        logConfig = config;
    }

    public int registerAudioProcessor(IAudioFrameProcessor processor) {
        this.audioProcessor = processor;
        return 0;
    }

    public int enableAudioProcessor(com.ss.bytertc.engine.data.AudioProcessorMethod method, AudioFormat format) {
        processedFrames.put(method, format);
        return 0;
    }

    public int disableAudioProcessor(com.ss.bytertc.engine.data.AudioProcessorMethod method) {
        processedFrames.remove(method);
        return 0;
    }

    public int setAudioSourceType(com.ss.bytertc.engine.data.AudioSourceType type) {
        this.audioSourceType = type;
        return 0;
    }

    public int setAudioRenderType(com.ss.bytertc.engine.data.AudioRenderType type) {
        this.audioRenderType = type;
        return 0;
    }

    /** Takes a captured frame from the app; only with an external source, else -1. No server hears it. */
    public int pushExternalAudioFrame(com.ss.bytertc.engine.utils.AudioFrame frame) {
        if (frame == null || audioSourceType != com.ss.bytertc.engine.data.AudioSourceType.AUDIO_SOURCE_TYPE_EXTERNAL) return -1;
        return 0;
    }

    /** Fills the frame with what remote users said; no one is remote here, so it is silence. Only with an external render, else -1. */
    public int pullExternalAudioFrame(com.ss.bytertc.engine.utils.AudioFrame frame) {
        if (frame == null || audioRenderType != com.ss.bytertc.engine.data.AudioRenderType.AUDIO_RENDER_TYPE_EXTERNAL) return -1;
        java.util.Arrays.fill(frame.buffer, (byte) 0);
        return 0;
    }

    public NetworkTimeInfo getNetworkTimeInfo() {
        // This stub gives the device's wall clock at the moment of the call, not a time
        // synchronised with the RTC servers as the real engine does.
        return new NetworkTimeInfo(System.currentTimeMillis());
    }
}
