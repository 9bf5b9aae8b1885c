// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): how often and what audio properties are reported.
package com.ss.bytertc.engine.data;

public class AudioPropertiesConfig {
    public final int interval;
    public final boolean enableSpectrum;
    public final boolean enableVad;

    public AudioPropertiesConfig(int interval, boolean enableSpectrum, boolean enableVad) {
        this.interval = interval;
        this.enableSpectrum = enableSpectrum;
        this.enableVad = enableVad;
    }
}
