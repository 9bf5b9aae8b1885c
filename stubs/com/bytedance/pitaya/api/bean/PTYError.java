// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api.bean): an error code with its message.
package com.bytedance.pitaya.api.bean;

public class PTYError {
    private final int code;
    private final String msg;

    public PTYError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "PTYError{code=" + code + ", msg=" + msg + "}";
    }
}
