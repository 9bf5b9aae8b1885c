// Stand-in for the performance switches of the app's modified Lottie (com.airbnb.lottie.f.d), which the served Lottie lacks: the flags are kept for their readers and change nothing else.
package com.airbnb.lottie.f

object d {
    object a_2 {
        /** The optimisation switch. */
        @JvmField var a: Boolean = false
        /** Frame-rate optimisation. */
        @JvmField var c: Boolean = false
        /** Render-mode optimisation. */
        @JvmField var e: Boolean = false
    }
}
