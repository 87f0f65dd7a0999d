/*
 * Null-safe string checks; StringOrLong returns null for null input and throws
 * NumberFormatException on text like "12a".
 */
package com.example.test.ui.videoview.utlis

object StringUtils {
    fun isNotEmptyString(str: String?): Boolean {
        return str != null && str.isNotEmpty()
    }

    fun isEmptyString(str: String?): Boolean {
        return str == null || str.isEmpty()
    }
    fun StringOrLong(longString:String?):Long?{
        return longString?.toLong()
    }
}
