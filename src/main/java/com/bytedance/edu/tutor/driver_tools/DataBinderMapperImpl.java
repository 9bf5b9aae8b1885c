/*
 * Supplies this module's layout, tag and binding-id lookups to the data binding framework from
 * tables that hold no layouts, and names the base adapters mapper as its one dependency. Each
 * holder class fills its table in a static block, so a table is built the first time its holder is
 * touched.
 */
package com.bytedance.edu.tutor.driver_tools;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.bytedance.frameworks.apm.trace.MethodCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * SparseIntArray.get yields 0 for a missing key, so the tag checks below fire only for layouts
     * mapped here to a positive value.
     */
    private static final SparseIntArray tagRequired = new SparseIntArray(0);


    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int tag = tagRequired.get(layoutId);
        if (tag > 0 && view.getTag() == null)
            throw new RuntimeException("view must have a tag");
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        // A null or empty array skips the tag check; otherwise only the first view's tag is
        // inspected.
        if (view == null || view.length == 0) {
        } else {
            int tag = tagRequired.get(layoutId);
            if (tag > 0 && view[0].getTag() == null)
                throw new RuntimeException("view must have a tag");

        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null)
            return 0;
        final Integer tmpVal = LayoutIdHolder.layoutIdMap.get(tag);
        // Unknown tags give 0, the same value returned for a null tag.
        return tmpVal == null ? 0 : tmpVal;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for ids absent from the table; only id 0 maps to "_all".
        return BrIdHolder.brIdNames.get(localId);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The one-element list is how this mapper hands the base adapters mapper to the framework
        // as its dependency.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static class BrIdHolder {
        static final SparseArray<String> brIdNames;

        static {
            MethodCollector.i(158);
            brIdNames = new SparseArray<String>(1);
            brIdNames.put(0, "_all");
            MethodCollector.o(158);
        }
    }

    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIdMap;

        static {
            MethodCollector.i(157);
            layoutIdMap = new HashMap<String, Integer>(0);
            MethodCollector.o(157);
        }
    }

}
