// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): audio sample rates.
package com.ss.bytertc.engine.data;

public enum AudioSampleRate { AUDIO_SAMPLE_RATE_AUTO, AUDIO_SAMPLE_RATE_8000, AUDIO_SAMPLE_RATE_16000, AUDIO_SAMPLE_RATE_32000, AUDIO_SAMPLE_RATE_44100, AUDIO_SAMPLE_RATE_48000 }
