package com.bytedance.android.monitorV2.entity

/**
 * With all defaults, errorCode equals the reserved domain value because the offset is 0.
 */
class UnifiedError(val errorDomain: Int = UnifyErrorDomain.AnnieXUnifyErrorDomainReserved.errorDomain, val unifyErrorMsg: String = "", errorOffset: Int = 0)
{
    // The code is the domain base value plus the offset within that domain
    val errorCode: Int = errorDomain + errorOffset
}
