// Stand-in for the OneTeX formula renderer (com.edu.onetex): starts the engine for the application.
package com.edu.onetex

import android.app.Application
import com.edu.onetex.latex.LaTeXEngine

object OneTeXInitializer {
    @JvmStatic
    fun init(application: Application) {
        LaTeXEngine.markInitialized()
        LaTeXEngine.log("OneTeX", "initialized for ${application.packageName}")
    }
}
