/*
 * Empty subclass of AndroidX FileProvider, inheriting all its file-sharing behavior.
 */
package com.example.test.provider

class FileProvider : androidx.core.content.FileProvider()
