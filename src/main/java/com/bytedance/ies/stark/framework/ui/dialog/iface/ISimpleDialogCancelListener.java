package com.bytedance.ies.stark.framework.ui.dialog.iface;

/**
 * Cancellation is reported apart from the button callbacks, with the request code.
 */
public interface ISimpleDialogCancelListener {
  /**
   * Called on cancellation of the dialog.
   *
   * @param requestCode id
   */
  void onCancelled(final int requestCode);
}
