// Stand-in for the maker's page router (com.bytedance.router): the error thrown for a route that cannot open.
package com.bytedance.router.listener.error;

public class RouterException extends RuntimeException {
    public RouterException(Throwable cause) {
        super(cause);
    }

    public RouterException(String message) {
        super(message);
    }
}
