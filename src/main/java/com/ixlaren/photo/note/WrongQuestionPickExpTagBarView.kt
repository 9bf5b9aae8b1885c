/*
 * Tag bar view that inflates its layout through a view binding, shows a book name and passes two
 * click actions to caller-supplied listeners.
 */
package com.ixlaren.photo.note

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.ixlaren.photo.databinding.PhotosearchViewWrongQuestionPickExpTagBarBinding
import dt.onAntiShake

class WrongQuestionPickExpTagBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Built on first access, which happens in init; NONE skips locking, so access must stay on one
     * thread.
     */
    private val binding: PhotosearchViewWrongQuestionPickExpTagBarBinding by lazy(LazyThreadSafetyMode.NONE) {
        PhotosearchViewWrongQuestionPickExpTagBarBinding.c(
            LayoutInflater.from(
                context
            ),
            this, true
        )
    }
    private var onBookClickListener: (() -> Unit)? = null
    private var onSetTagClickListener: (() -> Unit)? = null

    init {
        // Until the setters below run, both listeners are null and clicks are ignored.
        binding.b.onAntiShake { onBookClickListener?.invoke() }
        binding.e.onAntiShake { onSetTagClickListener?.invoke() }
    }

    fun setBookName(name: String?) {
        // A null name clears the text instead of failing.
        binding.h.text = name.orEmpty()
    }

    fun setOnBookClickListener(listener: () -> Unit) {
        onBookClickListener = listener
    }

    fun setOnSetTagClickListener(listener: () -> Unit) {
        onSetTagClickListener = listener
    }

}
