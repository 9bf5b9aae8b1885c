// Stand-in for the maker's RPC library (com.bytedance.rpc): the error an RPC call ends with; f_3 names the stage that failed ("transport", "serialize", "deserialize").
package com.bytedance.rpc;

public class f extends RuntimeException {
    public String f_3;

    public f(String message, Throwable cause) {
        super(message, cause);
    }
}
