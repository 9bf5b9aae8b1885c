/*
 * Supplies the fixed type, scene, timeout and action for one verification request, and adds two
 * parameters to the query that VerifyQuery.buildQuery builds.
 */
package com.bytedance.bdturing.verify.query

import com.bytedance.bdturing.utils.QueryUtils

/**
 * 刷脸验证
 */
class BlockFaceQuery : VerifyQuery() {

    override fun appendParams(queryBuilder: StringBuilder) {
        // Appended after the base query and any preload flag.
        QueryUtils.appendParam(queryBuilder, "decision_config", "block-face")
        QueryUtils.appendParam(queryBuilder, "use_turing_bridge", 1)
    }

    override fun getType(): Int {
        return 9
    }

    override fun getScene(): String {
        return "twice_verify"
    }

    override fun getTimeout(): Int {
        return 6000
    }

    override fun getAction(): String {
        return "ecaf_verify"
    }

}
