// Stand-in for the speech SDK (com.alroren.audiosdk): the first wake-up word's detection, handed to the engine to check.
package com.alroren.audiosdk.structures;

public class SAMICoreFirstWakeupProperty {
    public int type;
    public int background;
    public String sn;
    public String version;
    public float confidence;
    public float threshold;
    public String keywords;
    public float traceback;
    public float time;
    public float fallback_threshold;
    public String did;
    public String engine_version;
}
