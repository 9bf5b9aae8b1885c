// Stand-in for the speech SDK (com.alroren.audiosdk): one piece of text written to a speech task.
package com.alroren.audiosdk.structures;

public class SAMICoreVoiceAssistantTextData {
    public String taskId;
    public String text;
}
