/*
 * Maps this module's data-binding layouts to their generated binding classes and lists the other
 * mappers the data-binding runtime should also consult. A layout ID is first turned into a small
 * index through layoutIdIndex, and the view's tag then selects the binding class; only one layout,
 * tagged layout/my_tab_options_item_view_0, is known here. The tag table and the BR-ID name table
 * live in nested holder classes, so each is built on its first use.
 */
package com.bytedance.edu.tutor.login2;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bytedance.edu.tutor.login.databinding.MyTabOptionsItemViewBindingImpl;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps layout resource IDs to indexes starting at 1; SparseIntArray.get returns 0 for an
     * absent key, which the lookups treat as an unknown layout.
     */
    private static final SparseIntArray layoutIdIndex = new SparseIntArray(1);

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int i) {
        int index = layoutIdIndex.get(i);
        if (index <= 0) {
            return null;
        }
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Index 1 is the only case handled: for ID 2131624438, registered below, a view tagged
        // layout/my_tab_options_item_view_0 gets a MyTabOptionsItemViewBindingImpl, and any other
        // tag throws.
        if (index != 1) {
            return null;
        }
        if ("layout/my_tab_options_item_view_0".equals(tag)) {
            return new MyTabOptionsItemViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for my_tab_options_item_view is invalid. Received: " + tag);
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int i) {
        // Returns null for a null or empty array, an unknown layout, or a first view that carries
        // a tag; only an untagged first view of a known layout throws.
        if (views == null || views.length == 0 || layoutIdIndex.get(i) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer num;
        // A null tag, or one absent from the table, gives 0; the one known tag gives 2131624438,
        // the same ID registered in layoutIdIndex.
        if (tag == null || (num = LayoutIdHolder.layoutTagIds.get(tag)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int i) {
        // IDs outside 0 to 15 give null, since SparseArray.get returns null for a missing key.
        return BrIdHolder.brIdNames.get(i);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(3);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.bytedance.edu.tutor.driver_tools.DataBinderMapperImpl());
        arrayList.add(new com.bytedance.edu.tutor.platform_xspace.DataBinderMapperImpl());
        return arrayList;
    }

    private static class BrIdHolder {
        static final SparseArray<String> brIdNames;

        static {
            MethodCollector.i(8323);
            brIdNames = new SparseArray<>(16);
            brIdNames.put(0, "_all");
            brIdNames.put(1, "item");
            brIdNames.put(2, "viewState");
            brIdNames.put(3, "vsDescription");
            brIdNames.put(4, "vsIconId");
            brIdNames.put(5, "vsInputIdFocusChange");
            brIdNames.put(6, "vsInputIdFocused");
            brIdNames.put(7, "vsInputIdValid");
            brIdNames.put(8, "vsInputIdentityNo");
            brIdNames.put(9, "vsInputName");
            brIdNames.put(10, "vsInputNameFocusChange");
            brIdNames.put(11, "vsInputNameFocused");
            brIdNames.put(12, "vsInputNameValid");
            brIdNames.put(13, "vsSubmitLocked");
            brIdNames.put(14, "vsTitle");
            brIdNames.put(15, "vsUnreadCount");
            MethodCollector.o(8323);
        }
    }

    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutTagIds;

        static {
            MethodCollector.i(8298);
            layoutTagIds = new HashMap<>(1);
            layoutTagIds.put("layout/my_tab_options_item_view_0", Integer.valueOf(2131624438));
            MethodCollector.o(8298);
        }
    }

    static {
        layoutIdIndex.put(2131624438, 1);
    }
}
