// Stand-in for the praise-dialog library (com.bytedance.praisedialoglib.b): what the host's dialog reports back to the library.
package com.bytedance.praisedialoglib.b

interface PraiseDialogListener {
    fun onDialogShow()
    fun onPrimaryClick()
    fun onSecondaryClick()
    fun onCloseClick()
}
