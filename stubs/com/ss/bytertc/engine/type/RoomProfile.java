// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): room profiles.
package com.ss.bytertc.engine.type;

public enum RoomProfile { COMMUNICATION, LIVE_BROADCASTING, GAME, CHAT_ROOM }
