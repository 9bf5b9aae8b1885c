// Stand-in for the speech SDK (com.alroren.audiosdk): a block of processed audio.
package com.alroren.audiosdk.structures;

public class SAMICoreAudioBin {
    public byte[] audioData;
}
