/*
 * Wraps a PlaySeeker view as a Lynx UI element. createView delegates to the overridable
 * createSeeker, which installs a state reporter on the seeker. For the seekbegin, seekchanged and
 * seekend states, that reporter builds a c_2 carrying the state's params and hands it to the
 * context's e. The duration and currentDuration props reach the seeker through setDuration and
 * setProgress, which write its max and progress on mView.
 */
package com.bytedance.ies.xelement

import android.content.Context
import com.bytedance.frameworks.apm.trace.MethodCollector
import com.bytedance.ies.xelement.view.PlaySeeker
import com.zenlafen.tasm.event.c_2
import com.zenlafen.tasm.behavior.ui.LynxUI

/**
 * Seeker, please refer to [PlaySeeker] for more details.
 * Props List:
 * - duration: Int
 * - currentDuration: Int
 * Events:
 * - seekbegin
 * - seekchanged
 * - seekend
 */
class LynxSeekerManager protected constructor() : LynxUI<PlaySeeker>(null as Context?) {

    /**
     * Every body in this class sits between MethodCollector.i and MethodCollector.o with the same
     * number, so the view is held in a local to let o run before returning.
     */
    override fun createView(context: Context): PlaySeeker {
        MethodCollector.i(37555)
        val view = createSeeker(context)
        MethodCollector.o(37555)
        return view
    }

    /**
     * Subclasses can override this to supply a differently configured seeker, and createView
     * returns whatever it builds.
     */
    protected open fun createSeeker(context: Context): PlaySeeker {
        MethodCollector.i(37264)
        val seeker = PlaySeeker(context).apply {
            // The third reporter argument is ignored, so only the state name and params decide
            // what is sent.
            setStateReporter { stateName, params, _ ->
                val eventName: String
                val refinedParams: Map<String, Any?>
                // Each of the three known names maps to itself with params passed through
                // unchanged. Any other name, such as "seekcancel", yields an empty name and empty
                // params, and the guard below then drops it.
                when (stateName) {
                    "seekbegin" -> {
                        eventName = "seekbegin"
                        refinedParams = params
                    }
                    "seekchanged" -> {
                        eventName = "seekchanged"
                        refinedParams = params
                    }
                    "seekend" -> {
                        eventName = "seekend"
                        refinedParams = params
                    }
                    else -> {
                        eventName = ""
                        refinedParams = emptyMap()
                    }
                }

                // Unknown states are not forwarded to the event emitter
                mContext?.e?.takeIf { eventName.isNotEmpty() }?.let {
                    // One c_2 is built per report from this UI's sign and the name, and every
                    // param is copied into it through a before it goes to it.a. Nothing is sent
                    // when mContext or its e is null.
                    c_2(sign, eventName).apply {
                        refinedParams.forEach { (k, v) ->
                            a(k, v)
                        }
                    }.also { event -> it.a(event) }
                }
            }
        }
        MethodCollector.o(37264)
        return seeker
    }

    @com.zenlafen.tasm.behavior.s(a = "currentDuration")
    fun setProgress(progress: Int) {
        MethodCollector.i(37356)
        // The progress goes straight to the view, with no check against the current duration here.
        mView.setProgress(progress)
        MethodCollector.o(37356)
    }

    @com.zenlafen.tasm.behavior.s(a = "duration")
    fun setDuration(duration: Int) {
        MethodCollector.i(37456)
        // Any duration prop, even 0, enables the seeker before its max is set.
        mView.isEnabled = true
        mView.setMax(duration)
        MethodCollector.o(37456)
    }

    companion object

}
