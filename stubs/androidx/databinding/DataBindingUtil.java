// Stand-in for the AndroidX data binding runtime (androidx.databinding): inflates a layout for a binding.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    /** Inflates the layout; no generated binder is registered here, so the result is null. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, DataBindingComponent component) {
        inflater.inflate(layoutId, parent, attachToParent);
        return null;
    }

    /** Binds an inflated layout; no generated binder is registered here, so the result is null. */
    public static <T extends ViewDataBinding> T bind(View root) {
        return null;
    }
}
