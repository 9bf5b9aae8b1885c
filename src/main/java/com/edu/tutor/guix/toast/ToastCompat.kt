/*
 * Patches a Toast's internal objects by reflection, only on API level 25, so that Throwables
 * raised while the system shows it are swallowed. It also maps TutorToastDuration to milliseconds.
 * patchToastInternals reads mTN and first tries to wrap its mShow Runnable in SafeRunnable. Only
 * if that write fails does it install SafeHandlerCallback on mTN's mHandler. The field helpers
 * share findField, and each reports failure as null or false instead of throwing.
 */
package com.edu.tutor.guix.toast

import android.os.Build
import android.os.Handler
import android.os.Message
import android.widget.Toast
import java.lang.reflect.Field
import java.lang.reflect.Modifier

object ToastCompat {
    val instance: ToastCompat get() = this
    fun hookToast(toast: Toast) {
        if (isAndroid71()) {
            patchToastInternals(toast)
        }
    }

    /**
     * Matches API 25 exactly; every other level is left unpatched.
     */
    private fun isAndroid71(): Boolean {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1
    }

    private fun patchToastInternals(t: Toast) {
        try {
            val mTN = getFieldValue(t, "mTN")
            if (mTN != null) {
                // patch TN.mShow
                val showRunnable = getFieldValue(mTN, "mShow")
                if (showRunnable is Runnable) {
                    // Returning here leaves the handler untouched once mShow is wrapped.
                    if (setFieldValue(mTN, "mShow", SafeRunnable(showRunnable))) {
                        return
                    }
                }

                // patch TN.mHandler
                val tnHandler = getFieldValue(mTN, "mHandler")
                if (tnHandler is Handler) {
                    val callback: Handler.Callback = SafeHandlerCallback(tnHandler)
                    // For messages without a Runnable, Handler.dispatchMessage consults mCallback
                    // before handleMessage, and a true return stops it there.
                    setFieldValue(tnHandler, "mCallback", callback)
                    return
                }
            }
        } catch (e: Exception) {
            //exception happens, just suppress
        }
    }

    private fun setFieldValue(target: Any?, fieldName: String, value: Any?): Boolean {
        val field: Field? = findField(target, fieldName)
        // A missing field makes let yield null, so the comparison with true returns false.
        return field?.let {
            try {
                if (Modifier.isFinal(field.modifiers)) {
                    // For a final field, the FINAL bit in Field's accessFlags is cleared so the
                    // write below is allowed. Any exception yields false.
                    val accessFlagsField = Field::class.java.getDeclaredField("accessFlags")
                    accessFlagsField.isAccessible = true
                    accessFlagsField.setInt(field, field.modifiers and Modifier.FINAL.inv())
                }
                if (!field.isAccessible) {
                    field.isAccessible = true
                }
                field[target] = value
                true
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } == true
    }

    private fun getFieldValue(target: Any?, fieldName: String): Any? = readField(target, findField(target, fieldName))

    private fun readField(target: Any?, field: Field?): Any? = try {
        if (null != field) {
            if (!field.isAccessible) {
                field.isAccessible = true
            }
            field[target]
        } else {
            null
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    private fun findField(target: Any?, fieldName: String): Field? {
        var targetClass: Class<*>? = target?.javaClass
        // Walks from the runtime class up to, but not including, Object, so inherited fields are
        // found. A null target returns null on the first pass.
        while (targetClass != Any::class.java) {
            try {
                return targetClass?.getDeclaredField(fieldName)
            } catch (e: NoSuchFieldException) {
                //continue
            }
            targetClass = targetClass?.superclass
        }
        return null
    }

    private class SafeHandlerCallback(private val delegate: Handler?) : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            try {
                // The delegate's own handleMessage runs inside the try. Returning true stops the
                // Handler from running it a second time.
                delegate?.handleMessage(msg)
            } catch (t: Throwable) {
                //ignore
            }
            return true
        }
    }

    private class SafeRunnable(private val delegate: Runnable?) : Runnable {
        override fun run() {
            try {
                delegate?.run()
            } catch (t: Throwable) {
                //ignore
            }
        }
    }

    fun getDurationMillis(duration: TutorToastDuration): Long {
        // Short is 1500 ms, Long is 5000 ms, and Default falls to the else branch at 3000 ms.
        return when (duration) {
            TutorToastDuration.Short -> {
                1500L
            }
            TutorToastDuration.Long -> {
                5000L
            }
            else -> 3000L
        }
    }
}
