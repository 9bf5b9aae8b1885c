// Stand-in for the speech SDK (com.alroren.audiosdk): an event of the speech server as the engine hands it on.
package com.alroren.audiosdk.structures;

public class SAMICoreServerEvent {
    public String event;
    public String taskId;
    public String messageId;
    public int statusCode;
    public String statusText;
    public String textMsg;
    public byte[] binaryData;
}
