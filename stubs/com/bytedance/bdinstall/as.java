// Stand-in for the maker's device-install SDK (com.bytedance.bdinstall): a failed request with its HTTP status.
package com.bytedance.bdinstall;

public class as extends Exception {
    public final int status;

    public as(int status, Throwable cause) {
        super("HTTP " + status, cause);
        this.status = status;
    }
}
