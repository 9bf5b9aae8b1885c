/*
 * Callback for several chosen list items, given their texts, an int array of numbers and the
 * request code.
 */
package com.bytedance.ies.stark.framework.ui.dialog.iface;

public interface IMultiChoiceListDialogListener {
  void onListItemsSelected(CharSequence[] values, int[] numbers, int requestCode);
}
