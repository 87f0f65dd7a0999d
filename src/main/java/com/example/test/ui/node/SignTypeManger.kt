/*
 * Writes and reads small text files by path on the caller's thread and reports problems through
 * callbacks instead of throwing. One instance is shared through the companion: it is created
 * eagerly and recreated if the public field is set to null. The writer lives in an instance field,
 * so all callers of the shared instance use the same field.
 */
package com.example.test.ui.node

import android.util.Log
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException

class SignTypeManger {
    companion object {
        var TAG="mSignTypeManger"
        var mSignTypeManger:SignTypeManger?=SignTypeManger()
        fun getSignTypeMangerr():SignTypeManger{
            if(mSignTypeManger==null){
                mSignTypeManger= SignTypeManger()
            }
            return mSignTypeManger!!
        }
        val signTypeMangerr: SignTypeManger @JvmName("signTypeMangerr") get() = getSignTypeMangerr()

    }
    var WorkUpWriter :BufferedWriter?=null


    /**
     * Opens fileName with truncation, writes id with no trailing newline, flushes, then closes.
     * Each step has its own try, so one failure can send several prefixed messages to onEnd.
     * Success sends none.
     */
    fun sendCmdToMachine(id:String,fileName:String,onEnd:((cmd:String)->Unit)?=null){
        Log.e(TAG,"mWorkUpDecectNode========================"+fileName+"   id====:"+id)

        try {
            WorkUpWriter = BufferedWriter(FileWriter(fileName))
        }catch (e:Exception){
            onEnd!!.invoke("mWorkUpDecectNode error!!"+e.message)
            Log.e(TAG,"mWorkUpDecectNode error!!"+e.message)
        }
        try {
            // 向文件写入内容
            WorkUpWriter!!.write(id)
            // 刷新缓冲区
            WorkUpWriter!!.flush()
        }catch (e:Exception){
            onEnd!!.invoke("node error!!"+e.message)
            Log.i(TAG,"node error!!"+e.message)
        }
        try {
            WorkUpWriter!!.close()// 关闭写入流, 释放系统资源
        }catch (e:Exception){
            onEnd!!.invoke("close e:"+e.message)
        }
    }

    /**
     * Reports the first line, or an open, read or close message, through onResponse. A close error
     * overwrites a line already read. For example, a file holding "42\n7" yields "42".
     */
    fun getTemperString(onResponse:((temperature:String)->Unit)?=null,REPLACE_PATH: String){
        var reader: BufferedReader? = null
        var temp1_input: String? = null
        try {
            reader = BufferedReader(FileReader(REPLACE_PATH))
            // Only the first line is read; an empty file gives "".
            temp1_input = reader.readLine() ?: ""
        } catch (e: Exception) {
            temp1_input = "open $REPLACE_PATH : $e"
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                temp1_input = "close $REPLACE_PATH : $e"
            }
        }

        onResponse!!.invoke(temp1_input!!)
    }

}
