// Stand-in for the AndroidX data binding runtime (androidx.databinding): a binding holds its root view and the views its layout tags, takes variables, follows the observables it is bound to, and applies changes on the next main-thread turn or when its bindings are executed.
package androidx.databinding;

import androidx.lifecycle.LifecycleOwner;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;

import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
    private static final WeakHashMap<View, ViewDataBinding> sRootBindings = new WeakHashMap<>();
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());
    private final View mRoot;
    private LifecycleOwner mLifecycleOwner;
    private final Observable[] mObserved;
    private final Observable.OnPropertyChangedCallback[] mFieldListeners;
    private boolean mPendingRebind;

    /** Layouts included in a binding layout; this app's bindings include none. */
    public static class IncludedLayouts {
    }

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mObserved = new Observable[localFieldCount];
        mFieldListeners = new Observable.OnPropertyChangedCallback[localFieldCount];
    }

    /** A change in an observed object (local field localFieldId); true when it needs a rebind. */
    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    /** Observes the object in the given local field, in place of the one observed there before. */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Observable old = mObserved[localFieldId];
        if (old == observable) return false;
        if (old != null) old.removeOnPropertyChangedCallback(mFieldListeners[localFieldId]);
        mObserved[localFieldId] = observable;
        if (observable != null) {
            if (mFieldListeners[localFieldId] == null) {
                mFieldListeners[localFieldId] = new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int fieldId) {
                        if (onFieldChange(localFieldId, sender, fieldId)) requestRebind();
                    }
                };
            }
            observable.addOnPropertyChangedCallback(mFieldListeners[localFieldId]);
        }
        return true;
    }

    /** Runs the pending bindings on the next turn of the main thread, once however often it is asked. */
    protected void requestRebind() {
        synchronized (this) {
            if (mPendingRebind) return;
            mPendingRebind = true;
        }
        sUiHandler.post(() -> {
            synchronized (this) {
                mPendingRebind = false;
            }
            executePendingBindings();
        });
    }

    /** Marks the root as bound by this binding. */
    protected void setRootTag(View view) {
        sRootBindings.put(view, this);
    }

    /** The binding that a layout root was bound by, or null. */
    public static ViewDataBinding getBinding(View root) {
        return sRootBindings.get(root);
    }

    /**
     * Collects the layout's bound views by their tags: the root's "layout/<name>_<n>" and
     * "binding_<n>" below it give index n; untagged views with an id take their index from
     * viewsWithIds.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds, boolean isRoot) {
        Object tag = view.getTag();
        String text = tag instanceof String ? (String) tag : "";
        int index = -1;
        if (isRoot && text.startsWith("layout")) {
            index = Integer.parseInt(text.substring(text.lastIndexOf('_') + 1));
        } else if (text.startsWith("binding_")) {
            index = Integer.parseInt(text.substring("binding_".length()));
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) bindings[index] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) mapBindings(group.getChildAt(i), bindings, viewsWithIds, false);
        }
    }

    @Override
    public View getRoot() {
        return mRoot;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected abstract void executeBindings();

    /** Applies what changed since the last run, on the calling thread. */
    public void executePendingBindings() {
        if (hasPendingBindings()) executeBindings();
    }

    /** The owner whose lifecycle the binding follows. */
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    /** Lets go of the lifecycle owner; the binding runs no more. */
    public void unbind() {
        mLifecycleOwner = null;
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }
}
