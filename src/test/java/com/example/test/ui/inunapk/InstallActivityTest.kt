/*
 * Checks the install screen's three paths. A typed APK path becomes an ACTION_VIEW intent with a
 * readable FileProvider content URI and the package-archive type. A package name becomes an
 * ACTION_DELETE intent. The su install button leaves only b.apk in the directory named by
 * PM_INSTALL_DIR. It also checks that CommandUtil.execRootCmdSilent reports a success, a failure,
 * and output larger than a pipe buffer whole.
 */
package com.example.test.ui.inunapk

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.widget.EditText
import android.widget.TextView
import com.example.test.Device
import com.example.test.R
import com.example.test.utils.CommandUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class InstallActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun sendsInstallAndUninstallIntents() {
        val screen = Device.open(Device.grantedMainScreen(), R.id.InUnApkTest, InstallActivity::class.java).get()
        // Placed under external storage so the FileProvider can map it.
        val apk = File(Environment.getExternalStorageDirectory(), "apps/test.apk")
        apk.parentFile!!.mkdirs()
        apk.writeText("apk")

        screen.findViewById<EditText>(R.id.installApk).setText(apk.path)
        screen.findViewById<TextView>(R.id.InstallApk).performClick()
        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The external storage root appears under the path name external, so apps/test.apk keeps
        // its relative path.
        assertEquals(Uri.parse("content://com.example.test.FileProvider/external/apps/test.apk"), install.data)
        assertEquals("application/vnd.android.package-archive", install.type)
        // Without the read grant the installer could not open the content URI.
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        screen.findViewById<EditText>(R.id.uninstallApk).setText("com.example.other")
        screen.findViewById<TextView>(R.id.UninstallApk).performClick()
        val uninstall = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        assertEquals(Uri.parse("package:com.example.other"), uninstall.data)
    }

    @Test
    fun installsThroughSuAndReportsAFailure() {
        val screen = Device.open(Device.grantedMainScreen(), R.id.InUnApkTest, InstallActivity::class.java).get()
        val installed = File(System.getenv("PM_INSTALL_DIR"))
        // Emptied first so the listing below shows only what this click installed.
        installed.deleteRecursively()
        File("/sdcard").mkdirs()
        File("/sdcard/b.apk").writeText("b")
        // b.apk exists and a.apk does not, giving one install that works and one that fails.
        File("/sdcard/a.apk").delete()

        screen.findViewById<TextView>(R.id.suInstallApk).performClick()
        // Only b.apk is installed.
        assertEquals(listOf("b.apk"), installed.list()!!.toList())

        val answers = ArrayList<String>()
        // The callback receives the command's output; the second call must report the failure text
        // shown in the assertion.
        CommandUtil.execRootCmdSilent("pm install -r /sdcard/b.apk\n") { answers.add(it) }
        CommandUtil.execRootCmdSilent("pm install -r /sdcard/a.apk\n") { answers.add(it) }
        assertEquals(listOf("Success", "iccid卡获取异常"), answers)

        // More output than a pipe holds still comes back whole.
        val big = Thread { CommandUtil.execRootCmdSilent("seq 100000\n") { answers.add(it) } }
        big.start()
        // Joined with a timeout so a stalled read fails the assertion instead of hanging the test.
        big.join(20000)
        assertEquals((1..100000).joinToString(""), answers.getOrNull(2))
    }
}
