// Stand-in for the toast helper (package toast): shows the text as a platform toast.
package toast

import android.widget.Toast
import com.bytedance.edu.tutor.tools.AppContextHolder

object ToastUtils {
    fun show(text: String) {
        Toast.makeText(AppContextHolder.getContext(), text, Toast.LENGTH_SHORT).show()
    }
}
