/*
 * Runs one realtime voice call over a single SAMICore handle. The constructor creates the handle
 * from the session manager's connection settings and the task parameters, then opens the websocket
 * connection. start sends StartTask, the ASR and TTS parameters and StartSession, in that order;
 * stop sends FinishSession and FinishTask; release closes the connection and destroys the handle.
 * Between start and stop, outgoing audio and events, and server data received outside the core,
 * are wrapped as SAMICore properties or blocks tagged with mParam.sessionId. The two nested
 * listeners turn core output back into ISpeechCallback calls.
 */
package com.alroren.audiosdk.session.task;

import com.SAMILogger;
import com.alroren.audiosdk.SAMICore;
import com.alroren.audiosdk.SAMICoreCallBackListener;
import com.alroren.audiosdk.SAMICoreHostCallBackListener;
import com.alroren.audiosdk.enums.SAMICoreCallBackEventType;
import com.alroren.audiosdk.enums.SAMICoreDataType;
import com.alroren.audiosdk.enums.SAMICoreIdentify;
import com.alroren.audiosdk.enums.SAMICorePropertyId;
import com.alroren.audiosdk.enums.SAMICoreTokenType;
import com.alroren.audiosdk.session.SpeechSessionManager;
import com.alroren.audiosdk.session.callback.ISpeechCallback;
import com.alroren.audiosdk.session.data.AudioDataParam;
import com.alroren.audiosdk.session.data.EventDataParam;
import com.alroren.audiosdk.session.data.LoudnessStrategyParam;
import com.alroren.audiosdk.session.data.RealtimeCallTaskParam;
import com.alroren.audiosdk.session.data.SpeechReceiverCallbackParam;
import com.alroren.audiosdk.session.data.SpeechSenderCallbackParam;
import com.alroren.audiosdk.session.data.TriggerBotEventParam;
import com.alroren.audiosdk.structures.SAMICoreAsrContextCreateParameter;
import com.alroren.audiosdk.structures.SAMICoreBlock;
import com.alroren.audiosdk.structures.SAMICoreProperty;
import com.alroren.audiosdk.structures.SAMICoreServerEvent;
import com.alroren.audiosdk.structures.SAMICoreTtsContextCreateParameter;
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantAudioData;
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantContextCreateParameter;
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantLoudnessStrategyParameter;
import com.alroren.audiosdk.structures.SAMICoreVoiceAssistantPropertyParameter;
import com.alroren.audiosdk.structures.SAMICoreWebSocketConnectionEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实时语音通话任务
 * 任务流程：
 * 1.ASR参数设置、TTS参数设置
 * 2.会话启动
 * 3.音频输入、事件发送
 * 4.会话停止
 */
public class RealtimeCallTask implements ISpeechCallback {
    private static final String LOG_TAG = "alroren RealtimeCallTask";

    /**
     * Read only in createSAMICoreHandle, for the url, connect timeout, header and transport type;
     * it is not consulted after construction.
     */
    private SpeechSessionManager mSessionManager;
    /**
     * Owned by this task: created in init and destroyed in release; every send and process method
     * goes through it.
     */
    private SAMICore           mSamiCore;         // core 实例
    /**
     * Also passed to both nested listeners in init, which keep their own reference, so nulling
     * this field in release stops only the forwarding done by onSenderCallback and
     * onReceiverCallback.
     */
    private ISpeechCallback mUserCallback;
    /**
     * Supplies the sessionId that is sent as taskId with the session, audio and event messages;
     * reset replaces it.
     */
    private RealtimeCallTaskParam mParam;

    /**
     * Construction does the core setup and connection work, so the session manager must already
     * hold its parameters when this runs.
     */
    public RealtimeCallTask(RealtimeCallTaskParam param, ISpeechCallback callback, SpeechSessionManager sessionManager) {
        mUserCallback = callback;
        mParam = param;
        mSessionManager = sessionManager;

        // The int result of init is not kept, so the caller cannot see a failed handle creation or
        // connection from the constructor.
        init();
    }

    /**
     * 任务初始化
     */
    private int init() {
        // Both listeners wrap the user callback as it is at this moment, before the handle exists.
        SAMICoreCallBackListener   coreListener = new SAMICoreCallback(mUserCallback);
        SAMICoreHostCallBackListener hostListener = new HostCallback(mUserCallback);
        mSamiCore = new SAMICore();
        mSamiCore.setListener(coreListener);
        mSamiCore.setHostCallBackListener(hostListener);
        mSamiCore.setEnableSyncInterface(true);
        // Connection is attempted only if handle creation returned 0; otherwise that nonzero code
        // is returned unchanged.
        int ret = createSAMICoreHandle();
        if (0 != ret) {
            return ret;
        }
        return startNetConnect();
    }

