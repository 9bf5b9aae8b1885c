/*
 * Callback that receives the dialog's request code when the negative button is clicked.
 */
package com.bytedance.ies.stark.framework.ui.dialog.iface;

public interface INegativeButtonDialogListener {
  void onNegativeButtonClicked(final int requestCode);
}
