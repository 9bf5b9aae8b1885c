// Stand-in for the speech SDK (com.alroren.audiosdk): a plain engine with no network that walks a handle through its task and session events, heard on the main thread after the raising call returns; recognition returns only text fed to it, synthesis streams silence for the text it gets from its own thread, one 100 ms chunk per 100 ms, as a synthesizer streams.
package com.alroren.audiosdk;

import android.os.Handler;
import android.os.Looper;
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType;
import com.alroren.audiosdk.enums.SAMICoreDataType;
import com.alroren.audiosdk.enums.SAMICoreIdentify;
import com.alroren.audiosdk.enums.SAMICorePropertyId;
import com.alroren.audiosdk.structures.SAMICoreBlock;
import com.alroren.audiosdk.structures.SAMICoreFirstWakeupProperty;
import com.alroren.audiosdk.structures.SAMICoreProperty;
import com.alroren.audiosdk.structures.SAMICoreServerEvent;
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantAudioData;
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantPropertyParameter;
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantTextData;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAMICore {
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    /** Bytes of 16 kHz 16-bit mono silence given per character of synthesized text. */
    private static final int BYTES_PER_CHAR = 3200;
    /** One chunk of streamed audio: 100 ms of 16 kHz 16-bit mono, handed on every 100 ms. */
    private static final int CHUNK_BYTES = 3200;
    private static final long CHUNK_MILLIS = 100;
    private static volatile String recognizedText = "";
    /**
     * Events reach the listener on the main thread, after the call that raised them has returned
     * and in the order they were raised, as a network engine's answers come after its request.
     */
    private static final Handler CALLBACKS = new Handler(Looper.getMainLooper());

    private static volatile LogCallback logCallback;

    /** Receives the engine's log lines: a level and a message. */
    public interface LogCallback {
        void onLog(int type, String msg);
    }

    /** Where the engine writes its log lines from now on. */
    public static void RegisterLog(LogCallback callback) {
        logCallback = callback;
    }

    private static void log(String msg) {
        LogCallback callback = logCallback;
        if (callback != null) callback.onLog(0, msg);
    }

    private long handle;
    private SAMICoreCallBackListener listener;
    private boolean syncInterface;
    private boolean connected;
    private boolean ttsParams;
    private volatile String sessionTaskId;
    /** The engine's synthesis thread: one at a time, in order, and gone when idle. */
    private final ExecutorService synthesis = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread thread = new Thread(r, "SAMICore-tts");
                thread.setDaemon(true);
                return thread;
            });
    private boolean textTts;
    private long audioBytes;
    private SAMICoreFirstWakeupProperty firstWakeup;

    /** What the recognizer "hears" in the next sessions; empty means it hears no words. */
    public static void feedRecognizedText(String text) {
        recognizedText = text == null ? "" : text;
    }

    public long getHandle() {
        return handle;
    }

    public void setListener(SAMICoreCallBackListener listener) {
        this.listener = listener;
    }

    public void setEnableSyncInterface(boolean enable) {
        syncInterface = enable;
    }

    public boolean getEnableSyncInterface() {
        return syncInterface;
    }

    public int SAMICoreCreateHandleByIdentify(SAMICoreIdentify identify, Object parameter) {
        if (identify == null) return -1;
        handle = NEXT_HANDLE.getAndIncrement();
        log("handle " + handle + " created for " + identify);
        return 0;
    }

    public int SAMICoreDestroyHandle() {
        if (handle == 0) return -1;
        handle = 0;
        connected = false;
        sessionTaskId = null;
        return 0;
    }

    public int SAMICoreSetProperty(SAMICorePropertyId id, SAMICoreProperty property) {
        if (handle == 0 || property == null || property.id == null) return -1;
        String taskId = taskIdOf(property);
        switch (property.id) {
            case SAMICorePropertyId_Voice_Assistant_Set_Asr_Param:
                ttsParams = false;
                return 0;
            case SAMICorePropertyId_Voice_Assistant_Set_Tts_Param:
                ttsParams = true;
                return 0;
            case SAMICorePropertyId_Voice_Assistant_Start_Ws_Connect:
                connected = true;
                return 0;
            case SAMICorePropertyId_Voice_Assistant_Stop_Ws_Connect:
                connected = false;
                return 0;
            case SAMICorePropertyId_Voice_Assistant_Start_Task:
                if (!connected) return -1;
                emit(SAMICoreCallBackEventType.TaskStarted, null, null);
                return 0;
            case SAMICorePropertyId_Voice_Assistant_Start_Session:
                return startSession(property, taskId);
            case SAMICorePropertyId_Voice_Assistant_End_Asr:
                return endAsr(taskId);
            case SAMICorePropertyId_Voice_Assistant_BidirectionalTTS_EndTTS:
            case SAMICorePropertyId_Voice_Assistant_Start_Tts:
                if (sessionTaskId == null) return -1;
                String finishing = sessionTaskId;
                synthesis.execute(() -> finishTts(finishing));
                return 0;
            case SAMICorePropertyId_Voice_Assistant_Finish_Session:
                // Finishing waits for the synthesis under way; canceling does not.
                if (sessionTaskId == null || (taskId != null && !sessionTaskId.equals(taskId))) return -1;
                synthesis.execute(() -> closeSession(taskId, SAMICoreCallBackEventType.SessionFinished));
                return 0;
            case SAMICorePropertyId_Voice_Assistant_Cancel_Session:
                return closeSession(taskId, SAMICoreCallBackEventType.SessionCanceled);
            case SAMICorePropertyId_First_Wakeup_Info:
                Object wakeup = firstObject(property);
                if (!(wakeup instanceof SAMICoreFirstWakeupProperty)) return -1;
                firstWakeup = (SAMICoreFirstWakeupProperty) wakeup;
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Reads a property back. The wake-up check (LP_KWS_Result) answers from the last first wake-up
     * info set: the word is accepted when its confidence reaches its threshold.
     */
    public int SAMICoreGetPropertyById(SAMICorePropertyId id, SAMICoreProperty out) {
        if (handle == 0 || id == null || out == null) return -1;
        if (id != SAMICorePropertyId.SAMICorePropertyId_LP_KWS_Result || firstWakeup == null) return -1;
        JSONObject result = new JSONObject();
        try {
            result.put("result", firstWakeup.confidence >= firstWakeup.threshold);
            result.put("keywords", firstWakeup.keywords == null ? "" : firstWakeup.keywords);
        } catch (JSONException e) {
            return -1;
        }
        out.id = id;
        out.type = SAMICoreDataType.SAMICoreDataType_String;
        out.dataObjectArray = new Object[] {result.toString()};
        out.dataArrayLen = 1;
        return 0;
    }

    public int SAMICoreProcess(SAMICoreBlock block, Object result) {
        if (handle == 0 || block == null || block.audioData == null || block.audioData.length == 0) return -1;
        Object data = block.audioData[0];
        if (data instanceof SAMICoreVoiceAssistantAudioData) {
            byte[] bytes = ((SAMICoreVoiceAssistantAudioData) data).data;
            if (sessionTaskId == null) return -1;
            audioBytes += bytes == null ? 0 : bytes.length;
            return 0;
        }
        if (data instanceof SAMICoreVoiceAssistantTextData) {
            SAMICoreVoiceAssistantTextData text = (SAMICoreVoiceAssistantTextData) data;
            if (sessionTaskId == null) return -1;
            String speaking = sessionTaskId;
            int characters = text.text == null ? 0 : text.text.length();
            synthesis.execute(() -> speak(speaking, characters));
            return 0;
        }
        return -1;
    }

    private int startSession(SAMICoreProperty property, String taskId) {
        if (!connected || taskId == null) return -1;
        sessionTaskId = taskId;
        audioBytes = 0;
        Object parameter = firstObject(property);
        textTts = parameter instanceof SAMICoreVoiceAssistantPropertyParameter
                && ((SAMICoreVoiceAssistantPropertyParameter) parameter).requestType == 5;
        emit(SAMICoreCallBackEventType.SessionStarted, taskId, null);
        if (ttsParams && !textTts) {
            // Synthesis by message: the text lives on the server, so one sentence of silence stands for it.
            synthesis.execute(() -> {
                speak(taskId, 1);
                finishTts(taskId);
            });
        }
        return 0;
    }

    private int endAsr(String taskId) {
        if (sessionTaskId == null || !sessionTaskId.equals(taskId)) return -1;
        String text = recognizedText;
        if (!text.isEmpty()) {
            emit(SAMICoreCallBackEventType.ASRResponse, taskId, asrResult(text));
        }
        emit(SAMICoreCallBackEventType.ASREnded, taskId, "{}");
        return 0;
    }

    /** Runs on the synthesis thread: the sentence's audio comes chunk by chunk, until it is all out or the session ends. */
    private void speak(String taskId, int characters) {
        if (!taskId.equals(sessionTaskId)) return;
        emit(SAMICoreCallBackEventType.TTSSentenceStart, taskId, "{}");
        for (int left = Math.max(1, characters) * BYTES_PER_CHAR; left > 0; left -= CHUNK_BYTES) {
            try {
                Thread.sleep(CHUNK_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            if (!taskId.equals(sessionTaskId)) return;
            SAMICoreServerEvent audio = event(SAMICoreCallBackEventType.TTSResponse, taskId, null);
            audio.binaryData = new byte[Math.min(left, CHUNK_BYTES)];
            emit(SAMICoreCallBackEventType.TTSResponse, audio);
        }
        emit(SAMICoreCallBackEventType.TTSSentenceEnd, taskId, "{}");
    }

    /** Runs on the synthesis thread after the session's sentences: synthesis ends and the session closes. */
    private synchronized void finishTts(String taskId) {
        if (!taskId.equals(sessionTaskId)) return;
        emit(SAMICoreCallBackEventType.TTSEnded, taskId, "{}");
        closeSession(taskId, SAMICoreCallBackEventType.SessionFinished);
    }

    private synchronized int closeSession(String taskId, SAMICoreCallBackEventType type) {
        if (sessionTaskId == null || (taskId != null && !sessionTaskId.equals(taskId))) return -1;
        sessionTaskId = null;
        emit(type, taskId, null);
        return 0;
    }

    private static String asrResult(String text) {
        try {
            JSONObject segment = new JSONObject().put("text", text).put("isInterim", false).put("streamFinished", false);
            return new JSONObject().put("results", new JSONArray().put(segment)).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static String taskIdOf(SAMICoreProperty property) {
        Object parameter = firstObject(property);
        return parameter instanceof SAMICoreVoiceAssistantPropertyParameter
                ? ((SAMICoreVoiceAssistantPropertyParameter) parameter).taskId : null;
    }

    private static Object firstObject(SAMICoreProperty property) {
        return property.dataObjectArray == null || property.dataObjectArray.length == 0 ? null : property.dataObjectArray[0];
    }

    private static SAMICoreServerEvent event(SAMICoreCallBackEventType type, String taskId, String text) {
        SAMICoreServerEvent event = new SAMICoreServerEvent();
        event.event = type.name();
        event.taskId = taskId;
        event.messageId = taskId;
        event.statusCode = 0;
        event.statusText = "";
        event.textMsg = text;
        return event;
    }

    private void emit(SAMICoreCallBackEventType type, String taskId, String text) {
        emit(type, event(type, taskId, text));
    }

    private void emit(SAMICoreCallBackEventType type, SAMICoreServerEvent event) {
        SAMICoreBlock block = new SAMICoreBlock();
        block.dataType = SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event;
        block.audioData = new Object[] {event};
        block.numberAudioData = 1;
        CALLBACKS.post(() -> {
            // The listener set when the event is delivered hears it; none set, nobody does.
            SAMICoreCallBackListener current = listener;
            if (current != null) current.onMessageReceived(type, block);
        });
    }
}
