/*
 * Base screen whose TAG holds the simple class name of each subclass.
 */
package com.example.pune.base

import androidx.appcompat.app.AppCompatActivity

open class BaseActivity : AppCompatActivity() {
    val TAG: String = javaClass.simpleName
}
