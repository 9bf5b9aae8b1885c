/*
 * Holds the outcome of a verification as a success flag plus an optional error message.
 */
package com.zenlafen.tasm.service.security;

public class VerifyResult  {
    public boolean success;
    public String errorMessage;

    /**
     * Private, so instances come only from success() or failure(); a success leaves errorMessage
     * null.
     */
    private VerifyResult() {

    }

    public static VerifyResult success() {
        VerifyResult instance = new VerifyResult();
        instance.success = true;
        return instance;
    }

    public static VerifyResult failure(String errorMessage) {
        VerifyResult instance = new VerifyResult();
        instance.success = false;
        instance.errorMessage = errorMessage;
        return instance;
    }
}
