/*
 * A package-private class whose only member is a private two-state enum.
 */
package com.ss.android.socialbase.monitor;

class DownloadMonitorReport {

    private enum INITSTATUS {
        HAS_INIT,
        NOT_INIT
    }
}
