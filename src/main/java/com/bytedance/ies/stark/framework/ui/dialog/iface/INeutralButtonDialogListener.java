/*
 * Callback that receives the dialog's request code when the neutral button is clicked.
 */
package com.bytedance.ies.stark.framework.ui.dialog.iface;

public interface INeutralButtonDialogListener {
  void onNeutralButtonClicked(final int requestCode);
}
