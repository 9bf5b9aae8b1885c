// Stand-in for the speech SDK (com.alroren.audiosdk): the settings of speech recognition on a handle.
package com.alroren.audiosdk.structures;

public class SAMICoreAsrContextCreateParameter {
    public String header;
    public String url;
    public String appKey;
    public String token;
    public String model;
    public String language;
    public String format;
    public String extra;
    public String audio_src;
    public int sampleRate;
    public int channel;
    public int audio_cache_size;
    public int enable_net_transport_compress;
    public boolean enable_audio_cache;
    public boolean enable_punctuation;
    public boolean enable_remove_first_audio_data;
}
