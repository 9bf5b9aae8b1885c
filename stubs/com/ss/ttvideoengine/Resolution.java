// Stand-in for the video engine SDK (com.ss.ttvideoengine): the resolutions an engine can be asked to play.
package com.ss.ttvideoengine;

public enum Resolution {
    Standard, High, SuperHigh, ExtremelyHigh
}
