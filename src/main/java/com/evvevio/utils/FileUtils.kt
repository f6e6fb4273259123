package com.evvevio.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.evvevio.extensions.DATE_FORMAT_FILE
import com.evvevio.extensions.toFormattedString
import com.evvevio.model.Driver

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.util.Date

object FileUtils {

    private val LOG_DIRECTORY_NAME = "DriverMate_Logs"

    private var applicationLog: String = ""
    private var tempLog: String = ""

    /**
     * Creates a new file on the log directory of the public
     * documents storage, using the format:
     *  <driver_name>_<date_of_creation>.txt
     *
     *  @return : String representing the created file name
     */
    @Throws(IOException::class)
    fun createNewFile(name: String = ""): String {
        // An empty name builds "<Driver.userName>_<date in DATE_FORMAT_FILE>.txt".
        val fileName: String = if(name.isEmpty()){
            "${Driver.userName}_${Date().toFormattedString(DATE_FORMAT_FILE)}.txt"
        } else{
            name
        }
        try {
            File(getLogFileDirectory(), fileName).createNewFile()
        }catch (fnfe : FileNotFoundException){
            fnfe.printStackTrace()
        }

        return fileName
    }

    /**
     * Build log file directory, based on documents storage
     * and the folder upper defined as LOG_DIRECTORY_NAME
     */
    private fun getLogFileDirectory(): File{
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), LOG_DIRECTORY_NAME)
        // mkdirs also returns false when the directory already exists, so this error is logged on
        // every call after the first.
        if(!file.mkdirs()){
            Log.e("File", "Directory not created")
        }
        return file
    }

    /**
     * Get a log file by its name, creating it if needed
     */
    @Throws(IOException::class)
    fun getLogFile(fileName: String): File{
        var file: File = File(getLogFileDirectory(), fileName)
        if(!file.exists()){
            createNewFile(fileName)
            file = File(getLogFileDirectory(), fileName)
        }
        return file
    }

    /***
     * Write data to a log file
     */
    @Throws(IOException::class)
    fun appendDataToFile(fileName: String, data: String){
        // With logs disabled, data is dropped rather than buffered.
        if(!Config.logsEnabled)   return
        // Data is held in memory and reaches the file only once the buffer passes 10000
        // characters.
        tempLog += data
        if (tempLog.length > 10000){
            // The whole buffer goes to this call's fileName, including data passed earlier with
            // other file names.
            applicationLog = tempLog
            tempLog = ""
            var file = File(getLogFileDirectory(), fileName)
            if(!file.exists()){
                createNewFile(fileName)
                file = File(getLogFileDirectory(), fileName)
            }

            try{
                // Append mode keeps the file's earlier content.
                val bufferedWriter = BufferedWriter(FileWriter(file, true))
                bufferedWriter.write(applicationLog)
                bufferedWriter.close()
            }catch (fnfe : FileNotFoundException){
                fnfe.printStackTrace()
            }catch (ioe : IOException){
                ioe.printStackTrace()
            }
        }
    }

    /**
     * Read all information saved on a log file
     */
    @Throws(IOException::class)
    fun readDataFromFile(fileName: String): String{
        var file = File(getLogFileDirectory(), fileName)
        if(!file.exists()){
            // A missing file is created empty, so the result is "".
            createNewFile(fileName)
            file = File(getLogFileDirectory(), fileName)
        }

        var data = StringBuilder()
        try {
            val br = BufferedReader(FileReader(file))
            var line = br.readLine()
            while (line != null){
                // Line breaks are not kept.
                data.append(line)
                line = br.readLine()
            }
            br.close()
            return data.toString()
        }catch(e: Exception){
            e.printStackTrace()
        }
        // Any read failure returns "", the same as an empty file.
        return ""
    }

    /**
     * Check permission for reading and writing on external storage
     * Declares if permission is granted, and requests for it otherwise
     *
     * @param activity is the host activity to get permission result
     * @param requestCode is the request code for the permission request
     * @return true if permission was granted, false otherwise
     */
    fun haveOrRequestFilePermission(activity: Activity?, requestCode: Int): Boolean {
        return if(activity == null){
            false
        }else if (ContextCompat.checkSelfPermission(activity,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
            true
        } else if(Build.VERSION.SDK_INT >= 16){
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), requestCode)
            false
        }else{
            false
        }
    }
}
