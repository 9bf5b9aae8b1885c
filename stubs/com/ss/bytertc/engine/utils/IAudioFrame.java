// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.utils): one audio frame with its data and extra info.
package com.ss.bytertc.engine.utils;

import com.ss.bytertc.engine.data.AudioChannel;
import com.ss.bytertc.engine.data.AudioSampleRate;
import java.nio.ByteBuffer;

public interface IAudioFrame {
    ByteBuffer getDataBuffer();

    ByteBuffer getExtraInfo();
    void setExtraInfo(ByteBuffer extraInfo);
    AudioSampleRate sample_rate();
    AudioChannel channel();
    /** The PCM bytes in the data buffer. */
    int data_size();
    int extraInfoSize();
}