    /**
     * 任务反初始化
     */
    public void release() {
        // The connection is stopped while the handle still exists, because stopping is itself a
        // property set on that handle.
        stopNetConnect();
        destroySAMICoreHandle();

        // Clearing these leaves the object unusable; any later start or send call would
        // dereference a null mSamiCore or mParam.
        mUserCallback = null;
        mSamiCore = null;
        mParam = null;
        mSessionManager = null;
    }

    /**
     * 启动任务，包括发送StartTask、ASR参数与TTS参数设置、StartSession
     */
    public int start(Object userContext) {
        // Each step returns at the first nonzero code, so a TTS parameter failure returns that
        // code after StartTask and the ASR parameters were already sent, and StartSession is never
        // sent.
        int ret = sendStartTask(userContext);
        if (0 != ret) {
            return ret;
        }

        ret = setAsrParam();
        if (0 != ret) {
            return ret;
        }

        ret = setTtsParam();
        if (0 != ret) {
            return ret;
        }

        return sendStartSession(userContext);
    }

    /**
     * 重置会话
     */
    public int reset(RealtimeCallTaskParam param, Object userContext) {
        // FinishSession is sent before mParam is replaced, so the finish message carries the
        // current session's sessionId as its taskId.
        // 停止当前 session
        sendFinishSession(userContext);

        // Only StartSession and later messages see the new parameters; the ASR and TTS settings,
        // the appKey, token and handle taskId from construction are not resent.
        mParam = param;

        // 启动新 session
        int ret = sendStartSession(userContext);
        // The FinishSession result is ignored; only the new StartSession result is returned.
        return ret;
    }

    /**
     * 停止任务，发送FinishSession、FinishTask
     */
    public int stop(Object userContext) {
        // Both messages are sent whatever either returns, and stop reports 0 even if they fail.
        sendFinishSession(userContext);
        sendFinishTask(userContext);
        return 0;
    }

    /**
     * 发送音频数据
     */
    public int sendAudio(AudioDataParam param, Object userContext) {
        return sendAudioData(param, userContext);
    }

    /**
     * 发送事件
     */
    public int sendEvent(EventDataParam eventParam, Object userContext) {
        return sendSAMICoreEvent(eventParam, userContext);
    }

    /**
     * 处理sdk内部接收的音频数据
     */
    public int processAudioReceived(AudioDataParam param, Object userContext) {
        return processSAMICoreAudioReceived(param, userContext);
    }

    /**
     * 处理sdk内部接收的事件
     */
    public int processEventReceived(EventDataParam param, Object userContext) {
        return processSAMICoreEventReceived(param, userContext);
    }

    /**
     * 任务层SDK调用后的回调
     */
    @Override
    public void onSenderCallback(SpeechSenderCallbackParam param, Object userContext) {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if release clears the field in between.
        ISpeechCallback callback = mUserCallback;
        if (callback != null) {
            callback.onSenderCallback(param, userContext);
        }
    }

    /**
     * 任务层收到SDK返回结果的回调
     */
    @Override
    public void onReceiverCallback(SpeechReceiverCallbackParam param, Object userContext) {
        ISpeechCallback callback = mUserCallback;
        if (callback != null) {
            callback.onReceiverCallback(param, userContext);
        }
    }

