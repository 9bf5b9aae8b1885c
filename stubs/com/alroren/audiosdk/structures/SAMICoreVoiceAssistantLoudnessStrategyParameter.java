// Stand-in for the speech SDK (com.alroren.audiosdk): how the engine evens out the loudness of speech.
package com.alroren.audiosdk.structures;

public class SAMICoreVoiceAssistantLoudnessStrategyParameter {
    public String metaData;
    public String deviceAiData;
    public String audioDumpPath;
    public int loudNormAlgoType;
}
