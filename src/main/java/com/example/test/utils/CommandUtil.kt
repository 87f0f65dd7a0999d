/*
 * Runs a command string through a su shell and reports the outcome through the optional callback,
 * on the calling thread, which blocks until the shell exits. The command is written to the shell's
 * stdin followed by an exit line, both outputs are drained, and the exit code decides what the
 * callback receives. The finally block closes the streams and destroys the process whatever
 * happened.
 */
package com.example.test.utils

import android.util.Log
import java.io.BufferedReader
import java.io.DataOutputStream
import java.io.IOException
import java.io.InputStreamReader

class CommandUtil {
    companion object {
        var TAG = "CommandUtil"
        /**
         * cmd must end with its own newline because exit is written straight after it: cmd "ls"
         * would reach the shell as the single line "lsexit".
         */
        fun execRootCmdSilent(cmd: String, onEnd: ((String) -> Unit)? = null) {
            // Only the exit code stored from waitFor, not this starting value, decides the branch
            // below.
            var result = ShellUtils.CommandResult(1)
            var process: Process? = null
            var os: DataOutputStream? = null
            var successResult: BufferedReader? = null
            var errorResult: BufferedReader? = null
            var errmsg: String?
            try {
                process = Runtime.getRuntime().exec("su")
                os = DataOutputStream(process.outputStream)
                os.writeBytes(cmd)
                os.writeBytes("exit\n")
                os.flush()
                // Closing stdin gives the shell end of input right after the exit line, so it
                // cannot wait for more commands.
                os.close()
                val successMsg = StringBuilder()
                val errorMsg = StringBuilder()
                // Output is read before waiting for the exit, so a full pipe cannot stall the
                // shell; lines are joined with no separator.
                successResult = BufferedReader(InputStreamReader(process.inputStream))
                errorResult = BufferedReader(InputStreamReader(process.errorStream))
                var s: String?
                s = successResult.readLine()
                while (s != null) {
                    successMsg.append(s)
                    s = successResult.readLine()
                }
                s = errorResult.readLine()
                while (true) {
                    if (s == null) {
                        result.successMsg = successMsg.toString()
                        result.errorMsg = errorMsg.toString()
                        break
                    }
                    errorMsg.append(s)
                    s = errorResult.readLine()
                }
                result.result = process.waitFor()
                Log.e(
                    TAG,
                    "${result.result} | ${result.successMsg} | ${result.errorMsg}"
                )
                // Exit code 0 hands the joined stdout to onEnd; any other code hands it a fixed
                // message, and stderr is only logged.
                if(result.result==0){
                    onEnd?.let { it(result.successMsg) }
                }else{
                    onEnd?.let { it("iccid卡获取异常") }
                }
            } catch (e: Exception) {
                // An exception with a null message is swallowed and onEnd is never called for it;
                // otherwise onEnd gets the message prefixed with "errmsg".
                errmsg = e.message
                if (errmsg != null) {
                    Log.i(TAG, errmsg)
                    onEnd?.let { it("errmsg$errmsg") }

                }
            } finally {
                try {
                    os?.close()
                    successResult?.close()
                    errorResult?.close()
                } catch (e: IOException) {
                    errmsg = e.message
                    if (errmsg != null) {
                        Log.v(TAG, errmsg)
                    } else
                        e.printStackTrace()
                }
                // Destroying the process after the streams are closed ends the su shell even when
                // reading failed partway.
                process?.destroy()
            }
        }
    }
}
