/*
 * Groups the negative, neutral and positive button callbacks so that one implementer receives all
 * three.
 */
package com.bytedance.ies.stark.framework.ui.dialog.iface;

public interface ISimpleDialogListener
                extends INegativeButtonDialogListener,
                        INeutralButtonDialogListener,
                        IPositiveButtonDialogListener {

}
