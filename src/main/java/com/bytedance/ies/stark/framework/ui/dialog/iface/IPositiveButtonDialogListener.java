/*
 * Callback that receives the dialog's request code when the positive button is clicked.
 */
package com.bytedance.ies.stark.framework.ui.dialog.iface;

public interface IPositiveButtonDialogListener {
  void onPositiveButtonClicked(final int requestCode);
}
