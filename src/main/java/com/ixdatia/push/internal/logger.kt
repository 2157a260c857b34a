/*
 * Writes SDK push logs under one tag through android.util.Log.
 */
package com.ixdatia.push.internal

import android.util.Log

/**
 * The lowercase object name would otherwise be flagged by the class-name check.
 */
@Suppress("ClassName")
internal object logger {
    /**
     * The tests look up logs by this tag.
     */
    private const val TAG = "IxdatiaPush"

    fun debug(message: String, e: Throwable? = null) {
        Log.d(TAG, message, e)
    }

    fun warning(message: String) {
        Log.w(TAG, message)
    }

    fun error(message: String, e: Throwable) {
        Log.e(TAG, message, e)
    }
}
