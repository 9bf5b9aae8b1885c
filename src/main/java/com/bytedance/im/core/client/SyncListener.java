/*
 * Receives sync reports keyed by syncId: status carries a phase and duration, and progress adds a
 * success flag.
 */
package com.bytedance.im.core.client;

public interface SyncListener {
    void onStatus(
            int syncId,
            int phase,
            long duration
    );

    void onProgress(
            int syncId,
            boolean success,
            int phase,
            long duration
    );
}
