/*
 * Derives a coarse device direction from accelerometer x and y and reports it through two
 * callbacks. A change in the raw classification sends BalanceData to the direction listener. A
 * change to a new valid direction (neither UNKNOWN nor VERTICAL_INVERSE) updates currentDirection,
 * which starts at VERTICAL, and sends a rotation pair from computeRotation. lastDirection tracks
 * raw results, while currentDirection keeps the last valid one.
 */
package com.ixlaren.photo.sensor.orientation

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.ixlaren.photo.search.PhotoSearchFacade
import kotlin.math.abs

class AccelerometerOrientationSensor : SensorEventListener, OrientationSensor {

    /**
     * Compared against single-axis readings in m/s², the unit SensorEvent uses for accelerometers.
     */
    companion object {
        // 判定倾斜方向所需的单轴加速度阈值
        private const val LIMIT = 3.2700002f
    }

    private val sensorManagerLazy: Lazy<SensorManager> = lazy {
        PhotoSearchFacade.getContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    private val sensorManager: SensorManager
        get() = sensorManagerLazy.value

    /**
     * Evaluated at construction, so it forces the lazy SensorManager lookup immediately. enabled
     * just copies it.
     */
    private val available: Boolean = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null
    private val enabled: Boolean = available

    private var currentDirection: Direction = Direction.VERTICAL
    private var lastDirection: Direction = Direction.UNKNOWN

    private var rotationListener: (Pair<Int, Int>) -> Unit = {}
    private var balanceListener: (BalanceData) -> Unit = {}

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null || event.sensor?.type != Sensor.TYPE_ACCELEROMETER) return

        val values = event.values
        val x = values.getOrNull(0) ?: return
        val y = values.getOrNull(1) ?: return

        // x is tested first: x=-4, y=9 gives LEFT_HORIZONTAL even though y is larger; x=1, y=-5
        // gives VERTICAL_INVERSE; x=1, y=2 gives UNKNOWN.
        val detectedDirection = when {
            abs(x) > LIMIT -> if (x < 0) Direction.LEFT_HORIZONTAL else Direction.RIGHT_HORIZONTAL
            abs(y) > LIMIT -> if (y < 0) Direction.VERTICAL_INVERSE else Direction.VERTICAL
            else -> Direction.UNKNOWN
        }

        if (lastDirection != detectedDirection) {
            lastDirection = detectedDirection
            if (enabled) {
                // Balance means neither axis passed LIMIT. A device lying flat thus reports
                // BalanceData(true, currentDirection).
                val isBalance = detectedDirection == Direction.UNKNOWN
                // A valid detected direction is reported as is; otherwise the last valid direction
                // is reported.
                val reportedDirection = if (isValidDirection(detectedDirection)) detectedDirection else currentDirection
                balanceListener(BalanceData(isBalance, reportedDirection))
            }
        }

        // VERTICAL_INVERSE and UNKNOWN never reach this branch, so turning the device upside down
        // emits no rotation and leaves currentDirection unchanged.
        if (isValidDirection(detectedDirection) && detectedDirection != currentDirection) {
            val previousDirection = currentDirection
            currentDirection = detectedDirection
            if (available) {
                val angle = computeRotation(previousDirection, detectedDirection)
                rotationListener(angle)
            }
        }
    }

    override fun start() {
        // Unregistering first keeps repeated start calls from stacking registrations. The fourth
        // argument is the maximum report latency in microseconds. Without a default accelerometer,
        // nothing happens.
        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)?.let { sensor ->
            sensorManager.unregisterListener(this)
            sensorManager.registerListener(
                this, sensor,
                SensorManager.SENSOR_DELAY_NORMAL,
                SensorManager.SENSOR_DELAY_UI
            )
        }
    }

    override fun stop() {
        sensorManager.unregisterListener(this)
    }

    override fun isAvailable(): Boolean = available

    override fun isEnabled(): Boolean = enabled

    override fun setAngleListener(listener: (Pair<Int, Int>) -> Unit) {
        rotationListener = listener
    }

    override fun setDirectionListener(listener: (BalanceData) -> Unit) {
        balanceListener = listener
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    private fun isValidDirection(direction: Direction): Boolean =
        direction != Direction.UNKNOWN && direction != Direction.VERTICAL_INVERSE

    /**
     * Returns a (from, to) angle pair. For example, LEFT_HORIZONTAL to VERTICAL gives (-90, 0),
     * and RIGHT_HORIZONTAL to LEFT_HORIZONTAL gives (90, 270). onSensorChanged only calls it with
     * two different valid directions.
     */
    private fun computeRotation(current: Direction, next: Direction): Pair<Int, Int> =
        when (current) {
            Direction.LEFT_HORIZONTAL -> when (next) {
                Direction.VERTICAL -> -90 to 0
                Direction.RIGHT_HORIZONTAL -> 270 to 90
                else -> -90 to -90
            }
            Direction.RIGHT_HORIZONTAL -> when (next) {
                Direction.VERTICAL -> 90 to 0
                Direction.LEFT_HORIZONTAL -> 90 to 270
                else -> 90 to 90
            }
            Direction.VERTICAL -> when (next) {
                Direction.LEFT_HORIZONTAL -> 0 to -90
                Direction.RIGHT_HORIZONTAL -> 0 to 90
                else -> 0 to 0
            }
            else -> 0 to 0
        }
}
