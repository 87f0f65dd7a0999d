/*
 * Stores the last value that the light sensor and the proximity sensor each report, for callers to
 * read from lux and gux. start registers for whichever of the two sensors the device has, and stop
 * unregisters from both.
 */
package specialfunctions

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

/**
 * Keeps the latest light (lux) and proximity (gux) readings.
 */
class LightSensorManager : SensorEventListener {
    var lux = 0f
    var gux = 0f

    fun start(context: Context) {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        for (type in intArrayOf(Sensor.TYPE_LIGHT, Sensor.TYPE_PROXIMITY)) {
            // A sensor the device lacks is skipped, so its field stays 0.
            sensorManager.getDefaultSensor(type)?.let {
                sensorManager.registerListener(this, it, SensorManager.SENSOR_DELAY_NORMAL)
            }
        }
    }

    fun stop(context: Context) {
        (context.getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent) {
        when (event.sensor.type) {
            // Each of these two sensor types reports its reading in values[0].
            Sensor.TYPE_LIGHT -> lux = event.values[0]
            Sensor.TYPE_PROXIMITY -> gux = event.values[0]
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
