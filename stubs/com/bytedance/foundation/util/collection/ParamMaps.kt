// Stand-in for the maker's foundation utilities (com.bytedance.foundation.util.collection): builds a Bundle from key-value pairs.
package com.bytedance.foundation.util.collection

import android.os.Bundle
import androidx.core.os.bundleOf

object ParamMaps {
    @JvmStatic
    fun of(vararg pairs: Pair<String, Any?>): Bundle = bundleOf(*pairs)
}
