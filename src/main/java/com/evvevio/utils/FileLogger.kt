/*
 * Registers two Logger adapters, so later Logger calls reach the Android log and a CSV-formatted
 * disk log.
 */
package com.evvevio.utils

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.CsvFormatStrategy
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.Logger

//Log Settings:
fun startLogger() {
    Logger.addLogAdapter(AndroidLogAdapter())

    val formatStrategy = CsvFormatStrategy.newBuilder().build()
    Logger.addLogAdapter(DiskLogAdapter(formatStrategy))
}
