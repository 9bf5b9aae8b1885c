/*
 * Base for one timed step in a singly linked chain of connection steps. New steps are appended at
 * the tail through addStep, which also closes the old tail's end time with the new step's start.
 * toJson walks the chain and writes every step into one shared object, with subclasses adding
 * their own fields through appendToJson. Durations are measured from an earlier step of the same
 * chain, and that ordering is checked by following nextStep links.
 */
package com.valreria.im.internal.trace.flow

import com.valreria.im.internal.delegate.FlowEnvironment
import com.valreria.im.internal.delegate.FlowLogger
import org.json.JSONException
import org.json.JSONObject

abstract class AbsFlowAVConnectionStep(
    val stepName: String,
    val startTime: Long
) {

    /**
     * -1 means not yet ended; markEndTime and addStep only write it while it is at or below 0, so
     * the first end time set wins.
     */
    var endTime: Long = -1L

    var errorCode: Int = 0

    var errorMessage: String? = null

    /** First step of the chain this step was added to. */
    var previousStep: AbsFlowAVConnectionStep? = null

    var nextStep: AbsFlowAVConnectionStep? = null

    /**
     * The start-time check throws only when FlowEnvironment reports available; otherwise a zero or
     * negative start is accepted.
     */
    init {
        if (FlowEnvironment.isAvailable()) {
            check(startTime > 0L) {
                "start time($startTime) must be more than 0."
            }
        }
    }

    fun markEndTime(endTime: Long) {
        if (this.endTime <= 0L) {
            this.endTime = endTime
        }
    }

    fun findStep(name: String): AbsFlowAVConnectionStep? {
        // For a non-root step the search starts at the root, so earlier steps are found too; the
        // root has no previousStep and searches from itself.
        val root = previousStep
        return if (root != null) {
            findStepByName(root, name)
        } else {
            findStepByName(this, name)
        }
    }

    fun getDurationFrom(
        root: AbsFlowAVConnectionStep?,
        useRootStartTime: Boolean
    ): Long {
        if (root == null) {
            return -1L
        }
        val endTime = this.endTime
        // Example: root start 100, root end 120, this end 250 gives 150 from the root's start or
        // 130 from its end. The root must be this step or reachable from it through nextStep.
        if (endTime > 0L && endTime >= root.startTime) {
            if (!root.isPrecedingStep(this)) {
                FlowLogger.logDebug(
                    "AbsFlowAVConnectionStep",
                    "[getTotalDuration] The specified step(${root.stepName}) is not the preceding step to the current step($stepName)."
                )
                return -1L
            }
            // When measuring from root.endTime, a root that ended after this step would give a
            // value below -1, which is clamped to -1.
            return (this.endTime - if (useRootStartTime) root.startTime else root.endTime).coerceAtLeast(-1L)
        }
        // An unset or too-early end time throws only when FlowEnvironment is available; otherwise
        // the result is -1.
        if (FlowEnvironment.isAvailable()) {
            throw IllegalStateException(
                "Current step($stepName) end time is $endTime, it less than root(${root.stepName}) step start time ${root.startTime}."
            )
        }
        return -1L
    }

    fun computeDuration(startTime: Long, endTime: Long): Long {
        // Returns -1 for an unset start or an end before the start; start 40 and end 90 give 50.
        if (startTime <= 0 || endTime < startTime) {
            return -1L
        }
        return (endTime - startTime).coerceAtLeast(-1L)
    }

    fun isPrecedingStep(added: AbsFlowAVConnectionStep): Boolean {
        // Recurses forward through nextStep, so this is true for this step or any later one;
        // matching uses equals, which compares only stepName.
        return added == this || nextStep?.isPrecedingStep(added) == true
    }

    /**
     * Recurses to the tail; an unset tail endTime becomes the new step's start, so each step ends
     * where the next begins.
     */
    fun addStep(added: AbsFlowAVConnectionStep) {
        val nextStep = nextStep
        if (nextStep == null) {
            if (endTime <= 0L) {
                endTime = added.startTime
            }
            FlowLogger.logDebug("AbsFlowAVConnectionStep", "[addStep] current: $stepName, next: ${added.stepName}")
            this.nextStep = added
        } else {
            nextStep.addStep(added)
        }
    }

    fun getLastStep(): AbsFlowAVConnectionStep {
        val nextStep = nextStep
        if (nextStep == null) {
            return this
        }
        return nextStep.getLastStep()
    }

    @Throws(JSONException::class)
    fun toJson(param: JSONObject) {
        param.put("error_code", errorCode)
        param.put("error_msg", errorMessage)
        appendToJson(param)
        nextStep?.toJson(param)
    }

    @Throws(JSONException::class)
    protected abstract fun appendToJson(param: JSONObject)

    /**
     * Steps are equal when their names match, whatever their times or type; the duplicate check in
     * the trace data relies on this.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AbsFlowAVConnectionStep) return false

        if (stepName != other.stepName) return false

        return true
    }

    override fun hashCode(): Int {
        return stepName.hashCode()
    }

    protected fun describe(): String {
        return "stepName=$stepName, startTime=$startTime, endTime=$endTime, errorCode=$errorCode, errorMessage=$errorMessage"
    }

    companion object {
        fun findStepByName(
            root: AbsFlowAVConnectionStep?,
            name: String
        ): AbsFlowAVConnectionStep? {
            if (root == null) {
                return null
            }
            if (root.stepName != name) {
                return findStepByName(root.nextStep, name)
            }
            return root
        }
    }
}
