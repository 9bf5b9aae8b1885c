// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): the kind of room a user joins.
package com.ss.bytertc.engine.type;

public enum ChannelProfile { CHANNEL_PROFILE_COMMUNICATION, CHANNEL_PROFILE_GAME, CHANNEL_PROFILE_CHAT_ROOM }
