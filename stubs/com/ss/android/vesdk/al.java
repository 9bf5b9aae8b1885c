// Stand-in for the VE camera SDK (package com.ss.android.vesdk): the SDK's log printer, given each message with its level.
package com.ss.android.vesdk;

public interface al {
    void a(int level, String msg);
}
