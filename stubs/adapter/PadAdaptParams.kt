// Stand-in for the maker's pad-adapter helper (package adapter): the pad fitting of a view, found by its own id.
package adapter

import android.view.View
import com.bytedance.edu.tutor.tools.PadViewConfig

fun View.createAdaptParams(): PadViewConfig = PadViewConfig(id)
