/*
 * Robolectric test of Test3566Activity. It points the LED path fields at temporary files and
 * checks what the brightness and RedLs switches write there. It feeds light and proximity events
 * through the shadow SensorManager and checks the shown values once the main looper has run 600
 * ms. It also checks that a key code is shown, and that destroying the screen leaves no 291 or 292
 * messages on its handler.
 */
package specialfunctions

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.KeyEvent
import android.widget.Switch
import android.widget.TextView
import com.example.test.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class Test3566ActivityTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun switchesLedsAndShowsSensorsAndKeys() {
        val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Both sensors are added before setup(), so they already exist when the activity is
        // created; the loop below fetches the same ones again by type.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT))
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY))
        val controller = Robolectric.buildActivity(Test3566Activity::class.java).setup()
        val screen = controller.get()
        // The TemporaryFolder rule deletes these files after the test.
        val leds = (1..8).map { folder.newFile("led$it") }
        // These paths are set after setup(), so only writes made from here on reach the temporary
        // files.
        screen.brightness1 = leds[0].path; screen.brightness2 = leds[1].path
        screen.brightness3 = leds[2].path; screen.brightness4 = leds[3].path
        screen.brightness5 = leds[4].path; screen.brightness6 = leds[5].path
        screen.brightness7 = leds[6].path; screen.brightness8 = leds[7].path
        val red = folder.newFile("red")
        screen.RedL = red.path

        // setChecked calls the switch's listener synchronously, and only when the state changes,
        // so each file can be read right after.
        screen.findViewById<Switch>(R.id.brightness).isChecked = true
        assertEquals(List(8) { "255" }, leds.map { it.readText() })
        screen.findViewById<Switch>(R.id.brightness).isChecked = false
        assertEquals(List(8) { "0" }, leds.map { it.readText() })
        screen.findViewById<Switch>(R.id.RedLs).isChecked = true
        assertEquals("o", red.readText())
        screen.findViewById<Switch>(R.id.RedLs).isChecked = false
        assertEquals("c", red.readText())

        for ((type, value) in listOf(Sensor.TYPE_LIGHT to 321f, Sensor.TYPE_PROXIMITY to 5f)) {
            val sensor = sensors.getDefaultSensor(type)
            // Each event reaches only the listeners registered for that sensor.
            shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, floatArrayOf(value)).build(), sensor)
        }
        // This runs every main-looper message due within the next 600 ms, including delayed posts,
        // before the TextViews are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("光感值:321.0", screen.findViewById<TextView>(R.id.TestLightSense).text.toString())
        assertEquals("距离值:5.0", screen.findViewById<TextView>(R.id.TestGlxSense).text.toString())
        // This machine has no presence node: its read error is not "0".
        assertEquals("有人", screen.findViewById<TextView>(R.id.HumanBodyInduction).text.toString())

        // onKeyDown is called directly, not dispatched; KEYCODE_F1 is 131, which is the number the
        // text shows.
        screen.onKeyDown(KeyEvent.KEYCODE_F1, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1))
        assertEquals("按键值:131", screen.findViewById<TextView>(R.id.TestKeyCode).text.toString())

        controller.pause().stop().destroy()
        // hasMessages checks by what code, so neither 291 nor 292 may still be queued once the
        // screen is destroyed.
        assertFalse(screen.handler.hasMessages(291) || screen.handler.hasMessages(292))
    }
}
