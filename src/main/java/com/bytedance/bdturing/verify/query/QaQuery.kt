/*
 * Question-answer request of type 3 whose query also reports whether it pops up, the uid, and a
 * dialog size setting read from SettingsManager at build time.
 */
package com.bytedance.bdturing.verify.query

import com.bytedance.bdturing.setting.SettingsManager
import com.bytedance.bdturing.utils.QueryUtils

class QaQuery(
    var uid: String? = null
) : VerifyQuery() {

    override fun appendParams(queryBuilder: StringBuilder) {
        // isPop is 1 until setHandled(true) is called, then 0.
        QueryUtils.appendParam(queryBuilder, "isPop", if (!getHandled()) 1 else 0)
        QueryUtils.appendParam(queryBuilder, "uid", uid)
        QueryUtils.appendParam(queryBuilder, "use_dialog_size_v2", SettingsManager.getDialogSizeV2())
    }

    override fun getType(): Int {
        return 3
    }

    override fun getScene(): String {
        return "qa"
    }

    override fun getTimeout(): Int {
        return 6000
    }

    override fun getAction(): String {
        return "qa"
    }
}
