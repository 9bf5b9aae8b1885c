// Stand-in for the RTC engine SDK (com.ss.bytertc.engine.type): the kinds of video device.
package com.ss.bytertc.engine.type;

public enum VideoDeviceType { VIDEO_DEVICE_TYPE_UNKNOWN, VIDEO_DEVICE_TYPE_RENDER_DEVICE, VIDEO_DEVICE_TYPE_CAPTURE_DEVICE, VIDEO_DEVICE_TYPE_SCREEN_CAPTURE_DEVICE }
