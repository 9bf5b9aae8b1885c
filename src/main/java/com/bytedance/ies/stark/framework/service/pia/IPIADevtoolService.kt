/*
 * Exposes a single query for the PIA devtool version string.
 */
package com.bytedance.ies.stark.framework.service.pia

import com.bytedance.ies.stark.framework.service.IAutoService

/**
 * PIA Devtool信息
 */
interface IPIADevtoolService : IAutoService {

    fun getPIADevtoolVersion(): String
}
