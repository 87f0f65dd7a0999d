package com.example.test.utils

object ShellUtils {
    /**
     * The exit code of a shell command and what it printed to stdout and stderr.
     */
    class CommandResult(var result: Int) {
        var successMsg = ""
        var errorMsg = ""
    }
}
