// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): where and how much the engine logs locally.
package com.ss.bytertc.engine.data;

public class RTCLogConfig {
    public final LocalLogLevel logLevel;
    public final String logPath;
    public final int logFileSize;
    public final String logFilenamePrefix;

    public RTCLogConfig(LocalLogLevel logLevel, String logPath, int logFileSize, String logFilenamePrefix) {
        this.logLevel = logLevel;
        this.logPath = logPath;
        this.logFileSize = logFileSize;
        this.logFilenamePrefix = logFilenamePrefix;
    }
}
