// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.data): main and screen streams.
package com.ss.bytertc.engine.data;

public enum StreamIndex { STREAM_INDEX_MAIN, STREAM_INDEX_SCREEN }
