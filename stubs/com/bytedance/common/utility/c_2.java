// Stand-in for the maker's utility library (com.bytedance.common.utility): a request answered with an HTTP error status.
package com.bytedance.common.utility;

public class c_2 extends Exception {
    public final int a;

    public c_2(int status, String message) {
        super(message);
        this.a = status;
    }
}
