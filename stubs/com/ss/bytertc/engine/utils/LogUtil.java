// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.utils): the levels of the engine's log messages.
package com.ss.bytertc.engine.utils;

public class LogUtil {
    public enum LogLevel { LOG_LEVEL_DEBUG, LOG_LEVEL_INFO, LOG_LEVEL_WARNING, LOG_LEVEL_ERROR }
}
