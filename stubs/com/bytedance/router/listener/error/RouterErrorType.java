// Stand-in for the maker's page router (com.bytedance.router): why a route did not open.
package com.bytedance.router.listener.error;

public enum RouterErrorType {
    SCHEME_NOT_SUPPORTED,
    NO_ROUTE
}
