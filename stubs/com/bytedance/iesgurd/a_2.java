// Stand-in for the resource package updater (com.bytedance.iesgurd): plain; an update notice pushed to it is only
// logged, and no package is fetched.
package com.bytedance.iesgurd;

import android.util.Log;

public class a_2 {
    public static final a_2 a_5 = new a_2();

    public void a(byte[] notice) {
        Log.i("ResourceUpdater", "update notice of " + notice.length + " bytes");
    }
}
