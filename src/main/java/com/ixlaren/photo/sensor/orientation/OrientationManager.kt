/*
 * Chooses and caches orientation sources. detectSensor tries AccelerometerOrientationSensor, then
 * SensorOrientationDetector, then GravityOrientationDetector, and keeps the first whose
 * isAvailable is true. getSecondarySensor reuses activeSensor when it is one of the first two
 * kinds; otherwise it takes the first of those two whose isEnabled is true. Found sensors are
 * cached, but a null result is not, so the search reruns on the next call. startSensors and
 * releaseSensors act only on what was already found.
 */
package com.ixlaren.photo.sensor.orientation

import com.ixlaren.photo.upload.LogUtil2

class OrientationManager {
    companion object

    private var activeSensor: OrientationSensor? = null
    private var secondarySensor: OrientationSensor? = null


    fun detectSensor(): OrientationSensor? {
        // The return statements inside run exit detectSensor directly. Candidates that are
        // rejected are built and then dropped.
        return activeSensor ?: run {
            val v1Sensor = AccelerometerOrientationSensor()
            if (v1Sensor.isAvailable()) {
                activeSensor = v1Sensor
                LogUtil2.log("OrientationManager", "使用V1传感器")
                return v1Sensor
            }

            val v2Sensor = SensorOrientationDetector()
            if (v2Sensor.isAvailable()) {
                activeSensor = v2Sensor
                LogUtil2.log("OrientationManager", "使用V2传感器")
                return v2Sensor
            }

            val v3Sensor = GravityOrientationDetector()
            if (v3Sensor.isAvailable()) {
                activeSensor = v3Sensor
                LogUtil2.log("OrientationManager", "使用V3传感器")
                return v3Sensor
            }
            return null
        }
    }

    fun getSecondarySensor(): OrientationSensor? {
        return secondarySensor ?: run {
            // Called before detectSensor, activeSensor is null, so this falls through to building
            // new instances.
            if (activeSensor is AccelerometerOrientationSensor) {
                secondarySensor = activeSensor
                return activeSensor
            }

            if (activeSensor is SensorOrientationDetector) {
                secondarySensor = activeSensor
                return activeSensor
            }

            val v1Sensor = AccelerometerOrientationSensor()
            if (v1Sensor.isEnabled()) {
                secondarySensor = v1Sensor
                return secondarySensor
            }

            val v2Sensor = SensorOrientationDetector()
            if (v2Sensor.isEnabled()) {
                secondarySensor = v2Sensor
                return secondarySensor
            }
            return null
        }
    }

    fun startSensors() {
        activeSensor?.start()
        // When both refer to one object, start runs only once on it; a separate secondary sensor
        // is started on its own.
        if (secondarySensor != activeSensor) {
            secondarySensor?.start()
        }
    }


    /**
     * When both fields hold one object, stop runs on it twice. The fields are not cleared, so
     * startSensors can start the same instances again.
     */
    fun releaseSensors() {
        activeSensor?.stop()
        secondarySensor?.stop()
    }

}
