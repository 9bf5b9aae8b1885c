// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): which audio frames a registered processor is handed.
package com.ss.bytertc.engine.data;

public enum AudioProcessorMethod {
    AUDIO_FRAME_PROCESSOR_RECORD, AUDIO_FRAME_PROCESSOR_PLAYBACK, AUDIO_FRAME_PROCESSOR_REMOTE_USER, AUDIO_FRAME_PROCESSOR_EAR_MONITOR, AUDIO_FRAME_PROCESSOR_SCREEN
}
