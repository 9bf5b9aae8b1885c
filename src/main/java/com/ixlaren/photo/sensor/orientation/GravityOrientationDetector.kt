/*
 * Turns readings from sensor type 27 into a direction and reports each move between the upright
 * and sideways poses to the angle listener as a (from, to) angle pair. start and stop register and
 * remove this object with the SensorManager. onSensorChanged passes the first reading to
 * updateDirection, which compares it against currentDirection. Direction listeners are never
 * served, and isEnabled always reports false.
 */
package com.ixlaren.photo.sensor.orientation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.ixlaren.photo.search.PhotoSearchFacade

internal class GravityOrientationDetector : SensorEventListener, OrientationSensor {

    /**
     * Lazy, but gravityAvailable reads it while the object is being built, so the context from
     * PhotoSearchFacade must be ready before this class is constructed.
     */
    private val sensorManager by lazy {
        PhotoSearchFacade.getContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }
    private var currentDirection = Direction.VERTICAL
    private var listening: Boolean
    private var directionListener: ((angle: Pair<Int, Int>) -> Unit) = {}
    // Sensor type 27 is the device orientation sensor
    private val gravityAvailable: Boolean = sensorManager.getDefaultSensor(27) != null

    override fun start() {
        val sensor = sensorManager.getDefaultSensor(27)
        if (sensor != null) {
            // Unregistering first keeps a repeated start from leaving two registrations. When the
            // sensor is absent, start does nothing at all.
            sensorManager.unregisterListener(this)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    override fun stop() {
        sensorManager.unregisterListener(this)
    }

    override fun isAvailable() = sensorManager.getDefaultSensor(27) != null
    init {
        listening = gravityAvailable
    }

    override fun isEnabled(): Boolean {
        return false;
    }

    override fun onSensorChanged(event: SensorEvent) {
        if (event.sensor.type == 27) {
            // getOrNull keeps an empty values array from throwing, and updateDirection then
            // ignores the null.
            updateDirection(event.values.getOrNull(0))
        }
    }

    private fun updateDirection(angle: Float?) {
        if (angle == null) return
        // Matching uses exact float equality, so any value other than the four Orientation values
        // becomes UNKNOWN.
        val direction = when (angle) {
            Orientation.VERTICAL.value -> Direction.VERTICAL
            Orientation.LEFT.value -> Direction.LEFT_HORIZONTAL
            Orientation.VERTICAL_INVERSE.value -> Direction.VERTICAL_INVERSE
            Orientation.RIGHT.value -> Direction.RIGHT_HORIZONTAL
            else -> Direction.UNKNOWN
        }
        // UNKNOWN and VERTICAL_INVERSE never become currentDirection, so the last upright or
        // sideways pose is kept through those readings.
        if (isValidDirection(direction) && direction != currentDirection) {
            // The pair is computed before currentDirection moves. For example, going from VERTICAL
            // to LEFT_HORIZONTAL gives 0 to 90.
            val transition = angleTransition(currentDirection, direction)
            currentDirection = direction
            if(gravityAvailable){
                directionListener(transition)
            }
        }
    }

    private fun isValidDirection(direction: Direction) =
        direction != Direction.UNKNOWN &&
                direction != Direction.VERTICAL_INVERSE


    private fun angleTransition(before: Direction, after: Direction) = when (before) {
        Direction.LEFT_HORIZONTAL -> when (after) {
            Direction.RIGHT_HORIZONTAL -> 90 to 270
            Direction.VERTICAL -> 90 to 0
            else -> 90 to 90
        }
        Direction.RIGHT_HORIZONTAL -> when (after) {
            Direction.LEFT_HORIZONTAL -> 270 to 90
            Direction.VERTICAL -> -90 to 0
            else -> -90 to -90
        }
        Direction.VERTICAL -> when (after) {
            Direction.LEFT_HORIZONTAL -> 0 to 90
            Direction.RIGHT_HORIZONTAL -> 0 to -90
            else -> 0 to 0
        }
        else -> 0 to 0
    }

    override fun setAngleListener(listener: (angle: Pair<Int, Int>) -> Unit) {
        directionListener = listener
    }

    override fun setDirectionListener(listener: (BalanceData) -> Unit) {
        // Direction updates are not reported by this detector
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
}
