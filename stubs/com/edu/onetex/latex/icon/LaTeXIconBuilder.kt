// Stand-in for the OneTeX formula renderer (com.edu.onetex.latex.icon): builds the plain layout of a formula.
package com.edu.onetex.latex.icon

import com.edu.onetex.latex.LaTeXEngine
import com.edu.onetex.latex.LaTeXParam

class LaTeXIconBuilder(private val param: LaTeXParam) {

    /** An empty source gives no icon, and the engine's parse error listeners are told. */
    fun build(): LaTeXIcon? {
        if (param.latex.isBlank()) {
            LaTeXEngine.parseError(param.latex, "empty formula", 1)
            return null
        }
        if (param.loggable) LaTeXEngine.log("LaTeXIconBuilder", "laid out ${param.latex}")
        return LaTeXIcon(param.latex, param)
    }

    /** The plain layout is made on the calling thread, so waiting for it is building it. */
    fun awaitBuild(): LaTeXIcon? = build()
}
