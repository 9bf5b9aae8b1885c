// Stand-in for the speech SDK (com.alroren.audiosdk): the parameters of a session or task request.
package com.alroren.audiosdk.structures;

public class SAMICoreVoiceAssistantPropertyParameter {
    public String taskId;
    public String conversationId;
    public String chat;
    public String extra;
    public String trace;
    public int requestType;
    public boolean enableAudioInput;
    public boolean enableUploadAudio;
    public boolean enableTextReading;
    public boolean enableRealtimeVoiceCall;
    public boolean enablePlayer;
    public String sessionId;
    public int business;
    public int interruptType;
    public String sceneType;
    public String wakeupId;
    public int vuiQueryMode;
    public int triggerType;
    public int reconnectStatus;
    public String reconnectQuestionId;
    public String updateUIContextPayload;
    public float volume;
    public int playerStatus;
}
