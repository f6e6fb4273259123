package com.evvevio.utils

import com.evvevio.model.Driver

/**
 * The app's log: every line goes to logcat, and while logs are enabled (Config.logsEnabled) it is
 * also appended to the driver's log file.
 */
object Log {

    fun i(tag: String, message: String) {
        android.util.Log.i(tag, message)
        toFile("I", tag, message)
    }

    fun d(tag: String, message: String) {
        android.util.Log.d(tag, message)
        toFile("D", tag, message)
    }

    fun e(tag: String, message: String) {
        android.util.Log.e(tag, message)
        toFile("E", tag, message)
    }

    /**
     * A log line must never stop the caller, so a file that cannot be written is skipped.
     */
    private fun toFile(level: String, tag: String, message: String) {
        if (!Config.logsEnabled || Driver.logFileName.isEmpty()) return
        try {
            FileUtils.appendDataToFile(Driver.logFileName, "$level/$tag: $message\n")
        } catch (e: Exception) {
        }
    }
}
