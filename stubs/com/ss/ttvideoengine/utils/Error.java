// Stand-in for the video engine SDK (com.ss.ttvideoengine.utils): an engine error with its code, type and domain.
package com.ss.ttvideoengine.utils;

public class Error {
    public final int code;
    public final int type;
    public final String domain;
    public final String description;

    public Error(String domain, int code, int type, String description) {
        this.domain = domain;
        this.code = code;
        this.type = type;
        this.description = description;
    }
}
