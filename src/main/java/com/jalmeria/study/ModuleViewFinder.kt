/*
 * Looks up a module's view in the study fragment by using the module string as a tag; the result
 * is nullable.
 */
package com.jalmeria.study

import android.view.View

internal class ModuleViewFinder(private val fragment: StudyFragment) : (String) -> View? {

    fun findModuleView(module: String) : View? {
        return fragment.findViewByTag(module)
    }

    override fun invoke(module: String) = findModuleView(module)

}
