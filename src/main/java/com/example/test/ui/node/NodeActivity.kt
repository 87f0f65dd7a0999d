/*
 * Provides a screen that writes a typed string to a typed file path, or reads back the first line
 * of that path. Both actions go through the shared SignTypeManger instance. Any text the manager
 * passes to its callback is shown in the Contentext view.
 */
package com.example.test.ui.node

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import app.SpeechApp
import com.example.pune.base.BaseActivity
import com.example.test.R

class NodeActivity : BaseActivity() {

    companion object {
        /**
         * Start the node activity from the application context
         */
        fun startNodeActivity() {
            // The application object is used as context, so FLAG_ACTIVITY_NEW_TASK is needed to
            // start an activity from outside an activity.
            val intent = Intent(SpeechApp.mSpeechApp, NodeActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            SpeechApp.mSpeechApp.startActivity(intent)
        }
    }




    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_node)
        val Implement=findViewById<Button>(R.id.Implement)
        Implement.setOnClickListener {
            // Fields are read on every click, and trimming makes a whitespace-only field count as
            // empty.
            val Nodepath=this.findViewById<EditText>(R.id.NodeAddress).text.trim().toString()
            val NodeC=this.findViewById<EditText>(R.id.NodeContent).text.trim().toString()
            if (TextUtils.isEmpty(Nodepath)||TextUtils.isEmpty(NodeC)){
                Toast.makeText(this,"参数不能为空",Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Content goes first and the path second, matching sendCmdToMachine(id, fileName). The
            // callback only receives error text, so a successful write leaves Contentext
            // unchanged.
            SignTypeManger.getSignTypeMangerr().sendCmdToMachine(NodeC,Nodepath){
                findViewById<TextView>(R.id.Contentext).setText(it)
            }
        }
        val ObtainNodeContent=findViewById<Button>(R.id.ObtainNodeContent)
        ObtainNodeContent.setOnClickListener {
            val Nodepath=this.findViewById<EditText>(R.id.NodeAddress).text.trim().toString()
            if (TextUtils.isEmpty(Nodepath)){
                Toast.makeText(this,"参数不能为空",Toast.LENGTH_LONG).show()
                return@setOnClickListener
            }
            // Here the callback comes before the path. It runs synchronously on the UI thread with
            // the file's first line or an error message.
            SignTypeManger.getSignTypeMangerr().getTemperString({
                findViewById<TextView>(R.id.Contentext).setText(it)
            },Nodepath)
        }

    }
}
