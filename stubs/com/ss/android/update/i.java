// Stand-in for the update SDK (package com.ss.android.update): the app's own update dialog, which the SDK shows in place of its own.
package com.ss.android.update;

public interface i {
    /** Shows the dialog. */
    void P_();

    /** Whether the dialog shows now. */
    boolean Q_();
}
