// Stand-in for the maker's IM SDK error (com.bytedance.im.core.history.IMError): a code and a message, made by its builder.
package com.bytedance.im.core.history;

public class IMError {
    private int code;
    private String message;
    /** The log id of the server call that failed, when there was one. */
    public String logId;

    public int getCode() { return code; }
    public String getMessage() { return message; }
    public String getErrorMsg() { return message; }

    @Override
    public String toString() { return "IMError{code=" + code + ", message=" + message + "}"; }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private final IMError error = new IMError();

        public Builder code(int code) { error.code = code; return this; }

        public Builder message(String message) { error.message = message; return this; }

        public IMError getError() { return error; }
    }
}
