// Stand-in for the speech SDK (com.alroren.audiosdk): the settings of speech synthesis on a handle.
package com.alroren.audiosdk.structures;

public class SAMICoreTtsContextCreateParameter {
    public String header;
    public String url;
    public String appKey;
    public String token;
    public String speaker;
    public String format;
    public String extra;
    public int sampleRate;
    public int bitRate;
    public boolean enableNetTransportCompress;
}
