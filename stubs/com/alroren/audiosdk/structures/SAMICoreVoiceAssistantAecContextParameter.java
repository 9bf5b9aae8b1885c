// Stand-in for the speech SDK (com.alroren.audiosdk): the settings an echo-cancelling handle is created with.
package com.alroren.audiosdk.structures;

public class SAMICoreVoiceAssistantAecContextParameter {
    public String modelPath;
    public int refSampleRate;
    public int refNumberChannel;
    public int srcSampleRate;
    public int srcNumberChannel;
    public String audioDumpPath;
    public String micSelectConfig;
}
