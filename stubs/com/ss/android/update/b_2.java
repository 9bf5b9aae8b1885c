// Stand-in for the update SDK (package com.ss.android.update): the progress of the new package's download, in bytes.
package com.ss.android.update;

public class b_2 {
    /** Bytes downloaded. */
    public int a;
    /** Bytes in all, 0 while unknown. */
    public int b;
}
