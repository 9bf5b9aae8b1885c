/*
 * Callback contract for a date dialog's positive and negative buttons.
 */
package com.bytedance.ies.stark.framework.ui.dialog.iface;

import java.util.Date;

public interface IDateDialogListener {
  void onPositiveButtonClicked(int requestCode, Date date);
  void onNegativeButtonClicked(int requestCode, Date date);
}
