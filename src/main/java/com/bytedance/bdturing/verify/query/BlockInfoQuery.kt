/*
 * Fixes type 10, scene twice_verify, timeout 6000 and action info_verify for a request, differing
 * from the face request only in these values and decision_config.
 */
package com.bytedance.bdturing.verify.query

import com.bytedance.bdturing.utils.QueryUtils

/**
 * 信息验证
 */
class BlockInfoQuery : VerifyQuery() {

    override fun appendParams(queryBuilder: StringBuilder) {
        QueryUtils.appendParam(queryBuilder, "decision_config", "block-info_verify")
        // Sent as 1, the same as in the other twice_verify request.
        QueryUtils.appendParam(queryBuilder, "use_turing_bridge", 1)
    }

    override fun getType(): Int {
        return 10
    }

    override fun getScene(): String {
        return "twice_verify"
    }

    override fun getTimeout(): Int {
        return 6000
    }

    override fun getAction(): String {
        return "info_verify"
    }

}
