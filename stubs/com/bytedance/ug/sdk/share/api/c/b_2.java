// Stand-in for the maker's share SDK (com.bytedance.ug.sdk.share.api.c): the download progress dialog.
package com.bytedance.ug.sdk.share.api.c;

import android.content.DialogInterface;

public interface b_2 {
    /** Shows it. */
    void a();

    /** Dismisses it. */
    void b();

    void a(int progress);

    void a(DialogInterface.OnCancelListener listener);
}
