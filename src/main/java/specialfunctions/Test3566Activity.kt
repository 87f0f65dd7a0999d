/*
 * An activity for exercising device paths: switches pass values and /sys paths to
 * signTypeMangerr.sendCmdToMachine, and a main-thread Handler runs two self-rescheduling loops
 * that refresh on-screen readings. Message 291 asks getTemperString for a presence value every 500
 * ms, and message 292 copies lux and gux from mLightSensorManager every 50 ms. onCreate starts
 * both loops, and onDestroy has to stop them because each loop re-posts itself with no end.
 */
package specialfunctions

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.KeyEvent
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.test.R
import com.example.test.ui.node.SignTypeManger
import com.example.test.ui.node.SignTypeManger.Companion.signTypeMangerr

class Test3566Activity : AppCompatActivity() {
    /**
     * The eight paths below share one switch and always receive the same value, so they change
     * together.
     */
    var brightness1 = "/sys/bus/platform/devices/leds/leds/l0/brightness"
    var brightness2 = "/sys/bus/platform/devices/leds/leds/l1/brightness"
    var brightness3 = "/sys/bus/platform/devices/leds/leds/l2/brightness"
    var brightness4 = "/sys/bus/platform/devices/leds/leds/l3/brightness"
    var brightness5 = "/sys/bus/platform/devices/leds/leds/h0/brightness"
    var brightness6 = "/sys/bus/platform/devices/leds/leds/h1/brightness"
    var brightness7 = "/sys/bus/platform/devices/leds/leds/h2/brightness"
    var brightness8 = "/sys/bus/platform/devices/leds/leds/h3/brightness"
    val mLightSensorManager = LightSensorManager()
    var RedL = "/sys/devices/virtual/adw/adwdev/adwred"
    var greenL = "/sys/devices/virtual/adw/adwdev/adwgreen"
    var BlueL = "/sys/devices/virtual/adw/adwdev/adwblue"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test3566)
        // The handler field is set during construction, before onCreate, so posting here works;
        // the message is handled after onCreate returns, once the layout it reads exists.
        handler.sendEmptyMessage(291)
        mLightSensorManager.start(applicationContext)
        // Posted after start, so the first 292 pass reads the manager only once it has been
        // started.
        handler.sendEmptyMessage(292)
        // Checked sends "255" to every path and unchecked sends "0"; the callbacks are empty, so
        // no result is checked.
        findViewById<Switch>(R.id.brightness).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                signTypeMangerr.sendCmdToMachine("255", brightness1) {}
                signTypeMangerr.sendCmdToMachine("255", brightness2) {}
                signTypeMangerr.sendCmdToMachine("255", brightness3) {}
                signTypeMangerr.sendCmdToMachine("255", brightness4) {}
                signTypeMangerr.sendCmdToMachine("255", brightness5) {}
                signTypeMangerr.sendCmdToMachine("255", brightness6) {}
                signTypeMangerr.sendCmdToMachine("255", brightness7) {}
                signTypeMangerr.sendCmdToMachine("255", brightness8) {}
            } else {
                signTypeMangerr.sendCmdToMachine("0", brightness1) {}
                signTypeMangerr.sendCmdToMachine("0", brightness2) {}
                signTypeMangerr.sendCmdToMachine("0", brightness3) {}
                signTypeMangerr.sendCmdToMachine("0", brightness4) {}
                signTypeMangerr.sendCmdToMachine("0", brightness5) {}
                signTypeMangerr.sendCmdToMachine("0", brightness6) {}
                signTypeMangerr.sendCmdToMachine("0", brightness7) {}
                signTypeMangerr.sendCmdToMachine("0", brightness8) {}
            }
        }
        // Each colour switch drives one path, sending "o" when checked and "c" when unchecked.
        findViewById<Switch>(R.id.RedLs).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                signTypeMangerr.sendCmdToMachine("o", RedL) {}

            } else {
                signTypeMangerr.sendCmdToMachine("c", RedL) {}

            }
        }
        findViewById<Switch>(R.id.GreenLs).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                signTypeMangerr.sendCmdToMachine("o", greenL) {}

            } else {
                signTypeMangerr.sendCmdToMachine("c", greenL) {}

            }
        }
        findViewById<Switch>(R.id.BlueLs).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                signTypeMangerr.sendCmdToMachine("o", BlueL) {}

            } else {
                signTypeMangerr.sendCmdToMachine("c", BlueL) {}

            }
        }

    }

    /**
     * The no-argument constructor binds the handler to the main looper, so handleMessage can touch
     * views directly.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg);
            when (msg.what) {
                291 -> {
                    // runOnUiThread keeps the view update on the UI thread whichever thread calls
                    // back; only an exact "0" shows the first label.
                    SignTypeManger.signTypeMangerr.getTemperString({
                        runOnUiThread {
                            if (it == "0") {
                                findViewById<TextView>(R.id.HumanBodyInduction).text = "没人"
                            } else {
                                findViewById<TextView>(R.id.HumanBodyInduction).text = "有人"
                            }
                        }
                    }, "/sys/devices/virtual/adw/adwdev/adwhuman")
                    // Rescheduled without waiting for the read, so a request goes out every 500 ms
                    // until onDestroy clears the queue.
                    sendEmptyMessageDelayed(291, 500);//人体感应轮询

                }
                292 -> {
                    findViewById<TextView>(R.id.TestLightSense).text = "光感值:" + mLightSensorManager.lux
                    findViewById<TextView>(R.id.TestGlxSense).text = "距离值:" + mLightSensorManager.gux
                    // A 50 ms delay gives about 20 refreshes per second.
                    sendEmptyMessageDelayed(292, 50);//光感距离轮询
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends both polling loops and the sensor readings that onCreate started.
        handler.removeCallbacksAndMessages(null)
        mLightSensorManager.stop(applicationContext)
    }

    /**
     * Returns super's result, so the key is shown and logged but still gets its normal handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        findViewById<TextView>(R.id.TestKeyCode).text = "按键值:" + keyCode
        Log.e("TAG", "keyCode===" + keyCode)

        return super.onKeyDown(keyCode, event)

    }
}
