/*
 * Robolectric tests of the permission flow. They check that the main screen's buttons stay locked
 * until a grant, that the check screen shows each permission's state, that PermissionUtils asks
 * again after a denial, and that XXPermissions reports each side of an answer.
 * Device.definePermissions must run first, because without it XXPermissions finds no dangerous
 * permission. Device.answerPermissions plays the user's answer to the latest request: one result
 * for all, or one per permission in request order.
 */
package com.example.test

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.widget.TextView
import com.example.test.ui.AuthorityJudgment.AuthorityJudgmentActivity
import com.example.test.ui.AuthorityJudgment.permission.OnPermission
import com.example.test.ui.AuthorityJudgment.permission.XXPermissions
import com.example.test.ui.AuthorityJudgment.permissions.PermissionUtils
import com.example.test.ui.BrVo.BrVoActivity
import com.example.test.ui.ScreenOff.ScreenOffActivity
import com.example.test.ui.cpuTest.CpuTestActivity
import com.example.test.ui.node.NodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun mainScreenUnlocksItsButtonsOnlyAfterAGrant() {
        Device.definePermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The main screen asks on creation, so a request already exists before any tap.
        val request = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), request.requestedPermissions.toList())
        val gated = listOf(R.id.NFTest, R.id.CaTest, R.id.CaTest2, R.id.VBTest, R.id.InUnApkTest, R.id.SvgTest,
            R.id.ScanningTest, R.id.ImageTest, R.id.SerialTest, R.id.CpuTest, R.id.VideoTest, R.id.ScreenButton)

        // With everything denied, each gated button only shows the toast and starts no screen.
        Device.answerPermissions(main, PERMISSION_DENIED)
        for (button in gated) {
            main.findViewById<TextView>(button).performClick()
            assertEquals("请申请权限!", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(app).nextStartedActivity)
        }
        // The permission check screen needs no grant.
        Device.open(main, R.id.AjudgmentButton, AuthorityJudgmentActivity::class.java)

        // AuthorityApplication asks again; with CAMERA granted and READ and WRITE denied, the four
        // screens below open.
        main.findViewById<TextView>(R.id.AuthorityApplication).performClick()
        Device.answerPermissions(main, PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_DENIED)
        Device.open(main, R.id.NFTest, NodeActivity::class.java)
        Device.open(main, R.id.VBTest, BrVoActivity::class.java)
        Device.open(main, R.id.CpuTest, CpuTestActivity::class.java)
        Device.open(main, R.id.ScreenButton, ScreenOffActivity::class.java)
    }

    @Test
    fun checkScreenShowsWhetherEachPermissionIsGranted() {
        Device.definePermissions()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Device.open(main, R.id.AjudgmentButton, AuthorityJudgmentActivity::class.java).get()
        val state = screen.findViewById<TextView>(R.id.stateText)
        // Granted after the screen exists, so the state shown reflects the grant at the time of
        // each tap.
        shadowOf(app).grantPermissions(CAMERA)

        screen.findViewById<TextView>(R.id.PerCamera).performClick()
        assertEquals("$CAMERA  已经申请成功", state.text.toString())
        screen.findViewById<TextView>(R.id.PerRead).performClick()
        assertEquals("$READ_EXTERNAL_STORAGE  还未申请授权", state.text.toString())
    }

    @Test
    fun aDeniedRequestIsAskedAgainAndItsGrantEndsTheCall() {
        Device.definePermissions()
        val host = Robolectric.buildActivity(AuthorityJudgmentActivity::class.java).setup().get()
        // Counts runs of the end action; it must run exactly once, and only after the grant.
        var ended = 0
        PermissionUtils.getPermissionUtils().Permission({ ended++ }, host)
        // The denial makes PermissionUtils request again, and the next answer grants that request.
        Device.answerPermissions(host, PERMISSION_DENIED)
        Device.answerPermissions(host, PERMISSION_GRANTED)
        assertEquals(1, ended)
    }

    private class Answers : OnPermission {
        val calls = ArrayList<String>()
        override fun hasPermission(permissions: List<String>, isAllGranted: Boolean) {
            calls.add("granted $permissions $isAllGranted")
        }

        override fun noPermission(permissions: List<String>, isNeverAsk: Boolean) {
            calls.add("denied $permissions $isNeverAsk")
        }
    }

    @Test
    fun requestReportsEachSideOfTheAnswer() {
        // definePermissions has not run yet, so no dangerous permission is found and request
        // throws.
        val host = Robolectric.buildActivity(AuthorityJudgmentActivity::class.java).setup().get()
        try {
            XXPermissions.with(host).request(Answers())
            fail("no dangerous permission is known yet")
        } catch (e: RuntimeException) {
            assertEquals("No permissions are registered in the manifest file", e.message)
        }
        Device.definePermissions()

        // Partly granted; denied with no rationale: never ask again.
        val partly = Answers()
        XXPermissions.with(host).request(partly)
        // Answers follow the request order CAMERA, READ, WRITE. The host shows no rationale for
        // READ, so its denial counts as never ask again.
        Device.answerPermissions(host, PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED)
        // The granted call comes first and carries false because READ was denied.
        assertEquals(listOf("granted [$CAMERA, $WRITE_EXTERNAL_STORAGE] false", "denied [$READ_EXTERNAL_STORAGE] true"), partly.calls)

        // Only the missing one is asked for; the user may be asked again.
        val refused = Answers()
        XXPermissions.with(host).request(refused)
        // CAMERA and WRITE are still held, so READ is the only permission asked for.
        assertEquals(listOf(READ_EXTERNAL_STORAGE), shadowOf(host).lastRequestedPermission.requestedPermissions.toList())
        // With a rationale available the denial is not final, so isNeverAsk becomes false.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true)
        Device.answerPermissions(host, PERMISSION_DENIED)
        // CAMERA and WRITE are absent from this result map, so they are reported as granted from
        // the current grant state.
        assertEquals(listOf("granted [$CAMERA, $WRITE_EXTERNAL_STORAGE] false", "denied [$READ_EXTERNAL_STORAGE] false"), refused.calls)

        // All held: answered at once.
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        val held = Answers()
        // With all three held, no dialog is shown and the callback runs before request returns.
        XXPermissions.with(host).request(held)
        assertEquals(listOf("granted [$CAMERA, $READ_EXTERNAL_STORAGE, $WRITE_EXTERNAL_STORAGE] true"), held.calls)
        assertTrue(XXPermissions.isHasPermission(host, arrayOf(CAMERA, READ_EXTERNAL_STORAGE)))
    }
}
