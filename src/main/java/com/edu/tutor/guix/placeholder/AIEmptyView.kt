package com.edu.tutor.guix.placeholder

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.brisabex.hippo.R
import com.edu.tutor.guix.button.AIButton

/**
 * Each child getter calls findViewById on every access and caches nothing.
 */
class AIEmptyView protected constructor() : LinearLayout(null) {
    private val layout_empty: LinearLayout
        get() = findViewById(R.id.layout_empty)
    private val net_error_main_image: ImageView
        get() = findViewById(R.id.net_error_main_image)
    private val net_error_title_text: TextView
        get() = findViewById(R.id.net_error_title_text)
    private val net_error_detail_text: TextView
        get() = findViewById(R.id.net_error_detail_text)
    private val net_error_retry_button: AIButton
        get() = findViewById(R.id.net_error_retry_button)
    private val layout_loading: ViewGroup
        get() = findViewById(R.id.layout_loading)

    /**
     * The loading status of the entire page.
     */
    @Keep
    enum class EmptyState {
        // @Keep stops code shrinking from renaming or removing these constants.
        START_LOAD, // start loading new page content.
        FINISH_LOAD, // finish loading new page content.
        ERROR, // error state.
        EMPTY, // the new page content is empty.
        ERROR_NO_LOADING, // error state without the loading layer.
    }
}
