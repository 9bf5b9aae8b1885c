/*
 * Lazy initializer for the note display's binding. Each call inflates the note layout with a
 * LayoutInflater from the given context and uses the view as its parent, so the owning view's lazy
 * runs it once.
 */
package com.bytedance.edu.tutor.solution.wrongquestion.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bytedance.edu.tutor.solution.databinding.ViewTutorWrongBookDetailNoteDisplayBinding

internal class NoteDisplayBindingInflater(private val context: Context, private val view: ViewGroup) :
    () -> ViewTutorWrongBookDetailNoteDisplayBinding {

    override fun invoke(): ViewTutorWrongBookDetailNoteDisplayBinding {
        return ViewTutorWrongBookDetailNoteDisplayBinding.inflate(LayoutInflater.from(context), view)
    }
}
