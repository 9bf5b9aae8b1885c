/*
 * Resolves data-binding classes for this module: given a layout resource id and its inflated root
 * view, it checks the view's tag and constructs the matching binding. One layout is registered,
 * the parent authentication popup, so layoutIdMap and layoutIdByName each hold one entry, while
 * brIdNames lists bindable property names. collectDependencies names two further mappers that can
 * answer lookups this class does not.
 */
package com.bytedance.edu.tutor.platform_xspace;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bytedance.edu.tutor.platform_xspace.databinding.CommonAccFragmentParentAuthenticationPopupBindingImpl;
import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to an internal index starting at 1; SparseIntArray.get returns 0
     * for an absent key, which getDataBinder treats as an unknown layout.
     */
    private static final SparseIntArray layoutIdMap = new SparseIntArray(1);

    // Maps layout tag names to layout resource ids.
    private static class LayoutIdHolder {
        /**
         * Because it lives in a nested holder class, this map is built only when LayoutIdHolder is
         * first accessed, which here happens on the first getLayoutId call.
         */
        static final HashMap<String, Integer> layoutIdByName;

        static {
            MethodCollector.i(3089);
            layoutIdByName = new HashMap<String, Integer>(1);
            layoutIdByName.put("layout/common_acc_fragment_parent_authentication_popup_0", Integer.valueOf(2131624094));
            MethodCollector.o(3089);
        }
    }

    static {
        layoutIdMap.put(2131624094, 1);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View view, int i) {
        // For example, i = 2131624094 gives index 1, so the tag must equal the popup's layout tag;
        // any other id gives 0 and the method returns null without reading the tag.
        int i2 = layoutIdMap.get(i);
        if (i2 > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else if (i2 != 1) {
                return null;
            } else {
                if ("layout/common_acc_fragment_parent_authentication_popup_0".equals(tag)) {
                    return new CommonAccFragmentParentAuthenticationPopupBindingImpl(dataBindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for common_acc_fragment_parent_authentication_popup is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent dataBindingComponent, View[] viewArr, int i) {
        // Null is returned for a null or empty array, an unregistered layout, or a tagged first
        // view; the method throws only when the layout is registered and the first view has no
        // tag, so no multi-root binding is produced here.
        if (viewArr == null || viewArr.length == 0 || layoutIdMap.get(i) <= 0 || viewArr[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    @Override
    public int getLayoutId(String str) {
        Integer num;
        // A null name or an unlisted one yields 0, matching the value used for unknown layouts.
        if (str == null || (num = LayoutIdHolder.layoutIdByName.get(str)) == null) {
            return 0;
        }
        return num.intValue();
    }

    @Override
    public String convertBrIdToString(int i) {
        // SparseArray.get returns null for any id outside 0 to 11.
        return BrIdHolder.brIdNames.get(i);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> arrayList = new ArrayList<>(2);
        arrayList.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        arrayList.add(new com.bytedance.edu.tutor.driver_tools.DataBinderMapperImpl());
        return arrayList;
    }

    // Maps binding resource ids to their property names.
    private static class BrIdHolder {
        static final SparseArray<String> brIdNames;

        static {
            MethodCollector.i(3088);
            brIdNames = new SparseArray<>(12);
            brIdNames.put(0, "_all");
            brIdNames.put(1, "viewState");
            brIdNames.put(2, "vsDescription");
            brIdNames.put(3, "vsInputIdFocusChange");
            brIdNames.put(4, "vsInputIdFocused");
            brIdNames.put(5, "vsInputIdValid");
            brIdNames.put(6, "vsInputIdentityNo");
            brIdNames.put(7, "vsInputName");
            brIdNames.put(8, "vsInputNameFocusChange");
            brIdNames.put(9, "vsInputNameFocused");
            brIdNames.put(10, "vsInputNameValid");
            brIdNames.put(11, "vsSubmitLocked");
            MethodCollector.o(3088);
        }
    }
}
