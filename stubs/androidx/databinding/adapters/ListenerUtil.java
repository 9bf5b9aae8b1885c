// Stand-in for the AndroidX data binding runtime (androidx.databinding.adapters): keeps one listener per view and key in the view's tags and hands back the one kept before.
package androidx.databinding.adapters;

import android.view.View;

public final class ListenerUtil {
    private ListenerUtil() {
    }

    /** Keeps the listener under the tag id and gives back the listener that was kept there before, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T trackListener(View view, T listener, int listenerResourceId) {
        T old = (T) view.getTag(listenerResourceId);
        view.setTag(listenerResourceId, listener);
        return old;
    }
}