    /**
     * 创建SAMICore实例
     */
    private int createSAMICoreHandle() {
        SAMICoreVoiceAssistantContextCreateParameter createParameter = new SAMICoreVoiceAssistantContextCreateParameter();
        // The session manager's parameter object is fetched again for every field, so these values
        // are whatever it holds at construction time.
        createParameter.url = mSessionManager.getSessionManagerParam().url;
        createParameter.connectTimeout = mSessionManager.getSessionManagerParam().connectTimeout;
        createParameter.header = mSessionManager.getSessionManagerParam().header;
        // 按传输类型配置连接方式：1 Frontier，2 host网络库通道，3 连接池，4 连接池+Frontier
        switch (mSessionManager.getSessionManagerParam().transportType) {
            // Transport type 0, and any unsupported value after logging, leaves all three
            // transport flags at their defaults, and handle creation still goes ahead.
            case 0:
                break;
            case 1:
                createParameter.enableFrontier = true;
                break;
            case 2:
                createParameter.enableHostTransport = true;
                break;
            case 3:
                createParameter.enableConnectPool = true;
                break;
            case 4:
                createParameter.enableConnectPool = true;
                createParameter.enableFrontier = true;
                break;
            default:
                SAMILogger.e(LOG_TAG, "not support the transport type");
                break;
        }

        createParameter.appKey = mParam.appKey;
        createParameter.token = mParam.token;
        // tokenType is set only when a token is given; with a null token it keeps its default.
        if (null != createParameter.token) {
            createParameter.tokenType = SAMICoreTokenType.TOKEN_TO_B;
        }
        // The handle is created with the sessionId that is current at construction; a later reset
        // does not change it.
        createParameter.taskId = mParam.sessionId;
        createParameter.businessInfo = mParam.businessInfo;

        int ret = mSamiCore.SAMICoreCreateHandleByIdentify(SAMICoreIdentify.SAMICoreIdentify_Voice_Assistant_Online, createParameter);

        if (0 != ret) {
            SAMILogger.e(LOG_TAG, "create SAMICore handle failed, ret: " + ret);
        }

        return ret;
    }

    /**
     * 销毁SAMICore实例
     */
    private int destroySAMICoreHandle() {
        mSamiCore.SAMICoreDestroyHandle();
        return 0;
    }

