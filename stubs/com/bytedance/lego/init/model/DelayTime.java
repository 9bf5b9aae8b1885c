// Stand-in for the maker's start-up task library (com.bytedance.lego.init): how long after startDispatchDelayTask a delayed task runs.
package com.bytedance.lego.init.model;

public enum DelayTime {
    NO_DELAY(0),
    DELAY_1S(1000),
    DELAY_3S(3000),
    DELAY_5S(5000),
    DELAY_8S(8000),
    DELAY_10S(10000);

    private final int value;

    DelayTime(int value) {
        this.value = value;
    }

    /** The delay in milliseconds. */
    public int getValue() {
        return value;
    }

    /** The shortest delay that is at least the given milliseconds; the longest one beyond it. */
    public static DelayTime from(int millis) {
        for (DelayTime delay : values()) {
            if (delay.value >= millis) {
                return delay;
            }
        }
        return DELAY_10S;
    }
}
