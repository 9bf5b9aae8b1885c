/*
 * Callback for one chosen list item, given its text, an int number and the dialog's request code.
 */
package com.bytedance.ies.stark.framework.ui.dialog.iface;

public interface IListDialogListener {
  void onListItemSelected(CharSequence value, int number, int requestCode);
}
