// Stand-in for the hybrid container kit's web load error (package com.bytedance.ies.bullet.kit.web): the code and message of a failed page load.
package com.bytedance.ies.bullet.kit.web;

public class WebLoadException extends Exception {
    private final int errorCode;
    private final String errorMessage;

    public WebLoadException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
