// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): the lowest level the engine writes to its local log.
package com.ss.bytertc.engine.data;

public enum LocalLogLevel { INFO, WARNING, ERROR, NONE }
