// Stand-in for the AndroidX data binding runtime (androidx.databinding): inflates and binds a layout through the app's binder mapper and the mappers it depends on.
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class DataBindingUtil {
    private static DataBindingComponent sDefaultComponent = null;
    private static final List<DataBinderMapper> sMappers = new ArrayList<>();

    static {
        // The app's mapper is built with the app, so it is found by name, as the tool-made mapper would name it.
        try {
            addMapper((DataBinderMapper) Class.forName("com.brisabex.hippo.DataBinderMapperImpl").getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Takes a mapper once, with the mappers of the modules it depends on. */
    private static void addMapper(DataBinderMapper mapper) {
        for (DataBinderMapper known : sMappers) {
            if (known.getClass() == mapper.getClass()) return;
        }
        sMappers.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) addMapper(dependency);
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    /** Inflates the layout and binds its root; null for a layout that no mapper knows. */
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, DataBindingComponent component) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        return bind(component, attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view, layoutId);
    }

    /** Binds an inflated layout by the tag on its root, or hands back the binding it already has. */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding bound = ViewDataBinding.getBinding(root);
        if (bound != null) return (T) bound;
        Object tag = root.getTag();
        int layoutId = 0;
        for (DataBinderMapper mapper : sMappers) {
            if (layoutId == 0 && tag instanceof String) layoutId = mapper.getLayoutId((String) tag);
        }
        if (layoutId == 0) throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        return bind(sDefaultComponent, root, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        for (DataBinderMapper mapper : sMappers) {
            ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
            if (binding != null) return (T) binding;
        }
        return null;
    }
}
