/*
 * Answers data-binding lookups for this module and lists the mappers of four other modules as
 * dependencies. The layout-id and binding-id tables sit in nested holder classes, so each is built
 * only when getLayoutId or convertBrIdToString first touches it. The layout-id table and the
 * tag-required table are both empty. As a result, getLayoutId returns 0 and both getDataBinder
 * overloads return null.
 */
package com.brisabex.hippo;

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
   * Empty, so get returns its default 0 for every layout id and neither tag check below can throw.
   */
  private static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);

  private static class LayoutIdMap {
    static final HashMap<String, Integer> layoutIds;

    static {
      MethodCollector.i(16);
      layoutIds = new HashMap<String, Integer>(0);
      MethodCollector.o(16);
    }
  }

  private static class BrIdNames {
    static final SparseArray<String> brIdNames;

    static {
      MethodCollector.i(15);
      brIdNames = new SparseArray<String>(16);
      // Ids 0 through 15 fill all 16 slots of the initial capacity.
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
      MethodCollector.o(15);
    }
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int mLayoutId) {
    // A positive entry would mark a layout whose root view must carry a tag, and a missing tag
    // would fail fast with an exception.
    if (tagRequiredLayouts.get(mLayoutId) > 0) {
      final Object tag = view.getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int mLayoutId) {
    // A null or empty array returns null before views[0] is read, since that read would throw.
    if(views == null || views.length == 0) {
      return null;
    }
    if (tagRequiredLayouts.get(mLayoutId) > 0) {
      final Object tag = views[0].getTag();
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both give 0; the Integer from the map is unboxed only when a key is
    // found.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = LayoutIdMap.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 15 return null, which is SparseArray's default for an absent key.
    String tmpVal = BrIdNames.brIdNames.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 4 matches the four dependency mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(4);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.bytedance.edu.tutor.driver_tools.DataBinderMapperImpl());
    result.add(new com.bytedance.edu.tutor.login2.DataBinderMapperImpl());
    result.add(new com.bytedance.edu.tutor.platform_xspace.DataBinderMapperImpl());
    return result;
  }
}
