// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): states a room reports.
package com.ss.bytertc.engine.type;

public enum RoomState { JOIN_SUCCESS, JOIN_FAILED, LEFT }
