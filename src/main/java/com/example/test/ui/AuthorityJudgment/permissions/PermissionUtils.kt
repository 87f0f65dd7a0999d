/*
 * Wraps XXPermissions in one shared PermissionUtils so callers can request the app's permissions
 * and react through optional callbacks. The Permission overload taking onEnd first is the usual
 * entry point. It requests permissions, and on a denial it checks camera and external-storage read
 * through IsPermission. If both are held it still succeeds; otherwise it asks once more through
 * the three-parameter Permission.
 */
package com.example.test.ui.AuthorityJudgment.permissions

import android.app.Activity
import android.util.Log
import com.example.privinorFace.utils.permissions.Permission
import com.example.test.ui.AuthorityJudgment.permission.OnPermission
import com.example.test.ui.AuthorityJudgment.permission.XXPermissions

class PermissionUtils {
    companion object {
        var TAG = "PermissionUtils"
        var mPermissionUtils: PermissionUtils? = null
        /**
         * Creates the instance on the first call and returns that same instance on later calls.
         */
        fun getPermissionUtils(): PermissionUtils {
            if (mPermissionUtils == null) {
                mPermissionUtils = PermissionUtils()
            }
            return mPermissionUtils as PermissionUtils
        }
    }

    /**
     * No permission list is passed to request, so XXPermissions decides what is asked for. A grant
     * result runs onEnd and a denial runs onError; either may be null to ignore that outcome.
     */
    fun Permission(
        activity: Activity,
        onEnd: (() -> Unit)? = null,
        onError: (() -> Unit)? = null
    ) {
        XXPermissions.with(activity)
            .request(object : OnPermission {
                override fun hasPermission(granted: List<String>, isAll: Boolean) {
                    Log.e(TAG, "hasPermission=${granted.size}" + "       ${isAll}")
                    onEnd?.invoke()
                }

                override fun noPermission(denied: List<String>, quick: Boolean) {
                    Log.e(TAG, "noPermission=${denied.size}" + "       ${quick}")
                    onError?.invoke()
                }
            })
    }

    /**
     * Runs exactly one callback, and the chosen one must be non-null: it is invoked with !!, so a
     * null there throws NullPointerException.
     */
    fun IsPermission(
        activity: Activity,
        permissions: Array<String>,
        onTrue: (() -> Unit)? = null,
        onFalse: (() -> Unit)? = null
    ) {
        if (XXPermissions.isHasPermission(activity, permissions)) {
            onTrue!!.invoke()
        } else {
            onFalse!!.invoke()
        }
    }

    /**
     * onEnd defaults to null, but every success path invokes it with !!, so callers must pass it.
     * The retry calls this instance's three-parameter overload without onError, so a second denial
     * only logs.
     */
    fun Permission(onEnd: (() -> Unit)? = null, activity: Activity) {
        getPermissionUtils().Permission(activity, {
            Log.e("TAG","所有权限已经同意")
            onEnd!!.invoke()
        }, {
            Log.e("TAG","还有权限未同意")
            // 再检查相机和存储权限，未授权时重新申请
            getPermissionUtils()
                .IsPermission(activity, arrayOf(Permission.CAMERA,Permission.READ_EXTERNAL_STORAGE), {
                    Log.e(TAG, " Permissiontrue")
                    onEnd!!.invoke()
                }, {
                    Log.e(TAG, " Permissionfalse")
                    // Asks once more; a grant then runs this call's onEnd.
                    Permission(activity, onEnd)
                })
        })
    }


}
