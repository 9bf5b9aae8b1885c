/*
 * Classifies pitch and roll from the orientation sensor into a direction and reports it in two
 * ways. Every change of the raw classification goes to the direction listener as BalanceData. Each
 * move between the upright and sideways poses goes to the angle listener as a (from, to) angle
 * pair. handleAccelerometer drives both, tracking reportedDirection for the first and
 * currentDirection for the second. start and stop register and remove this object with the
 * SensorManager.
 */
package com.ixlaren.photo.sensor.orientation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.ixlaren.photo.search.PhotoSearchFacade
import kotlin.math.abs

internal class SensorOrientationDetector : SensorEventListener, OrientationSensor {

    /**
     * Lazy, but sensorAvailable reads it during construction, so the context from
     * PhotoSearchFacade must already be available.
     */
    private val sensorManager by lazy {
        PhotoSearchFacade.getContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    private var currentDirection = Direction.VERTICAL
    private var reportedDirection = Direction.UNKNOWN
    private var angleListener: (angle: Pair<Int, Int>) -> Unit = {}
    private var directionListener: ((BalanceData) -> Unit) = {}
    private val sensorAvailable: Boolean = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null
    /**
     * Set once from sensorAvailable and never changed in this class, so isEnabled and direction
     * reports follow whether the sensor exists.
     */
    private var directionEnabled: Boolean = sensorAvailable

    override fun start() {
        // Removing any earlier registration first avoids duplicate callbacks when start is called
        // again.
        sensorManager.unregisterListener(this)
        val sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION)
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    override fun stop() {
        sensorManager.unregisterListener(this)
    }

    override fun isAvailable(): Boolean {
        return sensorAvailable;
    }

    override fun isEnabled(): Boolean {
        return directionEnabled;
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event?.sensor?.type == Sensor.TYPE_ORIENTATION) {
            handleAccelerometer(event)
        }
    }

    // values[1] is the pitch and values[2] the roll, both in degrees
    private fun handleAccelerometer(event: SensorEvent) {
        val z = abs(event.values[2])
        // Roll past 30 degrees takes priority over pitch. Pitch -50 with roll 10 gives VERTICAL,
        // while roll -40 gives LEFT_HORIZONTAL whatever the pitch. A reading of exactly 30 does
        // not count as past the limit.
        val direction = if (z > 30) {
            if (event.values[2] < 0) Direction.LEFT_HORIZONTAL else Direction.RIGHT_HORIZONTAL
        } else if (abs(event.values[1]) > 30) {
            if (event.values[1] < 0) Direction.VERTICAL else Direction.VERTICAL_INVERSE
        } else {
            Direction.UNKNOWN
        }

        // Tracks the raw reading, UNKNOWN included, so the direction listener fires only when it
        // changes. It is given the new direction when valid, otherwise currentDirection.
        if (reportedDirection != direction) {
            reportedDirection = direction
            // The flag is true only for UNKNOWN, and VERTICAL_INVERSE sends false along with the
            // last valid pose. Because reportedDirection starts as UNKNOWN, an unknown first
            // reading sends nothing.
            if (directionEnabled) {
                directionListener(
                    BalanceData(
                        direction == Direction.UNKNOWN,
                        if (isValidDirection(direction)) direction else currentDirection)
                )
            }
        }

        // currentDirection only ever holds VERTICAL or a horizontal direction, and it starts at
        // VERTICAL.
        if (isValidDirection(direction) && direction != currentDirection) {
            val transition = angleTransition(currentDirection, direction)
            currentDirection = direction
            if(sensorAvailable){
                angleListener(transition)
            }
        }
    }

    private fun isValidDirection(direction: Direction) =
        direction != Direction.UNKNOWN && direction != Direction.VERTICAL_INVERSE


    /**
     * These pairs mirror those in GravityOrientationDetector. Here VERTICAL to RIGHT_HORIZONTAL
     * gives 0 to 90, and VERTICAL to LEFT_HORIZONTAL gives 0 to -90.
     */
    private fun angleTransition(before: Direction, after: Direction) = when (before) {
        Direction.LEFT_HORIZONTAL -> when (after) {
            Direction.RIGHT_HORIZONTAL -> 270 to 90
            Direction.VERTICAL -> -90 to 0
            else -> -90 to -90
        }
        Direction.RIGHT_HORIZONTAL -> when (after) {
            Direction.LEFT_HORIZONTAL -> 90 to 270
            Direction.VERTICAL -> 90 to 0
            else -> 90 to 90
        }
        Direction.VERTICAL -> when (after) {
            Direction.LEFT_HORIZONTAL -> 0 to -90
            Direction.RIGHT_HORIZONTAL -> 0 to 90
            else -> 0 to 0
        }
        else -> 0 to 0
    }

    override fun setAngleListener(listener: (angle: Pair<Int, Int>) -> Unit) {
        angleListener = listener
    }

    override fun setDirectionListener(listener: (BalanceData) -> Unit) {
        directionListener = listener
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
}
