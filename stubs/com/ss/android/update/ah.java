// Stand-in for the update SDK (package com.ss.android.update): the download options the app sets; kept as given, the stand-in downloads nothing.
package com.ss.android.update;

public class ah {
    public int b;
    public boolean c;
    public int d;
}
