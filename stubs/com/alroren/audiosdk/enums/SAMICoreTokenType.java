// Stand-in for the speech SDK (com.alroren.audiosdk): the kind of token a context is created with.
package com.alroren.audiosdk.enums;

public enum SAMICoreTokenType {
    TOKEN_TO_B;

    /** The number the engine reads the kind by. */
    public int getValue() {
        return ordinal();
    }
}
