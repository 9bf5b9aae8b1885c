// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): which frames a frame observer receives.
package com.ss.bytertc.engine.data;

public enum AudioFrameCallbackMethod { AUDIO_FRAME_CALLBACK_RECORD, AUDIO_FRAME_CALLBACK_PLAYBACK, AUDIO_FRAME_CALLBACK_MIXED, AUDIO_FRAME_CALLBACK_REMOTE_USER }
