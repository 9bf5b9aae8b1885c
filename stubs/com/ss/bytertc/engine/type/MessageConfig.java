// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): delivery modes of a room message.
package com.ss.bytertc.engine.type;

public enum MessageConfig { RELIABLE_ORDERED, UNRELIABLE_ORDERED, UNRELIABLE_UNORDERED }
