// Stand-in for the maker's push library (com.bytedance.push.process): tells whether a process runs the app's start-up; plain, push has no processes of its own here.
package com.bytedance.push.process;

import android.content.Context;

public class ProcessChecker {
    public static boolean shouldInitApp(Context context) {
        return true;
    }
}
