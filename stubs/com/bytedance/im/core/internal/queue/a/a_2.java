// Stand-in for the maker's IM SDK request queue (com.bytedance.im.core.internal.queue.a): gets the answer, or the error, of a request the host sent, with the log id, the trace and the status.
package com.bytedance.im.core.internal.queue.a;

public interface a_2 {
    void a(c_2 result, String logId, String trace, int status);

    void a(Throwable error, String logId, String trace, int status);
}
