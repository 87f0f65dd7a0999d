/*
 * Shows whether single permissions are already granted. Each button passes one permission to
 * PermissionUtils.IsPermission along with a granted and a missing callback, and each callback
 * writes its outcome into the shared stateText view. The screen is opened through a companion
 * starter that launches from SpeechApp.mSpeechApp rather than from a calling activity.
 */
package com.example.test.ui.AuthorityJudgment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.SpeechApp
import com.example.test.R
import com.example.privinorFace.utils.permissions.Permission
import com.example.test.ui.AuthorityJudgment.permissions.PermissionUtils

class AuthorityJudgmentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authority_judgment)


        // The first lambda handles the granted case and the second the missing one.
        findViewById<Button>(R.id.PerCamera).setOnClickListener {
            //相机
            PermissionUtils.getPermissionUtils().IsPermission(this,
                arrayOf(Permission.CAMERA),
                { Log.e("TAG", " Permissiontrue")
                    // Both buttons write to this same TextView, so it shows only the result of the
                    // most recent check.
                    findViewById<TextView>(R.id.stateText).apply {
                       setText(Permission.CAMERA+"  已经申请成功")
                    }
                },
                { Log.e("TAG", " Permissionfalse")
                    findViewById<TextView>(R.id.stateText).apply {
                        setText(Permission.CAMERA+"  还未申请授权")
                    }
                })
        }

        // Same two-callback check as the camera button, applied to reading external storage.
        findViewById<Button>(R.id.PerRead).setOnClickListener {
            //储存空间读取
            PermissionUtils.getPermissionUtils().IsPermission(this,
                arrayOf(Permission.READ_EXTERNAL_STORAGE),
                { Log.e("TAG", " Permissiontrue")
                    findViewById<TextView>(R.id.stateText).apply {
                        setText(Permission.READ_EXTERNAL_STORAGE+"  已经申请成功")
                    }
                },
                { Log.e("TAG", " Permissionfalse")
                    findViewById<TextView>(R.id.stateText).apply {
                        setText(Permission.READ_EXTERNAL_STORAGE+"  还未申请授权")
                    }
                })


        }


    }

    companion object {
        fun startAuthorityJudgmentActivity() {
            // The let argument is unused; the body reads SpeechApp.mSpeechApp directly for both
            // the Intent and the launch.
            SpeechApp.mSpeechApp.let {

                val intent = Intent(SpeechApp.mSpeechApp, AuthorityJudgmentActivity::class.java)
                // FLAG_ACTIVITY_NEW_TASK allows startActivity to succeed when the launching
                // context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                SpeechApp.mSpeechApp.startActivity(intent)
            }
        }
    }
}
