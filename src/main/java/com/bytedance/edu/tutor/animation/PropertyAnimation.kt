/*
 * Wraps an ObjectAnimator that animates named float properties of target. Each property's value
 * array lives in a field and becomes a PropertyValuesHolder stored under the property name in
 * holders. applyValues builds holders for every non-null array and pushes them all into the
 * animator. setTranslationX, setScaleX and setAlpha do the same for a single property at once.
 * Properties without such a setter get a holder only through applyValues.
 */
package com.bytedance.edu.tutor.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder

class PropertyAnimation : BaseAnimation() {
    /**
     * Created as an ObjectAnimator; getObjectAnimator casts back to it.
     */
    private var animator: Animator = ObjectAnimator()
    var target: Any? = null
    /**
     * One holder per property name; a new holder replaces the old one, so setValues gets at most
     * one per name.
     */
    private val holders = mutableMapOf<String, PropertyValuesHolder>()

    override fun getAnimator() = animator

    fun getObjectAnimator() = getAnimator() as ObjectAnimator

    override fun setRepeatCount2(value: Int) {
        getObjectAnimator().repeatCount = value
    }

    override fun setRepeatMode2(mode: Int) {
        getObjectAnimator().repeatMode = mode
    }

    /**
     * Assigning this field directly does not touch the animator; setTranslationX or applyValues
     * must follow.
     */
    var translationXValues: FloatArray? = null

    fun setTranslationX(values: FloatArray?) {
        translationXValues = values
        if (translationXValues != null) {
            // setValues receives every holder in the map, so holders for other properties stay on
            // the animator.
            PropertyValuesHolder.ofFloat("translationX", *translationXValues!!)?.let { v ->
                holders["translationX"] = v
                getObjectAnimator().setValues(*holders.values.toTypedArray())
            }
        }
    }

    /**
     * Has no setter of its own; applyValues is what turns it into a holder.
     */
    var translationYValues: FloatArray? = null

    var scaleXValues: FloatArray? = null

    fun setScaleX(values: FloatArray?) {
        scaleXValues = values
        if (scaleXValues != null) {
            PropertyValuesHolder.ofFloat("scaleX", *scaleXValues!!)?.let { v ->
                holders["scaleX"] = v
                getObjectAnimator().setValues(*holders.values.toTypedArray())
            }
        }
    }

    var scaleYValues: FloatArray? = null

    var alphaValues: FloatArray? = null

    fun setAlpha(values: FloatArray?) {
        alphaValues = values
        if (alphaValues != null) {
            PropertyValuesHolder.ofFloat("alpha", *alphaValues!!)?.let { v ->
                holders["alpha"] = v
                getObjectAnimator().setValues(*holders.values.toTypedArray())
            }
        }
    }

    var rotationValues: FloatArray? = null

    var rotationXValues: FloatArray? = null

    var rotationYValues: FloatArray? = null

    /**
     * ObjectAnimator looks up a setter on this object for each property name, e.g. setAlpha for
     * "alpha".
     */
    fun setTarget2(value: Any?) {
        target = value
        getObjectAnimator().target = target
    }

    // Reverses each configured value array in place and pushes it into its holder.
    override fun prepare() {
        // Only properties that already have a holder are touched. Example: alphaValues [0, 1]
        // becomes [1, 0], so alpha now runs from 1 to 0, and a second prepare restores [0, 1]. The
        // array passed to setAlpha is the same object, so the caller's copy is reversed too.
        holders.forEach {
            when (it.key) {
                "translationX" -> translationXValues?.run {
                    reverse()
                    holders["translationX"]?.setFloatValues(*this)
                }
                "translationY" -> translationYValues?.run {
                    reverse()
                    holders["translationY"]?.setFloatValues(*this)
                }
                "scaleX" -> scaleXValues?.run {
                    reverse()
                    holders["scaleX"]?.setFloatValues(*this)
                }
                "scaleY" -> scaleYValues?.run {
                    reverse()
                    holders["scaleY"]?.setFloatValues(*this)
                }
                "alpha" -> alphaValues?.run {
                    reverse()
                    holders["alpha"]?.setFloatValues(*this)
                }
                "rotation" -> rotationValues?.run {
                    reverse()
                    holders["rotation"]?.setFloatValues(*this)
                }
                "rotationX" -> rotationXValues?.run {
                    reverse()
                    holders["rotationX"]?.setFloatValues(*this)
                }
                "rotationY" -> rotationYValues?.run {
                    reverse()
                    holders["rotationY"]?.setFloatValues(*this)
                }
            }
        }
    }

    override fun start2() {
        // A running animator is left alone rather than restarted.
        if (getAnimator().isRunning) {
            return
        }
        getAnimator().start()
    }

    override fun cancel2() {
        getAnimator().cancel()
    }

    /**
     * Rebuilds the holder for every non-null array, replacing earlier ones. A holder whose array
     * was later set to null stays in the map and is still passed to setValues.
     */
    fun applyValues() {
        translationXValues?.let { values ->
            PropertyValuesHolder.ofFloat("translationX", *values)?.also { v ->
                holders["translationX"] = v
            }
        }
        translationYValues?.let { values ->
            PropertyValuesHolder.ofFloat("translationY", *values)?.also { v ->
                holders["translationY"] = v
            }
        }
        scaleXValues?.let { values ->
            PropertyValuesHolder.ofFloat("scaleX", *values)?.also { v ->
                holders["scaleX"] = v
            }
        }
        scaleYValues?.let { values ->
            PropertyValuesHolder.ofFloat("scaleY", *values)?.also { v ->
                holders["scaleY"] = v
            }
        }
        alphaValues?.let { values ->
            PropertyValuesHolder.ofFloat("alpha", *values)?.also { v ->
                holders["alpha"] = v
            }
        }
        rotationValues?.let { values ->
            PropertyValuesHolder.ofFloat("rotation", *values)?.also { v ->
                holders["rotation"] = v
            }
        }
        rotationXValues?.let { values ->
            PropertyValuesHolder.ofFloat("rotationX", *values)?.also { v ->
                holders["rotationX"] = v
            }
        }
        rotationYValues?.let { values ->
            PropertyValuesHolder.ofFloat("rotationY", *values)?.also { v ->
                holders["rotationY"] = v
            }
        }
        getObjectAnimator().setValues(*holders.values.toTypedArray())
    }

    companion object
}
