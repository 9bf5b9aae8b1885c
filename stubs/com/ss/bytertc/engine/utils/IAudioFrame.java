// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.utils): one audio frame with its data and extra info.
package com.ss.bytertc.engine.utils;

import java.nio.ByteBuffer;

public interface IAudioFrame {
    ByteBuffer getDataBuffer();

    ByteBuffer getExtraInfo();
}
