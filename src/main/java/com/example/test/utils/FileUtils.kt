/*
 * Deletes root's direct children, not root; non-empty subdirectories stay since File.delete then
 * returns false.
 */
package com.example.test.utils

import java.io.File

object FileUtils {
    fun deleteAllFiles(root: File) {
        val files = root.listFiles()
        if (files != null) {
            for (f in files) {
                try {
                    f.delete()
                } catch (e: Exception) {
                }
            }
        }
    }
}