    /**
     * 启动网络连接
     */
    private int startNetConnect() {
        // The realtime-call flag is the only field set on this parameter object for connecting.
        SAMICoreVoiceAssistantPropertyParameter propertyParameters = new SAMICoreVoiceAssistantPropertyParameter();
        propertyParameters.enableRealtimeVoiceCall = true;

        SAMICoreProperty prop = new SAMICoreProperty();
        // Pattern shared by all property calls here: the outer id passed to SAMICoreSetProperty
        // names the voice assistant, the inner prop.id picks the operation, and the payload goes
        // in a one-element array whose length is given in dataArrayLen.
        prop.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Start_Ws_Connect;
        prop.type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param;
        prop.dataObjectArray = new SAMICoreVoiceAssistantPropertyParameter[1];
        prop.dataObjectArray[0] = propertyParameters;
        prop.dataArrayLen = 1;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, prop);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, " startNetConnect failed " + ret);
        }

        return ret;
    }

    /**
     * 终止网络连接
     */
    private int stopNetConnect() {
        SAMICoreProperty property = new SAMICoreProperty();
        property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Stop_Ws_Connect;
        // Stopping carries no payload, so the type is Null and no data array is attached.
        property.type = SAMICoreDataType.SAMICoreDataType_Null;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "stop WebSocket failed " + ret);
        }
        return ret;
    }

    /**
     * 发送开始task
     */
    private int sendStartTask(Object userContext) {
        // No data array and a Null type; only the user context goes with StartTask.
        SAMICoreProperty property = new SAMICoreProperty();
        property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Start_Task;
        property.type = SAMICoreDataType.SAMICoreDataType_Null;
        property.userContext = userContext;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "send StartTask failed " + ret);
        }

        return ret;
    }

    /**
     * 发送结束task
     */
    private int sendFinishTask(Object userContext) {
        SAMICoreProperty property = new SAMICoreProperty();
        property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Finish_Task;
        property.type = SAMICoreDataType.SAMICoreDataType_Null;
        property.userContext = userContext;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "send FinishTask failed " + ret);
        }

        return ret;
    }

    /**
     * 设置asr参数
     */
    private int setAsrParam() {
        SAMICoreAsrContextCreateParameter asrParameter = new SAMICoreAsrContextCreateParameter();
        // Copies the ASR audio config, language and model from mParam; mParam.asrParam and its
        // audioConfig must be non-null.
        asrParameter.sampleRate = this.mParam.asrParam.audioConfig.sampleRate;
        asrParameter.format = this.mParam.asrParam.audioConfig.format;
        asrParameter.channel = this.mParam.asrParam.audioConfig.channel;
        asrParameter.language = this.mParam.asrParam.language;
        asrParameter.model = this.mParam.asrParam.model;

        SAMICoreProperty property = new SAMICoreProperty();

        property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Asr_Param;
        property.type = SAMICoreDataType.SAMICoreDataType_WebSocket_Asr_Context_Param;
        property.dataObjectArray = new SAMICoreAsrContextCreateParameter[1];
        property.dataObjectArray[0] = asrParameter;
        property.dataArrayLen = 1;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "set asr param failed " + ret);
        }

        return ret;
    }

    /**
     * 设置tts参数
     */
    private int setTtsParam() {
        SAMICoreTtsContextCreateParameter ttsParameter = new SAMICoreTtsContextCreateParameter();
        // Only speaker, sample rate and format are taken from the TTS parameters; mParam.ttsParam
        // and its audioConfig must be non-null.
        ttsParameter.speaker = this.mParam.ttsParam.speaker;
        ttsParameter.sampleRate = this.mParam.ttsParam.audioConfig.sampleRate;
        ttsParameter.format = this.mParam.ttsParam.audioConfig.format;

        SAMICoreProperty property = new SAMICoreProperty();

        property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Tts_Param;
        property.type = SAMICoreDataType.SAMICoreDataType_WebSocket_Tts_Context_Param;
        property.dataObjectArray = new SAMICoreTtsContextCreateParameter[1];
        property.dataObjectArray[0] = ttsParameter;
        property.dataArrayLen = 1;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "set tts param failed " + ret);
        }

        return ret;
    }

    /**
     * 发送开始会话
     */
    private int sendStartSession(Object userContext) {
        SAMICoreVoiceAssistantPropertyParameter propertyParameters = new SAMICoreVoiceAssistantPropertyParameter();
        // Audio input, text reading and realtime call are always enabled here, and requestType is
        // fixed at 1; the remaining fields come from mParam as given.
        propertyParameters.taskId = this.mParam.sessionId;
        propertyParameters.enableAudioInput = true;
        propertyParameters.enableTextReading = true;
        propertyParameters.enableRealtimeVoiceCall = true;
        propertyParameters.requestType = 1;
        propertyParameters.interruptType = this.mParam.interruptType;
        propertyParameters.business = this.mParam.businessType;
        propertyParameters.chat = this.mParam.chat;
        propertyParameters.trace = this.mParam.trace;
        propertyParameters.sceneType = this.mParam.sceneType;
        propertyParameters.extra = this.mParam.extra;

        SAMICoreProperty property = new SAMICoreProperty();

        property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Start_Session;
        property.type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param;
        property.dataObjectArray = new SAMICoreVoiceAssistantPropertyParameter[1];
        property.dataObjectArray[0] = propertyParameters;
        property.dataArrayLen = 1;
        property.userContext = userContext;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "send StartSession failed " + ret);
        }
        return ret;
    }

    /**
     * 发送终止会话
     */
    private int sendFinishSession(Object userContext) {
        SAMICoreVoiceAssistantPropertyParameter propertyParameters = new SAMICoreVoiceAssistantPropertyParameter();
        // Only the taskId is filled in, so the core can tell which session to finish.
        propertyParameters.taskId = this.mParam.sessionId;

        SAMICoreProperty property = new SAMICoreProperty();

        property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Finish_Session;
        property.type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param;
        property.dataObjectArray = new SAMICoreVoiceAssistantPropertyParameter[1];
        property.dataObjectArray[0] = propertyParameters;
        property.dataArrayLen = 1;
        property.userContext = userContext;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "send FinishSession failed " + ret);
        }

        return ret;
    }

    /**
     * 发送音频数据
     */
    private int sendAudioData(AudioDataParam param, Object userContext) {
        // A null parameter is rejected with 100001 before the core is touched.
        if (param == null) {
            return 100001;
        }

        SAMICoreVoiceAssistantAudioData audioData = new SAMICoreVoiceAssistantAudioData();

        audioData.taskId = mParam.sessionId;
        audioData.data = param.data;
        audioData.refData = param.refData;
        // payloadParam is read without a null check, so callers must always supply one.
        audioData.extra = param.payloadParam.extra;

        SAMICoreBlock block = new SAMICoreBlock();

        block.dataType = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Audio_data;
        block.audioData = new SAMICoreVoiceAssistantAudioData[1];
        block.audioData[0] = audioData;
        block.numberAudioData = 1;
        block.userContext = userContext;

        // Audio goes through SAMICoreProcess as a block rather than as a property; the output
        // block argument is null.
        int ret = mSamiCore.SAMICoreProcess(block, null);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "send audio data failed " + ret);
        }
        return ret;
    }

    /**
     * 发送事件
     */
    private int sendSAMICoreEvent(EventDataParam eventParam, Object userContext) {
        // A null event is rejected with 100001 without touching the core.
        if (eventParam == null) {
            return 100001;
        }

        // 特殊处理响度策略
        if (eventParam.dataType == 201) {
            // The payload must be present and must be a LoudnessStrategyParam; another payload
            // type makes the cast throw ClassCastException.
            if (eventParam.eventParam == null) {
                return 100001;
            }
            LoudnessStrategyParam loudnessStrategyParam = (LoudnessStrategyParam)eventParam.eventParam;

            SAMICoreVoiceAssistantLoudnessStrategyParameter loudnessStrategyParameter = new SAMICoreVoiceAssistantLoudnessStrategyParameter();
            loudnessStrategyParameter.metaData = loudnessStrategyParam.metaData;
            loudnessStrategyParameter.loudNormAlgoType = loudnessStrategyParam.loudNormAlgoType;
            loudnessStrategyParameter.deviceAiData = loudnessStrategyParam.deviceAiData;
            loudnessStrategyParameter.audioDumpPath = loudnessStrategyParam.audioDumpPath;

            // Unlike the other events, this property carries no taskId and no user context.
            SAMICoreProperty property = new SAMICoreProperty();
            property.type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_LoudnessStrategy_Param;
            property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Set_Loudness_Strategy_Param;
            property.dataObjectArray = new SAMICoreVoiceAssistantLoudnessStrategyParameter[1];
            property.dataObjectArray[0] = loudnessStrategyParameter;
            property.dataArrayLen = 1;

            int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
            if (ret != 0) {
                SAMILogger.e(LOG_TAG, "send event " + eventParam.dataType + " failed " + ret);
            }
            return ret;
        }

        // Every other event type shares one property payload that holds only the current session's
        // taskId, plus the trigger type for 109.
        SAMICoreVoiceAssistantPropertyParameter propertyParameters = new SAMICoreVoiceAssistantPropertyParameter();
        propertyParameters.taskId = this.mParam.sessionId;

        SAMICoreProperty property = new SAMICoreProperty();

        property.type = SAMICoreDataType.SAMICoreDataType_Voice_Assistant_Property_Param;
        property.userContext = userContext;
        // The event's dataType picks the property id; for example, dataType 106 sends Pause_Call
        // with the same taskId payload as 105, 107 and 108.
        switch (eventParam.dataType) {
            case 105:
                property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Interrupt_Call;
                break;
            case 106:
                property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Pause_Call;
                break;
            case 107:
                property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Continue_Call;
                break;
            case 108:
                property.id = SAMICorePropertyId.SAMICore_PropertyId_Voice_Assistant_Reconnect_Call;
                break;
            case 109:
                property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Trigger_Bot;
                // For 109 a null payload returns 100001 before the core is called, even though the
                // property id has already been set.
                TriggerBotEventParam triggerBotEventParam = (TriggerBotEventParam) eventParam.eventParam;
                if (triggerBotEventParam == null) {
                    return 100001;
                }
                propertyParameters.triggerType = triggerBotEventParam.triggerBotType;
                break;
            // Any other dataType is logged and rejected with 100001; nothing is sent.
            default:
                SAMILogger.e(LOG_TAG, " not support data type " + eventParam.dataType);
                return 100001;
        }

        property.dataObjectArray = new SAMICoreVoiceAssistantPropertyParameter[1];
        property.dataObjectArray[0] = propertyParameters;
        property.dataArrayLen = 1;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "send event " + eventParam.dataType + " failed " + ret);
        }

        return ret;
    }

    /**
     * 处理sdk内部接收的事件
     */
    private int processSAMICoreEventReceived(EventDataParam param, Object userContext) {
        // Raw bytes received outside the core are passed in unparsed as a server event; the core
        // does any decoding and reports the results through the listeners.
        SAMICoreServerEvent serverEvent = new SAMICoreServerEvent();
        serverEvent.binaryData = param.data;

        SAMICoreProperty property = new SAMICoreProperty();
        property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Process_Server_Event;
        property.type = SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event;
        property.dataObjectArray = new SAMICoreServerEvent[1];
        property.dataObjectArray[0] = serverEvent;
        property.dataArrayLen = 1;
        property.userContext = userContext;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "process received event failed " + ret);
        }

        return ret;
    }

    /**
     * 处理sdk内部接收的音频数据
     */
    private int processSAMICoreAudioReceived(AudioDataParam param, Object userContext) {
        long nowTime = System.currentTimeMillis();

        SAMICoreServerEvent serverEvent = new SAMICoreServerEvent();
        // Received audio is always labelled with the fixed event name TTSResponse and carried as
        // binary data.
        serverEvent.event = "TTSResponse";
        serverEvent.binaryData = param.data;

        // textMsg is set only when payloadParam is present; if its extra is null the JSON object
        // stays empty, so textMsg becomes "{}", while extra "abc" gives {"extra":"abc"}.
        if (param.payloadParam != null) {
            JSONObject json = new JSONObject();
            try {
                if (param.payloadParam.extra != null) {
                    json.put("extra", param.payloadParam.extra);
                }

                serverEvent.textMsg = json.toString();
            } catch (JSONException e) {
                // A JSONException is rethrown unchecked instead of being returned as an error
                // code.
                throw new RuntimeException(e);
            }
        }

        SAMICoreProperty property = new SAMICoreProperty();
        property.id = SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant_Process_Server_Event;
        property.type = SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event;
        property.dataObjectArray = new SAMICoreServerEvent[1];
        property.dataObjectArray[0] = serverEvent;
        property.dataArrayLen = 1;
        property.userContext = userContext;

        int ret = mSamiCore.SAMICoreSetProperty(SAMICorePropertyId.SAMICorePropertyId_Voice_Assistant, property);
        if (ret != 0) {
            SAMILogger.e(LOG_TAG, "process received audio data failed " + ret);
        }

        return ret;
    }

    /**
     * SDK消息回调
     */
    static class SAMICoreCallback implements SAMICoreCallBackListener {

        /**
         * Keeps the user callback captured in init, so events keep reaching it after release
         * clears the task's own field.
         */
        private final ISpeechCallback userCallback;

        public SAMICoreCallback(ISpeechCallback cb) {
            userCallback = cb;
        }

        @Override
        public void onMessageReceived(SAMICoreCallBackEventType event, SAMICoreBlock block) {
            // Server events are delivered in the block's audioData array, and the first element is
            // cast to SAMICoreServerEvent; only that element is read.
            if (block.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
                SAMICoreServerEvent serverEvent = (SAMICoreServerEvent) (block.audioData[0]);
                if (userCallback != null) {
                    SpeechReceiverCallbackParam param = new SpeechReceiverCallbackParam();
                    param.event = serverEvent.event;
                    param.statusCode = serverEvent.statusCode;
                    param.statusText = serverEvent.statusText;
                    param.taskId = serverEvent.taskId;
                    param.messageId = serverEvent.messageId;
                    param.sessionId = serverEvent.sessionId;
                    // The server event's text message is exposed to the user as meta, and its
                    // binary payload as data.
                    param.meta = serverEvent.textMsg;
                    param.data = serverEvent.binaryData;

                    userCallback.onReceiverCallback(param, block.userContext);
                }
            } else if (block.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Connection_Event) {
                SAMICoreWebSocketConnectionEvent connectionEvent = (SAMICoreWebSocketConnectionEvent) block.audioData[0];
                String onlineEpId = connectionEvent.textMsg;
            }
        }
    }

    /**
     * 发往host网络通道的回调
     */
    static class HostCallback implements SAMICoreHostCallBackListener {
        /**
         * Holds the same captured user callback as SAMICoreCallback.
         */
        private final ISpeechCallback userCallback;

        public HostCallback(ISpeechCallback cb) {
            userCallback = cb;
        }

        @Override
        public void onSendToHost(SAMICoreCallBackEventType event, SAMICoreBlock block) {
            // Data the core hands to the host transport is forwarded as a sender callback; other
            // block types are ignored. Replies received by the host come back in through
            // processEventReceived and processAudioReceived.
            if (block.dataType == SAMICoreDataType.SAMICoreDataType_WebSocket_Server_Event) {
                SAMICoreServerEvent serverEvent = (SAMICoreServerEvent) (block.audioData[0]);
                SpeechSenderCallbackParam param = new SpeechSenderCallbackParam();
                param.event = serverEvent.event;
                // Only the event name, text message and binary data are passed on; status fields
                // are not copied for sender callbacks.
                param.meta = serverEvent.textMsg;
                param.data = serverEvent.binaryData;
                userCallback.onSenderCallback(param, block.userContext);
            }
        }
    }
}
