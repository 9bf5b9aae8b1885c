// Stand-in for the maker's utility library (com.bytedance.common.utility): the name callers give the HTTP error status exception (c_2).
package com.bytedance.common.utility;

public class CommonHttpException extends c_2 {
    public CommonHttpException(int status, String message) {
        super(status, message);
    }
}
