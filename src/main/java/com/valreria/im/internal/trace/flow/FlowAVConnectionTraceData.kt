/*
 * Holds one connection trace: a chain of steps rooted at rootStep, guarded by a read-write lock.
 * Steps can be added until finish or setErrorAndFinish marks the trace finished, after which
 * addStep only logs. Finishing stamps the tail step's end time. toJson flattens the chain into one
 * object and writes a root error last, so that error wins over any step values.
 */
package com.valreria.im.internal.trace.flow

import com.valreria.im.internal.delegate.FlowLogger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import org.json.JSONException
import org.json.JSONObject

internal class FlowAVConnectionTraceData {

    @Volatile
    var rootStep: AbsFlowAVConnectionStep? = null
        get() {
            return field
        }

    @Volatile
    private var isFinished: Boolean = false

    /**
     * Records the error on the root step and then finishes; with no root step, only the finished
     * flag is set.
     */
    fun setErrorAndFinish(errorCode: Int, msg: String, finishTime: Long): Unit? {
        return mutex.write {
            rootStep?.errorCode = errorCode
            rootStep?.errorMessage = msg
            finish(finishTime)
        }
    }

    /**
     * The lock is reentrant, so addStep can call containsStep and setErrorAndFinish can call
     * finish while already holding the write lock.
     */
    private val mutex: ReentrantReadWriteLock = ReentrantReadWriteLock()

    private fun containsStep(step: AbsFlowAVConnectionStep): Boolean {
        return mutex.read {
            rootStep?.isPrecedingStep(step) == true
        }
    }

    fun findStep(stepName: String): AbsFlowAVConnectionStep? {
        return mutex.read {
            rootStep?.findStep(stepName)
        }
    }

    fun addStep(step: AbsFlowAVConnectionStep): FlowAVConnectionTraceData {
        mutex.write {
            if (isFinished) {
                FlowLogger.logDebug("FlowAVConnectionTraceData", "[addStep] Trace data is stabled, cannot add step.")
                return@write
            }
            val step1 = rootStep
            // The first step becomes the root with no previousStep, which findStep treats as
            // searching from itself.
            if (step1 == null) {
                step.previousStep = null
                rootStep = step
                return@write
            }
            // A step whose name is already in the chain is dropped, because isPrecedingStep
            // matches by stepName.
            if (containsStep(step)) {
                FlowLogger.logDebug("FlowAVConnectionTraceData", "[addStep] Repeat step, name: ${step.stepName}")
                return@write
            }
            step.previousStep = step1
            step1.addStep(step)
        }
        return this
    }

    fun logInfo() {
        mutex.read {
            val root = rootStep
            val steps = mutableListOf<AbsFlowAVConnectionStep>()
            var current: AbsFlowAVConnectionStep? = root
            while (current != null) {
                steps.add(current)
                current = current.nextStep
            }
            steps.forEach { step ->
                FlowLogger.logDebug("FlowAVConnectionTraceData", "[logInfo] $step")
            }
        }
    }

    fun finish(finishTime: Long): Unit? {
        return mutex.write {
            isFinished = true
            // markEndTime keeps an end time that is already set, so only the first finish time
            // reaches the tail step.
            rootStep?.getLastStep()?.markEndTime(finishTime)
        }
    }

    @Throws(JSONException::class)
    fun toJson(): JSONObject? {
        return mutex.read {
            val root = rootStep ?: run {
                return@read null
            }
            val json = JSONObject()
            root.toJson(json)
            // A nonzero root error replaces the error_code and error_msg written by the last step.
            if (rootStep?.errorCode != 0) {
                json.put("error_code", rootStep?.errorCode)
                json.put("error_msg", rootStep?.errorMessage)
            }
            json
        }
    }

    companion object
}
