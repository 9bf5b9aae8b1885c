// Stand-in for the update SDK (package com.ss.android.update): the download runner: goes on with a test version's download once the user took it, stops it when put off.
package com.ss.android.update;

public class ai {
    private static final ai INSTANCE = new ai();

    public static ai a() {
        return INSTANCE;
    }

    public void b() {
        ab info = ab.a();
        if (info.accepted && info.B() == 2 && info.z() == null) {
            info.O();
        }
    }

    public void c() {
        ab.a().downloading = false;
    }
}
