// Stand-in for the maker's loading dialog (loading): a plain dialog that shows a spinner while a request runs.
package loading

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

class LoadingDialog(context: Context) : Dialog(context) {
    init {
        setCancelable(false)
        setContentView(ProgressBar(context))
    }
}
