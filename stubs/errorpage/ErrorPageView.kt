// Stand-in for the error page kit's page contract (package errorpage): the view an error page shows and its image, texts and retry.
package errorpage

import android.view.View

interface ErrorPageView {
    val viewInstance: View

    fun setMainImage(resId: Int)

    fun setTitle(text: String)

    fun setDetail(text: String)

    fun setButtonText(text: String)

    fun setOnRetry(onRetry: () -> Unit)
}
