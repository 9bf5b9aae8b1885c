// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): the result of pushing a public stream.
package com.ss.bytertc.engine.type;

public enum PublicStreamErrorCode { SUCCESS, PUSH_INVALID_PARAM, PUSH_INVALID_STATUS, PUSH_INTERNAL_ERROR }
