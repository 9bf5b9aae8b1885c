// Stand-in for the maker's monitoring library (com.bytedance.services.apm.api): reports a state that should not happen.
package com.bytedance.services.apm.api;

public interface IEnsure {
    void ensureNotReachHere(String message);

    void ensureNotReachHere(Throwable throwable, String message);
}
