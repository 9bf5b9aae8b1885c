// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): audio scenarios.
package com.ss.bytertc.engine.type;

public enum AudioScenarioType { MUSIC, HIGHQUALITY_COMMUNICATION, COMMUNICATION, MEDIA, GAMESTREAMING }
