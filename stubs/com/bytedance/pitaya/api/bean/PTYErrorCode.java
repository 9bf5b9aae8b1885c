// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api.bean): the error codes the core answers with.
package com.bytedance.pitaya.api.bean;

public enum PTYErrorCode {
    NOT_SETUP(1),
    PACKAGE_NOT_FOUND(2),
    PACKAGE_NOT_READY(3);

    private final int code;

    PTYErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
