// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): noise suppression levels.
package com.ss.bytertc.engine.type;

public enum AnsMode { ANS_MODE_DISABLE, ANS_MODE_LOW, ANS_MODE_MEDIUM, ANS_MODE_HIGH }
