/*
 * Mutable holder for an optional Bundle and an optional list of schemas.
 */
package com.bytedance.android.anniex.lite.flow.base

import android.os.Bundle
import com.bytedance.ies.bullet.service.schema.SchemaData

class DispatchData {
    @JvmField
    var bundle: Bundle? = null

    @JvmField
    var schemas: List<SchemaData>? = null
}
