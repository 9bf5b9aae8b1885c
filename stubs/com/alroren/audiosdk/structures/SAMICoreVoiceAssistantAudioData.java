// Stand-in for the speech SDK (com.alroren.audiosdk): one piece of audio written to a task.
package com.alroren.audiosdk.structures;

public class SAMICoreVoiceAssistantAudioData {
    public String taskId;
    public byte[] data;
    public byte[] refData;
    public String extra;
}
