// Stand-in for the speech SDK (com.alroren.audiosdk): the event types the engine reports to its listener, each with its int value.
package com.alroren.audiosdk.enums;

public enum SAMICoreCallBackEventType {
    WebSocketStateChanged(1),
    TaskStarted(100),
    TaskFailed(101),
    SessionStarted(150),
    SessionFinished(152),
    SessionFailed(153),
    SessionCanceled(154),
    SessionConfResponse(155),
    RequestRetried(156),
    TTS_Started(350),
    TTSSentenceStart(351),
    TTSSentenceEnd(352),
    TTSResponse(353),
    TTSEnded(359),
    ASRInfo(450),
    ASRResponse(451),
    ASREnded(459),
    AudioUploadEnded(460),
    ChatResponse(550),
    ChatEnded(559),
    SpeechStarted(600),
    SpeechEnded(601),
    PlayerStarted(650),
    PlayerStopped(651),
    BotTriggered(700),
    VuiReset(701),
    CallDisConnectedWithRetry(702);

    private final int value;

    SAMICoreCallBackEventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
