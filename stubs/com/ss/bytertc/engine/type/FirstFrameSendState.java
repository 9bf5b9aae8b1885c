// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): whether the first frame of a stream went out.
package com.ss.bytertc.engine.type;

public enum FirstFrameSendState { FIRST_FRAME_SEND_STATE_SENDING, FIRST_FRAME_SEND_STATE_SENT, FIRST_FRAME_SEND_STATE_END }
