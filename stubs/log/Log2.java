// Stand-in for the maker's logging library (log): Log2 writes its messages to android.util.Log.
package log;

import android.util.Log;

public class Log2 {
    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
