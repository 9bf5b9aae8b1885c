// Stand-in for the maker's device-info helper (common): a large screen is a pad, as the app's pad adapter detects it.
package common

import com.bytedance.edu.tutor.utils.PadAdapter

object DeviceConfig {
    fun isLargeScreen(): Boolean = !PadAdapter.isNotPad()
}
